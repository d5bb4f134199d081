// Stand-in for the Socialize SDK's com.socialize.Socialize (outside SDK, not served by any registry): only the members this app calls.
// The stand-in keeps no session, so the lifecycle hooks have nothing to do.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

public class Socialize {

	public static void onCreate(Activity context, Bundle savedInstanceState) {
	}

	public static void onPause(Activity context) {
	}

	public static void onResume(Activity context) {
	}

	public static void onDestroy(Activity context) {
	}
}
