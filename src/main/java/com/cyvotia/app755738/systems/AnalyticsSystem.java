/*
 * Wires crash reporting and usage analytics to the app lifecycle. Creation reads the Flurry id and
 * initializes Crittercism with keys from system config, attaching app metadata when an app id is
 * set. onStart opens a Flurry session and logs a SESSION event, and onStop closes it. validSession
 * gates reportError so errors are sent only while a session is open. Flurry calls are skipped when
 * flurry.enabled is false or no system config is loaded.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

    /**
     * Created when the class loads; getInstance returns this one object.
     */
    private static final AnalyticsSystem instance = new AnalyticsSystem();

    /**
     * Memoized by getFlurryId on first read.
     */
    private String flurryId = null;

    /**
     * True only between a started onStart and the next onStop while Flurry is enabled.
     */
    private boolean validSession = false;

    public static final AnalyticsSystem getInstance() {
        return instance;
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        getFlurryId();

        initCrittercism(context);

        return true;
    }

    protected void initCrittercism(Context context)
    {
        String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
        String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
        String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");


        // Called outside the try below, so a failure here propagates out of doOnCreate and leaves
        // created false in BaseSystem.
        Crittercism.init(context.getApplicationContext(), id, key, secret);

        try
        {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
            int appId = appConfig.getAppID();
            // Metadata is attached only for a positive app id; 0 or a negative id skips it.
            if (appId > 0)
            {
                JSONObject params = new JSONObject();
                params.put("APP_ID", String.valueOf(appId));
                params.put("BUILD_ID", appConfig.getBuildID());
                params.put("USER_ID", appConfig.getUser());
                params.put("Display name", appConfig.getAppName());
                params.put("Revision", appConfig.getVersion());
                Crittercism.setMetadata(params);
            }
        }
        catch (Exception e)
        {
            // Errors from building or sending metadata, such as a JSONException from put, are
            // reported here rather than failing creation.
            ErrorHandler.handleException(e);
        }
    }

    public final void reportError(Throwable e) {
        if(isEnabled() && validSession) {
            String message = e.getMessage();
            if(message == null) {
                message = e.getClass().getSimpleName();
            }

            // The message falls back to the exception's simple class name when null. The stack
            // trace text comes from ErrorUtils with a limit argument of 255.
            FlurryAgent.onError(message, ErrorUtils.stackTraceToString(e, 255), e.getClass().getSimpleName());
        }
    }

    public void recordAppSession()
    {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        int appId = appConfig.getAppID();
        if (appId > 0)
        {
            Map<String, String>params = new HashMap<String, String>();
            params.put("APP_ID", String.valueOf(appId));
            params.put("BUILD_ID", appConfig.getBuildID());
            params.put("USER_ID", appConfig.getUser());
            params.put("Display name", appConfig.getAppName());
            params.put("Revision", appConfig.getVersion());
            FlurryAgent.logEvent("SESSION", params);
        }
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);
        // start session
        if(isEnabled()) {
            LogSystem.getLogger().info("Flurry start session");
            // A session resumed within 10000 ms, ten seconds, of ending continues the previous
            // session rather than starting a new one.
            FlurryAgent.setContinueSessionMillis(10000);
            FlurryAgent.onStartSession(context, getFlurryId());

            // Runs before validSession is set, so reportError stays inactive until the SESSION
            // event is logged.
            recordAppSession();

            // valid now we have an active session
            validSession = true;
        }
    }

    @Override
    public void onStop(Context context) throws Exception {
        super.onStop(context);
        // end session
        if(isEnabled() && validSession) {
            LogSystem.getLogger().info("Flurry end session");
            // Guarded by validSession, so an onStop without a matching started session does
            // nothing.
            FlurryAgent.onEndSession(context);
            // session no longer valid
            validSession = false;
        }
    }

    private final String getFlurryId() {
        if(flurryId == null) {
            flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
        }
        return flurryId;
    }

    private final boolean isEnabled() {
        SystemConfig config = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // A null system config, before ConfigSystem builds it or after it is destroyed, disables
        // Flurry. An unset flurry.enabled counts as true.
        return config != null ? config.getBooleanProperty("flurry.enabled", true) : false;
    }
}
