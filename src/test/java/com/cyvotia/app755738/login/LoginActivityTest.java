/*
 * Drives the login screen through three submissions against the local test server: a wrong
 * password, the right one while the server is stopped, and the right one once the server is back.
 * Each failure must leave the screen open with its own alert text and start no activity. Only the
 * last submission finishes the screen and starts MainActivity. The systems are created before the
 * activity is built and destroyed after it in tearDown.
 */
package com.cyvotia.app755738.login;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** LoginActivity against the local server's /login (users.properties: reader=secret). */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built inside the test, because the URL extra has to be in the launch intent; tearDown uses
     * it before it destroys the systems.
     */
    private ActivityController<LoginActivity> controller;

    @After
    public void tearDown() {
        // The activity is taken down before the systems whose configuration it reads.
        controller.pause().stop().destroy();
        SystemManager.getInstance().onDestroy(context);
    }

    @Test
    public void wrongPasswordIsClearedAndRightOneOpensMain() throws Exception {
        // Makes sure the local server is answering; the test stops it and starts it again further
        // down.
        AppTestSupport.server();
        // the activity reads the config the systems load; it does not load it itself
        SystemManager.getInstance().onCreate(context);
        // The URL extra points the screen at the server's login endpoint instead of a configured
        // one.
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(context, LoginActivity.class)
                .putExtra("com.cyvotia.app755738.UiExtra.URL", "http://localhost:8765/login")).setup();
        LoginActivity activity = controller.get();
        EditText password = (EditText) activity.findViewById(R.id.login_activity_password_field);
        View submit = activity.findViewById(R.id.login_activity_submission_button);
        ((EditText) activity.findViewById(R.id.login_activity_username_field)).setText("reader");
        // With only the user name filled in, submit stays disabled while the password field is
        // empty.
        assertFalse(submit.isEnabled());

        password.setText("guess");
        submit.performClick();
        // The reply arrives asynchronously, so the test polls; a rejected login shows up as an
        // emptied password field.
        assertTrue(waitFor(() -> password.getText().length() == 0));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Wrong user name or password.", shadowOf(notice).getMessage().toString());
        // A failed login must not have started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Dismissing the notice lets the next wait tell a new dialog apart from this one.
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // a second failure of another kind on the same screen shows its own text
        AppTestSupport.stopServer();
        password.setText("secret");
        submit.performClick();
        // ProgressDialog is a subclass of AlertDialog, so the wait skips both the old notice and
        // the in-flight progress dialog and stops only on the new outcome dialog.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        AlertDialog network = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network error. Check your connection.", shadowOf(network).getMessage().toString());

        network.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppTestSupport.server();
        // The password field still holds "secret", so this click retries the right credentials
        // against the restarted server.
        submit.performClick();
        // Success finishes the login screen; the started intent is read only after that.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
