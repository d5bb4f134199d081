package com.cyvotia.app755738.util;

import android.view.View;

public final class UIUtils {

	/**
	 * Shared by all view hierarchies and never reset, so ids only grow for the life of the
	 * process.
	 */
	private static int nextId = 1;

	/**
	 * The next id that no view in the given view's hierarchy uses.
	 */
	public static synchronized int getNextViewId(View view) {
		View root = view.getRootView();
		while (root.findViewById(nextId) != null) {
			nextId++;
		}
		return nextId++;
	}
}
