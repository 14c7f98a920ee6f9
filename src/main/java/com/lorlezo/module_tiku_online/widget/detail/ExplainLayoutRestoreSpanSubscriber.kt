/*
 * Builds the restore text once through getSpanBuilder8, emits it and completes. Its results go to
 * the restore span consumer, and its errors go to the restore error consumer.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.text.SpannableStringBuilder
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ExplainLayoutRestoreSpanSubscriber(private val explainLayout: ExplainLayout, private val bean : QuestionBean) : ObservableOnSubscribe<SpannableStringBuilder> {

    override fun subscribe(emitter: ObservableEmitter<SpannableStringBuilder>) {
        // Uses tv_restore's current width, which is 0 before layout. If this call throws,
        // Observable.create sends the error to onError.
        emitter.onNext(explainLayout.getSpanBuilder8(bean, explainLayout.position, explainLayout.tv_restore.width))
        emitter.onComplete()
    }

}
