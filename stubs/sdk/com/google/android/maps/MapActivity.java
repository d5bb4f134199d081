// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapActivity (outside SDK, not served by any registry): only the members this app calls.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
