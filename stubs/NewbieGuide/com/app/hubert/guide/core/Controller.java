// Stand-in for NewbieGuide 2.4.x (not served): shows the guide pages one after the other as an
// overlay on the activity's content, once per label (remembered in SharedPreferences) unless
// alwaysShow; resetLabel() forgets that it was shown.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final OnGuideChangedListener listener;
    private final List<GuidePage> pages;
    private final SharedPreferences prefs;
    private FrameLayout overlay;
    private int current;

    public Controller(Activity activity, String label, boolean alwaysShow,
                      OnGuideChangedListener listener, List<GuidePage> pages) {
        this.activity = activity;
        this.label = label;
        this.alwaysShow = alwaysShow;
        this.listener = listener;
        this.pages = new ArrayList<>(pages);
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void show() {
        if (overlay != null || (!alwaysShow && prefs.getBoolean(label, false))) {
            return;
        }
        prefs.edit().putBoolean(label, true).apply();
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        // Only a plain dimmed backdrop is drawn here; NewbieGuide can cut highlighted areas for
        // chosen views out of it, and this stub has no highlights.
        overlay.setBackgroundColor(0xB3000000);
        overlay.setClickable(true);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShowed(this);
        }
        current = -1;
        showNextPage();
    }

    private void showNextPage() {
        current++;
        if (current >= pages.size()) {
            remove();
            return;
        }
        GuidePage page = pages.get(current);
        overlay.removeAllViews();
        overlay.setOnClickListener(page.isEverywhereCancelable() ? v -> showNextPage() : null);
        View view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), overlay, false);
        overlay.addView(view);
        for (int id : page.getClickToDismissIds()) {
            View target = view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(v -> showNextPage());
            }
        }
        if (page.isEverywhereCancelable()) {
            view.setOnClickListener(v -> showNextPage());
        }
    }

    private void remove() {
        if (overlay == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
        if (listener != null) {
            listener.onRemoved(this);
        }
    }

    public void resetLabel() {
        prefs.edit().remove(label).apply();
    }
}
