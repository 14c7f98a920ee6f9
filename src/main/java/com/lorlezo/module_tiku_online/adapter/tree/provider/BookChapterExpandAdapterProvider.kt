/*
 * Binds one row of an expandable book-chapter tree and handles taps on it. convert redraws the
 * whole row from a BookChapterBean and the provider's shared flags: edit mode, the source type in
 * typeFrom, QR-code origin and rate display. Taps on a row either go to the
 * OnUnlockItemClickListener or expand and collapse the node. Expand and collapse pass payload 110,
 * so the partial convert only animates the arrow icons. Taps on the right-side area either act
 * like a row tap or switch every row between a rate and a done/total count.
 */
package com.lorlezo.module_tiku_online.adapter.tree.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.lorlezo.lib_model.bean.BookChapterBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.AntiShake
import com.lorlezo.library.adapter.base.entity.node.BaseNode
import com.lorlezo.library.adapter.base.provider.BaseNodeProvider
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R
import com.wind.me.xskinloader.SkinManager

class BookChapterExpandAdapterProvider() : BaseNodeProvider() {
    init {
        // Registering this id is what routes taps on ll_right_lock_img to onChildClick instead of
        // onClick.
        addChildClickViewIds(R.id.ll_right_lock_img)
    }

    var listener: OnUnlockItemClickListener? = null
    override val itemViewType: Int
        get() = 1

    override val layoutId: Int
        get() = R.layout.item_wrong_c_export

    /**
     * Index of the currently expanded node in the adapter's flat data, or -1 once it is collapsed
     * through onClick.
     */
    var expendPosition = -1
    var isEdit = false
    fun setWrongType(type: String?) {
        // A null type falls back to "default", so only the exact string "wrong" selects the
        // count-only layout below.
        typeFrom = type ?: "default"
    }
    var typeFrom = "default"

    var isQRCodeFrom = false

