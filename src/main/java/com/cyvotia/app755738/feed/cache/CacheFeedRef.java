/*
 * Holds one cached feed, keyed by its URL, and fills it either from a file in local storage or
 * from the owning FeedCache's provider. loadFromLocalStore parses the file with the provider's
 * reader and marks the data as expired when the file is older than the configured feed.max.life.
 * loadFromProvider asks the provider for data and rechecks that the returned feed has entries. The
 * cache must be set before either load runs, because both loads reach the provider through it.
 * onRemove drops the parsed feed, so isDataLoaded then reports false.
 */
package com.cyvotia.app755738.feed.cache;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.cache.remote.RemoteCachePersistable;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.IFeedRef;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.feed.provider.FeedProviderResult;
import com.cyvotia.app755738.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Caches a Feed using the File system. If a feed cannot be found in the local file system or
 * is not fresh enough a new feed will be created using the feed provider from the FeedCache
 */
public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

    /**
     * Set by either load path even when the feed has no entries, and cleared by onRemove.
     */
    private Feed feed;
    /**
     * The owning cache supplies both the file reader and fresh data, so it must be set before any
     * load.
     */
    private FeedCache cache;
    private String title;

    public Feed getFeed() {
        return feed;
    }

    /**
     * Reads the cached feed file with the provider's reader and returns a Result code.
     */
    @Override
    protected <T> int loadFromLocalStore(Context ctx, ICallback<T> callback) {
        File file = getFile(ctx);
        LogSystem.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");

        int result;
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The reader may return a feed with no entries; that feed is still kept in the
                // field, but the load is reported as not found.
                feed = cache.getFeedProvider().getReader().read(url, in);

                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    result = Result.RESULT_SUCCESS_FILE;
                    
                    // if there is a limit to the age it can be, make sure it falls in it
                    long maxAge = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
                    // A non-positive maxAge, such as the default -1, turns the age check off. For
                    // example, with maxAge 3600000 and a file modified two hours ago, diff is
                    // 7200000, so the result is expired while the parsed feed stays loaded.
                    if (maxAge > 0){
                        long last = file.lastModified();
                        long diff = System.currentTimeMillis() - last;
                        if (diff > maxAge){
                            result = Result.RESULT_SUCCESS_EXPIRED;
                        }
                        
                    }
                    
                    
                } else {
                    result = Result.RESULT_FAIL_NOT_FOUND;
                }
            } catch (FileNotFoundException e) {
                result = Result.RESULT_FAIL_NOT_FOUND;
                ErrorHandler.handleException(e);
            } catch (SAXException e) {
                result = Result.RESULT_FAIL_BAD_FEED;
                ErrorHandler.handleException(e);
            } catch (DOMException e) {
                result = Result.RESULT_FAIL_BAD_FEED;
                ErrorHandler.handleException(e);
            } catch (ParserConfigurationException e) {
                result = Result.RESULT_FAIL_INTERNAL_ERROR;
                ErrorHandler.handleException(e);
            } catch (IOException e) {
                result = Result.RESULT_FAIL_IO_ERROR;
                ErrorHandler.handleException(e);
            } catch (Exception e) {
                result = Result.RESULT_FAIL_UNKNOWN;
                ErrorHandler.handleException(e);
            } finally {
                //close the stream
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ErrorHandler.handleException(e);
                    }
                }
            }
        } else {
            LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
            result = Result.RESULT_FAIL_NOT_FOUND;
        }

        return result;
    }

    @Override
    protected <T> int loadFromProvider(Context ctx, ICallback<T> callback) {
        int retVal;
        if (cache.getFeedProvider() != null) {
            // The provider receives this ref and the caller's callback; its status code stands
            // unless it also returns data.
            FeedProviderResult result = cache.getFeedProvider().getData(ctx, this, callback);
            retVal = result.getResult();
            if (result.getData() != null) {
                feed = result.getData();
                
                // need to check the result again as it may be invalid
                if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    retVal = Result.RESULT_SUCCESS;
                } else {
                    retVal = Result.RESULT_FAIL_BAD_FEED;
                }
            }
        } else {
            retVal = Result.RESULT_FAIL_NO_PROVIDER;
        }
        return retVal;
    }

    @Override
    public boolean isDataLoaded(Context ctx) {
        // This is true even for a feed with no entries.
        return (feed != null);
    }

    public final FeedCache getCache() {
        return cache;
    }

    protected final void setCache(FeedCache cache) {
        this.cache = cache;
    }

    public final String getSection() {
        return title;
    }

    public final void setSection(String title) {
        this.title = title;
    }

    @Override
    public boolean onRemove(Context ctx, boolean reapCheck) {
        // Clearing the feed before the superclass removal releases it and makes isDataLoaded
        // false.
        feed = null;
        return super.onRemove(ctx, reapCheck);
    }

    @Override
    public boolean save(Context ctx) throws Exception {
        // Nothing is written here; the method only reports success.
        return true;
    }

}
