package com.cyvotia.app755738.systems;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known location of the enabled providers, without asking for updates.
 */
public class LocationSystem extends BaseSystem {
	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	/**
	 * Null when no provider knows a location or the location permission is missing.
	 */
	public final Location getLocation() {
		Location best = null;
		if (locationManager != null) {
			try {
				// Only enabled providers are asked, so a disabled provider's old fix is never
				// considered.
				for (String provider : locationManager.getProviders(true)) {
					Location location = locationManager.getLastKnownLocation(provider);
					// Keeps the fix with the newest timestamp, whatever its accuracy.
					if (location != null && (best == null || location.getTime() > best.getTime())) {
						best = location;
					}
				}
			} catch (SecurityException e) {
				// A missing permission reports no location, even if an earlier provider already
				// gave one.
				best = null;
			}
		}
		return best;
	}
}
