/*
 * Scales a dip size by display density, e.g. 10 at density 1.5 gives 15.
 */
package com.cyvotia.app755738.util;

import com.cyvotia.app755738.SystemManager;

public class DisplayUtils {

	public static int getDIP(int size) {
		if ( size != 0 ) {
			size = (int) (size * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density);	
		}
		return size;
	}
}
