/*
 * Loads bitmaps from files or streams and rescales them, either to exact pixel sizes or from dip
 * sizes converted with the display density from the device system.
 */
package com.cyvotia.app755738.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app755738.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils {

	public static final Bitmap getAsThumbnail(Bitmap bmp, int width, int height) {

	    int w = bmp.getWidth();
	    int h = bmp.getHeight();
	    
	    float density = 1.00f;
	    if ( SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null ) {
	    	density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
	    	w = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
	   		h = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
	    }
	    
	    // Example: width 100 and height 50 at density 2 give 200 by 100 before the aspect
	    // correction.
	    int desiredW = (int) Math.ceil((width * density));
	    int desiredH = (int) Math.ceil((height * density));
	    
		float ratio = (float)w / (float)h;
		
		// The box is shrunk on the image's short side by the ratio, e.g. a 400 by 200 image (ratio
		// 2) with a 200 by 200 box gives 200 by 100.
		if(w > h) { desiredH = (int)(desiredH / ratio); }
		else if(h > w) { desiredW = (int)(desiredW * ratio); }
		
		return resize(bmp, desiredW, desiredH);
	}
	
	public static final Bitmap resizeDIP(Bitmap bmp, int width, int height) {
		
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;

	    width = (int) Math.ceil((width * density));
	    height = (int) Math.ceil((height * density));
		
		return resize(bmp, width, height);
	}
	
	public static final Bitmap resize(Bitmap bmp, int desiredW, int desiredH) {
	    return Bitmap.createScaledBitmap(bmp, desiredW, desiredH, true);
	}
	
	public static final Bitmap load(File file) throws IOException {

		InputStream in = null;
		Bitmap bmp = null;
		
		try {
		
			// A missing file yields null rather than an exception.
			if ( file.exists() ) {
				in = new FileInputStream(file);
				
				bmp = load(in);
			}
		} finally {
			// Closing in finally keeps the stream from leaking even if decoding throws.
			if ( in != null ) {
				in.close();
			}
		}
		
		return bmp;
	}
	
	public static final Bitmap load(InputStream in) {
		
		Bitmap bmp = BitmapFactory.decodeStream(in);
		
		return bmp;
	}
	
}
