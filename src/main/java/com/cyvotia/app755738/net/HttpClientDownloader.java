/*
 * Fetches a url with an Apache httpclient built in init with the shared connect and socket
 * timeouts, and maps each outcome to a Result code: HTTP status through statusResult, URL faults
 * to RESULT_FAIL_INVALID_URL, other exceptions through failure. A get before init or after destroy
 * hits a null client, and the NullPointerException ends as the IO error code.
 */
package com.cyvotia.app755738.net;

import android.content.Context;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads through Apache httpclient; the client is made in init and closed in destroy.
 */
public class HttpClientDownloader extends BaseDownloader {
	private CloseableHttpClient client;

	public HttpClientDownloader(Context context) {
	}

	@Override
	public synchronized void init(Context context) {
		if (client == null) {
			client = HttpClientBuilder.create().setDefaultRequestConfig(RequestConfig.custom()
					.setConnectTimeout(CONNECT_TIMEOUT).setSocketTimeout(READ_TIMEOUT).build()).build();
		}
	}

	@Override
	public synchronized void destroy(Context context) {
		if (client != null) {
			// A failed close is ignored; the client is dropped either way.
			try { client.close(); } catch (Exception e) { }
			client = null;
		}
	}

	@Override
	public int get(String url, OutputStream out, ICallback<?> cb) {
		CloseableHttpResponse response = null;
		try {
			response = client.execute(new HttpGet(url));
			int result = statusResult(response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			// A 2xx reply with no entity counts as success with nothing written.
			if (result != Result.RESULT_SUCCESS || entity == null) {
				return result;
			}
			InputStream in = entity.getContent();
			try {
				// getContentLength is -1 when unknown, so copy skips both the early size check and
				// progress messages.
				return copy(in, entity.getContentLength(), out, cb);
			} finally {
				in.close();
			}
		} catch (IllegalArgumentException e) {
			// HttpGet throws this when the url is not a valid URI, such as one containing a space.
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (UnsupportedSchemeException e) {
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (ClientProtocolException e) {
			// a url without a host, among other protocol faults
			return Result.RESULT_FAIL_INVALID_URL;
		} catch (Exception e) {
			return failure(e);
		} finally {
			if (response != null) {
				// Closing the response in finally frees the connection on every path, including
				// early returns and failures.
				try { response.close(); } catch (Exception e) { }
			}
		}
	}
}
