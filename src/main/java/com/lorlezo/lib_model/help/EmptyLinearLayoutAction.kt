/*
 * Singleton no-op callback for places that require a LinearLayout handler but need no action.
 */
package com.lorlezo.lib_model.help

import android.widget.LinearLayout

internal object EmptyLinearLayoutAction : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
    }
}
