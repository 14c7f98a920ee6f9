package com.lorlezo.lorlezo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as the launcher does (the MAIN/LAUNCHER activity of the manifest) and reads
 * back what is on screen.
 */
object ScreenText {
    fun launch(): Activity {
        TestServer.start()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The last shown dialog that [matches], once there is one (a wait dialog may come after it). */
    fun shownDialog(matches: (Dialog) -> Boolean): Dialog {
        var dialog: Dialog? = null
        TestServer.idleUntil {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && matches(it) }
            dialog != null
        }
        return dialog!!
    }

    /** The text of the last toast (utilcode's ToastUtils puts it into the toast's own view). */
    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("") }

    /** The visible texts of a view tree, in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown view with [text]. */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the shown text where it is tappable: the view itself or its nearest clickable ancestor. */
    fun click(root: View, text: String) {
        var target = find(root, text)!!
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the app until [text] is on [on]'s screen. */
    fun showing(on: Activity, text: String) = TestServer.idleUntil { text in texts(on.window.decorView) }

    /** A tap in the dialog shown last, and time for the next one. */
    fun tapInDialog(text: String) {
        click(latestDialog()!!.window!!.decorView, text)
        Thread.sleep(350)
    }

    /** A tap, and time for the next one: taps on one view closer than its click throttle count once. */
    fun tap(on: Activity, text: String) {
        click(on.window.decorView, text)
        Thread.sleep(350)
    }
}
