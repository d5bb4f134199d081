/*
 * Loads an XML script from the app's assets, takes every statement element with the JDK DOM
 * parser, and runs each trimmed text on the SQLite database one at a time, logging it first.
 * Statements run in document order without a transaction, so those before a failing one stay
 * applied. Any failure, whether opening, parsing or SQL, comes out as one DBException.
 */
package com.cyvotia.app755738.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app755738.error.DBException;
import com.cyvotia.app755738.systems.LogSystem;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * Runs the statements of an asset script of the form
 * &lt;sql&gt;&lt;statement&gt;...&lt;/statement&gt;...&lt;/sql&gt;, in document order.
 */
public class SqlLiteRunner {
	private SQLiteDatabase db;
	private String scriptName;

	public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
		this.db = db;
		this.scriptName = scriptName;
	}

	public void execute(Context context) throws DBException {
		InputStream in = null;
		// Declared outside the try so the error message can name the statement that was running;
		// it stays null when opening or parsing fails, and the message then omits it.
		String sql = null;
		try {
			in = context.getAssets().open(scriptName);
			NodeList statements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("statement");
			for (int i = 0; i < statements.getLength(); i++) {
				sql = statements.item(i).getTextContent().trim();
				LogSystem.getLogger().debug("SqlLiteRunner executing [" + sql + "]");
				db.execSQL(sql);
			}
		} catch (Exception e) {
			throw new DBException("Script " + scriptName + " failed" + (sql != null ? " at [" + sql + "]" : ""), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do with a closed asset
				}
			}
		}
	}
}
