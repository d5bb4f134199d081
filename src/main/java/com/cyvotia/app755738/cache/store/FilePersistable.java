package com.cyvotia.app755738.cache.store;

import android.content.Context;

import com.cyvotia.app755738.util.Base64;
import com.cyvotia.app755738.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is the skeleton for all persistable implementations that use
 * OutputStreams.
 */
public abstract class FilePersistable extends AbstractPersistable {

	protected static final String DELIMITER = ":";
	/**
	 * Unused: restore splits on the bare DELIMITER, so spaces around it stay part of the key or
	 * value.
	 */
	protected static final String SPLITTER = "\\s*\\" + DELIMITER + "\\s*";

	public boolean restore(Context context) throws Exception {

		boolean success = true;
		InputStream in = null;

		try {
			in = getIn(context);

			if(in != null) {
				Map<String, String> map = new HashMap<String, String>();

				String[] values;
				String[] results = IOUtils.readLines(in);
				
				for(String line : results) {
					values = line.split(DELIMITER);
					// Each line must hold exactly one colon-separated pair; a line without a colon
					// throws ArrayIndexOutOfBoundsException.
					map.put(Base64.decodeAsString(values[0]), Base64.decodeAsString(values[1]));
				}

				deserialize(context, map);
			} else {
				success = false;
			}
		} finally {
			if(in != null) {
				in.close();
			}
		}
		return success;
	}

	public boolean save(Context context) throws Exception {
		// True once every entry is written; a failed write throws instead.
		boolean success = false;
		OutputStream out = null;
		try {
			out = getOut(context);

			String value;
			Map<String, String> map = serialize(context);
			Set<String> keys = map.keySet();

			for(String key : keys) {
				value = map.get(key);
				// Entries with null values are not written, so after restore those keys are absent
				// from the map.
				if(value != null) {
					out.write(Base64.encodeBytesToBytes(key.getBytes()));
					out.write(DELIMITER.getBytes());
					out.write(Base64.encodeBytesToBytes(value.getBytes()));
					out.write("\n".getBytes());
				}
			}

			out.flush();
			success = true;
		} finally {
			if(out != null) {
				out.close();
			}
		}
		return success;
	}

	/**
	 * Returns a readable stream reference.
	 */
	protected abstract InputStream getIn(Context context) throws IOException;

	/**
	 * Returns a reference to a stream which can be written to.
	 */
	protected abstract OutputStream getOut(Context context) throws IOException;

	public abstract boolean exists(Context context);
	public abstract boolean destroy(Context context) throws Exception;
}
