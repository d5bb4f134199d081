// Stand-in for PhoneGap's com.phonegap.DroidGap (outside SDK, not served by any registry): only the members this app calls.
package com.phonegap;

import android.app.Activity;
import android.webkit.WebView;

public class DroidGap extends Activity {

	/** Shows the page in a WebView made the content of this activity. */
	public void loadUrl(String url) {
		WebView appView = new WebView(this);
		appView.getSettings().setJavaScriptEnabled(true);
		setContentView(appView);
		appView.loadUrl(url);
	}
}
