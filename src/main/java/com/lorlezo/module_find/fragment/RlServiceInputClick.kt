package com.lorlezo.module_find.fragment

import android.view.View

/**
 * A tap on the dimmed area around the service-input form closes the form.
 */
internal object RlServiceInputClick : (View) -> Unit {
    override fun invoke(view: View) {
        view.visibility = View.GONE
    }
}
