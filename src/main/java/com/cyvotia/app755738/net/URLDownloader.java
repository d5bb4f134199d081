/*
 * Fetches a url over a new HttpURLConnection on each call with the shared timeouts, mapping HTTP
 * status and exceptions to Result codes; init and destroy have nothing to hold.
 */
package com.cyvotia.app755738.net;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads through java.net.HttpURLConnection.
 */
public class URLDownloader extends BaseDownloader {

	public URLDownloader(Context context) {
	}

	@Override
	public void init(Context context) {
		// a connection is opened per request, nothing to set up
	}

	@Override
	public void destroy(Context context) {
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> cb) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// openConnection does not connect yet, so the timeouts set next apply when
			// getResponseCode connects.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A non-2xx status returns before the body stream is opened.
			int result = statusResult(conn.getResponseCode());
			if (result != Result.RESULT_SUCCESS) {
				return result;
			}
			in = conn.getInputStream();
			// getContentLength is -1 when unknown, so copy then sends no progress messages.
			return copy(in, conn.getContentLength(), out, cb);
		} catch (MalformedURLException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (ClassCastException e) {
			// not an http(s) url
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (IllegalArgumentException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (Exception e) {
			return failure(e);
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception e) { }
			}
			if (conn != null) {
				// Runs after the stream is closed, on early returns and failures too.
				conn.disconnect();
			}
		}
	}
}
