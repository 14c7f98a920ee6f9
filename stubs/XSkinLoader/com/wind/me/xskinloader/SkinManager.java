// Stand-in for XSkinLoader (not served; the project used a build with getColor/getDrawable on
// SkinManager): no skin packages are loaded, so every lookup returns and applies the app's own
// resources, resolved through the view's context, else the top activity (both follow the
// app's day/night mode), else the application.
package com.wind.me.xskinloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private SkinManager() {
    }

    public static SkinManager get() {
        return INSTANCE;
    }

    private static Context context() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    /** Sets a color or a drawable resource as the view's background. */
    public void setViewBackground(View view, int resId) {
        Context context = view.getContext();
        if ("color".equals(context.getResources().getResourceTypeName(resId))) {
            view.setBackgroundColor(ContextCompat.getColor(context, resId));
        } else {
            view.setBackground(ContextCompat.getDrawable(context, resId));
        }
    }

    /** Sets a color (or color state list) resource as the text color of a TextView. */
    public void setTextViewColor(View view, int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(view.getContext(), resId));
        }
    }

    public void setImageDrawable(View view, int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(view.getContext(), resId));
        }
    }
}
