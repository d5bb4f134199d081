/*
 * Holds a feed together with a section title; getSection returns whatever setSection last stored,
 * or null before that.
 */
package com.cyvotia.app755738.orm;

import com.cyvotia.app755738.feed.IFeedRef;
import com.cyvotia.app755738.feed.components.Feed;

public class DBFeedRef implements IFeedRef {
	private Feed feed;
	private String title;
	
	@Override
	public Feed getFeed() {
		return feed;
	}

	@Override
	public String getSection() {
		return title;
	}
	
	public final void setSection(String title){
		this.title = title;
	}
	
	protected final void setFeed(Feed feed){
		this.feed = feed;
	}
}
