/*
 * Base list adapter that binds feed entries to row views and loads each row's picture from the
 * shared image cache. getView builds or reuses a row, lets the subclass fill its text through
 * updateViewHolder, then shows a cached thumbnail or full image that passes getImageForList. When
 * neither is usable it asks the image cache to fetch the urls, passing the callback, and records
 * each url in a set so it is requested once until reset. Subclasses supply the row layout, its
 * image view and the holder setup.
 */
package com.cyvotia.app755738.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.image.cache.ImageCacheRef;
import com.cyvotia.app755738.systems.LogSystem;
import com.cyvotia.app755738.ui.ViewHolder;
import com.cyvotia.app755738.util.StringUtils;
import com.cyvotia.app755738.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
	
	
    private List<Entity> entries;
    private LayoutInflater inflater;
    private C callback;

    private boolean canReload = true, pendingReload = false;
    private Feed feed;
    private String url;
    // this is filled with urls to images that are already in a request and
    // don't need to be requested in many iterations
    private Set<String> requests = null;
    protected Context context;

    public AbstractFeedAdapter(Context context, C callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        // The TreeSet keeps urls free of duplicates, and creating it here means getView and
        // getImageForList never see it null.
        requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null entry list counts as empty, so the list shows no rows.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // return position
        return position;
    }

    /**
     * Clearing the request set lets every url be fetched again on later getView calls.
     */
    public void reset() {
        LogSystem.getLogger().info("Adapter reset");
        if (requests != null) {
            requests.clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entity entry = entries.get(position);

        ViewHolder holder;
        // Only a newly inflated row gets a holder; recycled rows carry theirs in the view tag, so
        // the lookups in initViewHolder run once per row view.
        if (convertView == null) {
            convertView = createView(inflater);
            holder = new ViewHolder();
            initViewHolder(convertView, holder);
            holder.imageView = getImageView(convertView);
            holder.imageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.entry = entry;
        // A failure while filling the text is reported but does not stop the image step below.
        try {
            updateViewHolder(convertView, holder, entry);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        

        String thumbUrl = entry.getThumbnailUrl();
        String imageUrl = entry.getImageUrl();

        
        ImageCacheRef thumb = null;
        // use thumbURL
        if (!StringUtils.isNull(thumbUrl)) {
            LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbUrl + "]");
            thumb = getImageForList(thumbUrl);
        }
        // The full image is only a fallback, used when the thumbnail url is missing or its cached
        // image is rejected.
        if (thumb == null && !StringUtils.isNull(imageUrl)) {
            LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
            thumb = getImageForList(imageUrl);
        }
        
        
        
        
        // hide the image until one is available
        holder.imageView.setImageBitmap(null);
        // Clearing first matters for recycled rows, which would otherwise show the previous
        // entry's picture.
        holder.imageView.setVisibility(View.GONE);

        if (thumb != null) {
            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);

        } else {

            // Each url joins requests before the fetch, so later getView calls for the same entry
            // do not request it again while the load is pending.
            if (!StringUtils.isEmpty(thumbUrl) && !requests.contains(thumbUrl)) {
                LogSystem.getLogger().debug("No image for [" + thumbUrl + "]. Requesting...");
                requests.add(thumbUrl);
                // go get the thumb image
                SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbUrl, callback);
            }

            // go get the full image
            if (!StringUtils.isEmpty(imageUrl) && !requests.contains(imageUrl)) {
                LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
                requests.add(imageUrl);
                SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
            }

        }
        return convertView;
    }

    /**
     * Subclass hooks: createView inflates a row, initViewHolder caches its child views,
     * getImageView returns the picture view, and updateViewHolder fills the row for one entry.
     */
    public abstract void updateViewHolder(View convertView, ViewHolder holder, Entity entry);
    public abstract View createView(LayoutInflater inflater);
    public abstract ImageView getImageView(View convertView);
    public abstract void initViewHolder(View convertView, ViewHolder holder);
    
    protected ImageCacheRef getImageForList(String url) {
        ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
        boolean isThumbOK = true;

        // a recycled image can't be shown; forget the request so it is fetched again
        if (thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
            requests.remove(url);
            isThumbOK = false;
            thumb = null;
        }

        if (isThumbOK && thumb != null) {
            Vector2D dim = thumb.getOriginalDimensions();
            
            // Images whose width plus height is under 100 are rejected: a 40x50 image sums to 90
            // and yields null, while 60x50 sums to 110 and is kept. A rejected url stays in
            // requests, so getView does not fetch it again.
            int sum = dim.x + dim.y;
            isThumbOK = sum>=100;
            if (!isThumbOK){
                LogSystem.getLogger().debug("image is too small [" + sum +"], ");            
                thumb = null;
            }
        }

        return thumb;
    }

    /**
     * Reload flags are read and written under the adapter's lock, so callers on other threads see
     * current values.
     */
    public final synchronized boolean isCanReload() {
        return canReload;
    }

    /**
     * Only subclasses and classes in this package can change canReload.
     */
    protected final synchronized void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public synchronized void markReloadPending() {
        pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        pendingReload = false;
    }
    
    /**
     * Synchronized like the setters of this flag, so a reader sees their latest value.
     */
    public synchronized boolean isPendingReload(){
        return pendingReload;   
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

}
