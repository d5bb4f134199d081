package com.cyvotia.app755738.util;

import android.os.Environment;

/**
 * Utility class to abstract some inner workings with checking Available Storage on the device.
 * 
 */
public final class StorageUtils {

	public static final boolean isExternalStorageAvailable() {
		
		boolean mExternalStorageWriteable = false;

		String state = Environment.getExternalStorageState();

		// Only a mounted state counts as available; a read-only mount gives false.
		if ( Environment.MEDIA_MOUNTED.equals(state) ) {
		    // We can read and write the media
		    mExternalStorageWriteable = true;
		} 
		
		return mExternalStorageWriteable;
	}
}
