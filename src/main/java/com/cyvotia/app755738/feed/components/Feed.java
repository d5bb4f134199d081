/*
 * Models a feed and its items. The header fields are persisted through ORMLite in the "Feed"
 * table, while an in-memory item list and a url-to-item map are kept outside the table. addItem
 * keeps the list and the map in step. get and findByUrl read them and return null rather than fail
 * when they are absent.
 */
package com.cyvotia.app755738.feed.components;

import com.cyvotia.app755738.orm.IEntity;
import com.cyvotia.app755738.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String>
{

    /**
     * Key generated by the database, separate from getIdentifier, which returns url.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Not a column, so a Feed read from the table starts with null entries.
     */
    private List<Entity>      entries;
    @DatabaseField
    private String            title;
    @DatabaseField
    private Date              publicationDate;
    @DatabaseField
    private String              url;
    @DatabaseField
    private String feedId;

    @DatabaseField
    private Date lastUpdated;
    // entries keyed by their url
    private Map<String, Entity> idMap;
    @DatabaseField( canBeNull = false )
    private int status = 0;

    @DatabaseField
    private String baseUrl;

    @Override
    public String getIdentifier()
    {
        return url;
    }

    public final List<Entity> getEntries()
    {
        return entries;
    }

    /**
     * Replaces the list only and does not rebuild idMap, so findByUrl still answers only for items
     * added through addItem.
     */
    public final void setEntries(List<Entity> entries)
    {
        this.entries = entries;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final Date getPublicationDate()
    {
        return publicationDate;
    }

    public final void setPublicationDate(Date publicationDate)
    {
        this.publicationDate = publicationDate;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final Integer getId()
    {
        return id;
    }

    public final void setId(Integer id)
    {
        this.id = id;
    }

    public final String getFeedId()
    {
        return feedId;
    }

    public final void setFeedId(String feedId)
    {
        this.feedId = feedId;
    }

    @Override
    public final int getStatus()
    {
        return status;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final String getBaseUrl()
    {
        return baseUrl;
    }

    public final void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public final Date getLastUpdated()
    {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }



    /**
     * For example, with three entries index 2 returns the last one and index 3 returns null; a
     * null list also gives null.
     */
    public final Entity get(int index)
    {
        return entries != null && entries.size() > index ? entries.get(index) : null;
    }



    public final Entity findByUrl(String id)
    {
        return idMap != null ? idMap.get(id) : null;
    }


    /**
     * Synchronized so concurrent adds don't race on the lazy creation of the list and the map.
     * Items with a null or empty url go into the list but not the map. A repeated url keeps both
     * items in the list, while the map points to the later one.
     */
    public synchronized void addItem(Entity rssItem)
    {
        if (entries == null)
            entries = new LinkedList<Entity>();
        entries.add(rssItem);
        if (!StringUtils.isEmpty(rssItem.getUrl()))
        {
            if (idMap == null)
                idMap = new TreeMap<String, Entity>();
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }

}
