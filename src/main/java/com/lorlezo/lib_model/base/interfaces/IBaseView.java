package com.lorlezo.lib_model.base.interfaces;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What every screen offers its presenter; the base activity and fragments implement it.
 */
public interface IBaseView extends IView {
    void showWaitDialog(String msg);

    void hideDialog();

    void showSuccess(String msg);

    void showError(String msg);

    Context getCurrentContext();

    void finishActivity();

    /**
     * Closes the screen a moment later, so that a message shown just before stays readable.
     */
    void finishActivityLater();

    /**
     * Shows the "network error" layer; a tap on it runs the listener.
     */
    void showLoadDataNetError(Function0<Unit> listener);
}
