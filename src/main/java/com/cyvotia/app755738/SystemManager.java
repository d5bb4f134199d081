/*
 * Builds one shared registry of the app's systems when the class loads and relays each lifecycle
 * call to those that report isAutoInit. The systems sit in a LinkedHashMap filled in the
 * constructor, so insertion order is the order every forward call walks. Callers get a system by
 * string key through getSystem or through the typed getters, which cast the stored value. Only the
 * log and audio keys are public; audio has no typed getter and is reached through
 * getSystem(AUDIO_SYSTEM).
 */
package com.cyvotia.app755738;

import android.content.Context;

import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.systems.AdSystem;
import com.cyvotia.app755738.systems.AnalyticsSystem;
import com.cyvotia.app755738.systems.AudioSystem;
import com.cyvotia.app755738.systems.CacheSystem;
import com.cyvotia.app755738.systems.ConfigSystem;
import com.cyvotia.app755738.systems.ConnectionSystem;
import com.cyvotia.app755738.systems.DeviceSystem;
import com.cyvotia.app755738.systems.FeedSystem;
import com.cyvotia.app755738.systems.HistorySystem;
import com.cyvotia.app755738.systems.IAppSystem;
import com.cyvotia.app755738.systems.LocationSystem;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.systems.MessageSystem;
import com.cyvotia.app755738.systems.ORMSystem;
import com.cyvotia.app755738.systems.SessionSystem;
import com.cyvotia.app755738.systems.StorageSystem;
import com.cyvotia.app755738.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every app system, all built up front, and forwards the lifecycle to the auto-init ones in
 * dependency order (destroy in reverse). A system that throws is reported and the others go on.
 */
public final class SystemManager {

    public static final String LOG_SYSTEM = "log";
    public static final String AUDIO_SYSTEM = "audio";
    private static final String CONFIG_SYSTEM = "config";
    private static final String ORM_SYSTEM = "orm";
    private static final String STORAGE_SYSTEM = "storage";
    private static final String DEVICE_SYSTEM = "device";
    private static final String CONNECTION_SYSTEM = "connection";
    private static final String ANALYTICS_SYSTEM = "analytics";
    private static final String CACHE_SYSTEM = "cache";
    private static final String FEED_SYSTEM = "feed";
    private static final String HISTORY_SYSTEM = "history";
    private static final String VIEW_SYSTEM = "view";
    private static final String MESSAGE_SYSTEM = "message";
    private static final String AD_SYSTEM = "ad";
    private static final String SESSION_SYSTEM = "session";
    private static final String LOCATION_SYSTEM = "location";

    /**
     * Event codes used only inside forward; each public lifecycle method passes one of them.
     */
    private static final int CREATE = 0, START = 1, STOP = 2, PAUSE = 3, RESUME = 4, DESTROY = 5;

    /**
     * Created eagerly at class load, before any Context exists, so no system constructor gets a
     * Context; they receive one only through the lifecycle calls.
     */
    private static final SystemManager instance = new SystemManager();

    /**
     * Insertion order is the lifecycle order, so a system added later in the constructor is
     * created after, and destroyed before, the ones above it.
     */
    private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

    private SystemManager() {
        systems.put(LOG_SYSTEM, new LogSystem());
        systems.put(CONFIG_SYSTEM, new ConfigSystem());
        // not auto-init: MainActivity drives it
        systems.put(ORM_SYSTEM, new ORMSystem());
        systems.put(STORAGE_SYSTEM, new StorageSystem());
        systems.put(DEVICE_SYSTEM, new DeviceSystem());
        systems.put(CONNECTION_SYSTEM, new ConnectionSystem());
        // Analytics is the class's own shared instance rather than a new object, so the same
        // object is reachable without going through this registry.
        systems.put(ANALYTICS_SYSTEM, AnalyticsSystem.getInstance());
        systems.put(CACHE_SYSTEM, new CacheSystem());
        systems.put(FEED_SYSTEM, new FeedSystem());
        systems.put(HISTORY_SYSTEM, new HistorySystem());
        systems.put(VIEW_SYSTEM, new ViewSystem());
        systems.put(MESSAGE_SYSTEM, new MessageSystem());
        systems.put(AD_SYSTEM, new AdSystem());
        systems.put(SESSION_SYSTEM, new SessionSystem());
        systems.put(AUDIO_SYSTEM, new AudioSystem());
        systems.put(LOCATION_SYSTEM, new LocationSystem());
    }

