package com.cyvotia.app755738.cache.store;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.ICacheable;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is used to store objects in cache on disk in files, for use
 * with RemoteCaches.
 *
 * @param <K> The key type.
 */
public abstract class AndroidCachePersistable<K extends Comparable<K>>
	extends FilePersistable
	implements ICacheable<K> {

	private File file;

	public abstract String getFileName();

	/**
	 * Determines whether the file exists on disk in private storage.
	 */
	@Override
	public boolean exists(Context context) {
		// Hides the field of the same name; getFile fills and caches that field on first use.
		File file = getFile(context);
		return file.exists();
	}

	/**
	 * Destroys the file associated with this object.
	 */
	@Override
	public boolean destroy(Context context) {
		File file = getFile(context);
		// Returns false when there is no file to delete, as well as when the delete fails.
		return file.exists() ? file.delete() : false;
	}

	public final File getFile(Context context) {
		// The path is resolved once and then cached, so a later change to the URL or the storage
		// path does not move the file.
		if(file == null) {
			File path = getFilePath(context);
			file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
		}
		return file;
	}

	/**
	 * Returns the private data path for this application, which
	 * the file will reside in.
	 *
	 * @param context The application context.
	 * @return The private data path.
	 */
	protected final File getFilePath(Context context) {

		return new File(
				SystemManager.getInstance().getStorageSystem().getManager()
				.getAppStoragePath(context).getAbsolutePath());
	}

	@Override
	public long getSizeInBytes(Context context) {
		long size = 0L;
		File file = getFile(context);
		if(file != null && file.exists()) {
			size = file.length();
		}

		return size;
	}

	@Override
	public boolean onRemove(Context context, boolean deleteFile) {
		// When deleteFile is false the file stays on disk and true is returned.
		if(deleteFile) {
			File file = getFile(context);
			if(file != null && file.exists()) {
				LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		return true;
	}

	@Override
	public boolean onPut(Context context, K key) {

		boolean success = false;
		/* Immediately save */
		try {
			// Saves straight away on put. Any exception is handed to ErrorHandler and reported as
			// false, never thrown.
			success = save(context);
		} catch(Exception ex) {
			ErrorHandler.handleException(ex);
		}

		return success;
	}

	@Override
	public boolean onGet(Context context) {

		boolean success = false;

		try {
			// Restores on get; failures are reported as false rather than thrown.
			success = restore(context);
		} catch(Exception ex) {
			ErrorHandler.handleException(ex);
		}

		return success;
	}

	@Override
	protected OutputStream getOut(Context context) throws IOException {
		// Opening the stream truncates any existing file.
		return new FileOutputStream( getFile(context) );
	}

	@Override
	protected InputStream getIn(Context context) throws IOException {
		return new FileInputStream( getFile(context) );
	}
}
