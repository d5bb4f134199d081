/*
 * Loads one image through the image cache, restarts the systems with the server stopped and checks
 * the restored cache. It must hold the same keys, including an entry with an empty URL. The last
 * result and load time are kept but no data is loaded, and a new load must come from the files on
 * disk with RESULT_SUCCESS_FILE. setUp and tearDown bring the systems up and down once per test,
 * and tearDown restarts the server the test stopped.
 */
package com.cyvotia.app755738.systems;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.cache.ImageCache;
import com.cyvotia.app755738.image.cache.ImageCacheRef;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The image cache outlives the systems: saved on destroy, restored on create (AndroidCacheStore). */
@RunWith(AppTestRunner.class)
public class CacheSystemTest {
    /**
     * A different thumbnail from the connectivity test, so the entries the two tests cache do not
     * overlap.
     */
    private static final String IMAGE = "http://localhost:8765/images/thumb2.png";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SystemManager.getInstance().onCreate(context);
    }

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().onDestroy(context);
        AppTestSupport.server();
    }

    private static int load(ImageCache cache) throws Exception {
        AtomicInteger result = new AtomicInteger();
        cache.get(IMAGE, new ICallback<ImageCacheRef>() {
            // The result code arrives as reqID; 0 is the AtomicInteger's start value and means
            // still pending.
            public void onCompleteUI(ImageCacheRef obj, Integer reqID) { result.set(reqID); }
            public void onCompleteImmediate(ImageCacheRef obj, Integer reqID) {}
            public void onError(Exception e, Integer reqID) {}
            public void onMessage(String msg) {}
        });
        assertTrue(waitFor(() -> result.get() != 0));
        return result.get();
    }

    @Test
    public void imageCacheSurvivesRestartOffline() throws Exception {
        ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
        assertEquals(Result.RESULT_SUCCESS, load(cache));
        // The provider load time is kept, so it can be compared with the value restored after the
        // restart.
        long loaded = cache.get(IMAGE).getLastTimeLoadedFromProvider();
        assertTrue(loaded > 0);
        cache.get(""); // an entry with an empty url is stored too

        // Destroy saves the cache, the server is stopped before create restores it, so nothing
        // after this point can reach the network.
        SystemManager.getInstance().onDestroy(context);
        AppTestSupport.stopServer();
        SystemManager.getInstance().onCreate(context);

        ImageCache restored = SystemManager.getInstance().getCacheSystem().getImageCache();
        // The restored key set must match exactly, so no entry was lost or added.
        assertEquals(new HashSet<String>(Arrays.asList(IMAGE, "")), restored.keySet());
        ImageCacheRef ref = restored.get(IMAGE);
        // Only the entry's metadata comes back at restore; the image data is not in memory yet.
        assertFalse(ref.isDataLoaded(context));
        assertEquals(Result.RESULT_SUCCESS, ref.getLastResult());
        // The restored load time is the saved one, not the time of the restore.
        assertEquals(loaded, ref.getLastTimeLoadedFromProvider());
        // the host is down: the thumbnail comes from the files the first run kept
        assertEquals(Result.RESULT_SUCCESS_FILE, load(restored));
        // After the file load the entry reports its data as loaded again.
        assertTrue(ref.isDataLoaded(context));
    }
}
