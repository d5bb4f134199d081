/*
 * Simulates successive app starts against the local server and checks which analytics calls arrive
 * and which session files stay on disk. start() tears the systems down, resets the singleton's
 * lastTime so the start counts as new, starts the systems, waits for the queue to empty and then
 * sleeps so a duplicate send would still show up. The new-user record goes out once per install
 * and the open record once per start. With the server down both records stay as session_ files and
 * go out exactly once at the next start, after which only the install record remains, marked as
 * sent.
 */
package com.cyvotia.app755738.session;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Usage sessions as MainActivity drives the systems, each start as in a new process. */
@RunWith(AppTestRunner.class)
public class SessionSystemTest {
    private static final String NEW_USER = "/analytics/log_application_new_user";
    private static final String OPEN = "/analytics/log_application_session";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the singleton, so it keeps its state across every start() in a test; that is why
     * start() resets lastTime.
     */
    private final SessionSystem sessions = (SessionSystem) SystemManager.getInstance().getSystem("session");

    @After
    public void tearDown() throws Exception {
        stop();
        // Restarts the server in case the test stopped it.
        AppTestSupport.server();
    }

    /** Starts the systems as a new process would, then waits until the queue is sent or dropped. */
    private void start() throws Exception {
        stop();
        // the singleton forgets the open session an earlier start recorded
        Field last = SessionSystem.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(sessions, -1L);
        SystemManager.getInstance().onCreate(context);
        SystemManager.getInstance().onStart(context);
        // The queue empties both when records are sent and when failed ones are saved to disk, so
        // this wait covers both tests.
        assertTrue(waitFor(() -> sessions.getSessionQueueSize() == 0));
        // a record sent twice would be on its way now
        Thread.sleep(500);
    }

    private void stop() {
        SystemManager.getInstance().onStop(context);
        SystemManager.getInstance().onDestroy(context);
    }

    private String[] files() {
        // Only session_ files are listed; sorting by name puts session_download ahead of
        // session_open.
        String[] names = context.getFilesDir().list((dir, name) -> name.startsWith("session_"));
        Arrays.sort(names);
        return names;
    }

    private static long count(List<String> calls, String path) {
        // The prefix also fixes the device, app and build query parameters from the test
        // configuration, so only this app's calls are counted.
        return calls.stream().filter(call -> call.startsWith(path + "?udid=test-device&app=755738&build=755738")).count();
    }

    @Test
    public void fullySavedSessionReportsSuccess() throws Exception {
        Session session = new Session(SessionType.OPEN);
        session.start();
        // A session that was started can be saved and then destroyed, and both steps report true.
        assertTrue(session.save(context));
        assertTrue(session.destroy(context));
    }

    @Test
    public void installIsReportedOnceAndEachStartOnce() throws Exception {
        LocalServer server = AppTestSupport.server();
        int before = server.getSessions().size();
        start();
        // After a successful start one file stays on disk, which the next test shows is the
        // install record.
        assertTrue(waitFor(() -> files().length == 1));
        start();
        // Copying before subList keeps the view off the server's live list.
        List<String> calls = new ArrayList<String>(server.getSessions()).subList(before, server.getSessions().size());
        // Two starts send the new-user record only once but the open record once each.
        assertEquals(1, count(calls, NEW_USER));
        assertEquals(2, count(calls, OPEN));
    }

    @Test
    public void failedSendsStayOnDiskAndAreSentOnceOnNextStart() throws Exception {
        AppTestSupport.server();
        // server() makes sure the server exists, and stopping it means every send of this start
        // fails.
        AppTestSupport.stopServer();
        start();
        String[] kept = files();
        assertEquals(2, kept.length);
        assertEquals("session_download", kept[0]);
        // The open record's file name carries a suffix after session_open, so only the prefix is
        // checked.
        assertTrue(kept[1].startsWith("session_open"));

        LocalServer server = AppTestSupport.server();
        int before = server.getSessions().size();
        start();
        assertTrue(waitFor(() -> files().length == 1));
        List<String> calls = new ArrayList<String>(server.getSessions()).subList(before, server.getSessions().size());
        // the install and the saved open record once each, and this start's own session
        assertEquals(1, count(calls, NEW_USER));
        assertEquals(2, count(calls, OPEN));
        // only the install record stays, marked sent
        assertArrayEquals(new String[] {"session_download"}, files());
        NewDownload install = new NewDownload();
        install.restore(context);
        // The restored install record is marked as sent and will not be sent again.
        assertFalse(install.shouldSend());
    }
}
