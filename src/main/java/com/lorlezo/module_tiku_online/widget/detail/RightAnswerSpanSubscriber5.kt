/*
 * Serves as the source of an Observable.create stream. It emits one span builder for tv_explain,
 * built by the layout's getSpanBuilderAnswer from the question, the layout's position and the
 * view's width, and then completes. An exception thrown while building reaches the subscriber as
 * an error instead.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RightAnswerSpanSubscriber5(private val layout: ExplainLayout, private val bean: QuestionBean) : ObservableOnSubscribe<SpannableStringBuilder> {

    override fun subscribe(emitter: ObservableEmitter<SpannableStringBuilder>) {
        // Builds the spans of tv_explain for its current width (zero before layout).
        emitter.onNext(layout.getSpanBuilderAnswer(bean, layout.position, layout.tv_explain.width))
        emitter.onComplete()
    }

}
