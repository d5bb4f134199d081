package com.cyvotia.app755738.session;

import android.content.Context;

/**
 * Download session with the fixed name "download", so each save overwrites the same stored record.
 */
public class NewDownload extends Session {
    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    public boolean destroy(Context ctx) throws Exception {
        //use destroy as a convenient way to overwrite old download data with new data
        data.put("sent", "true");
        save(ctx);
        // Returning false marks the session as not removed; the record stays stored with "sent"
        // set.
        return false;
    }

    /**
     * To prevent download session from going back out over the wire, we create the session but put a value in it that
     * tells that a download session has already been sent.
     * @return should send?
     */
    public boolean shouldSend() {
        // Any value under "sent" counts, so once destroy has saved it this session is never sent
        // again.
        return data.containsKey("sent") ? false : true;
    }
}
