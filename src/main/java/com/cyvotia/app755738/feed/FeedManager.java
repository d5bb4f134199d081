/*
 * Serves feed requests from the screens and writes downloaded feeds into the ORMLite store.
 * loadFeed and loadAlbum both go through load, which cancels the previous FeedLoadCallBack before
 * handing a new one to the feed store, so only the latest request is live. updateFeed fetches and
 * parses through the feed system's provider, then passes the feed to store. In one transaction,
 * store creates or updates the Feed row, merges its entries through FeedEntityMerger and rewrites
 * its feedentity rows in entry order. loadByFeed reads entries back by walking those rows in id
 * order, and the synchronized load and store both lock on the single instance.
 */
package com.cyvotia.app755738.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app755738.R;
import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.activity.BaseActivity;
import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.CyvoTiaException;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.event.IMessageCallback;
import com.cyvotia.app755738.feed.callback.FeedLoadCallBack;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.feed.components.FeedEntity;
import com.cyvotia.app755738.feed.provider.FeedProviderResult;
import com.cyvotia.app755738.message.Messages;
import com.cyvotia.app755738.orm.EntityMerger;
import com.cyvotia.app755738.provider.SimpleUrlProvidable;
import com.cyvotia.app755738.util.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads feeds for the screens and keeps the stored copy of each feed (Feed, Entity and the
 * feedentity rows that keep the feed's entry order) in step with the server.
 */
public final class FeedManager {
    /**
     * Created eagerly; the private constructor keeps it the only instance, and the synchronized
     * methods lock on it.
     */
    private static final FeedManager instance = new FeedManager();
    /**
     * Callback of the most recent load, replaced on every call; read and written only inside the
     * synchronized load.
     */
    private FeedLoadCallBack lastLoad;

    private FeedManager() {
    }

    public static FeedManager getInstance() {
        return instance;
    }

    /**
     * Feed screens target R.id.feedview and post FEED_LOADED; loadAlbum differs only in these two
     * ids.
     */
    public void loadFeed(BaseActivity source, String url, String section, boolean saveHistory) {
        load(source, url, section, R.id.feedview, Messages.FEED_LOADED, saveHistory);
    }

    public void loadAlbum(BaseActivity source, String url, String section, boolean saveHistory) {
        load(source, url, section, R.id.albumview, Messages.ALBUM_LOADED, saveHistory);
    }

    /**
     * Synchronized so two concurrent loads cannot both cancel the same old callback and leave one
     * of the two new callbacks stored nowhere, beyond any later cancel.
     */
    private synchronized void load(BaseActivity source, String url, String section, int viewId, int msgId,
            boolean saveHistory) {
        // the store drops its previous request, so the previous callback must not post any more
        if (lastLoad != null)
            lastLoad.cancel();
        // R.id.slider and Messages.FEED_ERROR are the same for feeds and albums; only viewId and
        // msgId vary.
        lastLoad = new FeedLoadCallBack(source, url, section, viewId, R.id.slider, msgId, Messages.FEED_ERROR,
                saveHistory);
        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, lastLoad);
    }

    /**
     * Downloads and parses the feed, then stores it; the result's data is the stored feed, or null
     * when the download or the parse failed (the result code tells why).
     */
    public FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) throws SQLException {
        FeedProviderResult result = SystemManager.getInstance().getFeedSystem().getProvider()
                .getData(context, new SimpleUrlProvidable(url), callback);
        // Only a parsed feed is stored; the stored feed replaces the parsed one in the result
        // while the provider's result code is kept as it is. A SQLException from store reaches the
        // caller.
        if (result.getData() != null)
            result.setData(store(result.getData(), callback));
        return result;
    }

    /**
     * updateFeed off the UI thread: onCompleteImmediate (then onCompleteUI) with the stored feed on
     * success, onError otherwise.
     */
    public void updateFeedAsync(final BaseActivity activity, final String url, final ICallback<Feed> callback) {
        // The task keeps any exception in a field because doInBackground cannot throw it across to
        // onPostExecute.
        new AsyncTask<Void, Void, FeedProviderResult>() {
            private Exception error;

            @Override
            protected FeedProviderResult doInBackground(Void... params) {
                FeedProviderResult result = null;
                try {
                    result = updateFeed(activity, url, callback);
                    // onCompleteImmediate runs on the background thread right after storing,
                    // before onPostExecute runs on the UI thread.
                    if (isLoaded(result))
                        callback.onCompleteImmediate(result.getData(), result.getResult());
                } catch (Exception e) {
                    error = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(FeedProviderResult result) {
                // error is tested first because result is null when updateFeed threw before
                // returning.
                if (error == null && isLoaded(result)) {
                    callback.onCompleteUI(result.getData(), result.getResult());
                } else {
                    // When updateFeed threw, result is null and RESULT_FAIL_INTERNAL_ERROR is
                    // reported; when onCompleteImmediate threw, result is set and its code goes
                    // out with that exception.
                    int code = result != null ? result.getResult() : Result.RESULT_FAIL_INTERNAL_ERROR;
                    callback.onError(error != null ? error
                            : new CyvoTiaException("Feed update failed [" + Result.decode(code) + "]"), code);
                }
            }
        }.execute();
    }

    /**
     * Only the bits under Result.MASK are compared with SUCCESS, so codes that differ outside the
     * mask still count as loaded, provided data is present.
     */
    private static boolean isLoaded(FeedProviderResult result) {
        return (result.getResult() & Result.MASK) == Result.SUCCESS && result.getData() != null;
    }

    /**
     * SelectArg binds the url as a parameter instead of putting it into the SQL text. Null when no
     * feed has this url.
     */
    public Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, Integer> feedDao = helper().getDao(Feed.class);
        return feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", new SelectArg(url)).prepare());
    }

    /**
     * The feed's entries in the order the feed listed them.
     */
    public List<Entity> loadByFeed(Feed feed) throws SQLException {
        Dao<FeedEntity, Integer> joinDao = helper().getDao(FeedEntity.class);
        Dao<Entity, String> entityDao = helper().getDao(Entity.class);
        QueryBuilder<FeedEntity, Integer> rows = joinDao.queryBuilder();
        // Rows are ordered by their generated id, and store recreates a feed's rows in entry order
        // on every save, so id order is the feed's order.
        rows.orderBy("id", true).where().eq("feed_id", new SelectArg(feed.getId()));
        List<Entity> entries = new ArrayList<Entity>();
        for (FeedEntity row : joinDao.query(rows.prepare())) {
            // The Entity key is its url; a row whose Entity no longer exists is skipped instead of
            // adding null.
            Entity entry = entityDao.queryForId(row.getEntity().getUrl());
            if (entry != null)
                entries.add(entry);
        }
        return entries;
    }

    /**
     * Null when no entry has this url.
     */
    public Entity loadEntryByUrl(String url) throws SQLException {
        Dao<Entity, String> entityDao = helper().getDao(Entity.class);
        return entityDao.queryForId(url);
    }

    private static OrmLiteSqliteOpenHelper helper() {
        return SystemManager.getInstance().getORMSystem().getHelper();
    }

    /**
     * Synchronized so two saves of the same url cannot both find no stored row and create it
     * twice, and so their row rewrites do not interleave.
     */
    private synchronized Feed store(final Feed feed, final IMessageCallback callback) throws SQLException {
        final OrmLiteSqliteOpenHelper helper = helper();
        final Dao<Feed, Integer> feedDao = helper.getDao(Feed.class);
        final Dao<FeedEntity, Integer> joinDao = helper.getDao(FeedEntity.class);
        // one entry per url (the url is the Entity key), in feed order
        final Map<String, Entity> entries = new LinkedHashMap<String, Entity>();
        if (feed.getEntries() != null) {
            for (Entity entry : feed.getEntries()) {
                // Entries without a url are dropped. A repeated url keeps its first position but
                // the later item's data: items a, b, a give order a, b, holding the second a.
                if (!StringUtils.isEmpty(entry.getUrl()))
                    entries.put(entry.getUrl(), entry);
            }
        }
        // The feed write, the entry merge and the row rewrite commit together; an
        // IllegalStateException from the merger rolls all of them back.
        return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Feed>() {
            @Override
            public Feed call() throws SQLException {
                // Looked up by url because the parsed feed carries no id yet.
                Feed stored = loadFeedByUrl(feed.getUrl());
                feed.setLastUpdated(new Date());
                if (stored == null) {
                    feedDao.create(feed);
                } else {
                    // Reusing the stored id makes update overwrite the existing row instead of
                    // inserting a second feed with the same url.
                    feed.setId(stored.getId());
                    feedDao.update(feed);
                }
                // Must run before the rows below are deleted: getAllIdentifiers reads the feed's
                // current rows to find entries that have left the feed.
                new FeedEntityMerger(feed, helper).merge(entries.values(), callback);

                // rewrite the feed's rows so their ids follow the entry order
                DeleteBuilder<FeedEntity, Integer> rows = joinDao.deleteBuilder();
                rows.where().eq("feed_id", new SelectArg(feed.getId()));
                // Deleting and recreating every row gives ascending ids in entry order; an entry
                // that stays in the feed gets a new row id.
                joinDao.delete(rows.prepare());
                for (Entity entry : entries.values())
                    joinDao.create(new FeedEntity(feed, entry));
                // The returned feed lists only the kept, deduplicated entries, matching what
                // loadByFeed reads back.
                feed.setEntries(new ArrayList<Entity>(entries.values()));
                return feed;
            }
        });
    }

    /**
     * Merges a feed's incoming entries: stored ones are updated, new ones created, and the feed's
     * own entries that are gone from it deleted (unless another feed still lists them). SQL errors
     * leave as unchecked exceptions, which roll back the surrounding transaction.
     */
    private static final class FeedEntityMerger extends EntityMerger<Entity, String> {
        private final Feed feed;
        private final Dao<Entity, String> entityDao;
        private final Dao<FeedEntity, Integer> joinDao;
        /**
         * Stored copies of incoming entries, keyed by url and filled by getMatchingIdentifiers;
         * update needs each of its entries here, or stored.get returns null and throws.
         */
        private final Map<String, Entity> stored = new HashMap<String, Entity>();

        FeedEntityMerger(Feed feed, OrmLiteSqliteOpenHelper helper) throws SQLException {
            this.feed = feed;
            entityDao = helper.getDao(Entity.class);
            joinDao = helper.getDao(FeedEntity.class);
        }

        @Override
        public Collection<String> getMatchingIdentifiers(Collection<Entity> collection) {
            try {
                for (Entity entry : collection) {
                    Entity old = entityDao.queryForId(entry.getUrl());
                    if (old != null)
                        stored.put(old.getUrl(), old);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return new HashSet<String>(stored.keySet());
        }

        @Override
        public Collection<String> getAllIdentifiers() {
            Set<String> ids = new HashSet<String>();
            try {
                for (FeedEntity row : joinDao.query(joinDao.queryBuilder().where()
                        .eq("feed_id", new SelectArg(feed.getId())).prepare()))
                    ids.add(row.getEntity().getUrl());
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return ids;
        }

        @Override
        public int create(Collection<Entity> collection) {
            Date now = new Date();
            int count = 0;
            try {
                for (Entity entry : collection) {
                    entry.setDateCreated(now);
                    entry.setDateModified(now);
                    count += entityDao.create(entry);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return count;
        }

        @Override
        public int update(Collection<Entity> collection) {
            Date now = new Date();
            int count = 0;
            try {
                for (Entity entry : collection) {
                    // Carries over the original creation date so an update does not reset it; only
                    // the modified date moves.
                    entry.setDateCreated(stored.get(entry.getUrl()).getDateCreated());
                    entry.setDateModified(now);
                    count += entityDao.update(entry);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            return count;
        }

        @Override
        public boolean delete(String identifier) {
            try {
                DeleteBuilder<FeedEntity, Integer> rows = joinDao.deleteBuilder();
                rows.where().eq("feed_id", new SelectArg(feed.getId())).and()
                        .eq("entity_id", new SelectArg(identifier));
                joinDao.delete(rows.prepare());
                // an entry another feed still lists stays
                return joinDao.queryForFirst(joinDao.queryBuilder().where()
                        .eq("entity_id", new SelectArg(identifier)).prepare()) == null
                        && entityDao.deleteIds(Collections.singleton(identifier)) == 1;
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int delete(Collection<String> identifiers) {
            int count = 0;
            for (String identifier : identifiers) {
                if (delete(identifier))
                    count++;
            }
            return count;
        }
    }
}