    public static SystemManager getInstance() {
        return instance;
    }

    public IAppSystem getSystem(String key) {
        // Returns null for a key that was never registered.
        return systems.get(key);
    }

    public void onCreate(Context context) {
        forward(CREATE, context);
    }

    public void onStart(Context context) {
        forward(START, context);
    }

    public void onStop(Context context) {
        forward(STOP, context);
    }

    public void onPause(Context context) {
        forward(PAUSE, context);
    }

    public void onResume(Context context) {
        forward(RESUME, context);
    }

    public void onDestroy(Context context) {
        forward(DESTROY, context);
    }

    private void forward(int event, Context context) {
        // The values are copied so the reverse below reorders only this local list and never the
        // map's own order.
        List<IAppSystem> list = new ArrayList<IAppSystem>(systems.values());
        // With the order log, config, orm, …, location, DESTROY visits location first and log
        // last.
        if (event == DESTROY) {
            Collections.reverse(list);
        }
        for (IAppSystem system : list) {
            // Systems that are not auto-init are skipped for every event and must be driven by
            // their owner.
            if (system.isAutoInit()) {
                try {
                    switch (event) {
                    case CREATE: system.onCreate(context); break;
                    case START: system.onStart(context); break;
                    case STOP: system.onStop(context); break;
                    case PAUSE: system.onPause(context); break;
                    case RESUME: system.onResume(context); break;
                    // Any code other than 0 to 4 lands here and calls onDestroy, so a new event
                    // constant needs its own case.
                    default: system.onDestroy(context); break;
                    }
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public ConfigSystem getConfigSystem() {
        // Each typed getter casts the entry under its key and returns null if the key has no
        // entry.
        return (ConfigSystem) getSystem(CONFIG_SYSTEM);
    }

    public ORMSystem getORMSystem() {
        return (ORMSystem) getSystem(ORM_SYSTEM);
    }

    public StorageSystem getStorageSystem() {
        return (StorageSystem) getSystem(STORAGE_SYSTEM);
    }

    public DeviceSystem getDeviceSystem() {
        return (DeviceSystem) getSystem(DEVICE_SYSTEM);
    }

    public ConnectionSystem getConnectionSystem() {
        return (ConnectionSystem) getSystem(CONNECTION_SYSTEM);
    }

    public AnalyticsSystem getAnalyticsSystem() {
        return (AnalyticsSystem) getSystem(ANALYTICS_SYSTEM);
    }

    public CacheSystem getCacheSystem() {
        return (CacheSystem) getSystem(CACHE_SYSTEM);
    }

    public FeedSystem getFeedSystem() {
        return (FeedSystem) getSystem(FEED_SYSTEM);
    }

    public HistorySystem getHistorySystem() {
        return (HistorySystem) getSystem(HISTORY_SYSTEM);
    }

    public ViewSystem getViewSystem() {
        return (ViewSystem) getSystem(VIEW_SYSTEM);
    }

    public MessageSystem getMessageSystem() {
        return (MessageSystem) getSystem(MESSAGE_SYSTEM);
    }

    public AdSystem getAdSystem() {
        return (AdSystem) getSystem(AD_SYSTEM);
    }

    public LocationSystem getLocationSystem() {
        return (LocationSystem) getSystem(LOCATION_SYSTEM);
    }
}
