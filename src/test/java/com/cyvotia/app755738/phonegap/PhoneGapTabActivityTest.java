/*
 * Tests the HTML section's tab activity with the systems created per test over the local server.
 * The first test follows the tab's content intent to PhoneGapActivityGroup and builds
 * PhoneGapActivity by hand with the same extras. It checks that the web view loads an index page
 * that exists in the app assets, then picks a section from the drawer and checks the result code
 * and that the tab finishes. The second test forces a custom ad through reflection, fails its
 * load, and checks that the ad leaves the layout and that the field is cleared on destroy.
 */
package com.cyvotia.app755738.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The HTML section: tab -> PhoneGapActivityGroup -> PhoneGapActivity, and the drawer's pick.
 */
@RunWith(AppTestRunner.class)
public class PhoneGapTabActivityTest {
    private Context ctx;
    private ActivityController<PhoneGapTabActivity> tabController;
    /**
     * Either controller may stay null, so tearDown skips whichever was never built.
     */
    private ActivityController<PhoneGapActivity> pageController;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().onCreate(ctx);
    }

    @After
    public void tearDown() {
        // The page is released before the tab that hosts its group.
        for (ActivityController<?> controller : new ActivityController<?>[] {pageController, tabController}) {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        }
        SystemManager.getInstance().onDestroy(ctx);
    }

    @Test
    public void aboutTabShowsSectionPageAndDrawerReturnsPickedSection() throws Exception {
        Intent start = new Intent(ctx, PhoneGapTabActivity.class).putExtra("section", "About");
        tabController = Robolectric.buildActivity(PhoneGapTabActivity.class, start).setup();
        PhoneGapTabActivity tab = tabController.get();
        // The slider title shows the section named in the launch extra.
        assertEquals("About", ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());

        // the tab hosts the group; the group hands its extras to PhoneGapActivity (pitfall 6: started here)
        Intent content = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Only the tab's content intent is checked here; the group's start of PhoneGapActivity is
        // reproduced below by copying the intent's extras.
        assertEquals(PhoneGapActivityGroup.class.getName(), content.getComponent().getClassName());
        pageController = Robolectric.buildActivity(PhoneGapActivity.class,
                new Intent(ctx, PhoneGapActivity.class).putExtras(content.getExtras())).setup();
        // The web view is the first child of the page's content root.
        ViewGroup root = (ViewGroup) pageController.get().findViewById(android.R.id.content);
        String url = shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl();
        // 8f7f...096 = md5("About")
        assertEquals("file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html", url);
        // open throws an IOException if no such asset is bundled, so this proves the URL names a
        // real file.
        ctx.getAssets().open(url.substring("file:///android_asset/".length())).close();

        ListView sections = (ListView) tab.findViewById(R.id.section_list);
        // The drawer lists the four sections from the test configuration.
        assertEquals(4, sections.getAdapter().getCount());
        sections.performItemClick(null, 0, 0);
        // counted from RESULT_FIRST_USER, so the first section is not taken for Back's cancel
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tab).getResultCode());
        // Picking a section also finishes the tab, so the caller receives the code set above.
        assertTrue(tab.isFinishing());
    }

    @Test
    public void failedAdLeavesScreenThatClosesCleanly() throws Exception {
        Field adType = AppConfig.class.getDeclaredField("adType");
        adType.setAccessible(true);
        // Sets the private adType on the configuration the systems loaded, before the tab is
        // built, so the tab creates a web view ad.
        adType.set(SystemManager.getInstance().getConfigSystem().getAppConfig(), "custom");
        Intent start = new Intent(ctx, PhoneGapTabActivity.class).putExtra("section", "About");
        tabController = Robolectric.buildActivity(PhoneGapTabActivity.class, start).setup();
        Field adView = PhoneGapTabActivity.class.getDeclaredField("adView");
        adView.setAccessible(true);
        WebView ad = (WebView) adView.get(tabController.get());
        // The error goes through the ad's own WebViewClient, just as a failed page load would
        // report it.
        shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "offline", "x");
        // A failed ad is removed from the layout rather than left blank on screen.
        assertNull(ad.getParent());
        tabController.pause().stop().destroy();
        // Destroy releases the activity's reference to the ad view.
        assertNull(adView.get(tabController.get()));
        // Nulling the controller keeps tearDown from destroying the tab a second time.
        tabController = null;
    }
}
