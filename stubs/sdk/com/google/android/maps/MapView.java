// Stand-in for the Google Maps v1 add-on's com.google.android.maps.MapView (outside SDK, not served by any registry): only the members this app calls.
// No map tiles are drawn; the view keeps its overlays, controller and zoom setting.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

}
