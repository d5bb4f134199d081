/*
 * Bitmap drawable that holds its own reference to the bitmap, so callers can recycle the bitmap
 * and check its state through the drawable.
 */
package com.cyvotia.app755738.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {

	private Bitmap bmp;
	
	public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
		this.bmp = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Drawing a recycled bitmap would fail, so nothing is drawn then.
		if ( this.bmp != null && !this.bmp.isRecycled() ) {
			super.draw(canvas);
		}
	}
	
	public boolean isRecycled() {
		return this.bmp == null || this.bmp.isRecycled();
	}
	
	public void recycle() {
		if ( this.bmp != null ){
			this.bmp.recycle();
		}
	}

}
