// Stand-in for kongzue DialogV3 (not served): shows a layout in a full-window platform Dialog
// over a dimmed mask, binds it through OnBindView, and places it by ALIGN or by the given
// RelativeLayout.LayoutParams. Setters also apply to a dialog that is already showing.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {
    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    private final AppCompatActivity context;
    private final int layoutResId;
    private final OnBindView onBindView;
    private ALIGN align = ALIGN.DEFAULT;
    private boolean cancelable = true;
    private int customDialogStyleId;
    private RelativeLayout.LayoutParams customLayoutParams;
    private boolean fullScreen;
    private OnBackClickListener onBackClickListener;
    private RelativeLayout boxRoot;
    private View customView;
    private ViewGroup.MarginLayoutParams inflatedParams;

    private CustomDialog(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.onBindView = onBindView;
    }

    public static CustomDialog build(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        return new CustomDialog(context, layoutResId, onBindView);
    }

    public static CustomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        CustomDialog customDialog = build(context, layoutResId, onBindView);
        customDialog.show();
        return customDialog;
    }

    public void show() {
        if (dialog != null || context.isFinishing()) {
            return;
        }
        // The library hosts its dialogs in a DialogFragment and animates them in and out; this
        // stub shows a plain platform Dialog with no enter or exit animation.
        dialog = customDialogStyleId != 0 ? new Dialog(context, customDialogStyleId) : new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boxRoot = new RelativeLayout(context);
        boxRoot.setBackgroundColor(0x80000000);
        boxRoot.setOnClickListener(v -> {
            if (cancelable) {
                doDismiss();
            }
        });
        customView = LayoutInflater.from(context).inflate(layoutResId, boxRoot, false);
        customView.setClickable(true);
        inflatedParams = (ViewGroup.MarginLayoutParams) customView.getLayoutParams();
        boxRoot.addView(customView);
        dialog.setContentView(boxRoot);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            if (onBackClickListener != null && onBackClickListener.onBackClick()) {
                return true;
            }
            if (cancelable) {
                doDismiss();
            }
            return true;
        });
        dialog.setOnDismissListener(d -> onDialogDismissed());
        applyLayout();
        if (onBindView != null) {
            onBindView.onBind(this, customView);
        }
        dialog.show();
    }

    private void applyLayout() {
        if (customView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp;
        if (customLayoutParams != null) {
            lp = new RelativeLayout.LayoutParams(customLayoutParams);
        } else if (fullScreen) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new RelativeLayout.LayoutParams(inflatedParams);
        }
        switch (align) {
            case BOTTOM:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TOP:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            default:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        customView.setLayoutParams(lp);
    }

    public CustomDialog setAlign(ALIGN align) {
        this.align = align;
        applyLayout();
        return this;
    }

    public CustomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /** The theme of the platform dialog; takes effect on the next show(). */
    public CustomDialog setCustomDialogStyleId(int customDialogStyleId) {
        this.customDialogStyleId = customDialogStyleId;
        return this;
    }

    public CustomDialog setCustomLayoutParams(RelativeLayout.LayoutParams customLayoutParams) {
        this.customLayoutParams = customLayoutParams;
        applyLayout();
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        applyLayout();
        return this;
    }

    public CustomDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public CustomDialog setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
        return this;
    }

    public void dismiss() {
        doDismiss();
    }
}
