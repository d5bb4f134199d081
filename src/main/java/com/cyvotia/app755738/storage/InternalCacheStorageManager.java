/*
 * Returns the context's internal cache directory, creating it if absent. A failed mkdirs is only
 * logged and the path is returned anyway. Nothing is cached between calls.
 */
package com.cyvotia.app755738.storage;

import android.content.Context;

import com.cyvotia.app755738.systems.LogSystem;

import java.io.File;

public class InternalCacheStorageManager implements IStorageManager {
    @Override
    public File getAppStoragePath(Context context) {
        File path = context.getCacheDir();
        if(!path.exists()) {
            if(!path.mkdirs()) {
                LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
            }
        }
        return path;
    }
}
