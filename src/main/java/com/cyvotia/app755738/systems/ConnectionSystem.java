/*
 * Tracks a coarse connection state. Creation sets AIRPLANE_MODE when airplane mode is on and
 * CONNECTED otherwise, without probing the network. After that, the state changes only through
 * setConnectionState.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {
	
	public static enum State{
		CONNECTED,
		AIRPLANE_MODE,
		DISCONNECTED
	}
    
    /**
     * Starts as CONNECTED, so a read before creation reports connected.
     */
    private State connectionState = State.CONNECTED;

	@Override
	protected synchronized boolean doOnCreate(Context context)
			throws Exception {
		if(ConnectionUtils.isAirplaneModeOn(context)) {
			connectionState = State.AIRPLANE_MODE;
		} else {
			connectionState = State.CONNECTED;
		}		
		return true;
	}
	
	public final State getConnectionState() {
		return connectionState;
	}
	
	public final void setConnectionState(State state) {
		connectionState = state;
	}
}
