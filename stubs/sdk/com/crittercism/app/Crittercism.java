// Stand-in for the Crittercism crash-reporting SDK's com.crittercism.app.Crittercism (outside SDK, not served by any registry): only the members this app calls.
// There is no crash-reporting service here: calls are written to the log only.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {

	private static final String TAG = "Crittercism";

	public static void init(Context context, String appId, String key, String secret) {
		Log.d(TAG, "init " + appId);
	}

	public static void setMetadata(JSONObject metadata) {
		Log.d(TAG, "metadata " + metadata);
	}
}
