/*
 * Gives each activity a Handler bound to the thread that builds the activity, which is normally
 * the UI thread, plus Socialize calls tied to the lifecycle. Other code gets the handler from
 * getMessageHandler and posts to it. Each message then goes to handleThreadMessage, which
 * subclasses override; by default it drops the message.
 */
package com.cyvotia.app755738.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app755738.socialize.SocializeUtils;

public class BaseActivity extends Activity
{
	/**
	 * Built when the activity is constructed, so the no-argument Handler uses that thread's
	 * Looper.
	 */
	protected final Handler m_Handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			handleThreadMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which is why subclasses call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		SocializeUtils.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SocializeUtils.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SocializeUtils.onResume(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Socialize is shut down before the platform destroy runs.
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}

	protected void handleThreadMessage(Message msg)
	{

	}

	public final Handler getMessageHandler()
	{
		return m_Handler;
	}
}
