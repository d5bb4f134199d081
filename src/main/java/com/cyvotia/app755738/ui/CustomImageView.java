/*
 * Extends ImageView so that one registered listener gets the view's visible area, in root-view
 * coordinates, after each layout pass, but only while a listener is set.
 */
package com.cyvotia.app755738.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reports its on-screen bounds after every layout pass.
 */
public class CustomImageView extends ImageView
{
	private OnLayoutListener onLayoutListener;
	/**
	 * One Rect is reused on every pass to avoid an allocation per layout, so the listener gets the
	 * same instance each time and must copy any values it keeps.
	 */
	private final Rect rect = new Rect();

	public CustomImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if(onLayoutListener != null)
		{
			getGlobalVisibleRect(rect);
			onLayoutListener.onLayout(rect);
		}
	}

	public void setOnLayoutListener(OnLayoutListener listener)
	{
		onLayoutListener = listener;
	}

	public interface OnLayoutListener
	{
		void onLayout(Rect rect);
	}
}
