package com.cyvotia.app755738.cache;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * An LRU cache whose entries expire after a time to live. Past the entry count or the byte total
 * the least recently used entries are removed; a daemon reaper removes expired entries every reap
 * cycle.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {
	protected Context context;

	private final LinkedHashMap<K, Entry<E>> map;
	/**
	 * Integer.MAX_VALUE in the shorter constructors, so there is no count limit there.
	 */
	private final int maxCapacity;
	private ICacheableFactory<K, E> objectFactory;
	/**
	 * Starts at 0, so entries never expire until a default TTL is set.
	 */
	private long defaultTTL;
	private long maxCapacityBytes;
	/**
	 * Starts at 0, so init starts no reaper until a cycle is set.
	 */
	private long reapCycle;
	/**
	 * Volatile so the reaper thread sees, without the lock, that it was stopped or replaced.
	 */
	private volatile Thread reaper;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// access order, so iteration starts at the least recently used entry
		this.map = new LinkedHashMap<K, Entry<E>>(initialCapacity, 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, Integer.MAX_VALUE);
	}

	public TTLCache(Context context) {
		this(context, 16);
	}

	public void init(Context context) {
		startReaper();
	}

	public void destroy(Context context) {
		stopReaper();
		clear();
	}

	/**
	 * Returns the live entry for the key, or on a miss the one the object factory creates (null
	 * without a factory).
	 */
	public synchronized E get(K key) {
		Entry<E> entry = map.get(key);
		// Expired entries are also dropped here, lazily, even with no reaper running.
		if (entry != null && entry.isExpired(System.currentTimeMillis())) {
			map.remove(key);
			entry.value.onRemove(context, true);
			entry = null;
		}
		if (entry == null) {
			if (objectFactory == null) {
				return null;
			}
			// The created object is stored with the default TTL. That may trim other entries.
			E object = objectFactory.create(key);
			put(key, object);
			return object;
		}
		// onGet runs only on a hit, not for an object the factory just made.
		entry.value.onGet(context);
		return entry.value;
	}

	public boolean put(K key, E object) {
		return put(key, object, defaultTTL);
	}

	/**
	 * @param ttl milliseconds to live; 0 or less never expires.
	 * @return what the entry's onPut returned.
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		// Example: ttl 60000 at time 1000 expires at 61000. Long.MAX_VALUE never expires in
		// practice.
		Entry<E> old = map.put(key, new Entry<E>(object, ttl > 0 ? System.currentTimeMillis() + ttl : Long.MAX_VALUE));
		// Putting the same object again does not call its onRemove.
		if (old != null && old.value != object) {
			// the replaced object may share the new one's files, so they are kept
			old.value.onRemove(context, false);
		}
		// onPut runs even when the same object was already stored.
		boolean result = object.onPut(context, key);
		trim();
		return result;
	}

	/**
	 * Removes every entry from memory; their stored data is kept.
	 */
	public synchronized void clear() {
		for (Entry<E> entry : map.values()) {
			entry.value.onRemove(context, false);
		}
		map.clear();
	}

	/**
	 * A copy of the keys, safe to iterate while the cache changes.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(map.keySet());
	}

	// Removes the least recently used entries while over a limit; the newest entry stays.
	private void trim() {
		// Bytes are summed only when a byte limit is set.
		long bytes = 0;
		if (maxCapacityBytes > 0) {
			for (Entry<E> entry : map.values()) {
				bytes += entry.value.getSizeInBytes(context);
			}
		}
		Iterator<Entry<E>> it = map.values().iterator();
		// Size must stay above 1, so the most recently used entry survives even if it alone
		// exceeds the byte limit. Example: max 2 with 3 entries drops the oldest.
		while (map.size() > 1 && (map.size() > maxCapacity || (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			E object = it.next().value;
			bytes -= object.getSizeInBytes(context);
			it.remove();
			object.onRemove(context, true);
		}
	}

	private synchronized void reap() {
		long now = System.currentTimeMillis();
		for (Iterator<Entry<E>> it = map.values().iterator(); it.hasNext();) {
			Entry<E> entry = it.next();
			if (entry.isExpired(now)) {
				it.remove();
				entry.value.onRemove(context, true);
			}
		}
	}

	private synchronized void startReaper() {
		// Stops any running reaper first, so at most one runs.
		stopReaper();
		if (reapCycle > 0) {
			final long cycle = reapCycle;
			reaper = new Thread("TTLCacheReaper") {
				public void run() {
					// The loop ends once the field no longer holds this thread. The interrupt ends
					// a sleep in progress.
					while (reaper == this) {
						try {
							Thread.sleep(cycle);
						} catch (InterruptedException e) {
							return;
						}
						// Rechecks after waking, so a reaper stopped during its sleep does not
						// reap.
						if (reaper == this) {
							reap();
						}
					}
				}
			};
			// Daemon, so the reaper does not keep the process alive.
			reaper.setDaemon(true);
			reaper.start();
		}
	}

	private synchronized void stopReaper() {
		if (reaper != null) {
			reaper.interrupt();
			reaper = null;
		}
	}

	public void pause() {
		stopReaper();
	}

	public void resume() {
		startReaper();
	}

	public void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * @param defaultTTL milliseconds; 0 or less: entries never expire.
	 */
	public void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	/**
	 * @param maxCapacityBytes 0 or less: no byte limit.
	 */
	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
		trim();
	}

	/**
	 * @param reapCycle milliseconds between reaps; 0 or less: no reaper.
	 */
	public void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		// Takes effect at once, even before init.
		startReaper();
	}

	private static final class Entry<E> {
		final E value;
		final long expires;

		Entry(E value, long expires) {
			this.value = value;
			this.expires = expires;
		}

		boolean isExpired(long now) {
			return expires <= now;
		}
	}
}
