/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app755738.orm;

public final class DaoManager {
	
}
