/*
 * Run as a no-argument function, it builds the answer span on the io scheduler, then on the main
 * thread shows it in tv_top_explain and calls getQuestionImages, or clears the view on error.
 */
package com.lorlezo.module_tiku_online.widget.detail

import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RightAnswerLayoutTask1(private val layout:ExplainLayout,private val bean: QuestionBean): () -> Unit {
    override fun invoke() {
        layout.compositeDisposable.add(Observable.create(RightAnswerSpanSubscriber3(layout,bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RightAnswerSuccessConsumer3(layout,bean), RightAnswerErrorConsumer3(layout)))
    }

}
