/*
 * Background task that purges stored feed entries with FeedEntryPurger, built from the first
 * passed Context, passing the max.entries system setting (100 when unset) to purge.
 */
package com.cyvotia.app755738.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {
	@Override
	protected Void doInBackground(Context... contexts) {
		try {
	        FeedEntryPurger purger = new FeedEntryPurger(contexts[0]);
	        int feedSize = SystemManager.getInstance().getConfigSystem().getSysConfig()
	                .getIntProperty("max.entries",100);
	        purger.purge(feedSize);
	    } catch (SQLException e) {
	        ErrorHandler.handleException(e);
	    }
		return null;
	}

}
