/*
 * Shows where ConfigSystem takes its config from by reloading it while the local host is up or
 * down: the bundled asset ("Cyvotia") when the host was never reached, the live copy ("Cyvotia
 * Live") once it is fetched, and the copy saved as config.json when a stale copy cannot be
 * refreshed. appName() forces a fresh load each time it is called.
 */
package com.cyvotia.app755738.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Where ConfigSystem's config comes from: the host's live copy, the saved copy, or the asset.
 */
@RunWith(AppTestRunner.class)
public class LiveJSONConfigLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().getConfigSystem().onDestroy(context);
        AppTestSupport.server();
    }

    private String appName() throws Exception {
        // Destroying first makes onCreate load the config again instead of keeping the one already
        // held.
        SystemManager.getInstance().getConfigSystem().onDestroy(context);
        SystemManager.getInstance().getConfigSystem().onCreate(context);
        return SystemManager.getInstance().getConfigSystem().getAppConfig().getAppName();
    }

    @Test
    public void liveCopyIsSavedAndUsedWhenTheHostIsDown() throws Exception {
        AppTestSupport.server();
        AppTestSupport.stopServer();
        assertEquals("Cyvotia", appName());

        AppTestSupport.server();
        assertEquals("Cyvotia Live", appName());
        File saved = context.getFileStreamPath("config.json");
        assertTrue(saved.exists());

        // older than config.max.life: fetched again, and the host being down leaves the saved copy
        AppTestSupport.stopServer();
        // 2 × 60 × 60000 ms backdates the saved copy by two hours.
        assertTrue(saved.setLastModified(System.currentTimeMillis() - 2 * 60 * 60000L));
        assertEquals("Cyvotia Live", appName());
    }
}
