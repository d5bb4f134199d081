/*
 * Deletes stored feed entries beyond a given count, keeping the newest. It reads every entry's url
 * in order newest first, and when there are more than max, removes the rest in one transaction,
 * clearing each entry's feed links before the entry itself.
 */
package com.cyvotia.app755738.feed;

import android.content.Context;

import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.FeedEntity;
import com.cyvotia.app755738.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Keeps the stored entries down to the newest ones, by publication date and then by the date
 * they were stored; entries without a date go first.
 */
public class FeedEntryPurger {
	private Context context;

	public FeedEntryPurger(Context context) {
		this.context = context;
	}

	public void purge(final int max) throws SQLException {
		OrmLiteSqliteOpenHelper helper = SingletonOpenHelperManager.getInstance().getHelper(context);
		final Dao<Entity, String> entityDao = helper.getDao(Entity.class);
		final Dao<FeedEntity, Integer> joinDao = helper.getDao(FeedEntity.class);
		QueryBuilder<Entity, String> newestFirst = entityDao.queryBuilder();
		// Only the url column is loaded; it is all the delete needs, so the other fields of these
		// entities are left unset.
		newestFirst.selectColumns("url").orderBy("pubdate", false).orderBy("dateCreated", false);
		final List<Entity> entries = newestFirst.query();
		// With 130 entries and max 100, entries 100 to 129 of this list, the 30 oldest, are
		// deleted; a negative max makes subList throw.
		if (entries.size() <= max) {
			return;
		}
		// The transaction commits all deletes together, or none if any of them fails.
		TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
			@Override
			public Void call() throws SQLException {
				for (Entity old : entries.subList(max, entries.size())) {
					// The join rows go first so no feed link is left pointing at a deleted entry.
					DeleteBuilder<FeedEntity, Integer> rows = joinDao.deleteBuilder();
					rows.where().eq("entity_id", new SelectArg(old.getUrl()));
					joinDao.delete(rows.prepare());
					entityDao.deleteIds(Collections.singleton(old.getUrl()));
				}
				return null;
			}
		});
	}
}
