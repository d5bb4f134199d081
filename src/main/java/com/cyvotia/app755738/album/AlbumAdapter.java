/*
 * Shows album entries as fixed-size thumbnail ImageViews in a feed adapter, with the size taken
 * from system config and scaled by screen density. The row view is the ImageView itself, so there
 * is nothing for the view-holder hooks to set up or update.
 */
package com.cyvotia.app755738.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.album.callback.AlbumLoadCallBack;
import com.cyvotia.app755738.feed.AbstractFeedAdapter;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {

	/**
	 * Read from system config with a default of 64. Field initializers run after super(...)
	 * returns and before the constructor body, so these are already set when the density scaling
	 * runs.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);

    public AlbumAdapter(Context context, AlbumLoadCallBack callback) {
        super(context, callback);

        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
        // Compound assignment multiplies as float and truncates back to int, e.g. 64 * 1.5 = 96.
        thumbWidth *= density;
        thumbHeight *= density;
	}

	@Override
	public View createView(LayoutInflater inflater) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Padding is in raw pixels, not scaled by density like the size.
        view.setPadding(5, 5, 5, 5);        
       
        return view;
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {}

	@Override
	public void initViewHolder(View view, ViewHolder holder) {}
	
	@Override
	public ImageView getImageView(View view) {
		// The cast holds because createView returns a bare ImageView as the whole row.
		return (ImageView) view;
	}	
}
