/*
 * Resolves the app's cache directory as Android/data/<package>/cache/ under the external storage
 * root, creating it when missing. It falls back to the parent's internal cache directory when
 * external storage is unavailable or mkdirs fails. The chosen File is memoized in path, so these
 * checks run only on the first call.
 */
package com.cyvotia.app755738.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

    /**
     * Shared with subclasses, which treat null as not yet resolved.
     */
    protected File path = null;

    @Override
    public File getAppStoragePath(Context context) {
        if(path == null) {
            if(StorageUtils.isExternalStorageAvailable()) {
                path = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/Android/data/" + context.getPackageName() + "/cache/");
                if(!path.exists()) {
                    if(!path.mkdirs()) {
                        LogSystem.getLogger().warn("Failed to create cache path [" + path + "]");
                        path = super.getAppStoragePath(context);
                    }
                }
            } else {
                path = super.getAppStoragePath(context);
            }
        }

        return path;
    }
}
