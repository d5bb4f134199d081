/*
 * Callback for album image loads. On immediate completion it asks the activity to reload the album
 * adapter by sending ALBUM_ADAPTER_RELOAD to its message handler. UI completion and messages are
 * ignored, and errors go to ErrorHandler.
 */
package com.cyvotia.app755738.album.callback;

import android.content.Context;

import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.message.Messages;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {	
	private Context source;
	
	public AlbumLoadCallBack(Context source) {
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
	
	/**
	 * AsyncCacheableLoadTask calls this on its background thread, and AsyncTTLCache.get calls it
	 * on the caller's thread for cached entries, so it sends a message instead of touching views.
	 */
	public void onCompleteImmediate(ImageCacheRef image, Integer result) {
        // Any context that is not a BaseActivity gets no reload.
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(Messages.ALBUM_ADAPTER_RELOAD);
        }
	}
}
