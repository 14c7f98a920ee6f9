package com.lorlezo.lib_model.base.interfaces;

import android.os.Bundle;

/**
 * The presenter side of a contract. The screen attaches itself, hands over its arguments, and
 * detaches when it goes away.
 */
public interface IPresenter<V> {
    void attachView(V view);

    void detachView();

    void initData(Bundle bundle);

    void refresh();
}
