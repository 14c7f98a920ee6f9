package com.lorlezo.module_tiku_online.fragment.detail

import com.lorlezo.lib_model.bean.tiku.NextChapterBean

/*
 * Dialog callbacks of TiKuDetailFragment.
 */

/**
 * "下一章节" of the last-question dialog: the answers are handed in with the next-chapter flag, so
 * the chapter list opens nextChapter when the detail screen closes.
 */
internal fun nextChapterAction(nextChapter: NextChapterBean, fragment: TiKuDetailFragment): (Boolean) -> Unit = { isRight ->
    if (isRight) {
        fragment.onBack(true)
    }
}

/**
 * Runs when the locked-next-chapter dialog closes: opened from the analysis, the answer card
 * shows the analysis again.
 */
internal fun showNextChapterLockAction(isAnalyze: Boolean, fragment: TiKuDetailFragment): () -> Unit = {
    if (isAnalyze) {
        fragment.cardShowAnalyze()
    }
}

/**
 * Ends a cut without the animation: the next question is shown.
 */
internal fun uiCutOverAction(fragment: TiKuDetailFragment): () -> Unit = {
    if (fragment.isAdded) {
        fragment.onQuestionNext()
    }
}
