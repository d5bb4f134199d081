/*
 * Creates a cacheable of type E for a given key.
 */
package com.cyvotia.app755738.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	public E create(K key);
}
