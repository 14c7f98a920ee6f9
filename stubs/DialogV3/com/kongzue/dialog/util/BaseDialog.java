// Stand-in for kongzue DialogV3 (not served): the common base of the dialogs, holding the
// platform Dialog that is shown and the dismiss listener.
package com.kongzue.dialog.util;

import android.app.Dialog;

import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {
    public enum ALIGN {
        DEFAULT, TOP, BOTTOM
    }

    protected Dialog dialog;
    protected OnDismissListener onDismissListener;

    /** Called by the platform dialog's dismiss listener. */
    protected void onDialogDismissed() {
        dialog = null;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
