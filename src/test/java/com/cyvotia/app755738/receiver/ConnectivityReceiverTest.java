/*
 * Sends the airplane-mode and connectivity broadcasts through the context so the app's receiver
 * updates ConnectionSystem. Each test then loads an image through the image cache and reads the
 * result code its callback gets. With airplane mode on, or with no active network, the load must
 * fail with no connection and leave no file. Once airplane mode ends, the same entry loads from
 * the server with its file and data present. airplane() waits for the state to move away from its
 * value before the broadcast; loadImage() waits for a non-zero code from the UI callback.
 */
package com.cyvotia.app755738.receiver;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.systems.ConnectionSystem;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The airplane-mode broadcast, as the manifest delivers it, and what provider loads answer then. */
@RunWith(AppTestRunner.class)
public class ConnectivityReceiverTest {
    /**
     * An image served by the local server, loaded through the cache with and without a connection.
     */
    private static final String IMAGE = "http://localhost:8765/images/thumb1.png";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SystemManager.getInstance().onCreate(context);
    }

    @After
    public void tearDown() {
        SystemManager.getInstance().onDestroy(context);
    }

    private ConnectionSystem.State airplane(int on) throws Exception {
        // Both the global setting and the broadcast extra are set, so they agree whichever one the
        // receiver reads.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
        ConnectionSystem.State before = SystemManager.getInstance().getConnectionSystem().getConnectionState();
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on == 1));
        // The wait's outcome is not asserted; the caller checks the returned state instead.
        waitFor(() -> SystemManager.getInstance().getConnectionSystem().getConnectionState() != before);
        return SystemManager.getInstance().getConnectionSystem().getConnectionState();
    }

    private int loadImage() throws Exception {
        AtomicInteger result = new AtomicInteger();
        SystemManager.getInstance().getCacheSystem().getImageCache().get(IMAGE, new ICallback<ImageCacheRef>() {
            // The result code arrives as reqID; the AtomicInteger starts at 0, which the wait
            // treats as still pending.
            public void onCompleteUI(ImageCacheRef obj, Integer reqID) { result.set(reqID); }
            public void onCompleteImmediate(ImageCacheRef obj, Integer reqID) {}
            public void onError(Exception e, Integer reqID) {}
            public void onMessage(String msg) {}
        });
        assertTrue(waitFor(() -> result.get() != 0));
        return result.get();
    }

    @Test
    public void airplaneModeFailsProviderLoadsUntilItEnds() throws Exception {
        assertEquals(ConnectionSystem.State.AIRPLANE_MODE, airplane(1));
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, loadImage());
        // get without a callback returns the cache's entry for the same URL, so its file can be
        // inspected.
        ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(IMAGE);
        // The failed load wrote nothing to disk for this entry.
        assertFalse(ref.getFile(context).exists());

        assertEquals(ConnectionSystem.State.CONNECTED, airplane(0));
        // The code is masked with Result.MASK before it is compared with Result.SUCCESS, so any
        // code that shares those bits passes.
        assertEquals(Result.SUCCESS, loadImage() & Result.MASK);
        assertTrue(ref.getFile(context).exists());
        assertTrue(ref.isDataLoaded(context));
    }

    @Test
    public void lostNetworkFailsProviderLoads() throws Exception {
        // A null active network is how the shadow ConnectivityManager reports that no network is
        // available.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The connectivity broadcast makes the receiver read the network state again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> SystemManager.getInstance().getConnectionSystem().getConnectionState() == ConnectionSystem.State.DISCONNECTED));
        assertEquals(Result.RESULT_FAIL_NO_CONNECTION, loadImage());
    }
}
