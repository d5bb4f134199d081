package com.cyvotia.app755738.util;

public final class StringUtils {

	public static boolean isEmpty(String s) {
		// Whitespace counts as content here, whereas isNull treats blank text as null.
		return s == null || s.length() == 0;
	}

	/**
	 * Also true for blank text and for the text "null" (what a JSON null becomes as a string).
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || s.equals("null");
	}
}