    fun setIsFromQRCode(isFromQRCode:Boolean) {
        isQRCodeFrom = isFromQRCode
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as BookChapterBean
        val check_view = helper.getView<TextView>(R.id.cb_check)
        val check_view_now = helper.getView<TextView>(R.id.cb_check_1)
        // Every setGone call here runs on each bind, because a recycled holder may still carry
        // visibility set for a row of another level or mode.
        helper.setGone(R.id.ll_right_lock_img, isQRCodeFrom)
        // Both arrows are reset to shown first, since the leaf branch further down hides them and
        // that state would otherwise stick to a reused view.
        helper.setGone(R.id.iv_open_type, false)
        helper.setGone(R.id.iv_open_type1, false)
        // Level 0 rows get the larger style: 50dp minimum height, 16sp title and a 60x5dp bar.
        // Deeper rows get 44dp, 15sp and a 50x3dp bar.
        if (data.level == 0) {
            // In edit mode a top-level row shows only cb_check and a child row shows only
            // cb_check_1. Outside edit mode both boxes are gone.
            if (isEdit) {
                helper.setGone(R.id.cb_check_1, true)
                helper.setGone(R.id.cb_check, false)
            } else {
                helper.setGone(R.id.cb_check_1, true)
                helper.setGone(R.id.cb_check, true)
            }
            SkinManager.get().setViewBackground(helper.itemView, R.color.white_ffffff)
            SkinManager.get()
                .setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_f8f8f8)
            helper.getView<LinearLayout>(R.id.item_layout).minimumHeight =
                SizeUtils.dp2px(50f)
            helper.getView<TextView>(R.id.tv_title).setTextSize(16f)
            helper.getView<ProgressBar>(R.id.progress_bar_h).setLayoutParams(
                LinearLayout.LayoutParams(
                    SizeUtils.dp2px(60f), SizeUtils.dp2px(5f)
                )
            )
        } else {
            if (isEdit) {
                helper.setGone(R.id.cb_check_1, false)
                helper.setGone(R.id.cb_check, true)
            } else {
                helper.setGone(R.id.cb_check_1, true)
                helper.setGone(R.id.cb_check, true)
            }
            SkinManager.get().setViewBackground(helper.itemView, R.color.F6F6F6_000)
            SkinManager.get()
                .setViewBackground(helper.getView<View>(R.id.line_view), R.color.color_e6_2c)
            helper.getView<LinearLayout>(R.id.item_layout).minimumHeight =
                SizeUtils.dp2px(44f)
            helper.getView<TextView>(R.id.tv_title).setTextSize(15f)
            helper.getView<ProgressBar>(R.id.progress_bar_h).setLayoutParams(
                LinearLayout.LayoutParams(
                    SizeUtils.dp2px(50f), SizeUtils.dp2px(3f)
                )
            )
        }
        // A node with no children keeps no arrow. Top-level rows remove the arrows with gone(),
        // while child rows use INVISIBLE so their space is kept.
        if (data.childNode == null || data.childNode!!.size == 0) {
            if (data.level == 0) {
                helper.getView<View>(R.id.iv_open_type).gone()
                helper.getView<View>(R.id.iv_open_type1).gone()
            } else {
                helper.getView<ImageView>(R.id.iv_open_type).visibility = View.INVISIBLE
                helper.getView<ImageView>(R.id.iv_open_type1).visibility =
                    View.INVISIBLE
            }
        }
        helper.getView<TextView>(R.id.tv_title).text = data.title
        if (data.is_checked) {
            SkinManager.get().setViewBackground(check_view, R.drawable.icon_select_yes)
            SkinManager.get().setViewBackground(check_view_now, R.drawable.icon_select_yes)
        } else {
            // An unchecked node still shows the partial icon icon_select_yes_3 when some node
            // below it in list is checked.
            if (checkChildIsChecked(data)) {
                SkinManager.get()
                    .setViewBackground(
                        check_view,
                        R.drawable.icon_select_yes_3
                    )
                SkinManager.get()
                    .setViewBackground(
                        check_view_now,
                        R.drawable.icon_select_yes_3
                    )
            } else {
                SkinManager.get().setViewBackground(check_view, R.drawable.icon_select_no)
                SkinManager.get()
                    .setViewBackground(check_view_now, R.drawable.icon_select_no)
            }
        }
        if (typeFrom == "wrong") {
            helper.setGone(R.id.progress_bar_h, true)
            // Wrong-question mode passes true to setGone for the progress bar and shows only the
            // count followed by a fixed suffix.
            helper.setText(R.id.tv_num, "${data?.count}道 >")
        } else {
            helper.setGone(R.id.progress_bar_h, false)
            // Rows whose count reads "0" after checkNullOrEmptyReturn0 have their title and number
            // drawn in the grey color_c5c5c5.
            if (data.count.checkNullOrEmptyReturn0() == "0") SkinManager.get()
                .setTextViewColor(
                    helper.getView<TextView>(R.id.tv_title),
                    R.color.color_c5c5c5
                )
            else SkinManager.get()
                .setTextViewColor(
                    helper.getView<TextView>(R.id.tv_title),
                    R.color.color_333333
                )
            if (data.count.checkNullOrEmptyReturn0() == "0") {
                SkinManager.get().setTextViewColor(
                    helper.getView<TextView>(R.id.tv_num),
                    R.color.color_c5c5c5
                )
            } else {
                SkinManager.get().setTextViewColor(
                    helper.getView<TextView>(R.id.tv_num),
                    R.color.color_666666
                )
            }

            // Done is right plus wrong. For example, right_count "3" and wrong_count "1" give done
            // = 4.
            val done =
                data.right_count.checkNullOrEmptyReturn0().toInt() + data.wrong_count.checkNullOrEmptyReturn0().toInt()
            if (isShowRate) {
                val ss = SpanUtils()
                // The done > 0 guard avoids dividing by zero. With 3 right out of 4 done, rate =
                // 300 / 4 = 75.0, shown as "75.0%".
                if(done > 0){
                    val rate =
                        (data?.right_count.checkNullOrEmptyReturn0().toInt() * 100F) / done
                    val rateStr = "%.1f".format(rate)
                    ss.append("$rateStr%")
                }else{
                    ss.append("0.0%")
                }
                ss.setForegroundColor(SkinManager.get().getColor(R.color.green_07BF5F))
                // Only level 0 rows get the trailing text label after the percentage.
                if (data.level==0){
                    ss.append("正确率")
                }
                helper.getView<TextView>(R.id.tv_num).text = ss.create()
            } else {
                // With 4 done and a count of "10" the text reads "4/10".
                helper.getView<TextView>(R.id.tv_num).text = "$done/${data?.count}"
            }
            // The bar uses count as its maximum, done as its primary progress and right answers as
            // its secondary progress. For 10/4/3 it fills 4 of 10 with 3 in the secondary layer.
            helper.getView<ProgressBar>(R.id.progress_bar_h).max =
                data.count.checkNullOrEmptyReturn0().toInt()
            helper.getView<ProgressBar>(R.id.progress_bar_h).progress =
                data.right_count.checkNullOrEmptyReturn0()
                    .toInt() + data.wrong_count.checkNullOrEmptyReturn0().toInt()
            helper.getView<ProgressBar>(R.id.progress_bar_h).secondaryProgress =
                data.right_count.checkNullOrEmptyReturn0().toInt()
        }

