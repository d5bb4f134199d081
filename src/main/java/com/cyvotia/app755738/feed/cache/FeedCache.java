/*
 * Keeps feed refs in an asynchronous TTL cache keyed by URL and answers feed and entry lookups
 * from them. The entry counts come from SystemConfig at construction, while the TTL, byte limit
 * and reap cycle are applied in init, which must run after construction. Each put binds the ref to
 * this cache, so the ref can reach the feed provider. The callback form of getFeed unwraps each
 * ref into its feed before passing results on.
 */
package com.cyvotia.app755738.feed.cache;

import android.content.Context;

import com.cyvotia.app755738.cache.async.AsyncTTLCache;
import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.IFeedStore;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.feed.provider.FeedCacheProvider;
import com.cyvotia.app755738.util.StorageUtils;

public class FeedCache  extends AsyncTTLCache<String,CacheFeedRef> implements IFeedStore {

    private FeedCacheProvider feedProvider;


    public FeedCache(Context parent) {
        // When the config keys are unset, the initial capacity defaults to 1 entry and the maximum
        // to 200 entries.
        super(parent, SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1),
        		SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200));
    }
    

    public final FeedCacheProvider getFeedProvider() {
        return feedProvider;
    }

    public final void setFeedProvider(FeedCacheProvider feedProvider) {
        this.feedProvider = feedProvider;
    }

    public Feed getFeed(String url) {
        // This returns null when no ref is found, and also when a found ref holds no feed.
        CacheFeedRef ref = super.get(url);
        if (ref != null) {
            return ref.getFeed();
        } else {
            return null;
        }
    }

    /**
     * This is the same lookup as getFeed; no lighter path exists here.
     */
    public Feed getFeedShallow(String url) {
        return getFeed(url);
    }

    /**
     * Returns null when the feed is not cached, as getFeed does.
     */
    public Entity getFeedEntry(String feedUrl, String entryUrl) {
        Feed feed = getFeed(feedUrl);
        return feed == null ? null : feed.findByUrl(entryUrl);
    }

    public void getFeed(String url, final ICallback<Feed> callback){
    	// Each method of this callback forwards to the caller's callback, swapping the ref for its
    	// feed.
    	super.get(url, new ICallback<CacheFeedRef>(){

			@Override
			public void onCompleteUI(CacheFeedRef object, Integer status) {
				callback.onCompleteUI(object.getFeed(), status);
			}

			@Override
			public void onCompleteImmediate(CacheFeedRef object, Integer status) {
				callback.onCompleteImmediate(object.getFeed(), status);
			}

			@Override
			public void onError(Exception e, Integer status) {
				callback.onError(e, status);
			}

			@Override
			public void onMessage(String message) {
				callback.onMessage(message);
			}});
    }

    public void init(Context context) {
        super.init(context);
        // The TTL defaults to -1 when the key is unset.
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1));
        if (StorageUtils.isExternalStorageAvailable()) {
            // Which byte-limit key is read depends on external storage being available; both keys
            // default to 5 * 1024 * 1024 = 5242880 bytes.
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5 * 1024 * 1024L));
        } else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5 * 1024 * 1024L));
        }
        
        setReapCycle(SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1));
    }

	@Override
    public boolean put(String strKey, CacheFeedRef object) {
		// The cache is set before storing, so a ref built elsewhere still loads through this
		// cache's provider.
		object.setCache(this);
		return super.put(strKey, object);
	}

	@Override
    public boolean put(String strKey, CacheFeedRef object, long ttl) {
		object.setCache(this);
		return super.put(strKey, object, ttl);
	}
	
	@Override
	protected boolean ignoreLastResult(){
		return true;
	}

}
