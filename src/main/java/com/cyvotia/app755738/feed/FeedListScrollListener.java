package com.cyvotia.app755738.feed;

import android.widget.AbsListView;

/**
 * Holds back list reloads while the list is flinging; once it comes to rest a reload that was
 * asked for meanwhile is run.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {
	private AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reloads are held back only while flinging; touch scrolling still allows them.
		adapter.setCanReload(scrollState != SCROLL_STATE_FLING);
		// A held reload runs only at rest, not when a fling turns into a touch scroll.
		if (scrollState == SCROLL_STATE_IDLE && adapter.isPendingReload()) {
			adapter.clearReloadPending();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// reloads depend on the scroll state only
	}
}
