/*
 * Update callback for the item-tap animation in SelectPapersItemClickListener, which drives the
 * int value up to 20. On each frame it moves the child panel's bounds from the tapped row's
 * rectangle toward llLayout's bounds by the given per-step deltas, and fades the panel in as it
 * goes.
 */
package com.lorlezo.lib_model.help

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean

internal class SelectPapersAnimatorListener(
        val fromLeft: Int,
        val leftDelta: Int,
        val fromTop: Int,
        val topDelta: Int,
        val fromRight: Int,
        val rightDelta: Int,
        val fromBottom: Int,
        val bottomDelta: Int,
        val itemClickListener: SelectPapersItemClickListener,
        val position: Int,
        val itemBean: ManMachineTabBean
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as Int
        // The deltas were made with integer division, so 20 steps can fall short: fromLeft 105
        // gives leftDelta 5, and 105 - 5 * 20 = 5, not 0. Snapping on the last step makes the
        // panel fill llLayout exactly.
        if (value == 20) {
            itemClickListener.paperChild.layout(
                    0,
                    0,
                    itemClickListener.llLayout.right,
                    itemClickListener.llLayout.bottom
            )
        } else {
            itemClickListener.paperChild.layout(
                    fromLeft - leftDelta * value,
                    fromTop - topDelta * value,
                    fromRight + rightDelta * value,
                    fromBottom + bottomDelta * value
            )
        }
        // Alpha rises in twentieths with the step, for example 0.5 at value 10. It reaches 1 at
        // value 20 and is capped there.
        itemClickListener.paperChild.alpha = Math.min(1f, value / 20f)
    }
}
