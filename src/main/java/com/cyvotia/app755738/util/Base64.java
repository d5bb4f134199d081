package com.cyvotia.app755738.util;

/**
 * Base64 on one line (no wrapping), so encoded values can sit inside delimited text.
 */
public final class Base64 {

	public static String encodeBytes(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] encodeBytesToBytes(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		// DEFAULT accepts wrapped input as well as the single-line output of the encoders above.
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

	public static String decodeAsString(String s) {
		// The bytes become text in the platform default charset.
		return new String(decode(s));
	}
}
