/*
 * Opens a tapped feed entry in WebViewActivity. The list's adapter must be a FeedAdapter, or the
 * cast throws; it supplies the feed URL and the entry at the clicked position.
 */
package com.cyvotia.app755738.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app755738.activity.WebViewActivity;
import com.cyvotia.app755738.feed.FeedAdapter;
import com.cyvotia.app755738.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public FeedEntryOnClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		FeedAdapter adapter = (FeedAdapter)parent.getAdapter();
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", adapter.getUrl());
		Entity feedEntry = adapter.getFeed().get(position);
		// If the entry at that position is null, the activity still starts, carrying only the feed
		// URL extra.
		if (feedEntry != null) {
			intent.putExtra("entry_url", feedEntry.getUrl());
			intent.putExtra("caption", feedEntry.getTitle());	
		}
		
		context.startActivity(intent);
	}

}
