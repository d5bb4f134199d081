package com.cyvotia.app755738.feed.handler;

import android.os.Message;

import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.feed.AbstractFeedAdapter;
import com.cyvotia.app755738.message.IMessageHandler;

/**
 * Handles refreshing the feed list, or marks a reload as pending when the adapter can't reload yet.
 */
public class FeedListRefreshHandler implements IMessageHandler
{
    private AbstractFeedAdapter<?> adapter;


    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter)
    {
        this.adapter = adapter;
    }


    @Override
    public void handleMessage(BaseActivity activity, Message message)
    {
        // When the adapter cannot reload now, the refresh is deferred rather than dropped.
        if (adapter.isCanReload())
            adapter.notifyDataSetChanged();
        else
            adapter.markReloadPending();
    }
}
