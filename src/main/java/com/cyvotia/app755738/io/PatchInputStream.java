package com.cyvotia.app755738.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream whose skip really skips n bytes unless the end comes first; a plain network stream may
 * skip less, which breaks JPEG decoding.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = 0L;
		// Returns less than n only at the end of the stream. An n of zero or less skips nothing.
		while (skipped < n) {
			long count = in.skip(n - skipped);
			if (count == 0L) {
				// skip made no progress: read one byte to tell a stall from the end
				if (in.read() < 0) {
					break;
				}
				// The byte just read counts as skipped.
				count = 1L;
			}
			skipped += count;
		}
		return skipped;
	}
}
