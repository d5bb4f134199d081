package com.cyvotia.app755738.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.cyvotia.app755738.error.ErrorHandler;

/**
 * Owns the one MediaPlayer that plays audio links; clients reach it through AudioBinder.
 */
public class AudioService extends Service
{
	private final IBinder binder = new AudioBinder();
	private MediaPlayer player;

	public class AudioBinder extends Binder
	{
		public AudioService getService()
		{
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Stops what is playing and starts the url once the player has prepared it.
	 */
	public void play(String url)
	{
		if(player == null)
		{
			player = new MediaPlayer();
			// Set once for the player's life. Playback starts when prepareAsync finishes, so play
			// returns at once.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mp)
				{
					mp.start();
				}
			});
		}
		try
		{
			// Stops any current playback and allows a new data source on a used player.
			player.reset();
			player.setDataSource(url);
			player.prepareAsync();
		}
		catch(Exception e)
		{
			// A bad url is reported here, not thrown, and nothing plays.
			ErrorHandler.handleException(e);
		}
	}

	public void release()
	{
		if(player != null)
		{
			player.release();
			// Cleared so the next play builds a fresh player.
			player = null;
		}
	}

	@Override
	public void onDestroy()
	{
		release();
		super.onDestroy();
	}
}
