/*
 * Captures the default display's metrics and the context's Resources once at creation and hands
 * them out unchanged. The metrics are a snapshot, so display changes after creation are not
 * reflected, and both getters return null before creation.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem {
	private DisplayMetrics displayMetrics;
	private Resources resources;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		displayMetrics = new DisplayMetrics();
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displayMetrics);
		resources = context.getResources();
		return true;
	}
	
	public final DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
	
	public final Resources getResources() {
		return resources;
	}
}
