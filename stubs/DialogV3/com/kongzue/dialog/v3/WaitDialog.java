// Stand-in for kongzue DialogV3 (not served): a TipDialog with a progress spinner and a
// message that stays until it is dismissed.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

public class WaitDialog extends TipDialog {
    private WaitDialog(AppCompatActivity context) {
        super(context);
        waiting = true;
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        WaitDialog waitDialog = new WaitDialog(context);
        waitDialog.message = message;
        waitDialog.show();
        return waitDialog;
    }

    public static void dismiss() {
        TipDialog.dismiss();
    }
}
