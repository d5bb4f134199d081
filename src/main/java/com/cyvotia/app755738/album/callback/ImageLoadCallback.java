/*
 * Callback that tells a BaseActivity an image finished loading by sending IMAGE_LOADED to its
 * message handler on immediate completion. Errors go to ErrorHandler, and UI completion is
 * ignored.
 */
package com.cyvotia.app755738.album.callback;

import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.message.Messages;

/**
 * Like AlbumLoadCallBack, but requires a BaseActivity and posts IMAGE_LOADED instead.
 */
public class ImageLoadCallback implements ICallback<ImageCacheRef> {	
	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}
    	
	public final void onMessage(String msg) {
        // Do nothing
	}
	
	public void onCompleteUI(ImageCacheRef image, Integer result) {
        // Do nothing
	}
	
	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}
	
	public void onCompleteImmediate(ImageCacheRef image, Integer result) {
		// There is no null check here, so a null source passed to the constructor fails at this
		// point.
		source.getMessageHandler().sendEmptyMessage(Messages.IMAGE_LOADED);
	}
}
