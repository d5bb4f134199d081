/*
 * Runs one queued load as an AsyncTask. The background step calls loadData, stores the result on
 * the cacheable and fires onCompleteImmediate on that worker thread. onPostExecute then fires
 * onCompleteUI on the UI thread. An exception yields RESULT_FAIL_UNKNOWN.
 */
package com.cyvotia.app755738.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app755738.cache.Result;
import com.cyvotia.app755738.error.ErrorHandler;
import com.cyvotia.app755738.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {
	private CacheableLoadDataTask<T, C, K> ref;
	
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... params) {
		try {
			// Only the first task is used. An empty array throws here, leaving ref null so
			// onPostExecute does nothing.
			ref = params[0];

			int result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			ref.getCacheable().setLastResult(result);

			if (ref.getCallback() != null) {
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);	
			}
			
			return result;
			
		} catch (Exception e) {
			// If loadData throws, setLastResult and onCompleteImmediate are skipped, but
			// onCompleteUI still receives RESULT_FAIL_UNKNOWN.
			ErrorHandler.handleException(e);
		}
		
		return Result.RESULT_FAIL_UNKNOWN;
	}
	
    /**
     * AsyncTask skips this after cancel, so a cancelled load never reaches onCompleteUI.
     */
    protected void onPostExecute(Integer result) {
    	if (ref != null && ref.getCallback() != null) {
    		ref.getCallback().onCompleteUI(ref.getCacheable(), result);
    	}
    }
}
