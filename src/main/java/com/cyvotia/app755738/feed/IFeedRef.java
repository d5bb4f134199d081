/*
 * Exposes a feed together with a section title that callers can read and change.
 */
package com.cyvotia.app755738.feed;

import com.cyvotia.app755738.feed.components.Feed;

public interface IFeedRef {
    String getSection();
    void setSection(String title);
    Feed getFeed();
}
