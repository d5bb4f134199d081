package com.cyvotia.app755738.login;

import android.os.AsyncTask;

import com.cyvotia.app755738.IOperationCallback;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.ConnectionUtils;
import com.cyvotia.app755738.util.JSONUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asynchronously sends login credentials through a HTTP POST request to a
 * specified URL.
 * 
 * The task post's Boolean outcome is true on authentication success and false
 * on error or authentication failure.
 * 
 * This task allows sending the credentials to a URL by using a custom HTTP
 * client that could be initially specified.
 * 
 */
public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Passed to onOperationFailed and mapped to messages by LoginActivity. 0 is not a failure
     * code.
     */
    public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
    public static final int SERVER_ERROR_CODE = 2;
    public static final int SECURE_CONNECTION_ERROR_CODE = 3;
    public static final int NETWORK_ERROR_CODE = 4;

    private final String url;
    private final String username;
    private final String password;

    private final IOperationCallback callback;
    private HttpClient client;

    /**
     * Stays 0 on success. Every failure path sets it before returning.
     */
    private int errorCode;

    public LoginAsyncTask(String url, String username, String password,
        IOperationCallback callback) {
        // Whitespace-only values are rejected, but the values are sent untrimmed.
        if (url == null || url.trim().length() == 0 || username == null
            || username.trim().length() == 0 || password == null
            || password.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Can be replaced through setClient before execute.
        this.client = new DefaultHttpClient();
        this.url = url;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    /**
     * Sends the login credentials through a HTTP POST request to the URL using
     * the internally specified HTTP client.
     * 
     * @return Whether or not the login succeeded.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean didLoginSucceed;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("password", password));

            // Create + send the POST request to the URL with the user's
            // credentials.
            HttpPost httpPost = new HttpPost(url);
            // Sent as a form body of username and password. UnsupportedEncodingException from this
            // constructor is an IOException and so ends as NETWORK_ERROR_CODE.
            UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs);
            httpPost.setEntity(httpEntity);
            LogSystem.getLogger().debug(
                String
                    .format(
                        "started submitting login credentials through HTTP POST (URL=%s)",
                        url));
            // ClientProtocolException is an IOException subclass, so its catch must stay ahead of
            // the IOException catch.
            HttpResponse response = client.execute(httpPost);

            // Check whether or not the user's submission was successful.
            int statusCode = response.getStatusLine().getStatusCode();
            // The body is parsed only for a success status; any other status is SERVER_ERROR_CODE.
            if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
                LogSystem.getLogger().debug(
                    String
                        .format(
                            "login credentials were successfully delivered (StatusCode=%s)",
                            statusCode));

                // Extract the success value from the JSON input stream.
                try {
                    InputStream inputStream = response.getEntity().getContent();
                    // The body must be JSON with a boolean "authenticated". An unreadable or
                    // malformed body falls to the catches below.
                    boolean didAuthenticationSucceed = JSONUtils.read(inputStream)
                        .getBoolean("authenticated");
                    if (didAuthenticationSucceed) {
                        didLoginSucceed = true;
                        LogSystem.getLogger().debug("login succeeded");
                    } else {
                        didLoginSucceed = false;
                        // This is the only path to INVALID_CREDENTIALS_ERROR_CODE, which makes the
                        // activity clear the password.
                        errorCode = INVALID_CREDENTIALS_ERROR_CODE;
                        LogSystem
                            .getLogger()
                            .debug(
                                "login failed due to invalid credentials");
                    }
                }
                catch (IOException e) {
                    // A failed read of the body counts as a server error, unlike the outer
                    // IOException catch.
                    didLoginSucceed = false;
                    errorCode = SERVER_ERROR_CODE;
                    LogSystem
                        .getLogger()
                        .debug(
                            "login failed because the server response content could not be represented as a stream of data");
                }
                catch (Exception e) {
                    didLoginSucceed = false;
                    errorCode = SERVER_ERROR_CODE;
                    LogSystem
                        .getLogger()
                        .debug(
                            "login failed because the server response is not in the correct JSON format");
                }
            } else {
                didLoginSucceed = false;
                errorCode = SERVER_ERROR_CODE;
                LogSystem
                    .getLogger()
                    .debug(
                        String
                            .format(
                                "login failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                                statusCode));
            }
        }
        catch (ClientProtocolException e) {
            didLoginSucceed = false;
            errorCode = NETWORK_ERROR_CODE;
            LogSystem
                .getLogger()
                .debug(
                    String.format(
                        "a ClientProtocolException occurred while sending login credentials: %s",
                        e.getMessage()));
        }
        catch (IOException e) {
            didLoginSucceed = false;

            // Check whether the SSL certificate is invalid.
            if (e instanceof SSLException) {
                errorCode = SECURE_CONNECTION_ERROR_CODE;
                LogSystem.getLogger().debug(
                    String.format(
                        "an SSLException occurred while sending login credentials: %s",
                        e.getMessage()));
            } else {
                errorCode = NETWORK_ERROR_CODE;
                LogSystem.getLogger().debug(
                    String.format(
                        "an IOException occurred while sending login credentials: %s",
                        e.getMessage()));
            }
        }
        // Every path assigns this, so it is never null when onPostExecute unboxes it.
        return didLoginSucceed;
    }

    /**
     * Passes the login outcome to the callback object if it is available.
     * 
     * @param didLoginSucceed
     *            The success outcome of the login request.
     */
    @Override
    protected void onPostExecute(Boolean didLoginSucceed) {
        // Runs on the UI thread. With no callback the outcome is dropped.
        if (callback != null) {
            if (didLoginSucceed) {
                callback.onOperationSucceeded();
            } else {
                callback.onOperationFailed(errorCode);
            }
        }
    }

    /**
     * Allows changing the current HTTP client to the passed HTTP client.
     * 
     * @param client
     *            The HTTP client whose internal reference will be taken as the
     *            current HTTP client.
     */
    public void setClient(HttpClient client) {
        // Only takes effect when set before execute.
        this.client = client;
    }

}
