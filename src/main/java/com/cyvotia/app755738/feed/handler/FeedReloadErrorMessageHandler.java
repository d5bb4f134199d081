/*
 * Resets the section controls after a failed reload and opens an error dialog showing the bundle's
 * "text", the key that FeedLoadCallBack.onError fills with a result description.
 */
package com.cyvotia.app755738.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.message.IMessageHandler;
import com.cyvotia.app755738.util.DialogUtils;

/**
 * Handles message when a feed reload has errored.
 */
public class FeedReloadErrorMessageHandler implements IMessageHandler
{
    @Override
    public void handleMessage(BaseActivity activity, Message message)
    {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        // A missing "text" key gives null.
        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }
}
