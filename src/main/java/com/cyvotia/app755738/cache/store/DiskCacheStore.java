package com.cyvotia.app755738.cache.store;

import android.content.Context;

import com.cyvotia.app755738.cache.ICacheable;
import com.cyvotia.app755738.cache.TTLCache;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The disk cache store is a base for anything that requires a flat
 * file output stream for its storage. Basically, it will force serialization
 * of the elements within a cache so that they are storage independent. This
 * will dump any object that is an instance of IPersistable to the output
 * stream. Cached objects should be fully transient, loaded -> exist within
 * the cache store/cache, write-to-disk -> exist as a flat data layer,
 * compressed -> gzip'd data layer).
 */
public abstract class DiskCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> 
implements ICacheStore<K, T, C> {

	/**
	 * Must match the setting used when the file was written; a mismatch makes restore fail, and
	 * the file is then deleted.
	 */
	private boolean compressed = true;

	/**
	 * These three characters are safe as delimiters because Base64 output never contains them.
	 */
	private final String classDelimiter = "|";
	private final String valueDelimiter = ":";
	private final String valuePairDelimiter = ",";

	private String filename;

	public abstract File getStorePath(Context context);

	public DiskCacheStore(String filename) {

		this.filename = filename;
	}

	@Override
	public void restore(Context context, C cache) throws Exception {

		// Remove all elements from this store
		cache.clear();

		File current;
		// A missing or empty file leaves the cache empty, since it was already cleared above.
		if((current = getCacheFile(context)).exists() && current.length() > 0L) {

			boolean fixFile = false;
			InputStream in = null;
			try {
				in = new FileInputStream(current);

				if(compressed) {
					in = new GZIPInputStream(in);
				}

				BufferedReader buffer = new BufferedReader(new InputStreamReader(in));

				String line;
				String[] splitted;
				String[] values;

				T object;
				Map<String, String> map;
				line = buffer.readLine();
				map = new HashMap<String, String>();

				// Reading stops at the first blank line, so any records after it are ignored.
				while(line != null && line.trim().length() > 0) {
					map.clear();
					/* Get each half of the bridge */
					splitted = line.split("\\" + this.classDelimiter);

					// Each record's type needs a public no-arg constructor; the class name is
					// stored Base64-encoded.
					object = (T)Class.forName(new String(Base64.decode(splitted[0]))).newInstance();
					object.init(context);

					values = splitted[1].split("\\" + this.valuePairDelimiter);

					if(values.length > 0) {
						for(int i = 0; i < values.length; i++) {
							// A key written with a null or empty value has nothing after the
							// colon; the -1 limit keeps that empty value, read back as "".
							String[] pair = values[i].split("\\" + valueDelimiter, -1);
							map.put(new String(Base64.decode(pair[0])), new String(Base64.decode(pair[1])));
						}

						object.deserialize(context, map);
					}

					// A later record with the same key replaces an earlier one.
					cache.put(object.getKey(), object);

					line = buffer.readLine();
				}
			} catch(Exception ex) {
				// Any parse failure deletes the store file in finally, after the stream is closed,
				// and the exception is rethrown.
				fixFile = true;
				throw ex;
			} finally {
				if(in != null) {
					in.close();
				}
				if(fixFile) {
					LogSystem.getLogger().warn("Possible cache file corruption, purging cache");
					current.delete();
				}
			}
		}
	}

	@Override
	public synchronized void save(Context context, C cache) throws Exception {

		// The keys are read before the file is touched; each value is fetched again below and may
		// have been removed by then.
		Set<K> keys = cache.keySet();

		String storePath = getStorePath(context).getAbsolutePath();
		String file 	= storePath + System.getProperty("file.separator") + filename;
		String tmpFile 	= file + "_tmp";

		File tmpStore 	= null;
		File current 	= null;

		OutputStream out = null;
		StringBuilder builder;
		try {
			current = new File(file);

			if(current.exists()) {

				// The current file is kept under the temp name as a backup, after a stale temp file
				// is deleted.
				tmpStore = new File(tmpFile);

				if(tmpStore.exists() && !tmpStore.delete()) {
					throw new IOException("Could not delete temp file [" + tmpFile + "]");
				}
				if(!current.renameTo(tmpStore)) {
					throw new IOException("Could not rename store file [" + file + "] to temp file [" + tmpFile + "]");
				}
			}

			// Opening the output stream truncates the current file.
			out = new FileOutputStream(current);
			if(this.compressed) {
				out = new GZIPOutputStream(out);
			}

			builder = new StringBuilder();

			T object;
			for(K key : keys) {
				object = cache.get(key);
				// A null value is skipped, so a key removed since keySet was read writes no
				// record.
				if(object != null) {
					Map<String, String> map = object.serialize(context);
					Set<String> values = map.keySet();

					String value;
					int index = 0;

					/* Write each element's cache mapping to the store:
					 * Mapping structure is base64(classname) | base64(key):base64(value),base64(key):base64(value)...
					 */
					builder.append(Base64.encodeBytes(object.getClass().getName().getBytes()));
					builder.append(this.classDelimiter);
					for(String entryKey : values) {
						if(index > 0) {
							builder.append(this.valuePairDelimiter);
						}
						value = map.get(entryKey);
						builder.append(Base64.encodeBytes(entryKey.getBytes()));
						builder.append(this.valueDelimiter);
						if(value != null) {
							builder.append(Base64.encodeBytes(value.getBytes()));
						}
						index++;
					}

					out.write(builder.toString().getBytes());
					out.write(System.getProperty("line.separator").getBytes());
				}
				// The builder is reset after every key, including skipped ones, so records never
				// run together.
				builder.delete(0, builder.length());
			}

			out.flush();
		} catch(IOException ex) {
			/* If the current file was not fully written, then put the backup back */
			if(tmpStore != null && current != null && tmpStore.exists() && out != null) {
				current.delete();
				tmpStore.renameTo(current);
			}
			throw ex;
		} finally {
			if(out != null) {
				out.close();
			}

			// The backup is deleted once the new file is written; after an error it is already
			// back in place.
			if(tmpStore != null && tmpStore.exists()) {
				tmpStore.delete();
			}
		}
	}

	public synchronized void destroy(Context context) {
		File file = getCacheFile(context);
		if(file.exists()) {
			file.delete();
		}
	}

	public final File getCacheFile(Context context) {

		String storePath = getStorePath(context).getAbsolutePath();
		String file 	= storePath + System.getProperty("file.separator") + filename;
		return new File(file);
	}

	public final String getFilename() {
		return this.filename;
	}

	public final boolean isCompressed() {
		return compressed;
	}

	public final void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
