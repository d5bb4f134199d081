// Stand-in for the Millennial Media SDK's com.millennialmedia.android.MMAdView (outside SDK, not served by any registry): only the members this app calls.
// There is no ad network here: callForAd shows a plain text banner naming the ad type.
package com.millennialmedia.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends FrameLayout {

	private final String adType;

	public MMAdView(Activity context, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(context);
		this.adType = adType;
	}

	public void callForAd() {
		if (getChildCount() == 0) {
			TextView banner = new TextView(getContext());
			banner.setText("Ad (" + adType + ")");
			banner.setTextColor(Color.WHITE);
			banner.setBackgroundColor(Color.DKGRAY);
			banner.setGravity(Gravity.CENTER);
			addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
