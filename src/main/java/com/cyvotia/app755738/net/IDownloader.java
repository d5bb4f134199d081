package com.cyvotia.app755738.net;

import android.content.Context;

import com.cyvotia.app755738.event.ICallback;

import java.io.OutputStream;

/**
 * Fetches a URL into a stream; failures come back as result codes, never as exceptions.
 */
public interface IDownloader {
	/**
	 * Called before get. Resources a downloader holds are released in destroy.
	 */
	void init(Context context);

	void destroy(Context context);

	/**
	 * @return a {@link com.cyvotia.app755738.cache.Result} code.
	 */
	int get(String url, OutputStream out, ICallback<?> cb);
}