        // Without animation the arrows jump straight to the state matching isExpanded, so recycled
        // rows never show a half-finished rotation.
        setArrowSpin(helper, item, false)

        // The listener is set again on each bind and reads adapterPosition when clicked, not when
        // bound. Only cb_check gets a handler here.
        check_view.clickWithTrigger { listener?.onItemClick(helper.adapterPosition, data) }
    }

    override fun convert(
        helper: BaseViewHolder,
        item: BaseNode,
        payloads: List<Any>
    ) {
        for (payload in payloads) {
            // 110 is the payload that onClick passes to collapse and expandAndCollapseOther. Any
            // other payload leaves the row unchanged in this method.
            if (payload is Int && payload == 110) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * 设置展开ICON
     * @param helper
     * @param data
     * @param isAnimate 是否执行ICON旋转的属性动画
     */
    private fun setArrowSpin(
        helper: BaseViewHolder,
        data: BaseNode,
        isAnimate: Boolean
    ) {
        // The two arrows cross-fade. When expanded, iv_open_type is turned 180° and made
        // transparent while iv_open_type1 sits at 0° and opaque. When collapsed the roles swap.
        // Animated changes last 200ms with deceleration.
        val entity = data as BookChapterBean
        val imageView = helper.getView<ImageView>(R.id.iv_open_type)
        val arrow1 = helper.getView<ImageView>(R.id.iv_open_type1)
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(180f).alpha(0f).start()
                ViewCompat.animate(arrow1).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).alpha(1f).start()
            } else {
                imageView.rotation = 180f
                imageView.alpha = 0f
                arrow1.rotation = 0f
                arrow1.alpha = 1f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(0f).alpha(1f).start()
                ViewCompat.animate(arrow1).setDuration(200)
                    .setInterpolator(DecelerateInterpolator()).rotation(180f).alpha(0f).start()
            } else {
                imageView.rotation = 0f
                imageView.alpha = 1f
                arrow1.rotation = 180f
                arrow1.alpha = 0f
            }
        }
    }

    val shakeUtils = AntiShake()
    /**
     * One flag shared by all rows of this provider, so toggling it from any row changes what every
     * row's tv_num shows.
     */
    var isShowRate = false
    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        when (view.id) {
            R.id.ll_right_lock_img -> {
                // In wrong mode a tap on this area acts as a row tap. In every other mode it
                // toggles rate display and redraws the full list.
                if (typeFrom == "wrong") {
                    onClick(helper, view, data, position)
                } else {
                    if (shakeUtils.check(view.id, 500))
                        return
                    isShowRate = !isShowRate
                    getAdapter()?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // AntiShake uses the view id as its key with a 500ms window. When check returns true the
        // tap is dropped.
        if (shakeUtils.check(view.id, 500))
            return
        val entity = data as BookChapterBean
        // A level 0 row never goes to the listener. A deeper row goes to the listener unless its
        // count reads "0", in which case it expands or collapses like a parent.
        if (entity.level != 0 && entity.count.checkNullOrEmptyReturn0() != "0") {
            listener?.onItemClick(position, entity)
        } else {
            // 展开效果
            if (entity.isExpanded) {
                expendPosition = -1
                getAdapter()?.collapse(
                    position,
                    true,
                    true,
                    110
                )
            } else { // 展开效果
                // Other expanded nodes are collapsed along the way, so the tapped node's index can
                // change. That is why its new index is looked up afterwards by identity.
                getAdapter()?.expandAndCollapseOther(
                    position,
                    false,
                    false,
                    true,
                    true,
                    110
                )
                // If the adapter or its data is null, the tap position is used instead.
                expendPosition = getAdapter()?.data?.indexOfFirst { it === entity } ?: position
            }
        }
    }

    /**
     * Recurses through list. A leaf reports its own is_checked, while a node with children ignores
     * its own flag and returns true once any descendant leaf is checked.
     */
    private fun checkChildIsChecked(item: BookChapterBean): Boolean {
        if(item.list.isNullOrEmpty()){
            return item.is_checked
        }else{
            item.list?.forEach {
                if(checkChildIsChecked(it)){
                    return true
                }
            }
        }

        return false
    }

}
