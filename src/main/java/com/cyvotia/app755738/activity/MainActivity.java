/*
 * Builds the main screen: the shared systems, theme, sliding drawer with a refresh icon, an
 * optional ad banner, album and feed lists, and sections. It then opens either the last history
 * entry or the home section. Each lifecycle callback is passed to SystemManager and the ORM
 * system, and their errors are reported without stopping the super call. Messages from worker
 * threads either set the drawer's status text or go to the message system. Refresh reloads the
 * current section's feed asynchronously and also reloads the ad, if there is one.
 */
package com.cyvotia.app755738.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.config.Section;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.error.ErrorPageButtonClickListener;
import com.cyvotia.app755738.feed.FeedManager;
import com.cyvotia.app755738.feed.callback.FeedLoadCallBack;
import com.cyvotia.app755738.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.section.SectionOnClickListener;
import com.cyvotia.app755738.section.Sections;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.ui.CustomImageView;
import com.cyvotia.app755738.ui.CustomImageView.OnLayoutListener;
import com.cyvotia.app755738.urbanairship.SafePushService;
import com.cyvotia.app755738.util.ConnectionUtils;
import com.cyvotia.app755738.util.DialogUtils;
import com.cyvotia.app755738.util.DisplayUtils;
import com.cyvotia.app755738.util.StringUtils;

/**
 * Main landing activity to bind all the UI pieces
 * together
 * 
 *
 */
