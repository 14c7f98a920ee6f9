/*
 * Run as a no-argument function, it builds the spanned source text on the io scheduler and shows
 * it in tv_source on the main thread.
 */
package com.lorlezo.module_tiku_online.widget.detail

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RealSourceLayoutTask(private val layout:ExplainLayout, private val bean: QuestionBean) : () -> Unit {
    override fun invoke() {
        // Kept in compositeDisposable so that clearing that container cancels this pending work.
        layout.compositeDisposable.add(Observable.create(RealSourceSpanSubscriber(layout,bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RealSourceSuccessConsumer(layout), RealSourceErrorConsumer(layout)))


    }
}
