/*
 * Starts WebViewActivity in Robolectric for entries of a feed stored during setUp, then checks the
 * HTML put into its WebView and what each kind of link starts. setUp must run in its order:
 * SystemManager first, then its ORM system, then updateFeed, so the entries open() asks for are
 * already stored. open() records each controller so tearDown can end every activity before it
 * destroys the systems in reverse order. The helpers chain: page() reads the HTML, link() pulls
 * one href out of it, and route() hands that href to the page's WebViewClient and returns the
 * intent it started.
 */
package com.cyvotia.app755738.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.feed.FeedManager;
import com.cyvotia.app755738.media.audio.AudioService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The entry screen on news.xml as stored by the app: the page, and each kind of link it holds.
 */
@RunWith(AppTestRunner.class)
public class WebViewActivityTest {
    /**
     * The feed is fetched and stored in setUp, and open() passes it as the "url" extra, so every
     * entry url used below must belong to this feed.
     */
    private static final String FEED = "http://localhost:8765/feeds/news.xml";
    private static final String ARTICLES = "http://localhost:8765/articles/";
    /**
     * One test opens several activities, so all controllers are kept rather than only the last
     * one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        SystemManager.getInstance().onCreate(ctx);
        SystemManager.getInstance().getORMSystem().onCreate(ctx);
        // A null callback means the update reports no progress, and the test relies only on the
        // entries that end up stored.
        FeedManager.getInstance().updateFeed(ctx, FEED, null);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            // Activities are ended before the ORM system and SystemManager are destroyed, the
            // reverse of their creation in setUp.
            c.pause().stop().destroy();
        }
        SystemManager.getInstance().getORMSystem().onDestroy(ctx);
        SystemManager.getInstance().onDestroy(ctx);
    }

    private WebViewActivity open(String entryUrl) {
        Intent intent = new Intent(ctx, WebViewActivity.class).putExtra("url", FEED).putExtra("entry_url", entryUrl);
        // setup() runs create, start and resume, so the entry page has already been loaded into
        // the WebView when this returns.
        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static String page(Activity a) {
        // Only the most recent loadDataWithBaseURL call is visible, and the shadow returns null if
        // the activity never made one, so page() then throws instead of returning empty text.
        return shadowOf((WebView) a.findViewById(R.id.entry_web_view)).getLastLoadDataWithBaseURL().data;
    }

    /** The href of the page's link with this label. */
    private static String link(String page, String label) {
        // The label goes into the regex unescaped, so labels must not contain regex
        // metacharacters, and the anchor must have exactly one href attribute and nothing else for
        // the match to succeed.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + label + "</a>").matcher(page);
        assertTrue(label, m.find());
        // Hrefs in the page escape ampersands as &amp;, so this turns them back into the url the
        // WebView would receive; other entities are left untouched.
        return m.group(1).replace("&amp;", "&");
    }

    /** Routes the link through the page's WebView client; returns the activity it started, if any. */
    private static Intent route(Activity a, String url) {
        WebView view = (WebView) a.findViewById(R.id.entry_web_view);
        // The client must claim every link by returning true, so the WebView itself never
        // navigates away from the entry page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        // Idling the main looper runs any work the client posted, such as a service bind or an
        // activity start, before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each route() sees only what its
        // own link started, and it returns null when nothing was started.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void entryPageShowsEntryAndRoutesEachLinkKind() throws Exception {
        WebViewActivity festival = open(ARTICLES + "festival.html");
        String html = page(festival);
        assertTrue(html, html.contains("<h2 style=\"color:#1D3557\">Harbour festival opens</h2>"));
        assertTrue(html, html.contains("Boats, music and food along the <b>harbour</b> all weekend."));

        // audio: played by AudioService, bound through AudioSystem's context
        String audio = "http://localhost:8765/media/episode1.wav";
        // The service is built directly and registered as the binder for bindService on its
        // component, so a bind to AudioService reaches this instance inside Robolectric.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(ctx, AudioService.class), service.onBind(null));
        // MediaInfo(1000, 0) gives this data source a 1000 ms duration and no preparation delay,
        // so the player the service creates can reach STARTED while the looper is idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The create listener records every ShadowMediaPlayer as it is constructed, which is how
        // the test gets hold of the player the service made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The audio link starts no activity; exactly one player must be created, set to the
        // episode's data source, and started.
        assertNull(route(festival, link(html, "Play audio")));
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(audio), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        WebViewActivity bridge = open(ARTICLES + "bridge.html");
        Intent video = route(bridge, link(page(bridge), "Play video"));
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("http://localhost:8765/media/bridge.mp4"), video.getData());
        assertEquals("video/mp4", video.getType());

        WebViewActivity market = open(ARTICLES + "market.html");
        html = page(market);
        Intent map = route(market, link(html, "Show on map"));
        // The map link goes to MapViewActivity, with the coordinates and caption passed as string
        // extras exactly as written in the entry.
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("52.5200", map.getStringExtra("lat"));
        assertEquals("13.4050", map.getStringExtra("long"));
        assertEquals("New market square", map.getStringExtra("caption"));

        // a plain link opens only when some app can view it
        String article = link(html, "Read the original article");
        assertEquals(ARTICLES + "market.html", article);
        // The page manager resolves nothing for this url yet, so the same link starts nothing;
        // once a ResolveInfo is registered for ACTION_VIEW on that uri, it starts a VIEW intent.
        assertNull(route(market, article));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(article)), browser);
        Intent view = route(market, article);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(article), view.getData());
    }

    @Test
    public void unknownEntryShowsNotFoundAndBackAsTaskRootOpensMain() {
        WebViewActivity activity = open(ARTICLES + "missing.html");
        assertTrue(page(activity).contains("This entry could not be found."));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back from an activity that is not the task root starts nothing; the return value is not
        // checked in this case.
        shadowOf(activity).setIsTaskRoot(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).setIsTaskRoot(true);
        // Back from the task root is consumed, starts MainActivity and finishes this activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
