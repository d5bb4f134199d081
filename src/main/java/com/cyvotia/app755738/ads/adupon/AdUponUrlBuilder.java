/*
 * Builds the AdUpon request URL as a chain of slash-separated segments taken from system config,
 * app config, device and location data, ending with a slash.
 */
package com.cyvotia.app755738.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.systems.LocationSystem;
import com.socialize.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdUponUrlBuilder {
    public String buildUrl(Context context) {
		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		StringBuilder builder = new StringBuilder();
		
		// mproxy
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
				
        String adUponDisplayType = appConfig.getAdUponDisplayType();

        // Same display-type rule as AdUponAdViewFactory: empty or JS selects the script path j/,
        // anything else the frame path f/.
        if(StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS"))
            builder.append("j/");
        else
            builder.append("f/");
		
		// network id
		builder.append(sysConfig.getProperty("ads.adupon.network.id"));
		builder.append("/");
		
		// site id
		builder.append(sysConfig.getProperty("ads.adupon.site.id"));
		builder.append("/");
		
		// Zone
		builder.append("0/");
		
		// Width
		builder.append("w.320/");
		
		// Height
		builder.append("h.50/");
		
		// Device ID
		builder.append("d.");
		builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		builder.append("/");
		
		// Model Name
		builder.append("mmn.");
		builder.append(Build.DEVICE);
		builder.append("/");
		
		// Random Number
        builder.append("rn.");
        // A new random value on each call, so every request URL carries a different number.
        builder.append(String.valueOf(Math.random()));
		
		// App ID
		int appID = appConfig.getAppID();
        // This slash closes the rn segment, which has no trailing slash of its own.
        builder.append("/");
        builder.append("aid.");
		builder.append(String.valueOf(appID));
		
		// App Name
		String appName;
		try 
		{
		    // Encodes the name as form data, so My App becomes My+App; if UTF-8 were unsupported,
		    // the raw name is used instead.
		    appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
		    appName = appConfig.getAppName();
		}
        builder.append("/");
        builder.append("app.");
		builder.append(appName);
		
		// Location
        LocationSystem locationSystem = SystemManager.getInstance().getLocationSystem();
        
        // Latitude and longitude segments are added only when both a location system and a current
        // location exist.
        if(locationSystem != null) {
	        Location loc = locationSystem.getLocation();
	        
	        if(loc != null) {
	        	builder.append("/");
	        	builder.append("lt.");
	        	builder.append(loc.getLatitude());
	        	
	        	builder.append("/");
	        	builder.append("lg.");
	        	builder.append(loc.getLongitude());
	        }
        }
        
        // Add an ending slash
        builder.append("/");

		// For example, with display type JS and no location the result is base
		// j/network/site/0/w.320/h.50/d.androidId/mmn.device/rn.random/aid.appId/app.name/ with
		// each part filled in.
		return builder.toString();
    }
}
