/*
 * Single query through which an object reports itself dead.
 */
package com.cyvotia.app755738.cache;

public interface ISuicidal {
	public boolean isDead();
}
