/*
 * Opens the app's SQLite database through OrmLite and builds its schema by running the named SQL
 * script files with SqlLiteRunner. The platform calls onCreate for a new database, which runs the
 * create script and then calls onUpgrade. onUpgrade runs the update script only when the new
 * version is higher than the old one. Script failures go to ErrorHandler and are not rethrown, so
 * opening the database carries on after them.
 */
package com.cyvotia.app755738.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app755738.error.DBException;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.sql.SqlLiteRunner;
import com.cyvotia.app755738.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends
		OrmLiteSqliteOpenHelper {
	
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	private Context context;
	private String databaseName;
	
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
		SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		
		try{
			runner.execute(context);
		} catch (DBException e){
			ErrorHandler.handleException(e);
		}
		
		onUpgrade(db, source, 1, 0);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int old, int current) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		// The whole update script runs no matter how many versions apart old and current are.
		if (current > old) {
			SqlLiteRunner runner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			
			try {
				runner.execute(context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}
