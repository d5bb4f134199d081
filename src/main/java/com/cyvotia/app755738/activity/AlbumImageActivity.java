package com.cyvotia.app755738.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.album.callback.ImageLoadCallback;
import com.cyvotia.app755738.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.socialize.SocializeUtils;
import com.cyvotia.app755738.systems.LogSystem;

/**
 * Activity used to display a single album image
 *
 */
public class AlbumImageActivity extends BaseActivity
{
	private ImageLoadCallback callback;
	private AlbumLoadMessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Requires the launching intent to carry extras; with none, getExtras() returns null and
		// this line throws.
		String url = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String caption = getIntent().getExtras().getString("caption");	
		
		SocializeUtils util = new SocializeUtils();
		// The action bar wraps the album layout, so the returned view, not the raw layout, becomes
		// the content view.
		View layout = util.insertActionBar(this,R.layout.album_image_view,feedUrl, url, caption);
		
		setContentView(layout);

		ViewFlipper albumContentFlipper = (ViewFlipper)findViewById(R.id.album_content_flipper);
		ImageView albumImage = (ImageView)findViewById(R.id.album_image);
		TextView albumCaptionView = (TextView)findViewById(R.id.album_caption);
		
		// Child 0 is the loading view; the handler is expected to flip away from it once the image
		// message arrives.
		albumContentFlipper.setDisplayedChild(0); //Loading view

		// On a fresh instance handler is still null here, so this dispose only runs if onCreate
		// runs again on the same object.
		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		
		handler = new AlbumLoadMessageHandler(albumContentFlipper,albumImage,albumCaptionView, url, caption);
		callback = new ImageLoadCallback(this);

		// The callback is bound to this activity so that the load result can come back as a
		// message on the UI thread.
		SystemManager.getInstance().getCacheSystem().getImageCache().get(url,callback);
	}

	/**
	 * Handle the threads messages passed to the UI thread to pass to the callback
	 * for proper image loading
	 */
	@Override
	protected void handleThreadMessage(Message msg)
	{
		// Only IMAGE_LOADED is forwarded to the album handler; every other message is dropped.
		if(msg.what == Messages.IMAGE_LOADED)
		{
			handler.handleMessage(this, msg);
		}
	
	}

	/**
	 * Dispose of the loaded image
	 */
	@Override
	protected void onDestroy()
	{
		if(handler != null)
		{
			LogSystem.getLogger().info("Disposing image");
			handler.dispose();
		}
		super.onDestroy();
	}

	/**
	 *  When this activity is the task root, the back button opens the
	 *  main activity instead of leaving the app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		boolean consumed = false;	

		// As the task root, a plain back press would close the app, so the main activity is
		// started before this one finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot())
		{
			Intent myIntent = new Intent(this, MainActivity.class);
			startActivity(myIntent); 
			finish(); 
			consumed = true;
		}
		else
		{
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
}
