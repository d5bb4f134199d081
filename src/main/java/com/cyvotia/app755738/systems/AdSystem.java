/*
 * Picks an ad-view factory by the ad type in the app config and delegates ad-view creation and
 * refreshes to it. doOnCreate registers the factories by key and decides once whether ads are
 * enabled, based on system config, the presence of an ad type and network availability.
 * createAdView and triggerAdUpdate re-read the ad type on each call, look up the matching factory
 * and check isSupported before using it.
 */
package com.cyvotia.app755738.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.ads.IAdViewFactory;
import com.cyvotia.app755738.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app755738.ads.custom.CustomAdViewFactory;
import com.cyvotia.app755738.ads.debug.DebugAdViewFactory;
import com.cyvotia.app755738.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app755738.util.ConnectionUtils;
import com.cyvotia.app755738.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

    /**
     * Keyed by ad type, so lookup is an exact, case-sensitive string match. A null key makes
     * TreeMap.get throw NullPointerException.
     */
    private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();
    /**
     * True until doOnCreate runs, which is the only place it is assigned.
     */
    private boolean enabled = true;

    public AdSystem() {

    }

    /**
     * Always returns true, so BaseSystem marks the system created even when ads end up disabled.
     * The factories are registered either way.
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        factories.put("debug", new DebugAdViewFactory());
        factories.put("millennial", new MillennialAdViewFactory());
        factories.put("adupon", new AdUponAdViewFactory());
        factories.put("custom", new CustomAdViewFactory());

        //determine if ads enabled
        boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("ads.enabled", true);
        boolean hasAdType = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
        boolean network = ConnectionUtils.isNetworkAvailable(context);

        // All three conditions must hold. For example, ads.enabled true and an ad type set but no
        // network gives false.
        enabled = sysEnabled && hasAdType && network;

        // The per-cause debug messages are built only when debug logging is on.
        if(!enabled && LogSystem.getLogger().isDebugEnabled()) {
            if(!sysEnabled) {
                LogSystem.getLogger().debug("Ads disabled in system level config");
            }
            if(!hasAdType) {
                LogSystem.getLogger().debug("Ads disabled due to empty ad type");
            }
            if(!network) {
                LogSystem.getLogger().debug("Ads disabled due to network connection loss");
            }
        }

        return true;
    }

    /**
     * Unchecked cast of the stored wildcard factory to the caller's type parameters. Returns null
     * for an unregistered type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final <T, V extends View> IAdViewFactory<T, V> getFactory(String adType) {
        return (IAdViewFactory<T, V>)factories.get(adType);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void triggerAdUpdate(View adView,
                                IAdUpdateCallback adUpdateCallback) {
        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();

        IAdViewFactory adFactory = getFactory(adType);
        if(adFactory != null) {
            if(adFactory.isSupported()) {
                adFactory.triggerAdUpdate(adView, adUpdateCallback);
            } else {
                LogSystem.getLogger().warn("Ad factory for ad type [" + adType + "] not supported on this platform");
            }
        } else {
            LogSystem.getLogger().warn("No ad factory found for ad type [" + adType + "]");
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public View createAdView(Activity parentActivity, View parentView) {
        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();
        IAdViewFactory adFactory = getFactory(adType);
        View view;
        if(adFactory != null && adFactory.isSupported()) {
            LogSystem.getLogger().info("Creating ad view for " + adType);
            view = adFactory.createAdView(parentActivity, parentView);
        } else {
            // A blank placeholder still gives the caller a view when the type is unknown or
            // unsupported.
            view = new View(parentActivity);
        }
        return view;
    }

    /**
     * Reports the value computed at creation; later connectivity changes don't update it.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
