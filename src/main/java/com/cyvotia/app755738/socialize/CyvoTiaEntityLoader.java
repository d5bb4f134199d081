/*
 * Lets Socialize open an entity as feed content. insertActionBar in SocializeUtils stores the feed
 * URL in the entity's metadata and the entry URL in its key, and this loader reads that pair back.
 */
package com.cyvotia.app755738.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.WebViewActivity;
import com.cyvotia.app755738.feed.IFeedStore;
import com.cyvotia.app755738.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {
    @Override
    public boolean canLoad(Context context, Entity entity) {
        // The entity is loadable only when its metadata is non-empty, the feed store knows that
        // feed, and the feed has an entry for this key.
        boolean found = false;
        if (!StringUtils.isEmpty(entity.getMetaData())) {
            IFeedStore store = SystemManager.getInstance().getFeedSystem().getFeedStore();
            Feed feed = store.getFeedShallow(entity.getMetaData());
            if (feed != null && store.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
                found = true;
            }
        }
        return found;
    }

    @Override
    public void loadEntity(Activity context, Entity entity) {
        // Opens the web view with the feed, entry and caption as extras; it does not check canLoad
        // again.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", entity.getMetaData()); //the feed to show content of
        intent.putExtra("entry_url", entity.getKey()); //the item in the feed content to show
        intent.putExtra("caption", entity.getDisplayName());
        context.startActivity(intent);
    }
}
