// Stand-in for kongzue DialogV3 (not served): called on the back key; returning true consumes
// it, false lets the dialog handle it (dismiss when cancelable).
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    boolean onBackClick();
}
