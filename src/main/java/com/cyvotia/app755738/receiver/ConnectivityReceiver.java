/*
 * Maps each connectivity broadcast to a state on the shared ConnectionSystem from SystemManager:
 * AIRPLANE_MODE, DISCONNECTED or CONNECTED, based on the two ConnectionUtils checks.
 */
package com.cyvotia.app755738.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.systems.ConnectionSystem;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();
		// Every broadcast sets a state; with airplane mode off it follows the actual network.
		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);
		// The airplane check comes first, so airplane mode is reported even when the network check
		// would pass.
		if (airplaneOn)
		{
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		}
		else if (!ConnectionUtils.isNetworkAvailable(context))
		{
			connectionSystem.setConnectionState(ConnectionSystem.State.DISCONNECTED);
		}
		else
		{
			connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		}
	}
}
