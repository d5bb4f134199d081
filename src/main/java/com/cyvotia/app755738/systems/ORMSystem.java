/*
 * Sets up the ORMLite database helper. doOnCreate reads db.version and db.name from the system
 * config, with defaults 1 and cyvotia.db. It installs a factory that builds the app's open helper
 * from those values into the shared helper manager, then fetches the helper. A null helper makes
 * creation report failure. Outside test mode it also starts a background feed-entity purge task.
 * doOnDestroy cancels that task, releases the shared helper and clears the DAO cache.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.feed.FeedEntityPurgerTask;
import com.cyvotia.app755738.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app755738.orm.SingletonOpenHelperManager;
import com.cyvotia.app755738.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {

	private String dbName;
	private int dbVersion;
	private OrmLiteSqliteOpenHelper helper;
	/**
	 * Must be set before creation to take effect; it switches doOnCreate to a random database name
	 * and skips the purge task.
	 */
	private boolean testMode = false;
	private FeedEntityPurgerTask purger = null;
	
	@Override
	public boolean isAutoInit() {
		return false;
	}
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		boolean result = true;
		dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
		if (testMode) {
			// The Base64 text of a random number gives each test creation its own database name.
			dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
		} else {
			dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
		}
		// The factory reads dbName and dbVersion only when getHelper calls it, so both fields must
		// be assigned before setFactory and getHelper below.
		OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
			
			@Override
			public OrmLiteSqliteOpenHelper getHelper(Context context) {
				return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
			}
		};
		
		SingletonOpenHelperManager manager = SingletonOpenHelperManager.getInstance();
		manager.setFactory(factory);
		helper = manager.getHelper(context);
		if (helper != null && !testMode) {
			
			// A purge left running from an earlier creation is cancelled before a new one starts.
			if (purger != null) {
				purger.cancel(true);
			}
			purger = new FeedEntityPurgerTask(); 
			purger.execute(new Context[]{context});
		}
		if (helper == null) {
			result = false;
		}
		return result;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		try {
			if (purger != null) {
				purger.cancel(true);
				purger = null;
			}
			SingletonOpenHelperManager.getInstance().release();
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		} finally {
			DaoManager.clearCache();
		}
		super.doOnDestroy(context);
	}

	public final String getDbName() {
		return dbName;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}

	public final boolean isTestMode() {
		return testMode;
	}

	public final void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
