/*
 * Contract for resolving the directory used for the app's cached files.
 */
package com.cyvotia.app755738.storage;

import android.content.Context;

import java.io.File;

public interface IStorageManager {

    File getAppStoragePath(Context context);

}
