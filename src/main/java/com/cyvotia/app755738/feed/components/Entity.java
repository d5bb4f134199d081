/*
 * Holds one feed item (title, content, media and image urls, geo point, author, dates) as an
 * ORMLite-mapped row of the "Entity" table, with a plain getter and setter for each column. The
 * url is both the primary key and the identifier given through IEntity, so the caller must set it
 * before the row is stored. Feed indexes its items by this same url. Every field is a column, and
 * none holds derived state.
 */
package com.cyvotia.app755738.feed.components;

import com.cyvotia.app755738.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String>
{
    // primary key, also returned by getIdentifier
    @DatabaseField(id = true)
    private String  url            = null;
    /**
     * link is kept apart from url: url is the key, while link is just a separate stored string.
     */
    @DatabaseField
    private String  link           = null;
    @DatabaseField
    private String  title          = null;
    @DatabaseField
    private String  content          = null;
    @DatabaseField
    private String  summary        = null;
    @DatabaseField
    private String  thumbnailUrl   = null;
    @DatabaseField
    private String  imageUrl       = null;
    @DatabaseField
    private String  category       = null;
    /**
     * pubdate is a separate column from dateCreated and dateModified below; this class never sets
     * any of them itself.
     */
    @DatabaseField
    private Date    pubdate        = null;
    /**
     * Audio and video urls are separate columns; playableMediaType is stored as free text beside
     * them, and no link between them is checked here.
     */
    @DatabaseField
    private String  playableAudioUrl   = null;
    @DatabaseField
    private String  playableVideoUrl   = null;
    @DatabaseField
    private String  playableMediaType = null;
    /**
     * Latitude and longitude are stored as text, unparsed and with no range check.
     */
    @DatabaseField
    private String  geoPointLat       = null;
    @DatabaseField
    private String  geoPointLong      = null;
    /**
     * authorName, dateModified and dateCreated have no initialiser but still start null, since
     * Java defaults object fields to null.
     */
    @DatabaseField
    private String  authorName ;
    @DatabaseField
    private Date dateModified;
    @DatabaseField
    private Date dateCreated;
    /**
     * Declared not-null in the schema and initialised to 0, so a new entity meets that rule
     * without a setter call.
     */
    @DatabaseField( canBeNull = false )
    private int status = 0;

    /**
     * Returns the url, the same value as getUrl, so two entities with the same url share one
     * primary key.
     */
    @Override
    public String getIdentifier()
    {
        return url;
    }



    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final String getContent()
    {
        return content;
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    public final String getSummary()
    {
        return summary;
    }

    public final void setSummary(String summary)
    {
        this.summary = summary;
    }

    public final String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String thumbnail)
    {
        this.thumbnailUrl = thumbnail;
    }

    public final String getImageUrl()
    {
        return imageUrl;
    }

    public final void setImageUrl(String image)
    {
        this.imageUrl = image;
    }

    public final String getUrl()
    {
        return url;
    }

    /**
     * Changing the url of an entity already added to a Feed leaves Feed's url map keyed by the old
     * value.
     */
    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final String getCategory()
    {
        return category;
    }

    public final void setCategory(String category)
    {
        this.category = category;
    }

    public final Date getPubdate()
    {
        return pubdate;
    }

    public final void setPubdate(Date pubdate)
    {
        this.pubdate = pubdate;
    }



    public final String getPlayableAudioUrl()
    {
        return this.playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl)
    {
        this.playableAudioUrl = playableAudioUrl;
    }



    public final String getPlayableVideoUrl()
    {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl)
    {
        this.playableVideoUrl = playableVideoUrl;
    }



    public final String getPlayableMediaType()
    {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType)
    {
        this.playableMediaType = playableMediaType;
    }



    public final String getGeoPointLat()
    {
        return geoPointLat;
    }

    public final void setGeoPointLat(String lat)
    {
        this.geoPointLat = lat;
    }



    public final String getGeoPointLong()
    {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong)
    {
        this.geoPointLong = geoPointLong;
    }



    public final String getAuthorName()
    {
        return authorName;
    }

    public final void setAuthorName(String author)
    {
        this.authorName = author;
    }



    public final String getLink()
    {
        return link;
    }

    public final void setLink(String link)
    {
        this.link = link;
    }

    /**
     * Required by IEntity; returns whatever was last set, or 0 by default.
     */
    @Override
    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }



    public final Date getDateModified()
    {
        return dateModified;
    }

    public final void setDateModified(Date dateModified)
    {
        this.dateModified = dateModified;
    }



    public final Date getDateCreated()
    {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

}
