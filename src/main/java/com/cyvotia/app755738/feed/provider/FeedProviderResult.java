/*
 * Holds the Feed parsed by a feed provider; getData returns null until setData is called.
 */
package com.cyvotia.app755738.feed.provider;

import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.provider.ProviderResult;

/**
 * The result type for {@link Feed} results.
 * 
 */
public class FeedProviderResult extends ProviderResult<Feed> {

	private Feed feed; 
	
	@Override
	public Feed getData() {
		return feed;
	}

	public void setData(Feed d) {
		feed = d; 
	}
	
}
