/*
 * Holds the cacheable to load, the callback to notify and the Context to load with. AsyncTTLCache
 * queues it, and AsyncCacheableLoadTask consumes it.
 */
package com.cyvotia.app755738.cache.async;

import android.content.Context;

import com.cyvotia.app755738.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
	private C callback;
	private T cacheable;
	private Context context;

	/**
	 * Chains to the no-argument constructor, then fills every field.
	 */
	public CacheableLoadDataTask(T cacheable, C callback, Context context) {
		this();

		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}
	
	/**
	 * Leaves all fields null. AsyncCacheableLoadTask dereferences the cacheable, so the setters
	 * must fill it before the task runs. The callback may stay null because the task checks it.
	 */
	public CacheableLoadDataTask() {
		super();
	}
	
	public C getCallback() {
		return callback;
	}

	public void setCallback(C callback) {
		this.callback = callback;
	}

	public T getCacheable() {
		return cacheable;
	}

	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
