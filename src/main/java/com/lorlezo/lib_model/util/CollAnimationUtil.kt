/*
 * Plays the feedback animations of the collect buttons and of removing a collected row. The
 * three-argument showCollView flies a bitmap snapshot of the button across the window's decor view
 * to the target, or falls back to the in-place bounce of startCollAnim. removeAnimationItem slides
 * a list row out, then drops its bean from the adapter. All of these touch views and start
 * animators, so they belong on the main thread.
 */
package com.lorlezo.lib_model.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.library.adapter.base.BaseQuickAdapter

/**
 * Feedback animations of the collect ("收藏") buttons.
 */
class CollAnimationUtil(private val activity: Activity) {

    /**
     * A copy of [view] flies from its place to [target] (the "my" entry the item is collected
     * into), then [text] is shown.
     */
    fun showCollView(view: View, target: View, text: String) {
        val root = activity.window.decorView as? ViewGroup
        // A zero width or height would make createBitmap throw, so an unmeasured view gets the
        // plain collect bounce instead.
        if (root == null || view.width <= 0 || view.height <= 0) {
            showCollView(view, text, true)
            return
        }
        // Drawing the view onto a bitmap freezes its current look, so the flying copy matches the
        // button while the button itself stays in place.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val copy = ImageView(activity).apply { setImageBitmap(bitmap) }
        val from = IntArray(2).also { view.getLocationInWindow(it) }
        val to = IntArray(2).also { target.getLocationInWindow(it) }
        // Both locations are window coordinates, and the copy lives in the decor view, which has
        // the same origin.
        root.addView(copy, FrameLayout.LayoutParams(view.width, view.height))
        copy.x = from[0].toFloat()
        copy.y = from[1].toFloat()
        // Centres the copy on the target. For example, a target at x 500 with width 100 and a view
        // 40 wide gives endX 530.
        val endX = to[0] + (target.width - view.width) / 2f
        val endY = to[1] + (target.height - view.height) / 2f
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(copy, View.X, copy.x, endX),
                ObjectAnimator.ofFloat(copy, View.Y, copy.y, endY),
                ObjectAnimator.ofFloat(copy, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(copy, View.SCALE_Y, 1f, 0.3f)
            )
            duration = 600
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    root.removeView(copy)
                    ToastUtils.showShort(text)
                }
            })
            start()
        }
    }

    /** The button bounces (collect) or shrinks back (cancel) and [text] is shown. */
    fun showCollView(view: View, text: String, isColl: Boolean) {
        startCollAnim(view, isColl) {}
        ToastUtils.showShort(text)
    }

    fun startCollAnim(view: View, isColl: Boolean, end: () -> Unit) {
        // A peak of 1.3 swells the button and 0.7 shrinks it, and both animations end back at
        // scale 1.
        val peak = if (isColl) 1.3f else 0.7f
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, peak, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, peak, 1f)
            )
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end()
                }
            })
            start()
        }
    }

    /**
     * The list row holding [view] slides out, then [bean] is taken out of the list's adapter.
     */
    fun removeAnimationItem(view: View, bean: Any?) {
        var row: View = view
        var parent = view.parent
        // Climbs up to the direct child of the RecyclerView, which is the row. Without a
        // RecyclerView ancestor, the row still slides but no data is removed.
        while (parent is View && parent !is RecyclerView) {
            row = parent
            parent = (parent as View).parent
        }
        val recyclerView = parent as? RecyclerView
        row.animate().translationX(row.width.toFloat()).alpha(0f).setDuration(300).withEndAction {
            // Resets the row view, since the adapter may reuse it for another item.
            row.translationX = 0f
            row.alpha = 1f
            val adapter = recyclerView?.adapter as? BaseQuickAdapter<*, *> ?: return@withEndAction
            @Suppress("UNCHECKED_CAST")
            val data = adapter.data as MutableList<Any?>
            // The bean is matched by equals. A bean that is not in the list leaves the adapter as
            // it is.
            if (data.remove(bean)) {
                adapter.notifyDataSetChanged()
            }
        }.start()
    }
}
