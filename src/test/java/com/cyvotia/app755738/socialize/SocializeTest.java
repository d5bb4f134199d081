/*
 * Starts MainActivity against the local server and checks the app's hookup to the Socialize
 * library. Each pause and resume with the feature turned on has to write or find
 * socialize.properties and put the entity loader class and consumer key into the library's
 * pre-init configuration; the test clears that configuration before each pass. CyvoTiaEntityLoader
 * accepts an entity only when its key is an entry of the stored feed that its metadata names.
 * Loading one opens WebViewActivity with the feed URL, entry URL and caption.
 */
package com.cyvotia.app755738.socialize;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.MainActivity;
import com.cyvotia.app755738.activity.WebViewActivity;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.feed.components.Entity;
import com.socialize.ConfigUtils;
import com.socialize.config.SocializeConfig;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * CyvoTiaEntityLoader on the entities insertActionBar builds (key: entry url, metadata: feed url),
 * against the home feed MainActivity stored.
 */
@RunWith(AppTestRunner.class)
public class SocializeTest {
    /**
     * The home feed MainActivity stores; the entities use it as metadata.
     */
    private static final String NEWS = "http://localhost:8765/feeds/news.xml";
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The key is an entry URL and the metadata is a feed URL, the same shape insertActionBar
     * builds.
     */
    private static com.socialize.entity.Entity entity(String key, String feed) {
        com.socialize.entity.Entity entity = com.socialize.entity.Entity.newInstance(key, "Caption");
        entity.setMetaData(feed);
        return entity;
    }

    @Test
    public void everyInitRegistersLoaderAndCredentials() throws Exception {
        Field enabled = AppConfig.class.getDeclaredField("socializeEnabled");
        enabled.setAccessible(true);
        // Sets the private flag on the configuration the systems loaded, so the next resume runs
        // the init.
        enabled.setBoolean(SystemManager.getInstance().getConfigSystem().getAppConfig(), true);
        Field field = SocializeConfig.class.getDeclaredField("properties");
        field.setAccessible(true);
        // Reads the library's private properties through reflection; clearing them each pass
        // proves the values are written again on every init, not kept from the first.
        Properties preInit = (Properties) field.get(ConfigUtils.getPreInitConfig());
        // the first init writes socialize.properties; the next ones find it
        for (int i = 0; i < 2; i++) {
            preInit.clear();
            // Pause and resume run the init path again in the same activity.
            controller.pause().resume();
            assertTrue(controller.get().getFileStreamPath("socialize.properties").exists());
            assertEquals(CyvoTiaEntityLoader.class.getName(), preInit.getProperty("socialize.entity.loader"));
            assertEquals("cyvotia-socialize-key", preInit.getProperty("socialize.consumer.key"));
        }
    }

    @Test
    public void loaderKnowsStoredEntriesAndOpensThem() throws Exception {
        MainActivity activity = controller.get();
        ListView feed = (ListView) activity.findViewById(R.id.feedview);
        // The feed loads asynchronously; the test waits until the adapter holds its three entries.
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 3));
        String entry = ((Entity) feed.getAdapter().getItem(1)).getUrl();

        CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
        assertTrue(loader.canLoad(activity, entity(entry, NEWS)));
        // Without a feed URL in the metadata the loader cannot look up the entry.
        assertFalse(loader.canLoad(activity, entity(entry, null)));
        // A feed that was never stored is refused even when the entry URL is real.
        assertFalse(loader.canLoad(activity, entity(entry, "http://localhost:8765/feeds/none.xml")));
        // A known feed with an entry URL it does not contain is refused too.
        assertFalse(loader.canLoad(activity, entity("http://localhost:8765/articles/none.html", NEWS)));

        loader.loadEntity(activity, entity(entry, NEWS));
        // loadEntity starts the activity from the context it is given, so the shadow records the
        // intent.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NEWS, open.getStringExtra("url"));
        assertEquals(entry, open.getStringExtra("entry_url"));
        assertEquals("Caption", open.getStringExtra("caption"));
    }
}
