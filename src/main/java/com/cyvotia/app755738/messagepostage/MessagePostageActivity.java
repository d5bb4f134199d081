/*
 * A screen that lets the user type a message, optionally attach a picture from the camera or the
 * gallery, and post it to a URL passed in the launching intent. Submission shows a progress dialog
 * and starts a MessagePostageAsyncTask. The task's callback replaces that dialog with a success or
 * failure dialog, and on success it clears the text and the attachment. The URL and the attachment
 * path survive recreation through the saved instance state. The camera writes to one fixed file,
 * which is deleted when the screen finishes.
 */
package com.cyvotia.app755738.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app755738.IOperationCallback;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.storage.StorageApiWrapper;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result (0) from a gallery result
     * (1).
     */
    private static final int CAMERA_PICTURE_REQUEST_CODE = 0;
    private static final int GALLERY_PICTURE_REQUEST_CODE = CAMERA_PICTURE_REQUEST_CODE + 1;

    /**
     * IDs for the managed showDialog/onCreateDialog dialogs.
     */
    private static final int ATTACHMENT_DIALOG_ID = 2;
    private static final int PROGRESS_DIALOG_ID = 3;
    private static final int SUCCESS_OUTCOME_DIALOG_ID = 4;
    private static final int FAILURE_OUTCOME_DIALOG_ID = 5;

    /**
     * One fixed name, so each new photo overwrites the previous one.
     */
    private static final String CAMERA_PICTURE_FILE_NAME = "camera_picture.jpg";

    private static final String ATTACHMENT_PICTURE_FILE_PATH_KEY = "attachment_picture_file_path";

    static {
        // Runs once when the class loads, before any onCreate asks the wrapper which storage
        // method is available.
        StorageApiWrapper.prepare();
    }

    private String url;
    /**
     * Set by the failure callback before the failure dialog is built, so onCreateDialog can choose
     * its text.
     */
    private int errorCode;

    private File cameraPictureFile;
    /**
     * Null means nothing is attached; the task then sends no photo part.
     */
    private File attachmentPictureFile;

    private EditText textEditor;
    private Button attachmentButton;
    private ImageView attachmentPicturePresenceIndicator;
    private Button submissionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch must carry the URL extra or the activity throws. A recreated screen
        // restores the URL and attachment from the bundle instead.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (!receivedIntent.hasExtra("com.cyvotia.app755738.UiExtra.URL")) {
                throw new InvalidParameterException();
            }
            url = receivedIntent.getStringExtra("com.cyvotia.app755738.UiExtra.URL");
        } else {
            url = savedInstanceState.getString("com.cyvotia.app755738.UiExtra.URL");
            String attachmentPictureFilePath = savedInstanceState.getString(ATTACHMENT_PICTURE_FILE_PATH_KEY);
            if (attachmentPictureFilePath != null) {
                attachmentPictureFile = new File(attachmentPictureFilePath);
            }
        }
        // A blank URL such as "  " is rejected on both paths.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        if (StorageApiWrapper.isGetExternalFilesDirMethodAvailable())
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), CAMERA_PICTURE_FILE_NAME);
        else //Fallback when getExternalFilesDir is not available
            cameraPictureFile = new File(new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/", getPackageName())), CAMERA_PICTURE_FILE_NAME);

        setContentView(R.layout.message_postage_activity);

        textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);

        attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentPicturePresenceIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);

        submissionButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        // Keeps the submit button enabled only while the text has a non-whitespace character, so "
        // " cannot be submitted.
        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text == null || text.trim().length() == 0) {
                    submissionButton.setEnabled(false);
                } else {
                    submissionButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                showDialog(ATTACHMENT_DIALOG_ID);
            }
        });

        submissionButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // These methods run on the UI thread, from the task's onPostExecute.
                IOperationCallback callback = new IOperationCallback() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onOperationSucceeded() {
                        // removeDialog discards the dialog rather than just hiding it, so a later
                        // showDialog builds a new one.
                        removeDialog(PROGRESS_DIALOG_ID);
                        showDialog(SUCCESS_OUTCOME_DIALOG_ID);
                        textEditor.setText("");
                        attachmentPictureFile = null;
                        attachmentPicturePresenceIndicator.setVisibility(View.GONE);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onOperationFailed(int errorCode) {
                        MessagePostageActivity.this.errorCode = errorCode;
                        removeDialog(PROGRESS_DIALOG_ID);
                        // Discarding the cached failure dialog forces onCreateDialog to rebuild it
                        // with the current errorCode. Without this, a second failure would show
                        // the first error's text.
                        removeDialog(FAILURE_OUTCOME_DIALOG_ID);
                        showDialog(FAILURE_OUTCOME_DIALOG_ID);
                    }
                };

                showDialog(PROGRESS_DIALOG_ID);

                // Sent as typed, untrimmed. The task throws on blank text, which the text watcher
                // prevents by disabling the button.
                String message = textEditor.getText().toString();
                // The task's own client checks the server's certificate.
                MessagePostageAsyncTask task = new MessagePostageAsyncTask(url, message, attachmentPictureFile, callback);
                task.execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, so onCreate reads it back on recreation.
        outState.putString("com.cyvotia.app755738.UiExtra.URL", url);
        if (attachmentPictureFile != null) {
            outState.putString(ATTACHMENT_PICTURE_FILE_PATH_KEY, attachmentPictureFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resource IDs turn off the transition animation when leaving.
        overridePendingTransition(0, 0);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // An unknown ID returns null.
        Dialog dlg = null;
        switch (id) {
            case ATTACHMENT_DIALOG_ID:
                dlg = getAttachmentDialog();
                break;
            case PROGRESS_DIALOG_ID:
                ProgressDialog progressDlg = new ProgressDialog(this);
                progressDlg.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                progressDlg.setCancelable(false);
                progressDlg.setIndeterminate(true);
                dlg = progressDlg;
                break;
            case SUCCESS_OUTCOME_DIALOG_ID:
                dlg = getOutcomeDialog(getString(R.string.message_postage_activity_success_notification));
                break;
            case FAILURE_OUTCOME_DIALOG_ID:
                // errorCode is read when the dialog is built, which the removeDialog in the
                // failure callback makes happen on each failure.
                dlg = getOutcomeDialog(convertToNotification(errorCode));
                break;
        }
        return dlg;
    }

    /**
     * Maps the task's error codes to messages. Any other code, such as 0, gets the general error
     * text.
     */
    private String convertToNotification(int errorCode) {
        String notification = null;
        switch (errorCode) {
            case MessagePostageAsyncTask.SERVER_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_server_error_notification);
                break;
            case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
                break;
            case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_network_error_notification);
                break;
            case MessagePostageAsyncTask.ATTACHMENT_PICTURE_ERROR_CODE:
                notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                break;
            default:
                notification = getString(R.string.message_postage_activity_general_error_notification);
                break;
        }
        return notification;
    }

    private AlertDialog getAttachmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final String galleryItemName = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
        final String cameraItemName = getString(R.string.message_postage_activity_attachment_dialog_camera_item_name);
        final CharSequence[] items = { galleryItemName, cameraItemName };

        builder.setCancelable(true).setTitle(getString(R.string.message_postage_activity_attachment_dialog_title)).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The tapped row is identified by comparing its label with the gallery label, not
                // by its index.
                if (items[which].equals(galleryItemName)) {
                    getPictureFromGallery();
                } else {
                    takePhoto();
                }
            }
        });

        return builder.create();
    }

    private AlertDialog getOutcomeDialog(String notification) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setMessage(notification).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera app to write the full picture to cameraPictureFile. That is
        // why the camera result's intent data is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraPictureFile));
        startActivityForResult(intent, CAMERA_PICTURE_REQUEST_CODE);
    }

    private void getPictureFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_PICTURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the current attachment and indicator unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_PICTURE_REQUEST_CODE:
                    // The picture is already in the known file, so the returned intent is not
                    // used.
                    attachmentPictureFile = cameraPictureFile;
                    break;
                case GALLERY_PICTURE_REQUEST_CODE:
                    Uri galleryPictureUri = data.getData();
                    String galleryPictureFilePath = getGalleryPictureFilePath(galleryPictureUri);
                    // An item with no local file can't be attached.
                    if (galleryPictureFilePath == null) {
                        return;
                    }
                    attachmentPictureFile = new File(galleryPictureFilePath);
                    break;
            }
            // The indicator is shown after either source succeeds. The early return above skips it
            // when the gallery item has no path.
            attachmentPicturePresenceIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a gallery content URI into a file path by reading the DATA column of the first row.
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    private String getGalleryPictureFilePath(Uri galleryPictureUri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor galleryCursor = managedQuery(galleryPictureUri, projection, null, null, null);
        galleryCursor.moveToFirst();
        int filePathColumnIndex = galleryCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String galleryPictureFilePath = galleryCursor.getString(filePathColumnIndex);
        return galleryPictureFilePath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDestroy() {
        // A screen rebuilt after a rotation still attaches the camera picture, so it is only
        // deleted when the screen is left for good.
        if (isFinishing()) {
            // The result of delete is ignored. If no photo was ever taken, the file is absent and
            // nothing is removed.
            cameraPictureFile.delete();
        }
        super.onDestroy();
    }

}
