// Stand-in for kongzue DialogV3 (not served): called once a dialog has been dismissed.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
