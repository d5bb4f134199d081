/*
 * Plain JUnit tests of TTLCache expiry, its reaper thread, least-recently-used eviction by entry
 * count and by total bytes, and the thread lifecycle of CacheableLoadDataTaskQueue. Item appends
 * its key to the shared removed list on every onRemove, with a "-kept" suffix when full is false,
 * so that list shows both the order and the kind of every removal.
 */
package com.cyvotia.app755738.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app755738.cache.async.CacheableLoadDataTaskQueue;
import com.cyvotia.app755738.cache.async.IAsyncCacheable;
import com.cyvotia.app755738.event.ICallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TTLCacheTest {
	private final List<String> removed = new ArrayList<String>();

	/**
	 * Every get and put is accepted, and the size is fixed at construction, which makes the byte
	 * totals easy to add up.
	 */
	private class Item implements ICacheable<String> {
		final String key;
		final long size;

		Item(String key, long size) {
			this.key = key;
			this.size = size;
		}

		public String getKey() { return key; }
		public boolean onGet(Context context) { return true; }
		public boolean onPut(Context context, String k) { return true; }
		public boolean onRemove(Context context, boolean full) {
			removed.add(key + (full ? "" : "-kept"));
			return true;
		}
		public long getSizeInBytes(Context context) { return size; }
	}

	@Test
	public void expiredEntryIsRemovedAndFactoryFillsMisses() throws Exception {
		// A null context is enough because Item ignores the context it is given.
		TTLCache<String, Item> cache = new TTLCache<String, Item>(null);
		// The 50 ms default covers put calls that give no TTL; "b" is stored with an explicit 0.
		cache.setDefaultTTL(50);
		Item a = new Item("a", 1);
		cache.put("a", a);
		cache.put("b", new Item("b", 1), 0);
		assertSame(a, cache.get("a"));
		assertNull(cache.get("missing"));

		// 80 ms is past the 50 ms TTL, so the next get returns null and removes "a" with full set
		// to true, which is why it is listed without a suffix.
		Thread.sleep(80);
		assertNull(cache.get("a"));
		assertEquals(Arrays.asList("a"), removed);
		assertEquals("entry put with ttl 0 never expires", "b", cache.get("b").getKey());

		// With a factory set, a miss creates the item and stores it, so the second get returns the
		// same instance and the key shows up in keySet.
		cache.setObjectFactory(new ICacheableFactory<String, Item>() {
			public Item create(String key) { return new Item(key, 1); }
		});
		Item made = cache.get("c");
		assertEquals("c", made.getKey());
		assertSame(made, cache.get("c"));
		assertTrue(cache.keySet().contains("c"));
	}

	@Test
	public void restartedLoadQueueKeepsOneRunnerThatStops() throws Exception {
		// Threads that existed before start() are excluded, so only runners started by this queue
		// are counted by name.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		CacheableLoadDataTaskQueue<?, ?, String> queue = new CacheableLoadDataTaskQueue<IAsyncCacheable<String>, ICallback<IAsyncCacheable<String>>, String>();
		queue.start();
		queue.start();
		List<Thread> runners = new ArrayList<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().equals("CacheableLoadDataTaskQueue")) {
				runners.add(thread);
			}
		}
		// Polls for up to 100 × 20 ms = 2 s while a surplus runner is still winding down.
		for (int i = 0; i < 100 && runners.stream().filter(Thread::isAlive).count() > 1; i++) {
			Thread.sleep(20);
		}
		assertEquals("one runner after the restart", 1, runners.stream().filter(Thread::isAlive).count());
		queue.stop();
		for (Thread runner : runners) {
			// Each runner gets up to 2 s to exit after stop.
			runner.join(2000);
			assertFalse(runner.isAlive());
		}
		assertTrue(queue.isDead());
	}

	@Test
	public void reaperRemovesExpiredEntries() throws Exception {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(null);
		cache.put("a", new Item("a", 1), 30);
		// With a 20 ms reap cycle and a 30 ms TTL, the reaper has run several times within 200 ms
		// and removes "a" without any get call.
		cache.setReapCycle(20);
		Thread.sleep(200);
		assertEquals(Arrays.asList("a"), removed);
		assertTrue(cache.keySet().isEmpty());
		cache.destroy(null);
	}

	@Test
	public void leastRecentlyUsedGoPastCountAndByteLimits() {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(null, 4, 3);
		cache.put("a", new Item("a", 10));
		cache.put("b", new Item("b", 10));
		cache.put("c", new Item("c", 10));
		cache.get("a");
		// Inserting a fourth entry evicts one. Because "a" was read after "c", the least recently
		// used entry is "b".
		cache.put("d", new Item("d", 10));
		assertEquals(Arrays.asList("b"), removed);

		// Lowering the limit evicts at once: c, a and d total 30 bytes, which is over 25, so "c",
		// the oldest, goes and 20 bytes remain.
		cache.setMaxCapacityBytes(25);
		assertEquals(Arrays.asList("b", "c"), removed);
		// With e the total is 40; removing "a" leaves 30, still over 25, so "d" goes too, leaving
		// only e at 20 bytes.
		cache.put("e", new Item("e", 20));
		assertEquals(Arrays.asList("b", "c", "a", "d"), removed);
		assertEquals(Arrays.asList("e"), new ArrayList<String>(cache.keySet()));

		Item first = cache.get("e");
		// Putting under an existing key removes the old item with full false ("e-kept") and stores
		// a new instance; clear() then removes that new item the same way.
		cache.put("e", new Item("e", 1));
		assertNotSame(first, cache.get("e"));
		cache.clear();
		assertEquals(Arrays.asList("b", "c", "a", "d", "e-kept", "e-kept"), removed);
	}
}
