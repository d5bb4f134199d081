/*
 * Keeps a FilePersistable's key-value lines in the app's private internal files under the name
 * prefix plus filename. getOut and getIn open that name through the Context, while exists and
 * destroy use a File built from the files directory and the same name.
 */
package com.cyvotia.app755738.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extends file persistable to use a context's input/output stream.
 */
public abstract class InternalStoragePersistable extends FilePersistable {

	private String filename;
	private String prefix;
	private File path;

	public InternalStoragePersistable(String filename) {

		// An empty prefix leaves the stored name as the bare filename.
		this.prefix = "";
		this.filename = filename;
	}

	public InternalStoragePersistable(String filename, String prefix) {
		this.prefix = prefix;
		this.filename = filename;
	}
	
	@Override
    protected OutputStream getOut(Context context) throws IOException {
	    return context.openFileOutput(prefix + filename, Context.MODE_PRIVATE);
    }

	@Override
	protected InputStream getIn(Context context) throws IOException {
		return context.openFileInput(prefix + filename);
	}

	public boolean destroy(Context context) throws Exception {
		File file = getFilePath(context);
		return file.exists() ? file.delete() : false;
    }
	
	public final File getFilePath(Context context) {
		
		// Built once and kept, so later calls with another context reuse the first context's files
		// directory.
		if(path == null) {
			path = new File( context.getFilesDir().getAbsolutePath() +
					System.getProperty("file.separator") + prefix + filename);
		}
		
		return path;
	}
	
	public final String getName() {
		return this.filename;
	}
	
	@Override
	public boolean exists(Context context) {
		return getFilePath(context).exists();
	}
}
