/*
 * Reads feeds and their entries from the local database through FeedManager, either on the calling
 * thread or on an AsyncTask. The getters that return a value give null when loading fails, after
 * passing the exception to ErrorHandler. The asynchronous getFeed tracks one task at a time:
 * starting a new one cancels the previous one. That task tries the database first and falls back
 * to a network update when nothing is stored. It reports through the callback from the background
 * thread and again from onPostExecute.
 */
package com.cyvotia.app755738.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;
import com.cyvotia.app755738.feed.FeedManager;
import com.cyvotia.app755738.feed.IFeedStore;
import com.cyvotia.app755738.feed.components.Entity;
import com.cyvotia.app755738.feed.components.Feed;
import com.cyvotia.app755738.feed.provider.FeedProviderResult;
import com.cyvotia.app755738.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {
	private Context context;
	private LoadDBFeedTask task;
	
	public DBFeedStore(Context context){
		this.context = context;
	}
	
	public Feed getFeed(String id){
		Feed feed = null;
		
		try {

			feed = loadFeedFromDB(id, false);
			
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}
	
	public Feed getFeedShallow(String id){
		Feed feed = null;
		
		try {

			feed = loadFeedFromDB(id, true);
			
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		
		return feed;
	}
	
	public Entity getFeedEntry(String feedId, String entryId){
		Entity entry = null;
		
		try{
			entry = FeedManager.getInstance().loadEntryByUrl(entryId);
		} catch (SQLException e){
			ErrorHandler.handleException(e);
		}
		
		return entry;
	}
	
	/**
	 * Any earlier task is cancelled with interruption before the new one starts, so only the
	 * latest callback is meant to receive results.
	 */
	public void getFeed(String feedUrl, ICallback<Feed> callback){
		if(task != null){
			cancelLast();
		}
		
		task = new LoadDBFeedTask(context, callback);
		task.execute(feedUrl);
	}
	
	/**
	 * A shallow load skips the entry query; a feed that is not stored yields null.
	 */
	private final Feed loadFeedFromDB(String feedId, boolean shallow) throws Exception{
		Feed feed = FeedManager.getInstance().loadFeedByUrl(feedId);
		
		if(feed != null && !shallow){
			List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
			
			feed.setEntries(entries);
		}
		
		return feed;
	}

	public void cancelLast(){
		if(task != null){
			task.cancel(true);
			task = null;
		}
	}
	
	/**
	 * Blocks only while the task is RUNNING, so a task still pending is not waited for; exceptions
	 * from get are printed and swallowed.
	 */
	public final void waitForGet(){
		if(task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)){
			try {
				task.get();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {
		
		private ICallback<Feed> callback;
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background work.
		 */
		private Feed feed;
		private Exception error;
		private Context context;
		
		public LoadDBFeedTask(Context context, ICallback<Feed> callback){
			this.callback = callback;
			this.context = context;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Remains the result if the network update returns null.
			int result = Result.RESULT_FAIL_NOT_FOUND;
			FeedProviderResult retVal = null;
			
			try {

				feed = loadFeedFromDB(params[0], false);
				
				if(feed != null){
					result = Result.SUCCESS;
				} else {
					if(ConnectionUtils.isNetworkAvailable(context)){
						
						ICallback<Feed> updateCallback = null;
						if(callback != null){
							updateCallback = new ICallback<Feed>() {

								public void onCompleteImmediate(Feed object, Integer result) {
									//do nothing
								}

								public void onCompleteUI(Feed object, Integer result) {
									//do nothing
								}

								public void onError(Exception e, Integer result) {
									error = e;
								}

								public void onMessage(String message) {
									callback.onMessage(message);
								}
								
							};
						}
						
						//load feed from server for the first time
						retVal = FeedManager.getInstance().updateFeed(context, params[0], updateCallback);
						
						if(retVal != null){
							result = retVal.getResult();
						}	
					} else {
						result = Result.RESULT_FAIL_NO_CONNECTION;
					}
				}
				
				// These onCompleteImmediate calls run on the background thread, before
				// onCompleteUI.
				if(callback != null){
					//return a feed if we have one
					if(feed != null){
						//first, return a feed for immediate use
						callback.onCompleteImmediate(feed, Result.SUCCESS);
					} else if (retVal != null) {
						//otherwise use what the network update returned
						
						feed = retVal.getData();
						
						if(feed != null){
							callback.onCompleteImmediate(feed, Result.SUCCESS);
						} else {		
							// When the update reported an error, onCompleteImmediate is skipped
							// and the error is delivered later through onError instead.
							if(error == null){
								callback.onCompleteImmediate(null, retVal.getResult());
							}
						}
					} else {
						//if we couldn't get a feed from anywhere, return the result code
						callback.onCompleteImmediate(null, result);
					}
				}
			} catch (Exception e){
				// onPostExecute reports this through onError unless the result's masked value is
				// SUCCESS.
				error = e;
			}
			
			return result;
		}
		
		/**
		 * A failed result with no stored error produces no callback at this stage.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			// Only the bits under the mask are compared, so any result whose masked value is SUCCESS
			// counts as success.
			if((result & Result.MASK) == Result.SUCCESS){
				if(callback != null){
					if(feed != null){
						callback.onCompleteUI(feed, Result.SUCCESS);
					} else {
						callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
					}
				}
			} else if (error != null){
				if (callback != null) {	
					callback.onError(error, result);
				}
			} 
		}
	}	
}
