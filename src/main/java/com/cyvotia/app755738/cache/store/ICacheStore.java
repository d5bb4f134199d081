package com.cyvotia.app755738.cache.store;

import android.content.Context;

import com.cyvotia.app755738.cache.ICacheable;
import com.cyvotia.app755738.cache.TTLCache;

public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

	/**
	 * Restores the cache with serialized data from a given stream.
	 * 
	 * @param context The application context.
	 * @param cache The cache to put objects in to.
	 * @throws Exception Any exception that may occur
	 */
	public void restore(Context context, C cache) throws Exception;

	/**
	 * Saves the objects contained within the cache.
	 * 
	 * @param context The application context.
	 * @param cache The cache whose objects will be persisted.
	 * @throws Exception Any exception that may occur
	 */
	public void save(Context context, C cache) throws Exception;
}
