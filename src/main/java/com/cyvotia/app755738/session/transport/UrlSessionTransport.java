/*
 * Reports a session to the analytics host as a plain HTTP GET. init must run first: it reads the
 * app and system config once and either turns sending off or builds two full URLs, one for
 * download sessions and one for every other type. Both URLs carry the device, app and build ids
 * and a key hash. send picks the URL by session type and returns false for any status other than
 * 200, so the caller can keep the session queued.
 */
package com.cyvotia.app755738.session.transport;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.session.ISessionTransport;
import com.cyvotia.app755738.session.Session;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.HashUtils;
import com.cyvotia.app755738.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {
    /**
     * init clears this when sessions are disabled or no host is configured; send then returns true
     * without making any network call.
     */
    private boolean sendOk = true;
    private String downloadUrl;
    private String openUrl;

    public UrlSessionTransport() {

    }

    public void init(Context ctx) {
        AppConfig conf = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if (!SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true)
                || StringUtils.isNull(conf.getCyvotiaHost())
        ) { //if cyvotia host is null, disable
            sendOk = false;
        } else {
            final String md5Secret = "MD5_SECRET_PLACEHOLDER";
            String md5ToHash = md5Secret;
            md5ToHash += conf.getDeviceID(); //device id
            md5ToHash += conf.getAppID(); //app id
            final String buildID = conf.getBuildID();

           // The key is the upper-cased MD5 of the fixed secret followed by the device id and then
           // the app id, so it differs per device and per app.
           String md5 = HashUtils.getMd5Hash(md5ToHash);
           md5 = md5.toUpperCase();
           // The path comes from the system config and falls back to the built-in default when
           // that property is unset; the open URL below is built the same way with its own
           // property.
           downloadUrl = conf.getCyvotiaHost()
                    + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user")
                    + "?udid=" + conf.getDeviceID()
                    + "&app=" + conf.getAppID()
                    + "&build=" + buildID
                    + "&k=" + md5;
            openUrl = conf.getCyvotiaHost()
                    + SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session")
                    + "?udid=" + conf.getDeviceID()
                    + "&app=" + conf.getAppID()
                    + "&build=" + buildID
                    + "&k=" + md5;
        }
    }

    public boolean send(Context ctx, Session session) throws Exception {
        boolean ret = true;
        if (sendOk) {
            DefaultHttpClient httpclient = null;
            try {
                httpclient = new DefaultHttpClient();

                String baseUrl = openUrl;
                //pick the endpoint based on session type
                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        baseUrl = downloadUrl;
                        break;
                    case OPEN: //fall-thru
                    default:
                        baseUrl = openUrl;
                }
                LogSystem.getLogger().info("Calling session api [" + baseUrl + "]");
                HttpGet httpget = new HttpGet(baseUrl);
                HttpResponse response = httpclient.execute(httpget);
                final int statusCode = response.getStatusLine().getStatusCode();
                // Only an exact 200 counts as sent; a 204 or 302, for example, returns false.
                // Exceptions from execute are not caught here and propagate to the caller.
                if (statusCode != 200) {
                    LogSystem.getLogger().warn("Session api responded with ["+statusCode+"].  Session will be queued");
                    ret = false;
                }
            }
            finally {
                // This runs even when execute throws, so each call's client releases its
                // connections.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return ret;
    }
}
