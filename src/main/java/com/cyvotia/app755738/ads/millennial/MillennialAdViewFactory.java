/*
 * Supplies Millennial Media banner views. createAdView gathers config into a MillennialExtras and
 * builds an MMAdView from it, with an id taken from the parent view. triggerAdUpdate requests an
 * ad and reports success right away, without waiting for the ad to arrive. isSupported limits this
 * provider to Android versions before Jelly Bean.
 */
package com.cyvotia.app755738.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.ads.IAdViewFactory;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.util.DisplayUtils;
import com.cyvotia.app755738.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

    @Override
    public MMAdView createAdView(Activity parentActivity, View parentView) {
        MillennialExtras extras = getExtras();
                        
        // getExtras never sets a refresh interval, so the MillennialExtras default of -1 is passed
        // here.
        MMAdView adview = new MMAdView(parentActivity, extras.getAppId(), extras.getAdType(), extras.getRefreshInterval(), extras.getMetaData());
        adview.setId(UIUtils.getNextViewId(parentView));
        
        return adview;
    }

    private MillennialExtras getExtras() {
        MillennialExtras extras = new MillennialExtras();

        SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        
        // Defaults when the keys are missing: ad type MMBannerAdBottom and raw height 53.
        String adType = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
        int height = sysConfig.getIntProperty("ads.raw.height", 53);
        String adTag = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();

        // Set the properties
        extras.setAppId(adTag);
        extras.setAdType(adType);
        extras.setTestMode(true);

        // Add the meta data
        Hashtable<String, String> meta = new Hashtable<String, String>();
        // Width comes from the display width in pixels, height from the configured raw height;
        // both pass through DisplayUtils.getDIP and are stored as strings.
        meta.put("width", String.valueOf(DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels)));
        meta.put("height", String.valueOf(DisplayUtils.getDIP(height)));
        
        extras.setMetaData(meta);
        return extras;
    }

    @Override
    public void triggerAdUpdate(MMAdView adView, IAdUpdateCallback callback) {
        adView.callForAd();
        
        if(callback != null) {
            callback.onAdUpdateSucceeded();
        }
    }

    @Override
    public boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }
}
