/*
 * Dialog dismiss hook that disposes the shared CompositeDisposable, which stops its subscriptions.
 * RxJava also disposes anything added to an already disposed composite.
 */
package com.lorlezo.lib_model.help

import com.kongzue.dialog.interfaces.OnDismissListener

import io.reactivex.disposables.CompositeDisposable

internal class PaperDismissListener constructor(private var compositeDisposable: CompositeDisposable) : OnDismissListener {

    override fun onDismiss() {
        compositeDisposable.dispose()
    }
}
