/*
 * Chooses an external storage manager by platform level at creation: the API 8 variant on Froyo or
 * later, the older one otherwise. An existing manager is kept on re-creation, and destroy clears
 * it, so getManager returns null until the next creation.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app755738.storage.ExternalStorageManager;
import com.cyvotia.app755738.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app755738.storage.IStorageManager;

public class StorageSystem extends BaseSystem {
	
	private IStorageManager manager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if (manager == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				manager = new ExternalStorageManagerAPI8();
			} else {
				manager = new ExternalStorageManager();
			}
		}
		return true;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception {
		manager = null;
	}

	public IStorageManager getManager() {
		return manager;
	}
}
