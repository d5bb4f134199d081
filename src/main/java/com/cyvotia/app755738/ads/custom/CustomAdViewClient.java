/*
 * WebView client for ad views that sends every clicked link to an external app and reports the
 * ad's first load outcome to an IAdUpdateCallback at most once.
 */
package com.cyvotia.app755738.ads.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app755738.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {
	private final IAdUpdateCallback callback;
	private final Context activityContext;
    /**
     * Set by whichever of onPageFinished or onReceivedError runs first; later events, including
     * those for other pages, are ignored.
     */
    boolean isBasicDataLoaded = false;
    
    public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
        this.callback = callback;
        this.activityContext = activityContext;
    }
    
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activityContext.startActivity(intentToPass);
		} catch (ActivityNotFoundException e) {
			// No installed app opens this link, so the click does nothing.
		}
        // Returning true keeps the WebView from navigating, so the ad stays in place whether or
        // not an activity was found.
        return true;
	}
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if(!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateSucceeded();
        }
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if(!isBasicDataLoaded) {
            isBasicDataLoaded = true;
            callback.onAdUpdateFailed(errorCode, description);
        }
    }
    
}
