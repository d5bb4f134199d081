package com.cyvotia.app755738.orm;

/**
 * Struct to track results of our merge
 */
public final class MergeResult{
	/**
	 * Items classified during the merge, including deletions.
	 */
	public int processed;
	/**
	 * Counts below are whatever the create, update and delete calls return.
	 */
	public int created;
	public int updated;
	public int deleted;
}
