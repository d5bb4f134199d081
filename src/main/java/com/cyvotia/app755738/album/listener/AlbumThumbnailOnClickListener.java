/*
 * Opens AlbumImageActivity for a tapped album thumbnail. It passes the entry's feed URL, image URL
 * and title as the "feed_url", "url" and "caption" extras.
 */
package com.cyvotia.app755738.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app755738.activity.AlbumImageActivity;
import com.cyvotia.app755738.album.AlbumAdapter;
import com.cyvotia.app755738.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {
	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context) {
	    	this.context = context;
	}
	
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	// The AdapterView's adapter must be an AlbumAdapter itself; a wrapped adapter would throw
    	// ClassCastException here.
    	AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
    	// Position is used directly as an index into the adapter's entry list.
    	Entity feedEntry = adapter.getEntries().get(position);
    	
    	Intent intent = new Intent(context, AlbumImageActivity.class);
    	intent.putExtra("feed_url", feedEntry.getUrl());
    	intent.putExtra("url", feedEntry.getImageUrl());
    	intent.putExtra("caption", feedEntry.getTitle());
    	context.startActivity(intent);
    }

}
