package com.cyvotia.app755738.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * Interface for IO - stored objects.
 */
public interface IPersistable {

	void init(Context context);

	/**
	 * Sets data on this object by taking values from a map.
	 * 
	 * @param values The values to be used to populate this object.
	 */
	void deserialize(Context context, Map<String, String> values);

	/**
	 * Generates a list of key-value pairs for persisting this object.
	 * 
	 * @param context The application context.
	 * @return A map representing the object's key-value map.
	 */
	Map<String, String> serialize(Context context);
}
