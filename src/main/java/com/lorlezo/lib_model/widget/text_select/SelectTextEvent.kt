package com.lorlezo.lib_model.widget.text_select

/**
 * A message to the selectable texts of a page, e.g. "dismissAllPopDelayed" (close every
 * selection menu).
 */
class SelectTextEvent(val type: String)
