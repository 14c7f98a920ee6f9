/*
 * Dialog back-key handler that routes the back press through the back image's click behaviour and
 * reports it as handled.
 */
package com.lorlezo.lib_model.help

import android.widget.ImageView

import com.kongzue.dialog.interfaces.OnBackClickListener

internal class PaperBackClickListener constructor(private var ivPaperChildBack: ImageView) : OnBackClickListener {

    override fun onBackClick(): Boolean {
        ivPaperChildBack.performClick()
        return true
    }
}
