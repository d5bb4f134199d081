/*
 * Looks up feeds and their entries by URL, either at once or through a callback, and can cancel
 * the last request.
 */
package com.cyvotia.app755738.feed;

import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;

public interface IFeedStore {
    Feed getFeed(String url);
    Feed getFeedShallow(String url);
    Entity getFeedEntry(String feedUrl, String entryUrl);
    void getFeed(String url, ICallback<Feed> callback);
    void cancelLast();
}
