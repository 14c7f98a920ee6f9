package com.lorlezo.lib_comment.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.flyco.tablayout.SegmentTabLayout;

/**
 * The hot/new/collected switch of the comment pages: a SegmentTabLayout whose bar (the rounded
 * background behind the segments) takes a colour, for the day and night themes.
 */
public class CommentSegmentTabLayout extends SegmentTabLayout {
    private int barColor;

    public CommentSegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentSegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(barColor);
        bar.setCornerRadius(getIndicatorCornerRadius());
        setBackground(bar);
    }
}
