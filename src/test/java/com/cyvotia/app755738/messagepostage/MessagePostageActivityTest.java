/*
 * Exercises the contact screen end to end. The test opens it from MainActivity's section list and
 * checks when submit is enabled. It attaches a camera photo, ignores a gallery pick that has no
 * file, recreates the screen and posts text and photo to the local server. It then reopens the
 * screen on a path the server rejects and stops the server, checking that each failure shows its
 * own text and records no message. The submit helper waits past the progress dialog and returns
 * the outcome dialog's message.
 */
package com.cyvotia.app755738.messagepostage;

import static com.cyvotia.app755738.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app755738.AppTestRunner;
import com.cyvotia.app755738.AppTestSupport;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.activity.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Contact section: MainActivity opens MessagePostageActivity, which posts to the local server. */
@RunWith(AppTestRunner.class)
public class MessagePostageActivityTest {
    /** A gallery whose items have no local file. */
    public static class NoFileGallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Returns one row holding a single null, so whatever column the activity asks for in a
         * one-column projection comes back empty.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {null});
            return cursor;
        }
        /**
         * These remaining provider operations are stubs that return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private ActivityController<MainActivity> main;
    /**
     * Replaced by open() whenever the test needs the screen with a different intent.
     */
    private ActivityController<MessagePostageActivity> postage;

    @After
    public void tearDown() throws Exception {
        // Restarts the server the test stopped before the activities are torn down, so later tests
        // find it running.
        AppTestSupport.server();
        // The postage screen was started from main, so it is released first.
        postage.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /**
     * Destroys any postage screen that is already open before building the next one, so tearDown
     * has only one live controller to release.
     */
    private MessagePostageActivity open(Intent intent) {
        if (postage != null) {
            postage.pause().stop().destroy();
        }
        postage = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
        return postage.get();
    }

    /** Types the text, submits it and answers the outcome dialog's message. */
    private static String submit(Activity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText(text);
        // The dialog shown before the click is remembered, so the wait below spots a new dialog
        // even when its message is the same.
        AlertDialog prior = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.message_postage_activity_submission_button).performClick();
        // ProgressDialog extends AlertDialog, so the wait also skips the in-flight spinner and
        // ends on the outcome dialog.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prior
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void postsTextAndPhotoThenReportsServerError() throws Exception {
        LocalServer server = AppTestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ListView) main.get().findViewById(R.id.section_list)).performItemClick(null, 3, 3); // Contact
        // The screen is built from the intent MainActivity started, so it gets the extras
        // MainActivity sets for this section.
        MessagePostageActivity activity = open(shadowOf(main.get()).getNextStartedActivity());
        View button = activity.findViewById(R.id.message_postage_activity_submission_button);
        assertFalse(button.isEnabled());
        ((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText("  ");
        // Text made only of spaces counts as empty, so submit stays disabled.
        assertFalse(button.isEnabled());

        // a camera photo: the app names the file, the camera writes it and answers OK
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        // Item 1 of the attachment chooser starts the camera; item 0, used below, starts the
        // gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // These six bytes are written as-is into the file the app named, so the posted photo field
        // can be compared byte for byte.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        // EXTRA_OUTPUT carries a file URI; the test plays the camera by writing to its path before
        // answering OK.
        Files.write(Paths.get(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // a gallery item with no local file attaches nothing, and the photo stays
        activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Robolectric.buildContentProvider(NoFileGallery.class).create("gallery");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        // the screen rotates and is rebuilt with the photo
        activity = postage.recreate().get();
        button = activity.findViewById(R.id.message_postage_activity_submission_button);

        // Counting from the current size keeps the check independent of messages that earlier
        // tests posted.
        int before = server.getMessages().size();
        assertEquals("Your message was sent.", submit(activity, "Hello harbour"));
        assertEquals(before + 1, server.getMessages().size());
        Map<String, byte[]> got = server.getMessages().get(before);
        assertEquals("Hello harbour", new String(got.get("message"), "UTF-8"));
        // device_id and application_id come from the test configuration, not from anything typed
        // on the screen.
        assertEquals("test-device", new String(got.get("device_id"), "UTF-8"));
        assertEquals("755738", new String(got.get("application_id"), "UTF-8"));
        assertArrayEquals(jpeg, got.get("photo"));
        assertFalse(button.isEnabled()); // text cleared

        // The URL extra overrides the endpoint with a path the server refuses.
        activity = open(new Intent(activity, MessagePostageActivity.class)
                .putExtra("com.cyvotia.app755738.UiExtra.URL", "http://localhost:8765/nowhere"));
        assertEquals("The server could not accept the message.", submit(activity, "Lost"));
        // The refused post must not have been recorded by the server.
        assertEquals(before + 1, server.getMessages().size());
        // a second failure of another kind on the same screen shows its own text
        AppTestSupport.stopServer();
        assertEquals("Network error. Check your connection.", submit(activity, "Lost again"));
    }
}
