/*
 * Emits one answer span from layout.getSpanBuilderAnswer, sized by tv_top_explain's current width,
 * then completes. An exception thrown by the builder becomes onError through Observable.create.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RightAnswerSpanSubscriber3(private val layout:ExplainLayout,private val bean: QuestionBean) : ObservableOnSubscribe<SpannableStringBuilder> {

    override fun subscribe(emitter: ObservableEmitter<SpannableStringBuilder>) {
        emitter.onNext(layout.getSpanBuilderAnswer(bean,layout.position,layout.tv_top_explain.width))
        emitter.onComplete()
    }

}
