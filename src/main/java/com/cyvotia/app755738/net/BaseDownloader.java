package com.cyvotia.app755738.net;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.event.ICallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Size limit, copy loop and error codes shared by the downloaders.
 */
abstract class BaseDownloader implements IDownloader {
	/**
	 * Milliseconds, for both connect and read.
	 */
	static final int CONNECT_TIMEOUT = 20000;
	static final int READ_TIMEOUT = 30000;

	// 0 or less: no limit
	private long maxDataSizeBytes;

	public long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}

	/**
	 * Copies the body to out; stops with RESULT_FAIL_DATA_TOO_LARGE as soon as the limit is passed.
	 * Progress goes to the callback as a status message when the length is known.
	 */
	final int copy(InputStream in, long length, OutputStream out, ICallback<?> cb) throws IOException {
		// A declared length over the limit fails before any read. Unknown length (-1) skips this
		// check.
		if (maxDataSizeBytes > 0 && length > maxDataSizeBytes) {
			return Result.RESULT_FAIL_DATA_TOO_LARGE;
		}
		byte[] buffer = new byte[8192];
		long total = 0;
		int read, percent = -1;
		while ((read = in.read(buffer)) != -1) {
			total += read;
			// Checked before writing, so out never receives the chunk that crosses the limit.
			if (maxDataSizeBytes > 0 && total > maxDataSizeBytes) {
				return Result.RESULT_FAIL_DATA_TOO_LARGE;
			}
			out.write(buffer, 0, read);
			// Reports only when the whole percent changes: 4096 of 8192 bytes gives 50%. The long
			// arithmetic avoids overflow on large bodies.
			if (cb != null && length > 0 && (int) (total * 100 / length) != percent) {
				percent = (int) (total * 100 / length);
				cb.onMessage("Downloading..." + percent + "%");
			}
		}
		out.flush();
		return Result.RESULT_SUCCESS;
	}

	static int statusResult(int status) {
		if (status >= 200 && status < 300) {
			return Result.RESULT_SUCCESS;
		}
		// Every other status, including 3xx, is an IO error.
		return status == 404 ? Result.RESULT_FAIL_NOT_FOUND : Result.RESULT_FAIL_IO_ERROR;
	}

	static int failure(Exception e) {
		// SocketTimeoutException and httpclient's ConnectTimeoutException are both interrupted IO
		return e instanceof InterruptedIOException ? Result.RESULT_FAIL_TIMEOUT : Result.RESULT_FAIL_IO_ERROR;
	}
}
