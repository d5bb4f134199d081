/*
 * Keeps one timed app session that can be saved and restored through the inherited storage.
 * start() and stop() record wall-clock milliseconds. serialize and deserialize move the times and
 * the type to and from a string map. One data map holds both these fields and any other keys, so
 * values restored from storage are written out again by the next serialize.
 */
package com.cyvotia.app755738.session;

import android.content.Context;

import com.cyvotia.app755738.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
    /**
     * A value of -1 means no time has been recorded yet; deserialize also uses -1 when the key is
     * missing.
     */
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false;
    private SessionType sessionType = SessionType.OPEN;
    /**
     * Subclasses can add their own keys here; serialize writes into this same map and returns it
     * rather than a copy.
     */
    final protected Map<String, String> data = new HashMap<String, String>();

    protected Session(String persistableName) {
        super(persistableName);
    }
    public Session(String name, SessionType sessionType) {
        super(name, "session_");
        this.sessionType = sessionType;
    }
    public Session(SessionType sessionType) {
        // The name is the lower-cased type plus the current millis, e.g. OPEN at 1000 gives
        // "open1000".
        this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
    }

    public Map<String, String> serialize(Context ctx) {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    public void deserialize(Context ctx, Map<String, String> storage) {
        data.putAll(storage);
        // A stored value that is not a number makes Long.parseLong throw out of this method.
        startTimeMS = storage.get("startTimeMS") == null ? -1 : Long.parseLong(storage.get("startTimeMS"));
        endTimeMS = storage.get("endTimeMS") == null ? -1 : Long.parseLong(storage.get("endTimeMS"));
        String sessionTypeStr = storage.get("sessionType");

        if (sessionTypeStr != null) {
            try {
                sessionType = SessionType.valueOf(sessionTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
                sessionType = SessionType.OPEN;//unknown type names fall back to OPEN
            }
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }

    public void start() {
        startTimeMS = System.currentTimeMillis();
        // Clearing the end time stops a restarted session from reporting its earlier stop time.
        endTimeMS = -1;
        running = true;
    }

    public void stop() {
        endTimeMS = System.currentTimeMillis();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Return true if this session should get sent.
     * @return
     */
    public boolean shouldSend() {
        return true;
    }
    public SessionType getSessionType() {
        return sessionType;
    }
}
