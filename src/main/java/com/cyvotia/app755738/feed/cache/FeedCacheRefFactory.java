/*
 * Creates a fresh CacheFeedRef for a URL, already bound to the given FeedCache, so it can load
 * through that cache's provider.
 */
package com.cyvotia.app755738.feed.cache;

import com.cyvotia.app755738.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

    private FeedCache feedCache;

    public FeedCacheRefFactory(FeedCache feedCache) {
        this.feedCache = feedCache;
    }

    public CacheFeedRef create(String url) {
        CacheFeedRef retVal = new CacheFeedRef();
        retVal.setUrl(url);
        retVal.setCache(feedCache);
        return retVal;
    }

}
