package com.lorlezo.lib_model.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver

/**
 * Slides the view horizontally from [fromX] to [toX] (translationX). [listener] is called with
 * false when the slide starts and with true when it ends.
 */
fun View.enter(fromX: Float, toX: Float, duration: Long = 500, listener: (Animator, Boolean) -> Unit): ObjectAnimator {
    val animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, fromX, toX).setDuration(duration)
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            listener(animation, false)
        }

        override fun onAnimationEnd(animation: Animator) {
            listener(animation, true)
        }
    })
    animator.start()
    return animator
}

/**
 * Runs [block] once, after the next layout pass of this view (sizes are known then).
 */
fun View.waitForLayout(block: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}
