/*
 * Handles thumbnail load events: on immediate completion it asks a BaseActivity source to reload
 * its list adapter by sending LIST_ADAPTER_RELOAD through its message handler, and other contexts
 * get no reaction. UI completion and messages are no-ops, and errors go to ErrorHandler.
 */
package com.cyvotia.app755738.image.callback;

import android.content.Context;

import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.message.Messages;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public ThumbnailLoadCallBack(Context source) {
        this.source = source;
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

    @Override
    public final void onMessage(String message) {
        // do nothing
    }

    /**
     * onMessage is final and empty, so the "Error" text goes nowhere; only ErrorHandler sees the
     * failure.
     */
    @Override
    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // Only BaseActivity exposes a message handler, so any other source context is left alone.
        if(source instanceof BaseActivity){
            // ask the activity to refresh its list
            ((BaseActivity)source).getMessageHandler().sendEmptyMessage(Messages.LIST_ADAPTER_RELOAD);        	
        }
    }


}
