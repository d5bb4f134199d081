/*
 * Linear layout whose background alpha comes from the transparentAlpha XML attribute, defaulting
 * to 0xff, or from setAlpha(int). The value is pushed onto the background drawable just before the
 * children are drawn.
 */
package com.cyvotia.app755738.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app755738.R;

public class TransparentLinearLayout extends LinearLayout {

    private int alpha = 0xff;

    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
        alpha = a.getInteger(R.styleable.TransparentLinearLayout_transparentAlpha, 0xff);
        a.recycle();
    }

    @Override
    public final float getAlpha() {
        // Returns the stored integer, e.g. 255 by default, not a 0.0 to 1.0 fraction.
        return alpha;
    }

    public final void setAlpha(int a) {
        alpha = a;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getBackground() != null) {
            // Reapplied on every draw pass, so a changed alpha takes effect on the next draw.
            getBackground().setAlpha(alpha);
        }
        super.dispatchDraw(canvas);
    }

}
