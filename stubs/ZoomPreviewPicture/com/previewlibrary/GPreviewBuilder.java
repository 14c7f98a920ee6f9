// Stand-in for ZoomPreviewPicture (not served; the project's fork adds the download button):
// opens a full-screen dialog paging through the images (loaded with Glide) from the current
// index, with dot indicators; a tap closes it when singleFling, and the download button hands
// the current url to the listener.
package com.previewlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    /**
     * The library's IndicatorType also has a numbered indicator. This stub has only Dot.
     */
    public enum IndicatorType {
        Dot
    }

    public interface OnDownImgListener {
        void onDownImg(Activity activity, String url);
    }

    private final Activity activity;
    private final List<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;
    private boolean singleFling;
    private boolean fullscreen;
    private boolean isDownImg;
    private OnDownImgListener downImgListener;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        data.clear();
        data.addAll(list);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    /**
     * This stub ignores the type. Dots are always used, and only when there is more than one
     * image.
     */
    public GPreviewBuilder setType(IndicatorType type) {
        return this;
    }

    /** Whether a tap on an image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        this.singleFling = singleFling;
        return this;
    }

    /** Pinch zoom of the original; the images here are shown fitted, without zoom. */
    public GPreviewBuilder setIsScale(boolean isScale) {
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    /** Drag-to-close of the original; here the back key or a tap closes the preview. */
    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    public GPreviewBuilder setIsDownImg(boolean isDownImg) {
        this.isDownImg = isDownImg;
        return this;
    }

    public GPreviewBuilder setDownImgListener(OnDownImgListener listener) {
        this.downImgListener = listener;
        return this;
    }

    public void start() {
        if (data.isEmpty() || activity.isFinishing()) {
            return;
        }
        // The preview opens as a dialog over the activity, with no transition from the tapped
        // thumbnail. The library starts its own preview activity and animates it from the
        // thumbnail's bounds.
        Dialog dialog = new Dialog(activity, fullscreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(activity);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout dots = new LinearLayout(activity);
        int pad = dp(16);
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = pad;
        if (data.size() > 1) {
            root.addView(dots, bottom);
        }
        for (int i = 0; i < data.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(new View(activity), lp);
        }
        if (isDownImg && downImgListener != null) {
            TextView down = new TextView(activity);
            down.setText("保存");
            down.setTextColor(Color.WHITE);
            down.setPadding(pad, pad, pad, pad);
            down.setOnClickListener(v -> downImgListener.onDownImg(activity, data.get(pager.getCurrentItem()).getUrl()));
            root.addView(down, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(dots, position);
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // This stub loads the image with Glide directly. The library loads it through the
                // image loader that the app registers with ZoomMediaLoader.
                Glide.with(activity).load(data.get(position).getUrl()).into(image);
                image.setOnClickListener(v -> {
                    if (singleFling) {
                        dialog.dismiss();
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        int index = currentIndex >= 0 && currentIndex < data.size() ? currentIndex : 0;
        pager.setCurrentItem(index, false);
        showIndicator(dots, index);
        dialog.setContentView(root);
        dialog.show();
    }

    private void showIndicator(LinearLayout dots, int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
