/*
 * Collects a username and password and posts them to a URL through LoginAsyncTask, then moves on
 * to MainActivity on success. The URL must arrive as an intent extra on first creation and is read
 * back from the saved bundle after recreation; a missing or blank URL throws
 * InvalidParameterException. A shared text watcher enables the submit button only while both
 * fields hold non-blank text. A click shows a modal progress dialog, and the task's callback then
 * either replaces this activity or swaps the progress dialog for a failure dialog worded from the
 * stored error code.
 */
package com.cyvotia.app755738.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app755738.IOperationCallback;
import com.cyvotia.app755738.R;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.activity.MainActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

    private static final int PROGRESS_DIALOG_ID = 0;
    private static final int FAILURE_OUTCOME_DIALOG_ID = 1;

    private String url;
    private EditText usernameField;
    private EditText passwordField;
    private Button submissionButton;
    /**
     * Set by the failure callback before the failure dialog is shown, and read by onCreateDialog
     * to pick the message. It is not put in the saved bundle, so a new instance starts at 0, which
     * maps to the general message.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Validate the URL that was used to access the activity.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (receivedIntent.hasExtra("com.cyvotia.app755738.UiExtra.URL")) {
                this.url = receivedIntent.getStringExtra("com.cyvotia.app755738.UiExtra.URL");
            }
            else {
                throw new InvalidParameterException();
            }
        }
        else {
            // After recreation the URL comes only from the key written in onSaveInstanceState, and
            // the intent is not consulted.
            this.url = savedInstanceState.getString("com.cyvotia.app755738.UiExtra.URL");
        }
        // This check covers both branches, so a bundle without the key fails the same way as a
        // blank extra.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        setContentView(R.layout.login_activity);

        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submissionButton = (Button) findViewById(R.id.login_activity_submission_button);

        // The same watcher is attached to both fields, so editing either one re-checks both; the
        // button's state before the first edit is whatever the layout sets.
        final TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                // Whitespace-only input counts as empty, matching the LoginAsyncTask constructor,
                // which throws on blank values.
                if (username == null || username.trim().length() == 0
                    || password == null || password.trim().length() == 0) {
                    submissionButton.setEnabled(false);
                } else {
                    submissionButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                int count) {}

        };
        usernameField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);

        submissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asynchronously send the login credentials to the URL.
                IOperationCallback callback = new IOperationCallback() {

                    @Override
                    public void onOperationSucceeded() {
                        // Move to the next activity.
                        Intent intent = new Intent(LoginActivity.this,
                            MainActivity.class);
                        // The no-animation flag together with overridePendingTransition(0, 0)
                        // after finish suppresses both transitions, and finish keeps the back
                        // button from returning to this screen.
                        intent
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onOperationFailed(int errorCode) {
                        // Show information about the cause on error except in
                        // specified cases.
                        if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
                            // Clearing the password fires the text watcher, which disables the
                            // button until a new password is typed.
                            passwordField.setText("");
                        }

                        LoginActivity.this.errorCode = errorCode;
                        // removeDialog discards the cached dialogs, so the next showDialog calls
                        // onCreateDialog again and the failure message reflects the new errorCode
                        // instead of the one from an earlier failure.
                        removeDialog(PROGRESS_DIALOG_ID);
                        removeDialog(FAILURE_OUTCOME_DIALOG_ID);
                        showDialog(FAILURE_OUTCOME_DIALOG_ID);
                    }
                };
                // The progress dialog cannot be cancelled, so it stays up until the failure
                // callback removes it or the activity finishes.
                showDialog(PROGRESS_DIALOG_ID);

                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                // The task's own client checks the server's certificate, so
                // the credentials only go to a trusted host.
                LoginAsyncTask task = new LoginAsyncTask(url, username,
                    password, callback);
                task.execute();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result = null;
        // An unknown id falls through both cases, and null is returned.
        switch (id) {
            case PROGRESS_DIALOG_ID: {
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog
                    .setMessage(getString(R.string.login_activity_progress_dialog_notification));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                result = progressDialog;
                break;
            }
            case FAILURE_OUTCOME_DIALOG_ID: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                    .setMessage(convertToNotification(errorCode))
                    .setNeutralButton(
                        getString(R.string.outcome_dialog_single_button_caption),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Dismissing only hides the dialog; it is removed and rebuilt on
                                // the next failure.
                                dialog.dismiss();
                            }
                        });
                result = builder.create();
                break;
            }
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the URL under the same key lets onCreate's restore branch find it after
        // recreation.
        outState.putString("com.cyvotia.app755738.UiExtra.URL", url);
    }

    private String convertToNotification(int errorCode) {
        String result;

        // Codes come from LoginAsyncTask; any other value, including the initial 0, gets the
        // general message.
        switch (errorCode) {
            case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE: {
                result = getString(R.string.login_activity_invalid_credentials_error_notification);
                break;
            }
            case LoginAsyncTask.SERVER_ERROR_CODE: {
                result = getString(R.string.login_activity_server_error_notification);
                break;
            }
            case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE: {
                result = getString(R.string.login_activity_secure_connection_error_notification);
                break;
            }
            case LoginAsyncTask.NETWORK_ERROR_CODE: {
                result = getString(R.string.login_activity_network_error_notification);
                break;
            }
            default: {
                result = getString(R.string.login_activity_general_error_notification);
                break;
            }
        }

        return result;
    }
}
