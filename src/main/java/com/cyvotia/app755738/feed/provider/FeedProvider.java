/*
 * Turns downloaded feed streams into Feed results for any providable type; subclasses choose where
 * a download is stored and whether it is kept. The downloader goes to the base provider, while the
 * FeedReader kept here parses each stream.
 */
package com.cyvotia.app755738.feed.provider;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.feed.FeedReader;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.provider.IProvidable;
import com.cyvotia.app755738.provider.UrlDataProvider;

import java.io.InputStream;

/**
 * The base provider used for feeds
 *
 * @param <P> the providable which extends {@link IProvidable}
 * 
 */
public abstract class FeedProvider<P extends IProvidable> 
		extends UrlDataProvider<Feed, P, FeedProviderResult> {

	private FeedReader reader;
	
	public FeedProvider(FeedReader reader, IDownloader downloader) {
		super(downloader);
		this.reader = reader;
	}

	@Override
	public void loadFromStream(Context context, FeedProviderResult result, P providable, 
			InputStream is) throws Exception {
		// The reader gets the providable's URL together with the stream. If it throws, the
		// exception propagates and the result is never marked successful.
		Feed feed = reader.read(providable.getUrl(), is);
		result.setData(feed);
		result.setResult(Result.RESULT_SUCCESS);
	}

	@Override
	public FeedProviderResult createResult() {
		return new FeedProviderResult();
	}
	
	public FeedReader getReader() {
		return reader;
	}

}
