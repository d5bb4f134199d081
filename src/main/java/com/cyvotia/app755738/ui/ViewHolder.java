package com.cyvotia.app755738.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app755738.feed.components.Entity;

/**
 * A Holder object, acts as a drop in reference for retrieving
 * a View by name.
 * 
 */
public final class ViewHolder {

	/**
	 * Views are looked up once per row and cached here so a recycled row need not search for them
	 * again.
	 */
	public TextView authorName;
	public TextView title;
	public TextView pubDate;
	public TextView summary;

	public ImageView imageView;
	
	public ImageView audioIcon;
	public ImageView movieIcon;
	public ImageView geoIcon;
	
	public ViewGroup row;
	
	/**
	 * Defaults to empty so comparisons never have to check for null.
	 */
	public String url = "";
	public Entity entry;
	
}
