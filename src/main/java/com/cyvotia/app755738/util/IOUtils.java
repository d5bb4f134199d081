/*
 * Stream helpers that read an InputStream to its end, either as one string decoded in a named
 * charset or as an array of lines.
 */
package com.cyvotia.app755738.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class IOUtils {

	/**
	 * Reads the whole stream as text in the given charset; the stream is not closed.
	 */
	public static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toString(charset);
	}

	public static String[] readLines(InputStream in) throws IOException {
		// Decodes in the platform default charset, and readLine drops line terminators; an empty
		// stream yields an empty array. Neither the reader nor the stream is closed.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		List<String> lines = new ArrayList<String>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(line);
		}
		return lines.toArray(new String[lines.size()]);
	}
}
