/*
 * Concrete feed list adapter that inflates the feed_entry row layout, binds an entry's title,
 * summary, author, publication date and media icons, and colors the text from the theme held by
 * the config system.
 */
package com.cyvotia.app755738.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.config.AppConfig;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app755738.ui.ViewHolder;
import com.cyvotia.app755738.util.DateUtils;
import com.cyvotia.app755738.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {
	
	public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
		super(context, callback);
	}
	@Override
	public View createView(LayoutInflater inflater) {
		// Inflating with a null parent returns the row root itself, which getView then tags with
		// the holder.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public void initViewHolder(View convertView, ViewHolder holder) {
		// findViewById returns null for any id the inflated row lacks, so every holder field is
		// null-checked before use here and in updateViewHolder.
		holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
        holder.title = (TextView) convertView.findViewById(R.id.entryTitle);
        holder.summary = (TextView) convertView.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
        holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);

        if (holder.summary != null) {
            holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionColor());
        }

        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme()
                    .getDescriptionTitleColor());
        }
        if (holder.pubDate != null) {
            // The date color is set only here, whereas updateViewHolder applies the title and
            // summary colors again on every bind.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }		
        
	}
	
	@Override
	public void updateViewHolder(View convertView, ViewHolder holder, Entity entry) {
        String audioUrl = entry.getPlayableAudioUrl();
        String movieUrl = entry.getPlayableVideoUrl();

        // The geo icon depends on the latitude alone.
        String geoPoint = entry.getGeoPointLat();

        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        // Show audio and movie icons
        if (holder.movieIcon != null) {
            if (!StringUtils.isNull(movieUrl)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }
        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioUrl)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoPoint)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }
        if (holder.title != null) {
            holder.title.setText(entry.getTitle());
            // Reapplying theme colors on each bind lets later theme changes reach recycled rows.
            holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }
        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
        }

        if (holder.authorName != null) {
            // The author name takes the title color, and the view is hidden when no author is set.
            if (!StringUtils.isNull(entry.getAuthorName())) {
            	holder.authorName.setVisibility(View.VISIBLE);
            	holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
            	holder.authorName.setText(entry.getAuthorName());
            } else {
            	holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            // A null date hides the field; otherwise it is formatted with the shared
            // FEED_ENTRY_FORMATTER.
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
	}


	@Override
	public ImageView getImageView(View convertView) {
		// The entryIcon view becomes the row picture that AbstractFeedAdapter fills from the image
		// cache.
		return (ImageView) convertView.findViewById(R.id.entryIcon);
	}

}
