/*
 * Runs the downloaders against an in-process JDK HTTP server on a free port. The server answers
 * /missing with 404, /big with a 5000-byte chunked body and any other path with "hello". The tests
 * check that FallbackDownloader returns only the working downloader's bytes whichever position a
 * downloader that writes garbage and fails holds. They also check that an oversized body, a 404
 * and an unsupported scheme map to distinct result codes, both through the fallback and for each
 * downloader alone.
 */
package com.cyvotia.app755738.net;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FallbackDownloaderTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = path.equals("/big") ? new byte[5000] : "hello".getBytes();
				// A length of 0 makes the JDK server send /big chunked with no Content-Length, so
				// the size limit has to be applied while reading rather than from the header.
				ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/big") ? 0 : body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** A primary that writes partial bytes, then fails. */
	private static class Broken implements IDownloader {
		public void init(Context context) { }
		public void destroy(Context context) { }
		public int get(String url, OutputStream out, ICallback<?> cb) {
			// Writes to the caller's stream before failing, so any forwarded partial output would
			// show up as a "garbage" prefix.
			try { out.write("garbage".getBytes()); } catch (Exception e) { }
			return Result.RESULT_FAIL_IO_ERROR;
		}
	}

	/**
	 * Each call is bracketed by init and destroy with a null context, so one downloader instance
	 * can be reused across calls.
	 */
	private int get(IDownloader d, String url, ByteArrayOutputStream out) {
		d.init(null);
		try {
			return d.get(url, out, null);
		} finally {
			d.destroy(null);
		}
	}

	@Test
	public void fallbackIsUsedWithoutPartialBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(Result.RESULT_SUCCESS, get(new FallbackDownloader(new Broken(), new URLDownloader(null)), base + "/ok", out));
		// Exactly "hello" means the broken primary's partial bytes were not passed on.
		assertEquals("hello", out.toString());
		out.reset();
		assertEquals(Result.RESULT_SUCCESS, get(new FallbackDownloader(new HttpClientDownloader(null), new Broken()), base + "/ok", out));
		assertEquals("hello", out.toString());
	}

	@Test
	public void failuresMapToResultCodes() {
		HttpClientDownloader http = new HttpClientDownloader(null);
		URLDownloader url = new URLDownloader(null);
		// A limit of 1000 is below the 5000-byte body, so /big must fail as too large.
		http.setMaxDataSizeBytes(1000);
		url.setMaxDataSizeBytes(1000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FallbackDownloader both = new FallbackDownloader(http, url);
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, get(both, base + "/big", out));
		assertEquals(Result.RESULT_FAIL_NOT_FOUND, get(both, base + "/missing", out));
		// Neither failure wrote any bytes to out.
		assertEquals(0, out.size());
		// The same instances are used again after the fallback destroyed them, so each must work
		// after a fresh init.
		for (IDownloader d : new IDownloader[] { http, url }) {
			assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, get(d, base + "/big", out));
			assertEquals(Result.RESULT_FAIL_NOT_FOUND, get(d, base + "/missing", out));
			// An unknown scheme must be reported as an invalid URL, not as an I/O failure.
			assertEquals(Result.RESULT_FAIL_INVALID_URL, get(d, "foo://127.0.0.1/x", out));
		}
	}
}
