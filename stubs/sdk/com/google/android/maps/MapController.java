// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapController (outside SDK, not served by any registry): only the members this app calls.
package com.google.android.maps;

/** Holds the map centre and the latitude/longitude span (microdegrees) asked for. */
public class MapController {

	GeoPoint center;
	int latSpanE6;
	int lonSpanE6;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
