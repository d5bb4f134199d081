/*
 * Callback contract receiving a view's new and previous width and height.
 */
package com.cyvotia.app755738.ui;

import android.view.View;

public abstract class OnSizeChangeListener {
    public abstract void onSizeChanged(View v, int newWidth, int newHeight, int oldWidth, int oldHeight);
}
