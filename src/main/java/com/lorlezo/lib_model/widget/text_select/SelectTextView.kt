/*
 * Installs a custom selection action mode from initView. The mode adds one note item to the menu,
 * passes the selected slice of the text to the listener from setWriteNoteClick, and remembers the
 * live mode in actionMode. The same call registers once with the shared SelectTextEventBus, whose
 * dismiss event ends that mode and clears the selection after a short delay. initView has to run
 * before a selection is made for the item to appear.
 */
package com.lorlezo.lib_model.widget.text_select

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text whose selection menu offers "写笔记" (write a note on the selected words). The menu closes
 * on SelectTextEvent "dismissAllPopDelayed".
 */
class SelectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var writeNoteClick: ((CharSequence) -> Unit)? = null
    private var actionMode: ActionMode? = null
    private var registered = false

    /**
     * Adds the note action to the selection menu and listens for the page's dismiss events.
     */
    fun initView() {
        customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Stored so a bus event can finish the mode; onDestroyActionMode sets it back to
                // null.
                actionMode = mode
                menu.add(Menu.NONE, MENU_WRITE_NOTE, 0, "写笔记")
                return true
            }

            // Returning false leaves the menu built in onCreateActionMode unchanged.
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                if (item.itemId != MENU_WRITE_NOTE) return false
                // With no selection both ends are -1, which gives the empty range 0..0 instead of
                // an exception.
                val start = selectionStart.coerceAtLeast(0)
                val end = selectionEnd.coerceAtLeast(start)
                writeNoteClick?.invoke(text.subSequence(start, end))
                mode.finish()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                actionMode = null
            }
        }
        // Repeated initView calls replace the callback but register only one bus listener.
        if (!registered) {
            registered = true
            SelectTextEventBus.getDefault().register { event ->
                if (event.type == "dismissAllPopDelayed" && actionMode != null) {
                    // actionMode is read again inside the runnable, so a mode that closed during
                    // the 100 ms delay is not touched.
                    postDelayed({
                        actionMode?.finish()
                        (text as? Spannable)?.let { Selection.removeSelection(it) }
                    }, 100)
                }
            }
        }
    }

    /**
     * Gets the selected words when "写笔记" is tapped.
     */
    fun setWriteNoteClick(listener: (CharSequence) -> Unit) {
        writeNoteClick = listener
    }

    companion object {
        /**
         * Menu item id added in onCreateActionMode and matched in onActionItemClicked.
         */
        private const val MENU_WRITE_NOTE = 0x5e1
    }
}
