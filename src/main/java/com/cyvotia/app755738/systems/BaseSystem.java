package com.cyvotia.app755738.systems;

import android.content.Context;

/**
 * Guards lifecycle creation and destruction with a created flag, so repeated onCreate calls are
 * ignored and onDestroy runs only after a successful create.
 */
public abstract class BaseSystem implements IAppSystem {
	
	boolean created = false;

    /**
     * no-op
     */
    @Override
    public void onStart(Context context) throws Exception {
        //no-op
    }

    /**
     * no-op
     */
    @Override
    public void onStop(Context context) throws Exception {
        //no-op
    }

    /**
     * no-op
     */
    @Override
    public void onPause(Context context) throws Exception {
        //no-op
    }

    /**
     * no-op
     */
    @Override
    public void onResume(Context context) throws Exception {
        //no-op
    }
	
	@Override
	public final void onCreate(Context context) throws Exception {
		if(!created) {
			// If doOnCreate returns false, created stays false and the next onCreate call tries
			// again.
			created = doOnCreate(context);
		}
	}
	
	@Override
	public final void onDestroy(Context context) throws Exception {
		if(created) {
			//set created to false first, because there 
			//is a real possibility doOnDestroy will throw an error
			//and we do not want this to be able to be called again
			created = false;
			doOnDestroy(context);
		}
	}

    // Nothing happens on destroy by default, and should be used
    // if you really know what you are doing.
	protected void doOnDestroy(Context context) throws Exception {
		//no-op
	}
	
	protected abstract boolean doOnCreate(Context context) throws Exception;
	
	/**
	 * Whether this system is created automatically; true by default.
	 */
	public boolean isAutoInit() {
		return true;
	}
}
