/*
 * Posts one message as a multipart HTTP POST on a background thread. The parts are the device ID,
 * app ID and app name from the app config, the message text and an optional photo file.
 * doInBackground turns the outcome into a boolean plus an error code. onPostExecute then passes it
 * to the callback on the UI thread, where the activity maps the code to a notification.
 */
package com.cyvotia.app755738.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app755738.IOperationCallback;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.ConnectionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * errorCode stays 0 on success; these four values mark the failure causes.
     */
    public static final int SERVER_ERROR_CODE = 1;
    public static final int SECURE_CONNECTION_ERROR_CODE = 2;
    public static final int NETWORK_ERROR_CODE = 3;
    public static final int ATTACHMENT_PICTURE_ERROR_CODE = 4;

    /**
     * Created in the constructor. setClient replaces it and only affects requests sent after the
     * call.
     */
    private HttpClient client;

    private final String url;
    private final String message;
    private final File attachmentPictureFile;
    private final IOperationCallback callback;

    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work completes.
     */
    private int errorCode;

    public MessagePostageAsyncTask(String url, String message, File attachmentPictureFile, IOperationCallback callback) {
        this.client = new DefaultHttpClient();
        // A null or whitespace-only URL or message, e.g. message " ", throws before any field is
        // set.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }
        this.url = url;
        this.message = message;
        this.attachmentPictureFile = attachmentPictureFile;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean didMessagePostageSucceed;
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

            String deviceID = config.getDeviceID();
            String appName = config.getAppName();
            String appID = Integer.toString(config.getAppID());

            HttpPost post = new HttpPost(url);

            MultipartEntity entity = new MultipartEntity();
            entity.addPart("device_id", new StringBody(deviceID));
            entity.addPart("application_id", new StringBody(appID));
            entity.addPart("application_name", new StringBody(appName));
            entity.addPart("message", new StringBody(message));

            // The photo part is added only when a file is set. A missing file surfaces later as
            // FileNotFoundException and maps to ATTACHMENT_PICTURE_ERROR_CODE.
            if (attachmentPictureFile != null) {
                entity.addPart("photo", new FileBody(attachmentPictureFile));
            }

            post.setEntity(entity);

            LogSystem.getLogger().debug(String.format("started submitting a message through HTTP POST (URL=%s)", this.url));

            HttpResponse response = client.execute(post);

            int statusCode = response.getStatusLine().getStatusCode();
            // ConnectionUtils decides which status codes count as success. Any other status sets
            // SERVER_ERROR_CODE.
            if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
                didMessagePostageSucceed = true;
                LogSystem.getLogger().debug(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                didMessagePostageSucceed = false;
                errorCode = SERVER_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }

        } catch (UnsupportedEncodingException e) {
            // StringBody can throw this. It is rethrown unchecked instead of becoming an error
            // code, so onPostExecute and the callback do not run.
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            // ClientProtocolException is an IOException, so it has to be caught before the general
            // handler below to get its own branch.
            didMessagePostageSucceed = false;
            errorCode = NETWORK_ERROR_CODE;
            LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
        } catch (IOException e) {
            didMessagePostageSucceed = false;
            // The IOException subtype picks the code: SSLException gives 2, FileNotFoundException
            // gives 4, and anything else gives 3.
            if (e instanceof SSLException) {
                errorCode = SECURE_CONNECTION_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                errorCode = ATTACHMENT_PICTURE_ERROR_CODE;
                LogSystem.getLogger().debug(
                        String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
            } else {
                errorCode = NETWORK_ERROR_CODE;
                LogSystem.getLogger().debug(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
            }
        }
        return didMessagePostageSucceed;
    }

    @Override
    protected void onPostExecute(Boolean didMessagePostageSucceed) {
        // A null callback is allowed; the outcome is then simply dropped.
        if (callback != null) {
            if (didMessagePostageSucceed) {
                callback.onOperationSucceeded();
            } else {
                callback.onOperationFailed(errorCode);
            }
        }
    }

    public void setClient(HttpClient client) {
        this.client = client;
    }
}
