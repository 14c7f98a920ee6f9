package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The floating "book" button of the answer card: an AttachButton.
 */
class BookAttachButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AttachButton(context, attrs, defStyleAttr)
