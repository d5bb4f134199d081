package com.cyvotia.app755738.urbanairship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.MainActivity;
import com.cyvotia.app755738.config.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * MainActivity starts the push service, which runs only when the config gives it credentials.
 */
@RunWith(AppTestRunner.class)
public class SafePushServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        SystemManager.getInstance().getConfigSystem().onDestroy(context);
    }

    private static int skips() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CyvoTia")) {
            if (item.msg.equals("Skipping UrbanAirship Service start")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startsOnlyWithAKey() throws Exception {
        AppTestSupport.server();
        Robolectric.buildService(SafePushService.class).create().get().onStart(new Intent(), 1);
        assertEquals(1, skips());

        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
        Field key = AppConfig.class.getDeclaredField("urbanAirshipKey");
        key.setAccessible(true);
        key.set(config, "push-key");
        Robolectric.buildService(SafePushService.class).create().get().onStart(new Intent(), 2);
        assertEquals(1, skips());
    }

    @Test
    public void mainActivityStartsIt() throws Exception {
        AppTestSupport.server();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> started = new ArrayList<String>();
        for (Intent intent; (intent = shadowOf(main.get()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        main.pause().stop().destroy();
        assertTrue(started.contains(SafePushService.class.getName()));
    }
}
