/*
 * Push service that loads the app configuration before starting and skips startup when the
 * configured Urban Airship key values are empty. Exceptions thrown while starting or destroying
 * the underlying service are logged, not propagated.
 */
package com.cyvotia.app755738.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.util.StringUtils;
import com.urbanairship.push.PushService;

@Deprecated
public class SafePushService extends PushService {

	@Override
	public void onStart(Intent intent, int startId) {
		String key = null;
		String secret = null;
		try {
			// Configuration is initialised with this service as the context before the config is
			// read.
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			key = config.getUrbanAirshipKey();
			secret = config.getUrbanAirshipKey();
		} catch ( Exception e ) {
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		
		// A failed config load leaves both values null, so the service also skips startup then.
		if ( StringUtils.isEmpty(key) || StringUtils.isEmpty(secret) ) {
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
			return;
		}
		
		try {
			super.onStart(intent, startId);
		} catch ( Exception ignore ) {
			 Log.w("CyvoTia", "Failed to start UrbanAirship Service", ignore);
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch ( Exception ignore ) {
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", ignore);
		}
	}

}
