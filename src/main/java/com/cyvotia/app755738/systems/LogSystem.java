/*
 * Owns one AndroidLogger set to debug level at creation, and hands it out statically by fetching
 * the registered log system from SystemManager on each call.
 */
package com.cyvotia.app755738.systems;

import android.content.Context;

import com.cyvotia.app755738.SystemManager;
import com.cyvotia.app755738.log.AndroidLogger;
import com.cyvotia.app755738.log.Logger;

public class LogSystem extends BaseSystem {

	private AndroidLogger logger = new AndroidLogger();
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if (logger != null) {
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		return true;
	}
	
	/**
	 * Looks the system up on every call, so it is usable only after SystemManager holds a
	 * LogSystem.
	 */
	public static final Logger getLogger() {
		return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
	}
}
