/*
 * Extends TTLCache with callback-based gets. Loaded entries are reported at once as
 * RESULT_SUCCESS_CACHE. Unloaded ones are queued on a CacheableLoadDataTaskQueue that runs loads
 * one at a time. Entries whose last load failed are retried until their attempt count passes
 * maxAttempts. init must run before a get that needs loading, since it creates the queue.
 */
package com.cyvotia.app755738.cache.async;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.cache.TTLCache;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E> {
	/**
	 * Created and started in init and stopped in destroy. get uses it without a null check.
	 */
	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	/**
	 * A value of 0 or less removes the attempt limit, because the check requires maxAttempts > 0.
	 */
	private int maxAttempts = 5;
	
	public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}
	
	public AsyncTTLCache(Context context, int initialCapacity) {
		super(context, initialCapacity);
	}
	
	public AsyncTTLCache(Context context) {
		super(context);
	}

	@Override
	public void destroy(Context context) {
		super.destroy(context);
		
		if (queue != null) {
			queue.stop();
		}
	}

	@Override
	public void init(Context context) {
		super.init(context);

		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}
	
	public final void cancelLast() {
		if (queue != null) {
			queue.cancelLast();
		}
	}
	
	public void get(K key, ICallback<E> callback) {
		E object = super.get(key);		
		if (object != null) {
			int lastResult = object.getLastResult();
			boolean go = ignoreLastResult();

			if (!go) {
				// A last result counts as a success when its masked digits equal SUCCESS, e.g.
				// RESULT_SUCCESS_FILE 0x01000011 & MASK = 0x01000000.
				go = (object.getLastResult() & Result.MASK) == Result.SUCCESS;
				
				if (!go) {
					// The count goes up before each enqueue and the test is strict. With the
					// default 5, a failed entry is retried while its count is at most 5 and
					// refused once it exceeds 5.
					if (maxAttempts > 0 && object.getAttempts() > maxAttempts) {
						go = false;
					
						LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts +"] exceeded");
					} else {
						go = true;
					}
				}
			}
			
			if (go) {
				// Already-loaded data is answered on the caller's thread, with both callbacks
				// called back to back.
				if (object.isDataLoaded(context)) {
					callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
				} else {
					object.incrementAttempts();
					
					// The queue reports dead once its runner thread has ended, so a new runner is
					// started before enqueueing.
					if (queue.isDead()) {
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
				}
			} else {
				// A refused retry reports the stored failure code without loading again.
				callback.onCompleteImmediate(object, lastResult);
				callback.onCompleteUI(object, lastResult);
			}
		} else {
			// A missing key reaches both callbacks with a null entry, so callbacks must accept
			// null.
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}		
	}
	
	/**
	 * Returning true skips the success and attempt checks, so every get either reports loaded data
	 * or queues a load.
	 */
	protected boolean ignoreLastResult() {
		return false;
	}

	
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
}
