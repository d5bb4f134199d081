package com.cyvotia.app755738.feed.provider;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.feed.FeedReader;
import com.cyvotia.app755738.net.IDownloader;
import com.cyvotia.app755738.provider.SimpleUrlProvidable;
import com.cyvotia.app755738.util.HashUtils;

import java.io.File;

/**
 * The provider used for feeds loaded from a URL.
 *
 */
public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

	public FeedUrlProvider(FeedReader reader, IDownloader downloader) {
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(Context context, SimpleUrlProvidable providable) {
		// Temp files live in the app storage path reported by the storage manager.
		String storePath = SystemManager.getInstance().getStorageSystem()
				.getManager().getAppStoragePath(context).getAbsolutePath();
		// temp file is named after the MD5 hash of the feed URL
		String fileName = HashUtils.getMd5Hash(providable.getUrl());
		// Hashing the URL gives one fixed name per feed, so repeated downloads of the same URL
		// reuse the same path.
		return new File(storePath + System.getProperty("file.separator") + fileName);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		// The temp file is deleted after download, so nothing persists on disk between loads.
		return true;
	}

	
}
