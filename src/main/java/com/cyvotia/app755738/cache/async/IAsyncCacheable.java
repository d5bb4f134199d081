/*
 * Cache entry that can load its own data and report whether the data is loaded. It keeps the last
 * Result code and an attempt count, which AsyncTTLCache reads to decide on retries.
 */
package com.cyvotia.app755738.cache.async;

import android.content.Context;

import com.cyvotia.app755738.cache.ICacheable;
import com.cyvotia.app755738.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>> extends ICacheable<K> {
	/**
	 * Returns a Result code, which AsyncCacheableLoadTask stores through setLastResult.
	 */
	public <T> int loadData(Context context, ICallback<T> callback);
	
	public boolean isDataLoaded(Context context);
	
	public int getLastResult();
	
	public void setLastResult(int result);
	
	public void incrementAttempts();
	
	public int getAttempts();
}
