package com.lorlezo.lib_model.extensions

import android.view.View

/*
 * Plain-function forms of the View extensions gone()/visible(), for callers that pass the view as
 * an argument (gone(view) instead of view.gone()).
 */

fun gone(view: View) = view.gone()

fun visible(view: View) = view.visible()
