package com.cyvotia.app755738.net;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries the primary downloader and, on any failure, the fallback. Each attempt is buffered so a
 * failed attempt leaves no bytes in the output; the fallback's code is returned when both fail.
 */
public class FallbackDownloader implements IDownloader {
	private IDownloader primary;
	private IDownloader fallback;

	public FallbackDownloader(IDownloader primary, IDownloader fallback) {
		this.primary = primary;
		this.fallback = fallback;
	}

	@Override
	public void init(Context context) {
		primary.init(context);
		fallback.init(context);
	}

	@Override
	public void destroy(Context context) {
		primary.destroy(context);
		fallback.destroy(context);
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> cb) {
		int result = attempt(primary, url, out, cb);
		// Any code that is not a success under MASK, including not found, goes to the fallback.
		if ((result & Result.MASK) != Result.SUCCESS) {
			result = attempt(fallback, url, out, cb);
		}
		return result;
	}

	private static int attempt(IDownloader downloader, String url, OutputStream out, ICallback<?> cb) {
		// The whole body is held in memory before any of it reaches out.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int result = downloader.get(url, buffer, cb);
		if ((result & Result.MASK) == Result.SUCCESS) {
			try {
				// A write failure here turns success into an IO error, and out may by then hold
				// part of the body.
				buffer.writeTo(out);
			} catch (Exception e) {
				result = Result.RESULT_FAIL_IO_ERROR;
			}
		}
		return result;
	}
}
