/*
 * Static checks of device connectivity: whether an active network is connected, whether airplane
 * mode is on, and whether an HTTP status code counts as success.
 */
package com.cyvotia.app755738.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public final class ConnectionUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@SuppressWarnings("deprecation")
	public static boolean isAirplaneModeOn(Context context) {
		// Airplane mode moved to Settings.Global at API 17; older releases keep it in
		// Settings.System, hence the deprecation suppression. Both reads default to 0, meaning
		// off, when the setting is unset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for any 2xx status.
	 */
	public static boolean verifyRawResponseSuccess(int statusCode) {
		return statusCode >= 200 && statusCode < 300;
	}
}
