/*
 * Run as a no-argument function, it subscribes RightAnswerSpanSubscriber7 on the io scheduler and
 * passes its result to RightAnswerSuccessConsumer7, or its error to RightAnswerErrorConsumer7, on
 * the main thread.
 */
package com.lorlezo.module_tiku_online.widget.detail

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RightAnswerLayoutTask5(private val layout: ExplainLayout, private val bean: QuestionBean) :
    () -> Unit {
    override fun invoke() {
        // The disposable goes into compositeDisposable, so clearing it stops delivery.
        layout.compositeDisposable.add(
            Observable.create(RightAnswerSpanSubscriber7(layout, bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RightAnswerSuccessConsumer7(layout, bean),
                    RightAnswerErrorConsumer7(layout)
                )
        )

    }

}
