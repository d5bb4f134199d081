/*
 * Keeps markers in a list that ItemizedOverlay reads by index through createItem and size.
 */
package com.cyvotia.app755738.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map markers, all drawn with one marker image anchored at its bottom centre.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem>
{
	private final List<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public MapOverlay(Drawable defaultMarker)
	{
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay)
	{
		overlays.add(overlay);
		// populate makes the base class read size and createItem again; without it a new item is
		// not drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return overlays.get(i);
	}

	@Override
	public int size()
	{
		return overlays.size();
	}
}
