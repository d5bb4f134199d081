/*
 * Sets up feed loading: a fallback pair of HTTP-client and URL downloaders sharing one size cap, a
 * FeedUrlProvider that pairs a CyvoTiaFeedReader with that downloader, and a database-backed feed
 * store. The store can be swapped with setFeedStore. Destroy releases only the downloader.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.config.SystemConfig;
import com.cyvotia.app755738.feed.IFeedStore;
import com.cyvotia.app755738.feed.provider.FeedUrlProvider;
import com.cyvotia.app755738.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app755738.net.FallbackDownloader;
import com.cyvotia.app755738.net.HttpClientDownloader;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.net.URLDownloader;
import com.cyvotia.app755738.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {
    private IDownloader feedDownloader;
    private FeedUrlProvider provider;

    private IFeedStore feedStore;


    @SuppressWarnings("unchecked")
    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
        URLDownloader feedUrlDownloader = new URLDownloader(context);

        // The default cap is 5L * 1024L * 1024L = 5,242,880 bytes unless
        // feed.provider.maxDataSizeBytes is set. The URL downloader copies the same value.
        feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().
                                                   getLongProperty("feed.provider.maxDataSizeBytes", 5L * 1024L * 1024L));
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());

        feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
        feedDownloader.init(context);

        provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);

        // Assigned unconditionally, so a store set with setFeedStore before creation is replaced
        // here.
        feedStore = new DBFeedStore(context);
        return true;
    }
    @SuppressWarnings("unchecked")
    public <S extends IFeedStore> S getFeedStore(){
        return (S)feedStore;
    }

    public void setFeedStore(IFeedStore feedStore){
        this.feedStore = feedStore;
    }

    public final IDownloader getFeedDownloader() {
        return feedDownloader;
    }

    public final FeedUrlProvider getProvider() {
        return provider;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        if(feedDownloader != null) {
            feedDownloader.destroy(context);
        }
        super.doOnDestroy(context);
    }
}
