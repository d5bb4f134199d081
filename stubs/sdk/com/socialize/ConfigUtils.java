// Stand-in for the Socialize SDK's com.socialize.ConfigUtils (outside SDK, not served by any registry): only the members this app calls.
package com.socialize;

import com.socialize.config.SocializeConfig;

public class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	/** The config applied when Socialize initializes. */
	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
