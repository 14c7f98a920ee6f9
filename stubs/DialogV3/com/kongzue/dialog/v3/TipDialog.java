// Stand-in for kongzue DialogV3 (not served): a small centered dialog showing a message or a
// custom view. A tip closes by itself after a short time; the static dismiss() closes every
// tip or wait dialog still showing.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class TipDialog extends BaseDialog {
    private static final List<TipDialog> SHOWING = new ArrayList<>();
    private static final long TIP_TIME = 1500;

    protected final AppCompatActivity context;
    protected CharSequence message;
    protected View customView;
    protected boolean waiting;

    protected TipDialog(AppCompatActivity context) {
        this.context = context;
    }

    public static TipDialog build(AppCompatActivity context) {
        return new TipDialog(context);
    }

    public TipDialog setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public void show() {
        if (dialog != null || context.isFinishing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is either the caller's view or a plain dark text box built in code; DialogV3's
        // styled layouts and its success, warning and error tip icons are not used here.
        dialog.setContentView(customView != null ? detached(customView) : messageBox());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(!waiting);
        dialog.setOnDismissListener(d -> {
            SHOWING.remove(this);
            onDialogDismissed();
        });
        SHOWING.add(this);
        dialog.show();
        if (!waiting) {
            new Handler(Looper.getMainLooper()).postDelayed(this::doDismiss, TIP_TIME);
        }
    }

    private View messageBox() {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        if (waiting) {
            box.addView(new ProgressBar(context));
        }
        if (message != null && message.length() > 0) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, waiting ? pad / 2 : 0, 0, 0);
            box.addView(text);
        }
        return box;
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public static void dismiss() {
        for (TipDialog tipDialog : new ArrayList<>(SHOWING)) {
            tipDialog.doDismiss();
        }
    }
}
