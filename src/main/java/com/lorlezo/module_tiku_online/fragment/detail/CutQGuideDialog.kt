/*
 * Shows a dialog fragment that inflates dialog_cut_q_guide, and its "know" button dismisses it.
 */
package com.lorlezo.module_tiku_online.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.module_tiku_online.R

/**
 * Shown after the cut animation: where cut (斩) questions go and how to bring them back.
 */
class CutQGuideDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment adds the returned view to its dialog
        // itself.
        return inflater.inflate(R.layout.dialog_cut_q_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // clickWithTrigger wraps the tap, and dismiss closes the dialog.
        view.findViewById<View>(R.id.rb_cut_q_guide_know).clickWithTrigger {
            dismiss()
        }
    }
}
