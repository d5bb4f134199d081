/*
 * Shows the description of the failed load's result code in the error text and sets the slider to
 * a fixed heading. It then swaps the spinner for the refresh button and shows the error view for
 * the message's list view and section.
 */
package com.cyvotia.app755738.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.message.IMessageHandler;

/**
 * Handles message when a feed errors. The error message is displayed, and the content changes to
 * that of a reload button.
 */
public class FeedErrorMessageHandler implements IMessageHandler
{
    @Override
    public void handleMessage(BaseActivity activity, Message message)
    {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // "result", "view" and "section" are the keys FeedLoadCallBack puts in its load-result
        // bundle; a missing int key reads as 0.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);
        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        // These lookups run on the whole activity, unlike FeedLoadMessageHandler, which searches
        // inside the section view.
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
