/*
 * Shows a fixed connection-error state. The slider text and the error text both get the same
 * string, the progress spinner is hidden and the refresh button shown. The error view is then
 * shown for the list view id and section taken from the message bundle.
 */
package com.cyvotia.app755738.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.message.IMessageHandler;

/**
 * Handles feed connection error.
 */
public class FeedConnectionErrorMessageHandler implements IMessageHandler
{
    @Override
    public void handleMessage(BaseActivity activity, Message message)
    {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);
        // Bundle.getInt returns 0 when the "view" key is absent, and getString returns null for an
        // absent "section".
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";
        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        activity.findViewById(R.id.slider_progress).setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
