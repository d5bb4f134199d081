/*
 * Wraps the Socialize lifecycle calls so that each call first configures Socialize from the app
 * config. When Socialize is enabled, init writes the consumer key, secret and optional Facebook
 * app id to a private properties file if that file is absent. It then sets the same credentials
 * and this app's entity loader on the pre-init config. Each static wrapper calls init before
 * forwarding to Socialize, so whichever callback runs first does the setup. insertActionBar wraps
 * a layout in the Socialize action bar, or just inflates it when Socialize is off or the setup
 * fails.
 */
package com.cyvotia.app755738.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Use this class in place of Socialize
 */
public class SocializeUtils  {
    static boolean initialized = false;
    
    
    /**
     * Does nothing when the app config is missing or Socialize is disabled in it.
     */
    public static void init(Activity context) {
    	if (!initialized) {
	        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
	        if (config != null && config.isSocializeEnabled()) {
	        	// socialize.properties is written only once; the pre-init config below is set
	        	// on every launch.
	        	File file = context.getFileStreamPath("socialize.properties");
	        	if (!file.exists()) { //create socialize.properties if not exist, populate it with settings from the app config
	        		Properties props = new Properties();
	        		props.put("socialize.consumer.key", config.getSocializeConsumerKey());
	        		props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
	        		// The Facebook key is left out of the file when the config has no id.
	        		if (!StringUtils.isEmpty(config.getFacebookAppId())) {
	        			props.put("facebook.app.id", config.getFacebookAppId());
	        		}
	        		FileOutputStream out = null;
					try {
						// A write failure is only printed, so init still goes on to set the
						// pre-init config below.
						out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
						props.store(out, null);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						 try { 
							 if (out != null) out.close();
						 }
						 catch (IOException ignore){ignore.printStackTrace();}
					}
	        	}
	        	
	            String socializeConsumerKey = config.getSocializeConsumerKey();
	            String socializeConsumerSecret = config.getSocializeConsumerSecret();
	            // The loader is passed by class name under the socialize.entity.loader property,
	            // so renaming or moving CyvoTiaEntityLoader changes the value set here.
	            String socializeEntityLoaderClassName = CyvoTiaEntityLoader.class.getName(); //implements SocializeEntityLoader  
	            String fbId = config.getFacebookAppId();
	            
	            SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
	            socializeConfig.setProperty("socialize.entity.loader", socializeEntityLoaderClassName);
	            socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
	            // Unlike the file, the pre-init config gets the Facebook id even when it is empty
	            // or null.
	            socializeConfig.setFacebookAppId(fbId);
	        }
    	}
    }

    public static void onCreate(Activity context, Bundle savedInstanceState) {
    	init(context);
        Socialize.onCreate(context, savedInstanceState);
    }

    public static void onPause(Activity context) {
    	init(context);
        Socialize.onPause(context);
    }

    public static void onResume(Activity context) {
    	init(context);
        Socialize.onResume(context);
    }

    public static void onDestroy(Activity context) {
    	init(context);
        Socialize.onDestroy(context);
    }

    /**
     * 
     * @param parent
     * @param resId - id of layout to render AND socialize "actionbar" to
     * @return the view for the layout, with the action bar when Socialize is enabled
     */
    public View insertActionBar(Activity parent, int resId, String feedUrl, String entryUrl, String caption) {
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            boolean socializeEnabled = config.isSocializeEnabled();
            if (socializeEnabled) {
                // The entry URL becomes the entity key, which CyvoTiaEntityLoader looks up as the
                // feed entry.
                Entity comments = Entity.newInstance(entryUrl,caption);
                comments.setMetaData(feedUrl); //feed url, read back by CyvoTiaEntityLoader
                ActionBarOptions options = new ActionBarOptions();
                options.setAddScrollView(false); //don't add a scroll container around the layout
                return ActionBarUtils.showActionBar(parent,resId, comments, options, null/*callback*/);
            }
        }
        catch (Exception e) {
            // Any exception above, including a null app config, is printed and falls through to
            // the plain inflation below.
            e.printStackTrace();
        }
        // The layout is inflated with no parent, so the root's layout parameters from the layout
        // file are not applied.
        final LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return layoutInflater.inflate(resId, null);
    }


}
