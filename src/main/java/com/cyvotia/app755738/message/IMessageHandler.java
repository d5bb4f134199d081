/*
 * Contract for code that handles an Android Message for a BaseActivity.
 */
package com.cyvotia.app755738.message;

import android.os.Message;

import com.cyvotia.app755738.activity.BaseActivity;

public interface IMessageHandler {
    public void handleMessage(BaseActivity a, Message m);
}
