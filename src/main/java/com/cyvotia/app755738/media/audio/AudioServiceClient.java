/*
 * Plays audio urls through a bound AudioService, binding on first use. play forwards straight to
 * the service when connected; otherwise it stores the url and binds, and onServiceConnected plays
 * the stored url. release drops any pending url and frees the service's player.
 */
package com.cyvotia.app755738.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.systems.AudioSystem;

/**
 * Binds to AudioService through the context the AudioSystem started it with; a url played
 * before the connection comes up is kept and played once connected.
 */
public class AudioServiceClient
{
	private Context context;
	private AudioService service;
	private String pendingUrl;
	private boolean bound = false;

	private final ServiceConnection connection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			service = ((AudioService.AudioBinder)binder).getService();
			if(pendingUrl != null)
			{
				service.play(pendingUrl);
				pendingUrl = null;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			service = null;
		}
	};

	public void doBindService()
	{
		if(!bound)
		{
			AudioSystem audioSystem = (AudioSystem)SystemManager.getInstance().getSystem(SystemManager.AUDIO_SYSTEM);
			// The application context is used so the binding does not belong to one activity.
			context = audioSystem.getContext().getApplicationContext();
			// bound records only whether bindService accepted the request; the connection callback
			// comes later.
			bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	public void doUnbindService()
	{
		if(bound)
		{
			context.unbindService(connection);
			bound = false;
			// Cleared here because onServiceDisconnected is not called for an explicit unbind.
			service = null;
		}
	}

	public void play(String url)
	{
		if(service != null)
		{
			service.play(url);
		}
		else
		{
			// Only the latest url is kept; several plays before the connection comes up replace
			// one another.
			pendingUrl = url;
			doBindService();
		}
	}

	public void release()
	{
		pendingUrl = null;
		if(service != null)
		{
			service.release();
		}
	}
}
