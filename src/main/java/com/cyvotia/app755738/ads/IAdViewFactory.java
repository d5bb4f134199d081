/*
 * Creates an ad view, starts its update with a completion callback, and reports provider support.
 */
package com.cyvotia.app755738.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T, V extends View> {    
    V createAdView(Activity parentActivity, View parentView);
    void triggerAdUpdate(V view, IAdUpdateCallback callback);
    boolean isSupported();
}
