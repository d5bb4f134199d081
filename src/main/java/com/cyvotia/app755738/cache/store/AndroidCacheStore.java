/*
 * Places the disk cache store's file in the app storage path given by the storage system, so the
 * filename passed to the constructor is read and written there.
 */
package com.cyvotia.app755738.cache.store;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.ICacheable;
import com.cyvotia.app755738.cache.TTLCache;

import java.io.File;

/**
 * An ICacheStore backed by a File in the application's storage path.
 */
public class AndroidCacheStore<
	K extends Comparable<K>, T extends IPersistable & ICacheable<K>,
	C extends TTLCache<K, T>>
extends DiskCacheStore<K, T, C> {

	public AndroidCacheStore(String filename) {
		super(filename);
	}
	

	@Override
	public File getStorePath(Context context) {
		// Looked up on each call; DiskCacheStore joins it with the filename for save, restore and
		// destroy.
		return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
	}
}
