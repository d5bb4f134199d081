// Stand-in for the Socialize SDK's com.socialize.util.StringUtils (outside SDK, not served by any registry): only the members this app calls.
package com.socialize.util;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
