package com.cyvotia.app755738.session;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.systems.SessionSystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Usage sessions as MainActivity drives the systems: a first start with the host down, then two with it up. */
@RunWith(AppTestRunner.class)
public class SessionSystemTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        stop();
        AppTestSupport.server();
    }

    private void start() {
        SystemManager.getInstance().onCreate(context);
        SystemManager.getInstance().onStart(context);
    }

    private void stop() {
        SystemManager.getInstance().onStop(context);
        SystemManager.getInstance().onDestroy(context);
    }

    private String[] files() {
        String[] names = context.getFilesDir().list((dir, name) -> name.startsWith("session_"));
        Arrays.sort(names);
        return names;
    }

    @Test
    public void failedSendsStayOnDiskAndAreSentOnNextStart() throws Exception {
        SessionSystem sessions = (SessionSystem) SystemManager.getInstance().getSystem("session");
        // as in a new process: the singleton forgets the open session other tests recorded
        Field last = SessionSystem.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(sessions, -1L);
        AppTestSupport.server();
        AppTestSupport.stopServer();
        start();
        assertTrue(waitFor(() -> sessions.getSessionQueueSize() == 0));
        String[] kept = files();
        assertEquals(2, kept.length);
        assertEquals("session_download", kept[0]);
        assertTrue(kept[1].startsWith("session_open"));
        stop();

        LocalServer server = AppTestSupport.server();
        int before = server.getSessions().size();
        start();
        String query = "?udid=test-device&app=755738&build=755738";
        assertTrue(waitFor(() -> {
            List<String> calls = new ArrayList<String>(server.getSessions()).subList(before, server.getSessions().size());
            return calls.stream().anyMatch(call -> call.startsWith("/analytics/log_application_new_user" + query))
                    && calls.stream().anyMatch(call -> call.startsWith("/analytics/log_application_session" + query));
        }));
        // a record goes from disk once it was sent
        assertTrue(waitFor(() -> files().length == 0));
    }
}
