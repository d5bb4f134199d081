/*
 * Contract for items a cache can hold: a comparable key, get/put/remove hooks that each receive a
 * Context, and a byte size.
 */
package com.cyvotia.app755738.cache;

import android.content.Context;

public interface ICacheable<K extends Comparable<K>> {	
	public K getKey();
	
	public boolean onGet(Context context);
	
	public boolean onPut(Context context, K key);
	
	public boolean onRemove(Context context, boolean full);
	
	public long getSizeInBytes(Context context);
}
