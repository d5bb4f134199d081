/*
 * Finishes a feed load on the activity side. It reads the url and view ids from the message and
 * swaps the section's spinner for its refresh button. It then fetches the loaded Feed from the
 * feed store by url and binds its entries to the adapter and the list view. The Feed is not in the
 * message, so the store lookup is the only source; a null result leads to the error view instead.
 */
package com.cyvotia.app755738.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.feed.AbstractFeedAdapter;
import com.cyvotia.app755738.feed.FeedListScrollListener;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.message.IMessageHandler;
import com.cyvotia.app755738.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler
{
    private AbstractFeedAdapter<?> feedAdapter;
    private FeedListScrollListener listener;
    /**
     * View to show after loading; a negative value skips any view switch, on success and failure
     * alike.
     */
    private int viewId;


    /**
     * The context is accepted but not stored.
     */
    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId)
    {
        this.feedAdapter = feedAdapter;
        this.viewId = viewId;
    }


    @Override
    public void handleMessage(BaseActivity activity, Message message)
    {
        Bundle data = message.getData();
        String url = data.getString("url");
        int id = data.getInt("view");
        int sectionId = data.getInt("section_view");
        LogSystem.getLogger().info("Feed [" + url + "] loaded");

        // show refresh button, hide progress spinner
        AbsListView view = (AbsListView) activity.findViewById(id);
        // The refresh and progress views are searched within this section view, so only that
        // section's controls change; either view may be absent and is then skipped.
        View sectionView = activity.findViewById(sectionId);
        View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
        if (imgRefresh != null)
            imgRefresh.setVisibility(View.VISIBLE);

        View sliderProgress = sectionView.findViewById(R.id.slider_progress);
        if (sliderProgress != null)
            sliderProgress.setVisibility(View.GONE);

        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);


        // A new scroll listener is created on each message, replacing both the field and the
        // list's previous listener.
        listener = new FeedListScrollListener(this.feedAdapter);
        view.setOnScrollListener(listener);

        if (feed != null)
        {
            feedAdapter.setFeed(feed);
            feedAdapter.setUrl(url);
            List<Entity> entities = feed.getEntries();
            // A null or empty entry list is only logged; the adapter still receives it.
            if (entities == null || entities.size() == 0)
            {
                LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            }
            this.feedAdapter.setEntries(entities);
            // reset and notifyDataSetChanged run before setAdapter, so the list is attached to an
            // adapter that already holds the new feed.
            feedAdapter.reset();
            this.feedAdapter.notifyDataSetChanged();
            view.setAdapter(feedAdapter);

            if (this.viewId >= 0)
                SystemManager.getInstance().getViewSystem().showView(viewId);
        }
        else
        {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");
            if (this.viewId >= 0)
                SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
        }
    }
}
