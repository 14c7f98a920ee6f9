package com.lorlezo.lib_model.help

import androidx.appcompat.app.AppCompatActivity

/**
 * Context holder of the cheat-sheet question "ideas" dialogs; the click handlers open their
 * screens and dialogs from [mContext].
 */
class CheatQDialogHelper(val mContext: AppCompatActivity)
