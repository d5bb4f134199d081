/*
 * Shows a fixed banner drawable as the ad and reports each update as successful at once, without
 * loading anything over the network.
 */
package com.cyvotia.app755738.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.ads.IAdViewFactory;

public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

    @Override
    public ImageView createAdView(Activity parentActivity, View parentView) {
        ImageView imageView = new ImageView(parentActivity);
        imageView.setImageResource(R.drawable.banner);
        return imageView;
    }

    @Override
    public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
        // Success is reported synchronously inside triggerAdUpdate, before it returns.
        if(callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

}
