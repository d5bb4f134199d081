package com.cyvotia.app755738.history;

/**
 * One place in the navigation history: the URL, its section name and the view id showing it.
 */
public class HistoryLocation {
	/**
	 * Plain public fields with no checks. Unset strings stay null.
	 */
	public String url;
	public String section;
	public int view;
}
