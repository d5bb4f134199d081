package com.cyvotia.app755738.cache.event;

import com.cyvotia.app755738.cache.ICacheable;

/**
 * This is a simple event listener for cache events.
 */
public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {

	void onPut(E object);
	void onGet(E object);
	/**
	 * Called when the cache starts a reap pass; onReapEnd follows with the number of entries
	 * removed.
	 */
	void onReapStart();
	void onReapEnd(int entriesDeleted);
}
