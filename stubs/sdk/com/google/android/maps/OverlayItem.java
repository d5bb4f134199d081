// Stand-in for the Google Maps v1 add-on's com.google.android.maps.OverlayItem (outside SDK, not served by any registry): only the members this app calls.
package com.google.android.maps;

public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

}
