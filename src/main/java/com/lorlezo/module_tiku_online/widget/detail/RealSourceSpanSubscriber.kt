/*
 * Emits one source span from layout.getSpanBuilderSource and then completes. An exception thrown
 * here reaches the error consumer through Observable.create.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RealSourceSpanSubscriber(private val layout:ExplainLayout, private val bean: QuestionBean) : ObservableOnSubscribe<SpannableStringBuilder> {

    override fun subscribe(emitter: ObservableEmitter<SpannableStringBuilder>) {
        // tv_source.width reads 0 if the view is not yet laid out.
        emitter.onNext(layout.getSpanBuilderSource(bean,layout.position,layout.tv_source.width))
        emitter.onComplete()
    }

}
