/*
 * Prefers the platform's external cache directory from getExternalCacheDir, creating it if needed.
 * Otherwise it defers to ExternalStorageManager, which tries the hand-built external path and then
 * the internal cache. The result is memoized in the inherited path field.
 */
package com.cyvotia.app755738.storage;

import android.content.Context;

import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {
    @Override
    public File getAppStoragePath(Context context) {
        if (path == null) {
            if (StorageUtils.isExternalStorageAvailable()) {
                path = context.getExternalCacheDir();

                if (path != null && !path.exists()) {
                    if (!path.mkdirs()) {
                        LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
                        // clear the field so the parent resolves its own fallback
                        path = null;
                        path = super.getAppStoragePath(context);
                    }
                } else if (path == null) {
                    path = super.getAppStoragePath(context);
                }
            } else {
                path = super.getAppStoragePath(context);
            }
        }

        return path;
    }
}
