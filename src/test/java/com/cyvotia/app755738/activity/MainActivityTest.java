/*
 * Robolectric tests of MainActivity against the local server, each with a freshly set-up activity.
 * The main_content_flipper shows the feed list, the album grid or the error page, and shown()
 * tells which by the current child's id. Tests drive the screen through the section drawer, menu
 * items, Back and activity results, then check started intents, dialogs and the history system's
 * last entry. Tests that edit, rename or stop the served content restore it in finally, because
 * the server and its folder are shared by every test class of the run.
 */
package com.cyvotia.app755738.activity;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.phonegap.PhoneGapTabActivity;
import com.cyvotia.app755738.systems.HistorySystem;
import com.cyvotia.app755738.util.DateUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher screen as the app joins itself, against the local server: start, RSS rows, album
 * grid, entry tap, refresh, sections drawer and Back, error page, HTML section result, debug ad.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private static final String NEWS = "http://localhost:8765/feeds/news.xml";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // an earlier test's background work ends and its log is dropped before this one starts
        assertTrue(waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0));
        ShadowLog.clear();
        AppTestSupport.server();
        // Each test gets a newly created, started, resumed and visible MainActivity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        // the history system outlives the activity; a new process starts without a last location
        Field last = HistorySystem.class.getDeclaredField("last");
        last.setAccessible(true);
        last.set(history(), null);
    }

    @Test
    public void startShowsLiveTitleSectionsAndHomeFeed() throws Exception {
        final ListView feed = (ListView) activity.findViewById(R.id.feedview);
        // The adapter is set asynchronously, so the wait checks it exists before counting three
        // entries.
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3));
        assertEquals("Cyvotia Live", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
        // The drawer holds four sections; the tests below tap row 1 for Photos and row 2 for
        // About.
        assertEquals(4, ((ListView) activity.findViewById(R.id.section_list)).getAdapter().getCount());
        assertEquals("Harbour festival opens", ((Entity) feed.getAdapter().getItem(0)).getTitle());
        // nothing reached ErrorHandler on the way
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyvoTia")) {
            // item.msg is passed as the assertion message, so a failure shows the text that was
            // logged.
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void rssRowsShowEntryIconsAndThumbnailsAndTapOpensEntry() throws Exception {
        ListView feed = (ListView) activity.findViewById(R.id.feedview);
        // Rows are laid out and thumbnails load asynchronously; waiting on the third row's
        // thumbnail lets the checks start on a filled list.
        assertTrue(waitFor(() -> feed.getChildCount() == 3 && thumbnail(feed.getChildAt(2)) != null));
        View row = feed.getChildAt(0);
        assertEquals("Harbour festival opens", text(row, R.id.entryTitle));
        assertEquals("Boats, music and food along the harbour all weekend.", text(row, R.id.entryDescription));
        assertEquals("Ana Reyes", text(row, R.id.authorName));
        // The expected date goes through the app's own formatter, so the check does not depend on
        // the default locale or time zone.
        assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(Date.from(Instant.parse("2026-12-11T08:30:00Z"))),
                text(row, R.id.pubDate));
        // Each of the first three rows shows exactly one media icon, row 0 audio, row 1 movie and
        // row 2 geo, and the other two icons must be GONE.
        int[] icons = {R.id.entryAudioIcon, R.id.entryMovieIcon, R.id.entryGeoIcon};
        for (int i = 0; i < 3; i++) {
            assertNotNull(thumbnail(feed.getChildAt(i)));
            for (int icon : icons) {
                assertEquals(icon == icons[i] ? View.VISIBLE : View.GONE,
                        feed.getChildAt(i).findViewById(icon).getVisibility());
            }
        }
        assertEquals("Tom Berg", text(feed.getChildAt(1), R.id.authorName));

        // The start is recorded, not performed; getNextStartedActivity returns the intent
        // Robolectric captured.
        tap(feed, 1);
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(NEWS, entry.getStringExtra("url"));
        assertEquals("http://localhost:8765/articles/bridge.html", entry.getStringExtra("entry_url"));
    }

    @Test
    public void photosSectionShowsAlbumGridAndTapOpensImage() throws Exception {
        GridView album = (GridView) activity.findViewById(R.id.albumview);
        // The drawer is tapped only after the home feed shows, so the switch to Photos starts from
        // a settled screen.
        assertTrue(waitFor(() -> shown(R.id.feedview)));
        tap(sections(), 1);
        // The wait needs all three grid cells and the third cell's image, because the tap below
        // targets cell 2.
        assertTrue(waitFor(() -> shown(R.id.albumview) && album.getChildCount() == 3
                && ((ImageView) album.getChildAt(2)).getDrawable() != null));
        tap(album, 2);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("http://localhost:8765/images/photo3.png", image.getStringExtra("url"));
        // feed_url carries the entry's link (photos.xml links each item to its image)
        assertEquals("http://localhost:8765/images/photo3.png", image.getStringExtra("feed_url"));
        assertEquals("Blue lake", image.getStringExtra("caption"));
    }

    @Test
    public void refreshUpdatesFeedAndReportsReloadErrorAndNoNetwork() throws Exception {
        ListView feed = (ListView) activity.findViewById(R.id.feedview);
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3));
        // content() is the copy the server serves, so editing it changes what the server returns
        // without touching the source stubs.
        File news = new File(AppTestSupport.content(), "feeds/news.xml");
        String original = Files.readString(news.toPath());
        try {
            // Inserts a new first item; after refresh the adapter must hold four entries with that
            // item first. The original text is written back in finally for later tests.
            Files.writeString(news.toPath(), original.replaceFirst("<item>",
                    "<item><title>Ferry times change</title><link>http://localhost:8765/ferry</link></item><item>"));
            shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
            assertTrue(waitFor(() -> feed.getAdapter().getCount() == 4
                    && "Ferry times change".equals(((Entity) feed.getAdapter().getItem(0)).getTitle())));
        } finally {
            Files.writeString(news.toPath(), original);
        }

        // With the server stopped, the refresh meets a host that is down and must show an alert
        // with the I/O failure string; finally starts the server again.
        AppTestSupport.stopServer();
        try {
            shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
            assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            assertEquals(activity.getString(R.string.RESULT_FAIL_IO_ERROR), dialogMessage());
        } finally {
            AppTestSupport.server();
        }

        // With no active network info, refresh must show the no-connection message at once, with
        // no wait.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
        assertEquals("No Internet Connection", dialogMessage());
    }

    @Test
    public void drawerPicksSectionAndBackWalksHistoryThenFinishes() throws Exception {
        // Drawer row 1 switches to Photos in the album grid; Back returns to News in the feed list
        // and leaves News as the last history entry; a second Back finishes the activity.
        tap(sections(), 1);
        assertTrue(waitFor(() -> shown(R.id.albumview) && "Photos".equals(screenText(R.id.slider_text))));
        activity.onBackPressed();
        assertTrue(waitFor(() -> shown(R.id.feedview) && "News".equals(screenText(R.id.slider_text))));
        assertEquals(NEWS, history().getLast().url);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSectionShowsErrorPageAndButtonReturnsToItsView() throws Exception {
        assertTrue(waitFor(() -> shown(R.id.feedview)));
        // Renaming photos.xml away makes the server answer not-found for the Photos section; it is
        // renamed back in finally before the checks below.
        File photos = new File(AppTestSupport.content(), "feeds/photos.xml");
        File away = new File(photos.getPath() + ".away");
        assertTrue(photos.renameTo(away));
        try {
            tap(sections(), 1);
            assertTrue(waitFor(() -> shown(R.id.errorview)));
        } finally {
            assertTrue(away.renameTo(photos));
        }
        // The error page titles itself and keeps the history at News, yet its button switches to
        // the album view right away, which is why there is no wait after the click.
        assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND), screenText(R.id.error_text));
        assertEquals("Aw Snap!", screenText(R.id.slider_text));
        assertEquals("News", history().getLast().section);
        activity.findViewById(R.id.error_button).performClick();
        assertTrue(shown(R.id.albumview));
        assertEquals("Photos", screenText(R.id.slider_text));

        // With no network the same tap leads to the error page with the no-connection text instead
        // of the server's error.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(sections(), 1);
        assertTrue(waitFor(() -> shown(R.id.errorview)));
        assertEquals("No Internet Connection", screenText(R.id.error_text));
    }

    @Test
    public void htmlSectionStartsPhoneGapAndItsResultOpensSection() throws Exception {
        assertTrue(waitFor(() -> shown(R.id.feedview)));
        tap(sections(), 2);
        // The HTML section is not shown in the flipper; PhoneGapTabActivity is started for a
        // result and the history stays at News.
        ShadowActivity.IntentForResult html = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhoneGapTabActivity.class.getName(), html.intent.getComponent().getClassName());
        assertEquals(Messages.REQUEST_PHONEGAP, html.requestCode);
        assertEquals("About", html.intent.getStringExtra("section"));
        assertEquals("News", history().getLast().section);

        // Back from the HTML screen picks nothing
        Object last = history().getLast();
        shadowOf(activity).callOnActivityResult(Messages.REQUEST_PHONEGAP, Activity.RESULT_CANCELED, null);
        assertSame(last, history().getLast());
        // RESULT_FIRST_USER is 1, so this result code is 2; the activity answers it by opening
        // Photos, the section at drawer row 1, in the album grid and recording it as the last
        // history entry.
        shadowOf(activity).callOnActivityResult(Messages.REQUEST_PHONEGAP, Activity.RESULT_FIRST_USER + 1, null);
        assertTrue(waitFor(() -> shown(R.id.albumview)));
        assertEquals("Photos", history().getLast().section);
    }

    @Test
    public void debugAdIsAddedToVisibleMarker() throws Exception {
        // Checked straight after setup without waiting: the ad marker must be visible with one
        // child, an ImageView that already has a drawable.
        LinearLayout marker = (LinearLayout) activity.findViewById(R.id.ad_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(1, marker.getChildCount());
        assertNotNull(((ImageView) marker.getChildAt(0)).getDrawable());
    }

    private static HistorySystem history() {
        return SystemManager.getInstance().getHistorySystem();
    }

    private ListView sections() {
        return (ListView) activity.findViewById(R.id.section_list);
    }

    private static void tap(AdapterView<?> list, int position) {
        // performItemClick fires the item listener as a user tap would, and it needs the row's
        // view, so the row must already be laid out.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private boolean shown(int id) {
        // Compares the id of the flipper's current child, so view ids serve as screen names.
        return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId() == id;
    }

    private String screenText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Object thumbnail(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.entryIcon);
        // Null while the row's thumbnail is hidden or not loaded yet, so waits can poll on it.
        return icon.getVisibility() == View.VISIBLE ? icon.getDrawable() : null;
    }

    private static String dialogMessage() {
        // The newest alert dialog Robolectric recorded, whichever step of the test opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
