/*
 * Checks which ad view AdSystem builds for each ad type in the live AppConfig, and what
 * MainActivity does with the ad's failure and link events. The ad type is written into AppConfig's
 * private adType field by reflection, so each later createAdView call sees the new type without
 * reloading the config. A shared callback records every update result in updates, and the final
 * count shows that only the adupon view reported one. The custom ad comes from the MainActivity
 * built here, while the other types are created by calling AdSystem directly.
 */
package com.cyvotia.app755738.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.MainActivity;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.systems.AdSystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * AdSystem picks the factory the config's ad type names; MainActivity hides the marker when the
 * ad fails (the debug ad's success is in MainActivityTest).
 */
@RunWith(AppTestRunner.class)
public class AdSystemTest {
    /**
     * The test assigns this controller; tearDown assumes the test got far enough to set it.
     */
    private ActivityController<MainActivity> controller;
    private final List<String> updates = new ArrayList<String>();
    /**
     * Success is recorded as "ok" and failure as "<code> <status>", so updates keeps the order and
     * kind of every result the ad views report.
     */
    private final IAdUpdateCallback callback = new IAdUpdateCallback() {
        public void onAdUpdateSucceeded() { updates.add("ok"); }
        public void onAdUpdateFailed(int code, String status) { updates.add(code + " " + status); }
    };

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * With a non-null value the field is written before it is read back; with null it is only
     * read, so this helper cannot set a field to null.
     */
    private static Object field(Class<?> type, String name, Object target, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (value != null) {
            field.set(target, value);
        }
        return field.get(target);
    }

    /**
     * This writes into the AppConfig instance held by ConfigSystem, so the change lasts until that
     * config is recreated.
     */
    private static void adType(String type) throws Exception {
        field(AppConfig.class, "adType", SystemManager.getInstance().getConfigSystem().getAppConfig(), type);
    }

    @Test
    public void factoryPerAdTypeAndFailedAdHidesMarker() throws Exception {
        AppTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().getConfigSystem().onCreate(context); // MainActivity keeps it
        // The type must be set before the activity is built, because the activity's own ad view is
        // created during setup.
        adType("custom");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LinearLayout marker = (LinearLayout) activity.findViewById(R.id.ad_marker);
        AdSystem ads = SystemManager.getInstance().getAdSystem();
        assertTrue(ads.isEnabled());

        // custom: MainActivity's ad loads the bundled tag page; its load error leaves no ad shown
        WebView custom = (WebView) field(MainActivity.class, "adView", activity, null);
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(custom).getLastLoadedUrl());
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP; the error must both hide the marker and
        // remove its children.
        shadowOf(custom).getWebViewClient().onReceivedError(custom, -2, "offline", "x");
        assertEquals(View.GONE, marker.getVisibility());
        assertEquals(0, marker.getChildCount());
        // a link in the ad that no installed app opens does nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(custom).getWebViewClient().shouldOverrideUrlLoading(custom, "nosuchscheme:offer"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // adupon: a script whose url carries the app and the last known location
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        adType("adupon");
        // This view is created directly against the existing marker, not through MainActivity, so
        // the activity's own custom ad stays as it was.
        WebView adupon = (WebView) ads.createAdView(activity, marker);
        ads.triggerAdUpdate(adupon, callback);
        String page = shadowOf(adupon).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<script src=\"http://adproxy.mobi/mproxy/j/"));
        // The coordinates appear as given (52.5 and 13.25), and the space in the app name is
        // encoded as '+'.
        assertTrue(page, page.contains("/aid.755738/app.Cyvotia+Live/lt.52.5/lg.13.25/\""));
        // Only a finished page load reports success, so updates becomes ["ok"] here and not at the
        // earlier triggerAdUpdate call.
        shadowOf(adupon).getWebViewClient().onPageFinished(adupon, "x");
        assertEquals(List.of("ok"), updates);

        // millennial needs an API below 16: a blank view and no update; an unknown type likewise
        for (String type : new String[] {"millennial", "nosuchtype"}) {
            adType(type);
            View blank = ads.createAdView(activity, marker);
            // assertSame on the class requires a plain View, not any subclass of it.
            assertSame(View.class, blank.getClass());
            ads.triggerAdUpdate(blank, callback);
        }
        // Neither blank view added a result, so the single "ok" from adupon is still the only
        // entry.
        assertEquals(1, updates.size());
    }
}
