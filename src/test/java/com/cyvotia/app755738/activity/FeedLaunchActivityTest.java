/*
 * Robolectric test of FeedLaunchActivity. Launched with a feed URL and an entry given under either
 * entry_url or id, the activity must finish and start WebViewActivity with the feed URL, the entry
 * URL under entry_url, and the no-animation flag. It runs twice, first fetching the feed from the
 * local server. It then builds the WebViewActivity from the second intent and checks that the page
 * it loads holds that entry's heading.
 */
package com.cyvotia.app755738.activity;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.feed.FeedManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The notification launcher: it loads the feed, then opens the entry screen.
 */
@RunWith(AppTestRunner.class)
public class FeedLaunchActivityTest {
    private static final String FEED = "http://localhost:8765/feeds/news.xml";
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // FeedLaunchActivity created the systems itself
        SystemManager.getInstance().getORMSystem().onDestroy(ctx);
        SystemManager.getInstance().onDestroy(ctx);
    }

    /** Launches with the extras; returns the intent it opened once the feed loaded. */
    private Intent launch(String key, String entryUrl) throws Exception {
        // The entry URL goes in under the caller's key, entry_url or id, but the started intent
        // must carry it under entry_url in both cases.
        Intent intent = new Intent(ctx, FeedLaunchActivity.class).putExtra("url", FEED).putExtra(key, entryUrl);
        ActivityController<FeedLaunchActivity> c = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup();
        controllers.add(c);
        FeedLaunchActivity activity = c.get();
        // waitFor runs the main looper until the activity has finished itself, for at most ten
        // seconds, so results from background work get delivered meanwhile.
        assertTrue(waitFor(activity::isFinishing));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FEED, next.getStringExtra("url"));
        assertEquals(entryUrl, next.getStringExtra("entry_url"));
        // The flag is tested with a mask because other flags may be set on the intent as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        return next;
    }

    @Test
    public void loadsFeedThenOpensEntryByEntryUrlOrId() throws Exception {
        // first launch: feed not stored yet, fetched from the host
        launch("entry_url", "http://localhost:8765/articles/festival.html");
        // The feed must be stored once the first launch is done; the second launch depends on it.
        assertNotNull(FeedManager.getInstance().loadFeedByUrl(FEED));
        // second launch: feed read from the database, entry named by "id"
        Intent byId = launch("id", "http://localhost:8765/articles/bridge.html");

        ActivityController<WebViewActivity> entry = Robolectric.buildActivity(WebViewActivity.class, byId).setup();
        controllers.add(entry);
        WebView page = (WebView) entry.get().findViewById(R.id.entry_web_view);
        // The page HTML reaches the WebView through loadDataWithBaseURL; finding the bridge
        // article's heading shows that the id extra selected that entry.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(">Bridge works finished</h2>"));
    }
}
