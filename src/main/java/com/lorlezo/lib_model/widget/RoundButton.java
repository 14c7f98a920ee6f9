package com.lorlezo.lib_model.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button on a rounded background (a pill unless a corner radius is set) with a fill and
 * an optional stroke. Setting a colour or the stroke redraws it at once; the builder-style
 * setPressedRatio / setCornerRadius chain ends with bundle().
 */
public class RoundButton extends AppCompatTextView {
    private int solidColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth = 0;
    /** Negative: half the height (a pill). */
    private float cornerRadius = -1f;
    private float pressedRatio = 0.8f;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            bundle();
        }
    }

    public void setBtnSolidColor(int color) {
        solidColor = color;
        bundle();
    }

    public void setSolidColor(int color) {
        setBtnSolidColor(color);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        if (strokeWidth == 0) {
            strokeWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        }
        bundle();
    }

    public void setStrokeWAndC(int width, int color) {
        strokeWidth = width;
        strokeColor = color;
        bundle();
    }

    public void setStrokeWidthAndColor(int width, int color) {
        setStrokeWAndC(width, color);
    }

    /**
     * The alpha of the button while pressed (0 keeps it unchanged).
     */
    public RoundButton setPressedRatio(float ratio) {
        pressedRatio = ratio;
        return this;
    }

    public RoundButton setCornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    /**
     * Applies fill, stroke and corners as the background.
     */
    public void bundle() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadius(cornerRadius >= 0 ? cornerRadius : Math.max(getHeight(), 1) / 2f);
        setBackground(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cornerRadius < 0 && getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setCornerRadius(h / 2f);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressedRatio > 0 && isClickable()) {
            setAlpha(pressed ? pressedRatio : 1f);
        }
    }
}
