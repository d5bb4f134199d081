package com.cyvotia.app755738.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Keeps a single shared open helper, created from the factory on first use.
 */
public class SingletonOpenHelperManager {
	/**
	 * Shared across callers; assigned only under the lock in getHelper and cleared in release.
	 * Volatile, so the unlocked read in getHelper sees a fully built helper.
	 */
	private volatile OrmLiteSqliteOpenHelper helper = null;
	private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();
	private OpenHelperManager.SqliteOpenHelperFactory factory;
	
	/**
	 * Don't let anyone else instantiate this class
	 */
	private SingletonOpenHelperManager(){}
	
	public static final SingletonOpenHelperManager getInstance(){
		return instance;
	}
	
	public final OpenHelperManager.SqliteOpenHelperFactory getFactory(){
		return factory;
	}
	
	public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory){
		this.factory = factory;
	}
	
	public OrmLiteSqliteOpenHelper getHelper(Context context){
		// Double-checked lazy creation on the volatile field.
		if(helper == null){
			synchronized(this){
				if(helper == null){
					if(factory == null){
						//use the default if we haven't specified one yet
						setFactory(new ClassNameProvidedOpenHelperFactory());
					}
					
					// Later factory changes have no effect until release clears this helper.
					helper = factory.getHelper(context);
				}
			}
		}
		return helper;
	}
	
	/**
	 * Closes and drops the helper so the next getHelper builds a new one from the current factory.
	 */
	public void release(){
		synchronized(this){
			if(helper != null){
				try {
					helper.close();
				} catch (NullPointerException e){
					//ignored, the helper is dropped anyway
				}
				helper = null;
			}
		}
	}
}
