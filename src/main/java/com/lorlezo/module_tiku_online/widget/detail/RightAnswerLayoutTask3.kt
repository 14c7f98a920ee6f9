/*
 * Run as a no-argument function, it subscribes RightAnswerSpanSubscriber5 on the io scheduler and
 * delivers its result to RightAnswerSuccessConsumer5, or its error to RightAnswerErrorConsumer5,
 * on the main thread.
 */
package com.lorlezo.module_tiku_online.widget.detail

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RightAnswerLayoutTask3(private val layout:ExplainLayout,private val bean: QuestionBean):() -> Unit{
    override fun invoke() {
        layout.compositeDisposable.add(Observable.create(RightAnswerSpanSubscriber5(layout,bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RightAnswerSuccessConsumer5(layout,bean), RightAnswerErrorConsumer5(layout)))
    }

}
