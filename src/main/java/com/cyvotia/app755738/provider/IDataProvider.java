/*
 * A data source that is prepared with init, fetches a typed result for a providable item through
 * getData, and is released with destroy.
 */
package com.cyvotia.app755738.provider;

import android.content.Context;

import com.cyvotia.app755738.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {

    void init(Context context);
    
    void destroy(Context context);
    
	R getData(Context context, P obj, ICallback<?> cb);
}
