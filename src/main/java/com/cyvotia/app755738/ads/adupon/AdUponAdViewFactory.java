/*
 * Serves AdUpon ads in a JavaScript-enabled WebView. triggerAdUpdate asks AdUponUrlBuilder for a
 * fresh ad URL and attaches a CustomAdViewClient so the callback hears when loading ends. It then
 * either loads the URL as a page or embeds it as a script tag in a small HTML page. This class and
 * the URL builder both read the app config's AdUpon display type, so the URL path and the loading
 * mode stay in step.
 */
package com.cyvotia.app755738.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.ads.IAdViewFactory;
import com.cyvotia.app755738.ads.custom.CustomAdViewClient;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.WebViewFixer;
import com.socialize.util.StringUtils;

import java.security.InvalidParameterException;

public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
    private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
    /**
     * Last URL built by triggerAdUpdate; set back to null when it is called without a view.
     */
    String url = null;
    
    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        // Verify parameters
        if(parentActivity == null) {
            throw new InvalidParameterException();
        }
        
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        this.url = (adView != null) ? builder.buildUrl(adView.getContext()) : null;
        
        // With a null adView nothing loads and the callback is never invoked.
        if(adView != null && url !=null) {
            if(LogSystem.getLogger().isDebugEnabled()) {
                LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
            }
            
            if(callback != null) {
                WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
                adView.setWebViewClient(client);
            }
            
            String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();            

            // A non-empty type other than JS, in any case, loads the URL as a page, matching the
            // builder's f/ path; an empty type or JS wraps it in a script tag, matching j/.
            if(!StringUtils.isEmpty(adUponDisplayType) && !adUponDisplayType.equalsIgnoreCase("JS")) 
                adView.loadUrl(url);
            else
                adView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\">" + 
                        "<div align=\"center\" style=\"margin:0px;padding:0px\">" + 
                        "<script src=\"" + url + "\"></script>" + 
                        "</div></body></html>", "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
