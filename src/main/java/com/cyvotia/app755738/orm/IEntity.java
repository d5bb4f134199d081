/*
 * Entities expose an identifier and an integer status code.
 */
package com.cyvotia.app755738.orm;

public interface IEntity<I> {
	public static final int STATUS_NEW = 0;
	public static final int STATUS_DELETED = 1;
	
	I getIdentifier();
	int getStatus();
}
