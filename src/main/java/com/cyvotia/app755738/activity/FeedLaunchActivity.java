/*
 * Shows a loading screen and starts the shared systems. It then asks the feed store for the feed
 * named by the "url" extra. When that request completes on the UI thread, it opens WebViewActivity
 * with all the launch extras and finishes itself, with no animation. If setup throws, the error is
 * reported and an audio service client is bound, released and unbound as a fallback.
 */
package com.cyvotia.app755738.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity
{
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		try
		{
			setContentView(R.layout.loading_screen);
			// Zero turns off window animations, so the loading screen appears without one.
			getWindow().setWindowAnimations(0);     
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
		
			final Intent intent = new Intent(this,WebViewActivity.class);

			//Pass the launch extras on to the web view
			intent.putExtras(getIntent().getExtras());				
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			String url = null;
			String entryUrlFromId = getIntent().getExtras().getString("id");
			String entryUrl = getIntent().getExtras().getString("entry_url");
			
			// An "id" extra only stands in for "entry_url" when "entry_url" is missing. For
			// example, extras {id: "a"} give the web view entry_url "a", while {id: "a",
			// entry_url: "b"} keep "b".
			if(entryUrl == null && entryUrlFromId != null)
			{
				intent.putExtra("entry_url", entryUrlFromId);
			}
			
			url = getIntent().getExtras().getString("url");

			
			// Only onCompleteUI acts, so the hand-off waits until the feed has loaded and runs on
			// the UI thread.
			SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>()
			{
				public void onMessage(String msg)
				{
					//Ignore
				}
				
				@Override
				public void onCompleteImmediate(Feed result,Integer id)
				{
					//Ignore
				}
				
				@Override
				public void onCompleteUI(Feed result,Integer id)
				{
					FeedLaunchActivity.this.startActivity(intent);
					FeedLaunchActivity.this.finish();  
					// Called after startActivity and finish, which suppresses the transition
					// between the two activities.
					FeedLaunchActivity.this.overridePendingTransition(0, 0);
				}
				
				@Override
				public void onError(Exception e,Integer id)
				{
					// onMessage ignores its text, so ErrorHandler does the reporting; no activity
					// is started and the loading screen stays up.
					onMessage("Error");
					ErrorHandler.handleException(e);
				}
			});	
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);
			try
			{
				//Emergency release of player, should not get in here.
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
				client.release();
				client.doUnbindService();
				
			}
			catch(Exception ee)
			{
				ErrorHandler.handleException(ee);
			}
	
		}		
	}


}
