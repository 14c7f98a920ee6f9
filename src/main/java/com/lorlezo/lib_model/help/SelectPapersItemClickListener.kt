/*
 * Handles taps on the paper-group list inside the paper selection dialog. Whether a group may be
 * opened depends on is_unlock and unlock_type. An openable group with papers loads them into the
 * child adapter. It then grows the child panel from the tapped row's bounds to fill llLayout over
 * 300 ms, through SelectPapersAnimatorListener. The underline under the child title is sized to
 * the title's measured width by SelectPapersLayoutListener or SelectPapersPostRunnable, and again
 * when the animation ends. A locked group instead closes the dialog and hands its sheet_id to the
 * dialog's unlock callback. The Ref holders are written so that code sharing them sees the chosen
 * group's title and unlock type.
 */
package com.lorlezo.lib_model.help

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.bean.linetiku.ManMachineTabBean
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.listener.OnItemClickListener
import kotlin.jvm.internal.Ref

internal class SelectPapersItemClickListener(
        val paperGroupAdapter: PaperGroupAdapter,
        val selectPapersDialog: SelectPapersDialogOnBind,
        val currentParentUnlockType: Ref.ObjectRef<String>,
        val rvPaperGroup: RecyclerView,
        val tempName: Ref.ObjectRef<String>,
        val adapterPaperChild: PaperChildAdapter,
        val paperChild: LinearLayout,
        val tvPaperChildName: TextView,
        val ivPaperChildNameLine: ImageView,
        val llLayout: LinearLayout,
        val customDialog: CustomDialog
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val itemBean = paperGroupAdapter.data[position] as ManMachineTabBean
        // A group opens when it is already unlocked ("1"), or when its unlock_type is anything
        // other than "1", including null. Only an unlock_type of "1" on a group that is not
        // unlocked reaches the unlock branch.
        if (itemBean.is_unlock == "1" || itemBean.unlock_type != "1") {
            // A group with a null or empty list shows a toast and changes no state.
            if (itemBean.list == null || itemBean.list!!.isEmpty()) {
                ToastUtils.showShort("小主人请稍等，即将上传支持人机对话的试卷")
                return
            }
            currentParentUnlockType.element = itemBean.unlock_type
            val layoutManager = rvPaperGroup.layoutManager as LinearLayoutManager
            // findViewByPosition returns null when the row is not laid out, for example when it
            // has been scrolled off screen. In that case the tap does nothing beyond recording the
            // unlock type.
            val view = layoutManager.findViewByPosition(position)
            if (view != null) {
                tempName.element = itemBean.title
                adapterPaperChild.setNewInstance(itemBean.list ?: ArrayList())
                // The panel starts over the tapped row horizontally and spans the recycler's full
                // height. This gives the animation its starting rectangle.
                paperChild.layout(
                        view.left,
                        rvPaperGroup.top,
                        view.right,
                        rvPaperGroup.bottom
                )
                paperChild.alpha = 0f
                paperChild.visible()
                // The underline width can only be read once the title has been measured. So it is
                // deferred to the next layout pass, or to a posted runnable when this observer is
                // no longer alive.
                val viewTreeObserver = tvPaperChildName.viewTreeObserver
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.addOnGlobalLayoutListener(SelectPapersLayoutListener(tvPaperChildName, tvPaperChildName, this, position, itemBean))
                } else {
                    tvPaperChildName.post(SelectPapersPostRunnable(tvPaperChildName, this, position, itemBean))
                }
                tvPaperChildName.text = itemBean.title

                val valueAnimator = ValueAnimator.ofInt(20)
                valueAnimator.duration = 300
                val fromLeft = view.left
                val fromTop = rvPaperGroup.top
                val fromRight = view.right
                val fromBottom = rvPaperGroup.bottom

                // Each delta is the distance to cover divided into 20 steps. For example, a
                // fromLeft of 100 moves 5 px per step and reaches 0 at step 20. Right and bottom
                // grow toward llLayout's right and bottom edges.
                val leftDelta = fromLeft / 20
                val topDelta = fromTop / 20
                val rightDelta = (llLayout.right - fromRight) / 20
                val bottomDelta = (llLayout.bottom - fromBottom) / 20

                valueAnimator.addUpdateListener(SelectPapersAnimatorListener(fromLeft, leftDelta, fromTop, topDelta, fromRight, rightDelta, fromBottom, bottomDelta, this, position, itemBean))

                valueAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        adapterPaperChild.notifyDataSetChanged()
                    }

                    // The underline is sized again after the animation, since the panel's final
                    // size can change the title's measured width.
                    override fun onAnimationEnd(animation: Animator) {
                        adapterPaperChild.notifyDataSetChanged()
                        val params = ivPaperChildNameLine.layoutParams as LinearLayout.LayoutParams
                        params.width = tvPaperChildName.measuredWidth
                        ivPaperChildNameLine.layoutParams = params
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                valueAnimator.start()
            }
        } else {
            // Locked groups are passed on by sheet_id, with "" used when it is null. Nothing
            // happens if no unlock listener is set.
            customDialog.doDismiss()
            selectPapersDialog.toUnlockListener?.invoke(itemBean.sheet_id ?: "")
        }
    }
}
