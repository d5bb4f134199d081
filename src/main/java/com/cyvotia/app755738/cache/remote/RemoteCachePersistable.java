package com.cyvotia.app755738.cache.remote;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.cache.async.IAsyncCacheable;
import com.cyvotia.app755738.cache.store.AndroidCachePersistable;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.provider.IProvidable;
import com.cyvotia.app755738.systems.ConnectionSystem;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A remotely provided cacheable object with the ability to persist in
 * serializable format.
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {

	protected String 	url;

	/**
	 * Starting value before any load; under the mask it reads as a success, so the first load goes
	 * ahead.
	 */
	protected int 		lastResult 					= Result.RESULT_NEW;
	protected int 		attempts 					= 0;

	/**
	 * -1 means never loaded from the provider; set to the wall-clock time only after a provider
	 * load succeeds.
	 */
	protected long 		lastTimeLoadedFromProvider 	= -1;

	/**
	 * @return the URL for this cache object (identifies the resource to load).
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the URL for this resource.
	 * 
	 * @param url The URL to use to load this resource.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult(int lastResult) {
		this.lastResult = lastResult;
	}

	/**
	 * RemoteCacheables return a hash for the filename, regardless of where
	 * the object is stored.
	 */
	@Override
	public String getFileName() {
		// The file name is the MD5 hash of the URL, so each URL maps to one file whatever
		// characters it holds.
		return HashUtils.getMd5Hash(this.url);
	}

	@Override
	public void deserialize(Context context, Map<String, String> values) {
		// Throws NumberFormatException if "result" or "lastTimeLoadedFromProvider" is missing or
		// not numeric; both keys are always written by serialize.
		this.lastResult = Integer.parseInt(values.get("result"));
		this.lastTimeLoadedFromProvider = Long.parseLong(values.get("lastTimeLoadedFromProvider"));

		this.url = values.get("url");
	}

	@Override
	public Map<String, String> serialize(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(lastResult));
		// The URL may be null here; DiskCacheStore then writes an empty value for it.
		map.put("url", url);

		map.put("lastTimeLoadedFromProvider", String.valueOf(this.lastTimeLoadedFromProvider));

		return map;
	}

	@Override
	public <T> int loadData(Context context, ICallback<T> callback) {

		/* If we couldn't load from local storage OR if we've expired, load from
		 * provider if we have the ability.
		 */
		int result = loadFromLocalStore(context, callback);
		// Status bits are read through the mask. A failed local load falls through to the provider.
		if ((result & Result.MASK) == Result.RESULT_FAIL) {
			result = doProviderLoad(context, callback);

			// The load time is stamped only when the provider reports success.
			if ((result & Result.MASK) == Result.SUCCESS) {
				lastTimeLoadedFromProvider = System.currentTimeMillis();
			}
		} else if (result == Result.RESULT_SUCCESS_EXPIRED) {
			LogSystem.getLogger().info(url + " has expired, force load from provider...");
			int newResult = doProviderLoad(context, callback);
			if ((newResult & Result.MASK) == Result.SUCCESS) {
				lastTimeLoadedFromProvider = System.currentTimeMillis();
				result = newResult;
			}
		}
		return result;
	}

	/**
	 * Does load from provider if network is available.
	 * 
	 * @param <T>
	 * @param context
	 *            The application context.
	 * @param callback
	 *            The callback.
	 * @return The provider's result code, or a network error code when not connected.
	 */
	private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
		// When not connected, returns RESULT_FAIL_NO_CONNECTION without calling the provider.
		return 	SystemManager.getInstance().getConnectionSystem()
				.getConnectionState().equals(ConnectionSystem.State.CONNECTED) ?
						loadFromProvider(context, callback) :
							Result.RESULT_FAIL_NO_CONNECTION;
	}

	@Override
	public boolean restore(Context context) throws Exception {
		// Always reports success without reading the file; data is loaded through loadData
		// instead.
		return true;
	}

	@Override
	public String getKey() {
		// The URL is the cache key, so two objects with the same URL share a cache entry and a
		// file.
		return url;
	}

	@Override
	public final int getAttempts() {
		return this.attempts;
	}

	@Override
	public final void incrementAttempts() {
		this.attempts++;
	}

	public final long getLastTimeLoadedFromProvider() {
		return lastTimeLoadedFromProvider;
	}

	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
}
