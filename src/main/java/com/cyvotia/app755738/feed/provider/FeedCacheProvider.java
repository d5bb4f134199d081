/*
 * Loads feeds for cache references by downloading straight into the reference's own file, which
 * becomes the local copy.
 */
package com.cyvotia.app755738.feed.provider;

import android.content.Context;

import com.cyvotia.app755738.feed.FeedReader;
import com.cyvotia.app755738.feed.cache.CacheFeedRef;
import com.cyvotia.app755738.net.IDownloader;

import java.io.File;

/**
 * The feed provider used for {@link CacheFeedRef} objects.  
 *
 */
public class FeedCacheProvider extends FeedProvider<CacheFeedRef> {

	public FeedCacheProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, CacheFeedRef providable) {
		return providable.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// Returning false keeps the downloaded file, since that file is the cache entry itself.
		return false;
	}
	
}
