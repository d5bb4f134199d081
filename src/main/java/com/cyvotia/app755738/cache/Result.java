/*
 * Integer result codes for data loads, with lookups from a code to a localized description or to
 * its constant name. The codes are hex values made only of 0 and 1 digits. The 0x01000000 digit
 * marks success and 0x10000000 marks failure, and callers test them with MASK, as AsyncTTLCache
 * does.
 */
package com.cyvotia.app755738.cache;

import android.content.Context;

import com.cyvotia.app755738.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
    /**
     * Only failure codes have string resources. getResultDescription falls back to decode for any
     * other code.
     */
    private static final Map<Integer, Integer> resultDescriptions = new TreeMap<Integer, Integer> ();
    /**
     * Maps a code to its constant name. RESULT_SUCCESS_EXPIRED has no entry.
     */
    private static Map<Integer, String> decoded = new TreeMap<Integer, String>();

    /**
     * Keeps only the success and failure digits. For example, RESULT_SUCCESS_CACHE 0x01000010 &
     * MASK = 0x01000000 = SUCCESS, while RESULT_FAIL_TIMEOUT 0x10001000 & MASK = 0x10000000 =
     * RESULT_FAIL.
     */
    public static final int MASK = 0x11000000;

    // Results from the data load
    public static final int RESULT_SUCCESS = 0x01000001;
    /**
     * All digits set, but masked it is 0x01000000, so it counts as a success.
     */
    public static final int RESULT_NEW = 0x01111111;
    // Same as a success, but loaded from cache
    public static final int RESULT_SUCCESS_CACHE = 0x01000010;
    public static final int RESULT_SUCCESS_FILE = 0x01000011;
    /**
     * The success digit alone, which is the value a masked success code equals.
     */
    public static final int SUCCESS = 0x01000000;
    /**
     * Lies outside both flag digits: 0x100 & MASK = 0, which equals neither SUCCESS nor
     * RESULT_FAIL.
     */
    public static final int RESULT_SUCCESS_EXPIRED = 0x100;

    // Start failure bits
    public static final int RESULT_FAIL = 0x10000000;
    public static final int RESULT_FAIL_NOT_FOUND = 0x10000001;
    public static final int RESULT_FAIL_OUT_OF_MEMORY = 0x10000010;
    public static final int RESULT_FAIL_IO_ERROR = 0x10000011;
    public static final int RESULT_FAIL_NO_CONNECTION= 0x10001110;
    public static final int RESULT_FAIL_DATA_TOO_LARGE = 0x10001010;
    public static final int RESULT_FAIL_BAD_FEED = 0x10000111;

    public static final int RESULT_FAIL_UNKNOWN = 0x10000100;
    public static final int RESULT_FAIL_TIMEOUT = 0x10001000;
    public static final int RESULT_FAIL_INVALID_URL = 0x10001001;
    public static final int RESULT_FAIL_INTERNAL_ERROR = 0x10001011;
    public static final int RESULT_FAIL_NO_PROVIDER = 0x10000101;

    static {	
        resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
        resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
        resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
        resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN); 
        resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT); 
        resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL); 
        resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
        resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
        resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
        resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
        resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);

        decoded.put(RESULT_FAIL, "FAIL");
        decoded.put(SUCCESS, "SUCCESS");
        decoded.put(RESULT_NEW, "RESULT_NEW");
        decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
        decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
        decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");

        // Start failure bits
        decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
        decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
        decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
        decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN"); 
        decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
        decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
        decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT"); 
        decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
        decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
        decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
        decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
   }
	
    public static final String decode(int key) {
        // Returns null for any code without an entry, e.g. RESULT_SUCCESS_EXPIRED or 0.
        return decoded.get(key);
    }
	
    public static final void debugPrint() {
        Set<Integer> keys = decoded.keySet();
        for (Integer key : keys) {
            // TreeMap iterates keys in ascending numeric order, so success codes print before
            // failure codes.
            System.out.println(decoded.get(key) + "\t\t" + key);
        }
    }

    /**
     * Failure codes with a resource get localized text. Any other code gets its constant name, or
     * null if decode has none.
     */
    public static final String getResultDescription(Context context, int result) {
        Integer descriptionId = resultDescriptions.get(result);

        if (descriptionId != null) {
            return context.getString(resultDescriptions.get(result));
        } else {
            return decode(result);
        }
    }
}
