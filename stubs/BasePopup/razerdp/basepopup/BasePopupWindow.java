// Stand-in for BasePopup 2.2.x (not served): shows the content view from onCreateContentView()
// in a full-window PopupWindow over a dimmed mask, either below an anchor view or placed by the
// popup gravity, runs the show / dismiss animations from the subclass and reports dismissal.
// With align-background set, the mask is dimmed only below the anchor.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    /** Called once the popup is gone, by any means. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    private static final int MASK_COLOR = 0x8F000000;

    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private final FrameLayout mMaskView;
    private final View mContentView;
    private int mPopupGravity = Gravity.NO_GRAVITY;
    private boolean mOutSideDismiss = true;
    private boolean mAlignBackground;
    private boolean mDismissing;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        mContext = context;
        mMaskView = new FrameLayout(context);
        mMaskView.setBackgroundColor(MASK_COLOR);
        mMaskView.setOnClickListener(v -> {
            if (mOutSideDismiss) {
                dismiss();
            }
        });
        mPopupWindow = new PopupWindow(mMaskView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this::onPopupDismissed);
        mContentView = onCreateContentView();
        mContentView.setClickable(true);
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        mMaskView.addView(mContentView);
    }

    private void onPopupDismissed() {
        mDismissing = false;
        mContentView.clearAnimation();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, mMaskView, false);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public void showPopupWindow() {
        show(null);
    }

    public void showPopupWindow(View anchorView) {
        show(anchorView);
    }

    private void show(View anchor) {
        if (isShowing()) {
            return;
        }
        View parent = anchor != null ? anchor.getRootView() : activityOf(mContext).getWindow().getDecorView();
        mContentView.setVisibility(View.INVISIBLE);
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        mMaskView.post(() -> {
            place(anchor);
            mContentView.setVisibility(View.VISIBLE);
            Animation animation = onCreateShowAnimation();
            if (animation != null) {
                mContentView.startAnimation(animation);
            }
        });
    }

    /** Puts the content below the anchor, or where the popup gravity says (centered by default). */
    private void place(View anchor) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        int gravity = mPopupGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mPopupGravity;
        if (anchor != null) {
            int[] anchorLoc = new int[2];
            int[] maskLoc = new int[2];
            anchor.getLocationOnScreen(anchorLoc);
            mMaskView.getLocationOnScreen(maskLoc);
            lp.topMargin = anchorLoc[1] - maskLoc[1] + anchor.getHeight();
            if (mAlignBackground) {
                mMaskView.setBackground(new InsetDrawable(new ColorDrawable(MASK_COLOR), 0, lp.topMargin, 0, 0));
            }
            lp.leftMargin = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                    ? 0 : anchorLoc[0] - maskLoc[0];
            gravity = Gravity.TOP | (gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        lp.gravity = gravity;
        mContentView.setLayoutParams(lp);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void dismiss() {
        if (!isShowing() || mDismissing) {
            return;
        }
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            mPopupWindow.dismiss();
            return;
        }
        mDismissing = true;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                mMaskView.post(mPopupWindow::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        mContentView.startAnimation(animation);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    /** With an anchor, the dimmed background starts below it, so the anchor stays undimmed. */
    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    public BasePopupWindow setPopupGravity(int popupGravity) {
        mPopupGravity = popupGravity;
        return this;
    }

    /** Any overlay mode lets the popup draw over the status / navigation bar area. */
    public BasePopupWindow setOverlayStatusbarMode(int mode) {
        if (mode != 0) {
            mPopupWindow.setClippingEnabled(false);
        }
        return this;
    }

    public BasePopupWindow setOverlayNavigationBarMode(int mode) {
        if (mode != 0) {
            mPopupWindow.setClippingEnabled(false);
        }
        return this;
    }

    /** The width of the content view in pixels. */
    public int getWidth() {
        return mContentView.getLayoutParams().width;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        lp.width = width;
        mContentView.setLayoutParams(lp);
    }
}
