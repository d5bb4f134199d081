/*
 * Shows a bundled ad page in a JavaScript-enabled WebView and reports its load result through
 * CustomAdViewClient. Both methods throw InvalidParameterException when given a null activity or
 * view.
 */
package com.cyvotia.app755738.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.ads.IAdViewFactory;
import com.cyvotia.app755738.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {
    /**
     * Asset page packaged with the app; it is reloaded on every update.
     */
    public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
    
    @Override
    public WebView createAdView(Activity parentActivity, View parentView) {
        // Verify parameters
        if(parentActivity == null) {
            throw new InvalidParameterException();
        }
        
        WebView adView = new WebView(parentActivity);
        WebViewFixer.fix(adView);
        // Enabled before any load so the bundled page's scripts can run.
        adView.getSettings().setJavaScriptEnabled(true);
        return adView;
    }

    @Override
    public void triggerAdUpdate(WebView adView, IAdUpdateCallback callback) {
        if(adView == null) {
            throw new InvalidParameterException();
        }
        
        // Without a callback the view keeps whatever WebViewClient it already had, so no load
        // result is reported.
        if(callback != null) {
            WebViewClient client = new CustomAdViewClient(callback, adView.getContext());
            adView.setWebViewClient(client);
        }
        
        adView.loadUrl(CUSTOM_AD_URL);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
