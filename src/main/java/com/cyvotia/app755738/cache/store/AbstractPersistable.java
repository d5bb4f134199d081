/*
 * Supplies a no-op init, so subclasses implement only serialization methods.
 */
package com.cyvotia.app755738.cache.store;

import android.content.Context;

/**
 * Abstract implementation of IPersistable.
 */
public abstract class AbstractPersistable implements IPersistable {

	@Override
	public void init(Context context) {}
}