public class MainActivity extends BaseActivity
{
	/**
	 * The drawer's slider_text view; it receives STATUS_MSG text.
	 */
	private TextView statusBar;
	/**
	 * Extra bottom margin, in pixels, for the content when an ad is shown; onCreate replaces the
	 * default with DisplayUtils.getDIP(50).
	 */
	private int adMargin = 50;
	/**
	 * Null unless ads are enabled; when set, onDestroy detaches and destroys it.
	 */
	private View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);			
		try
		{
			setContentView(R.layout.main);
		
			// The systems must be set up before the config, ad and history systems are read
			// further down.
			SystemManager.getInstance().onCreate(this);
			SystemManager.getInstance().getORMSystem().onCreate(this);
			startService(new Intent(this, SafePushService.class));

			adMargin = DisplayUtils.getDIP(50);
			
			final AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			//Will apply any needed theme stuff here first
			config.getTheme().apply(this,config.getAppName());

			final LinearLayout marker = (LinearLayout)findViewById(R.id.ad_marker);

			
			final View sliderText = findViewById(R.id.slider_text);
			final CustomImageView sliderRefresh = (CustomImageView)findViewById(R.id.slider_refresh);
			final SlidingDrawer slider = (SlidingDrawer)findViewById(R.id.slider);
			// Holds the refresh icon's hit area; the layout and drawer listeners update it and the
			// touch listener reads it.
			final Rect imageRect = new Rect();
			
			// The icon moves when it is laid out again, so its hit area is recalculated.
			sliderRefresh.setOnLayoutListener(new OnLayoutListener()
			{							
				@Override
				public void onLayout(Rect rect)
				{
					getRefreshRect(sliderRefresh,imageRect);	
				}
			});

			// Consumes only an ACTION_DOWN whose raw screen position falls inside the refresh hit
			// area; every other touch returns false, so the drawer still handles it.
			slider.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					
					boolean consume = false;
					
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						if(LogSystem.getLogger().isDebugEnabled())
						{
							LogSystem.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
						}
						
						if(imageRect.contains((int)event.getRawX(), (int)event.getRawY()))
						{
							if(LogSystem.getLogger().isDebugEnabled())
							{
								LogSystem.getLogger().debug("Refresh touched");
							}
							
							doRefresh();
							consume = true;
						}
					}
				
					return consume;
				}
			});
			
			// Opening or closing the drawer moves the icon, so the hit area is recalculated after
			// each.
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
			{
				public void onDrawerOpened()
				{
					getRefreshRect(sliderRefresh,imageRect);	
				}
			});
			
			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
			{
				@Override
				public void onDrawerClosed()
				{
					getRefreshRect(sliderRefresh,imageRect);	
				}
			});
		
			statusBar = (TextView)sliderText;
			
			if(SystemManager.getInstance().getAdSystem().isEnabled())
			{
				LogSystem.getLogger().info("Creating ad view...");	

				adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
				
				// The banner is added to the marker, and the content margin grows, only after an
				// ad loads; when it fails, the marker is hidden.
				IAdUpdateCallback callback = new IAdUpdateCallback()
				{
					
					@Override
					public void onAdUpdateSucceeded()
					{
						marker.addView(adView);
						marker.setVisibility(View.VISIBLE);
					
						ViewGroup content = (ViewGroup)findViewById(R.id.main_content_flipper);
						// Raising the content's bottom margin by adMargin keeps the banner from
						// covering the main content flipper.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();						
						params.bottomMargin = params.bottomMargin + adMargin;			
						content.setLayoutParams(params);
					}
					
					@Override
					public void onAdUpdateFailed(int errorCode, String errorMsg)
					{
						marker.setVisibility(View.GONE);
						LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + errorMsg + "]");
					}
				};
				
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView,callback);
			}
			else if(LogSystem.getLogger().isDebugEnabled())
			{
				LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
			}
			
			GridView galleryView = (GridView)findViewById(R.id.albumview);
			galleryView.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));

			ListView feedView = (ListView)findViewById(R.id.feedview);
			feedView.setOnItemClickListener(new FeedEntryOnClickListener(this));
			findViewById(R.id.error_button).setOnClickListener(new ErrorPageButtonClickListener(this));
		
			// Receives adView, which is null when ads are disabled.
			SectionOnClickListener sectionListener = new SectionOnClickListener(this,adView);

			Sections.initSections(this,sectionListener);
			
			// Shows the progress spinner in place of the refresh icon while the first page loads.
			showSliderProgress();
		
		
			// Resumes at the last history entry if there is one; otherwise it opens the home
			// section, in the view that matches its section type.
			if(SystemManager.getInstance().getHistorySystem().getLast() != null)
			{			
				SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
			}
			else 
			{		
				final Section section = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				final int view = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
				SystemManager.getInstance().getHistorySystem().go(this,section.getUrl(),section.getSectionName(),view);
			}	
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}
	}


	/**
	 * Updates the status bar text, or passes other thread messages
	 * on to the message system
	 */
	@Override
	protected void handleThreadMessage(Message msg)
	{	
		// STATUS_MSG carries status text in the "text" bundle key; an empty or null text leaves
		// the current status unchanged.
		if(msg.what == Messages.STATUS_MSG)
		{
			Bundle bundle = msg.getData();
			
			// STATUS_MSG puts its text under the "text" key.
			String statusText = bundle.getString("text");
			
			if(!StringUtils.isEmpty(statusText))
			{
				
				statusBar.setText(statusText);
			}
		}
		else
		{
			// Every message other than STATUS_MSG goes to the message system along with this
			// activity.
			SystemManager.getInstance().getMessageSystem().handleMessage(this,msg);
		}
	}


	@Override
	protected void onDestroy()
	{
		try
		{
			// Teardown runs in the reverse of the onCreate order: the ORM system first, then
			// SystemManager.
			SystemManager.getInstance().getORMSystem().onDestroy(this);
			SystemManager.getInstance().onDestroy(this);
			
			if(adView != null)
			{
				// The ad view is detached from its parent, if a successful update attached it,
				// before a WebView ad is destroyed.
				ViewGroup parent = (ViewGroup)adView.getParent();
				
				if(parent != null)
				{
					parent.removeView(adView);
				}
				if(adView instanceof WebView)
				{
					((WebView)adView).destroy();
				}
				
				adView = null;
			}
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}
		// Runs even when teardown throws, because the exception is caught above.
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		try
		{
			// onPause, onResume, onStart and onStop each pass the event to SystemManager, then to
			// the ORM system, and then call super.
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getORMSystem().onPause(this);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}
		
		super.onPause();
	}


	@Override
	protected void onResume()
	{
		try
		{
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getORMSystem().onResume(this);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}


		super.onResume();
	}

	
	@Override
	protected void onStart()
	{
		try
		{
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}
		super.onStart();
	}


	@Override
	protected void onStop()
	{
		try
		{
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		}
		catch(Exception e)
		{
			ErrorHandler.handleException(e);	
		}
		super.onStop();
	}

	@Override
	public void onBackPressed()
	{
		//If the slider is open close it!
		final SlidingDrawer slider = (SlidingDrawer)findViewById(R.id.slider);

		// Closing the drawer does not consume Back; history navigation below still runs.
		if(slider != null && slider.isOpened())
		{
			slider.animateClose();

		}
		
		// Falls back to the default Back behaviour only when the history system has no previous
		// entry to go to.
		if(!SystemManager.getInstance().getHistorySystem().goToPrevious(this))
		{
			super.onBackPressed();
		}
	}


	/**
	 * The HTML section's drawer returns the picked section's position, counted from
	 * RESULT_FIRST_USER, as the result code; Back returns a cancel and picks nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_FIRST_USER is 1, so a result code of 3 opens the section at position 2; cancels
		// and other codes below it are ignored.
		if(requestCode == Messages.REQUEST_PHONEGAP && resultCode >= RESULT_FIRST_USER)
		{
			Section section = Sections.find(this, resultCode - RESULT_FIRST_USER);
			SystemManager.getInstance().getHistorySystem().go(this, section.getUrl(), section.getSectionName(), SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType()));
		}
	}

	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	/**
	 * Every caller, including the platform, gets a transition with no animation.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim)
	{
		//Always disable transition animations
		super.overridePendingTransition(0, 0);
	}
	
	/**
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean result = true;

		// Returns true for the sections and refresh items and false for any other item, so the
		// framework handles those.
		switch(item.getItemId())
		{

		case(R.id.mnu_sections):
		{
	
			final SlidingDrawer slider = (SlidingDrawer)findViewById(R.id.slider);

			if(slider != null)
			{
				slider.animateOpen();
			}
		}
		break;
		case(R.id.mnu_refresh):
		{
			doRefresh();
		}
		break;


		default:
			result = false;
		}





		return result;
	}
	
	/**
	 * Reloads the current page. With no network it shows an error dialog and leaves the spinner
	 * hidden. Otherwise it shows the spinner and starts an asynchronous feed update for the last
	 * history entry, or for the home section when there is no history. It also reloads the ad.
	 */
	private void doRefresh()
	{
		if(ConnectionUtils.isNetworkAvailable(this))
		{
			showSliderProgress();
			final String url,section;
			
			if(SystemManager.getInstance().getHistorySystem().getLast() != null)
			{
				url = SystemManager.getInstance().getHistorySystem().getLast().url;
				section = SystemManager.getInstance().getHistorySystem().getLast().section;
			}
			else
			{
				//No history yet, fall back to the home section
				final Section homeSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
				url  = homeSection.getUrl();
				section = homeSection.getSectionName();
			}
			
			FeedLoadCallBack callback = null;
			// The section is found by its URL in the config's sections map; its type decides which
			// list receives the reload.
			Section sectionObj = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);
				
			if(sectionObj.getSectionType().equals("album"))
			{
				// Album and feed sections differ only in their target view and the loaded message;
				// both use RELOAD_ERROR.
				callback = new FeedLoadCallBack(this,url,section,R.id.albumview,R.id.slider,Messages.ALBUM_LOADED,Messages.RELOAD_ERROR,false);
			}
			else
			{
				callback = new FeedLoadCallBack(this,url,section,R.id.feedview,R.id.slider,Messages.FEED_LOADED,Messages.RELOAD_ERROR,false);
			}

			// Runs asynchronously; FeedLoadCallBack gets the loaded or error message ids chosen
			// above.
			FeedManager.getInstance().updateFeedAsync(this, url, callback);	
		
			
			if(adView != null)
			{
				// Passing no callback means a reload neither adds the banner again nor changes the
				// margin.
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView,null);
			}
		}
		else
		{
			DialogUtils.errorDialog(this, "No Internet Connection");
		}
	}
	
	private final void showSliderProgress()
	{
		// The spinner and the refresh icon share the slot, so one is shown and the other hidden.
		final View imgRefresh = findViewById(R.id.slider_refresh);
        final View sliderProgress = findViewById(R.id.slider_progress);
  
        sliderProgress.setVisibility(View.VISIBLE);
        imgRefresh.setVisibility(View.GONE);
	}
	
	private final void getRefreshRect(final CustomImageView sliderRefresh, final Rect imageRect)
	{
		sliderRefresh.getGlobalVisibleRect(imageRect);						
		// A negative inset grows each side by 4 pixels, so a 40x40 icon area becomes 48x48.
		imageRect.inset(-4, -4); //extra padding of 8x8	
	}
}
