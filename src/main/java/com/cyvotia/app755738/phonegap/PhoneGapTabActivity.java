/*
 * Builds the screen that frames a PhoneGap page: a title-less layout holding a one-tab TabHost
 * whose tab runs PhoneGapActivityGroup with this activity's extras, a slider labelled with the
 * section name, an optional ad banner and the section list. Taps on that list go to
 * PhoneGapSectionOnClickListener, which closes this screen and reports the tapped position as its
 * result. Back also closes the screen, with no animation.
 */
package com.cyvotia.app755738.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.ads.IAdUpdateCallback;
import com.cyvotia.app755738.section.Sections;
import com.cyvotia.app755738.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	
	private View adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, so this call has to precede
		// setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.phonegap_view);
		
		// remove animation
		getWindow().setWindowAnimations(0);
		
		String section = this.getIntent().getExtras().getString("section");
		if (section != null) {
			TextView sliderText = (TextView) this.findViewById(R.id.slider_text);
			sliderText.setText(section);
		}
		
		TabHost tabHost = getTabHost();
		  
		Intent firstIntent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		firstIntent.putExtras(this.getIntent().getExtras());

		TabHost.TabSpec firstTabSpec = tabHost.newTabSpec("PhoneGapActivityGroup")
	      .setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
	      .setContent(firstIntent);

		tabHost.addTab(firstTabSpec);

		tabHost.setCurrentTab(0);
		
		// load ads
		final LinearLayout marker = (LinearLayout) this.findViewById(R.id.ad_marker);
		// When ads are disabled, adView stays null; the click listener and onDestroy both skip the
		// ad in that case.
		if (SystemManager.getInstance().getAdSystem().isEnabled()) {
			this.adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
	    	IAdUpdateCallback callback = new IAdUpdateCallback() {
				
				@Override
				public void onAdUpdateSucceeded() {
		    		// The banner joins the marker only after a successful update, so a failed
		    		// update leaves the marker as the layout defines it.
		    		marker.addView(adView);
		    		marker.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAdUpdateFailed(int code, String msg) {
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + code + "], Msg [" + msg + "]");
				}
			};
			
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(this.adView, callback);
		}
		
		// Passing the ad view makes every section tap trigger another ad update.
		PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, this.adView);
		Sections.initSections(this, listener);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the ad view before destroying it; a failed ad update leaves it without a parent.
		if (this.adView != null) {
			ViewGroup parent = (ViewGroup)this.adView.getParent();
			if (parent != null) {
				parent.removeView(this.adView);
			}
			
			if (this.adView instanceof WebView) {
				((WebView)this.adView).destroy();
			}
			this.adView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		
		// remove animation
		this.overridePendingTransition(0, 0);
	}
}
