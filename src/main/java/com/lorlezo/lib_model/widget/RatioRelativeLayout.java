/*
 * Makes the layout's height follow its width. onMeasure swaps the height spec for an exact size of
 * width times ratio before RelativeLayout measures, so the children are laid out inside that fixed
 * height.
 */
package com.lorlezo.lib_model.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout whose height is its width times the ratio (height / width, 9:16 by default).
 */
public class RatioRelativeLayout extends RelativeLayout {
    private float ratio = 9f / 16f;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * requestLayout makes a new ratio apply on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A ratio or width of zero or less leaves the given height spec as it is.
        if (ratio > 0 && width > 0) {
            // The product is cut to an int. A width of 1080 at 9/16 gives 607.5, which becomes 607
            // px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
