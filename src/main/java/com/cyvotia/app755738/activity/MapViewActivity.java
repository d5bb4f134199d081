/*
 * Shows a full-screen Google map centred on the "lat" and "long" extras, with one marker captioned
 * by the "caption" extra and built-in zoom controls. The coordinates are kept in degrees. The
 * find-address menu item uses them to reverse-geocode the spot and open the first address in an
 * external maps app through a geo: URI. A result returned for GOOGLE_MAP_VIEW closes this activity
 * as well.
 */
package com.cyvotia.app755738.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.map.MapOverlay;
import com.cyvotia.app755738.util.GeoUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity
{
	/**
	 * When a result comes back with this request code, the activity finishes.
	 */
	public static final int GOOGLE_MAP_VIEW = 9000;
	/**
	 * Kept in unscaled degrees because the Geocoder expects degrees, not the microdegrees GeoPoint
	 * uses.
	 */
	private double originalLong;
	private double originalLat;
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Must be called before setContentView, which is why it comes right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		String longi = getIntent().getExtras().getString("long");
		String lati = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");
		
		// Double.parseDouble throws on missing or malformed text; nothing here catches it, so
		// onCreate fails.
		originalLong = Double.parseDouble(longi);
		originalLat = Double.parseDouble(lati);
		
		// GeoPoint uses microdegrees, for example 12.5 degrees becomes 12500000, and takes latitude
		// first, the opposite of the order the extras are read in.
		GeoPoint point = new GeoPoint((int) (originalLat * 1E6), (int) (originalLong * 1E6));

		List <Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		MapOverlay itemizedoverlay = new MapOverlay(drawable);
		OverlayItem overlayitem = new OverlayItem(point, caption, caption);
		mapView.getController().animateTo(point);
		// The span is in microdegrees, so 10000 covers about 0.01 degrees each way around the
		// point.
		mapView.getController().zoomToSpan(10000,10000);

		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);

	}

	/**
	 * MapActivity requires this method; false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		// The find-address item is the only one handled; any other item returns false.
		switch(item.getItemId())
		{

			case(R.id.mnu_find_address):
			{
				Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
				try
				{
					// Looks up the address from the unscaled degrees. With no result (null when
					// there is no geocoder backend) nothing opens, but the item still counts as
					// handled.
					List<Address> addresses = geoCoder.getFromLocation(originalLat, originalLong, 1);
					if(addresses != null && addresses.size() > 0) 
					{
						Address addr = addresses.get(0);
						// The geo:0,0?q= form asks the maps app to search for the address text
						// instead of using the coordinates.
						String addressString = "geo:0,0?q=" + GeoUtils.getAddressForMaps(addr);
						Uri uri = Uri.parse(addressString);
						Intent mapCall = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(mapCall); 
					}
				}
				catch(IOException io)
				{
					ErrorHandler.handleException(io);
				}
				// Set after the try, so the item counts as handled even when geocoding throws or
				// finds nothing.
				result = true;

			}

		
		
		
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GOOGLE_MAP_VIEW)
		{
			finish();
		}
	}

}
