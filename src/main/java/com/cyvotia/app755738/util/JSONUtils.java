package com.cyvotia.app755738.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

	/**
	 * Reads an InputStream, expected to be in the form of a well formatted
	 * JSON stream.
	 * @param is
	 * @throws Exception
	 */
	public static final JSONObject read(InputStream is) throws Exception {	
		
		return new JSONObject(IOUtils.read(is, "UTF-8"));
	}
	
	/**
	 * Writes out JSON to an OutputStream.
	 * @param obj
	 * @param out
	 * @throws Exception
	 */
	public static final void write(JSONObject obj, OutputStream out) throws Exception {
		
		String jsonStr = obj.toString();
		
		// The bytes use the platform default charset, while read assumes UTF-8.
		out.write(jsonStr.getBytes());
		out.flush();
	}
	
	
	public static String getStringValue(JSONObject obj, String key) throws JSONException {
		// A missing key and a JSON null both give the empty string.
		if ( !obj.has(key) || obj.isNull(key) ) {
			return "";
		}
		
		return obj.getString(key);
	}
	
	public static boolean getBooleanValue(JSONObject obj, String key) throws JSONException {
		if ( !obj.has(key) || obj.isNull(key) ) {
			return false;
		}
		
		return obj.getBoolean(key);
	}
	
	public static Object getValue(JSONObject obj, String key) throws JSONException {
		if ( !obj.has(key) || obj.isNull(key) ) {
			return null;
		}
		
		return obj.get(key);
	}
}
