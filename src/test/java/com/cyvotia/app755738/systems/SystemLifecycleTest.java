package com.cyvotia.app755738.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.media.audio.AudioService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the analytics and audio systems do as SystemManager creates, starts and stops them.
 */
@RunWith(AppTestRunner.class)
public class SystemLifecycleTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        SystemManager.getInstance().onCreate(context);
    }

    @After
    public void tearDown() {
        SystemManager.getInstance().onDestroy(context);
    }

    /** What the Flurry stand-in was asked to do, as it logs it. */
    private static List<String> flurry() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void analyticsReportsErrorsOnlyWithinASession() throws Exception {
        ErrorHandler.handleException(new IllegalStateException("early"));
        assertEquals(0, flurry().size());

        SystemManager.getInstance().onStart(context);
        ErrorHandler.handleException(new IllegalStateException("boom"));
        SystemManager.getInstance().onStop(context);
        ErrorHandler.handleException(new IllegalStateException("late"));

        List<String> calls = flurry();
        assertEquals(5, calls.size());
        assertEquals("start session CYVOTIA-FLURRY-ID", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("event SESSION {")
                && calls.get(2).contains("APP_ID=755738") && calls.get(2).contains("Display name=Cyvotia Live"));
        assertTrue(calls.get(3), calls.get(3).startsWith("error boom (IllegalStateException): java.lang.IllegalStateException: boom"));
        assertEquals("end session", calls.get(4));
    }

    @Test
    public void audioSystemStartsAudioService() {
        assertEquals(AudioService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
    }
}
