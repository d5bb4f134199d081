// Stand-in for the Urban Airship SDK's com.urbanairship.push.PushService (outside SDK, not served by any registry): only the members this app calls.
// There is no push service here: the service starts and stops but receives nothing.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
