/*
 * Binds each course card in a list: a rounded cover image, the title, and either a study button
 * (unlocked) or a price plus promotional tag rows (locked). convert runs for every bound row and
 * sets the visibility of the study button, price, hour badge and tag row on each call, because
 * rows are reused. The study button passes the bound item to the listener from
 * setStudyClickListener. Red and yellow tag strings each feed a non-clickable TagFlowLayout, whose
 * TagAdapter builds one RoundButton chip per string.
 */
package com.lorlezo.module_course.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.course.CourseClassBean
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.widget.RoundButton
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R
import com.wind.me.xskinloader.SkinManager
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class AllCourseItemAdapter : BaseQuickAdapter<CourseClassBean, BaseViewHolder>(R.layout.item_course) {

    /**
     * Null until set; while it is null, study taps do nothing.
     */
    private var toGoStudyClick: ((CourseClassBean) -> Unit)? = null

    /**
     * The click lambdas read this field when tapped, so a new listener also takes effect for rows
     * already on screen.
     */
    fun setStudyClickListener(lis: ((CourseClassBean) -> Unit)?) {
        this.toGoStudyClick = lis
    }

    override fun convert(holder: BaseViewHolder, item: CourseClassBean) {
        GlideApp.with(context)
                .load(item.img_url)
                .apply(GlideHelp.roundedCornersOptions())
                .into(holder.getView<ImageView>(R.id.adapter_goods_img))
        holder.getView<View>(R.id.adapter_goods_img).applyNightMode()
        holder.setText(R.id.adapter_goods_name, item.title)
        // is_unlock is compared as a string: only "1" counts as unlocked, so "0", any other value
        // or null falls into the locked branch.
        if (item.is_unlock == "1") {
            //解锁 显示学习按钮
            holder.setGone(R.id.xll_study, false)
            // setGone(id, true) hides and false shows, as the comments above state: unlocked rows
            // show the study button and hide the price.
            holder.setGone(R.id.adapter_goods_price, true)
        } else {
            //未解锁 隐藏学习按钮
            holder.setGone(R.id.xll_study, true)
            //显示价格
            holder.setGone(R.id.adapter_goods_price, false)
            holder.setText(R.id.adapter_goods_price, FormatUtils.formatPrice(item.goods_price))
        }
        // Attached on every bind, so the lambda captures the item currently bound to this row.
        holder.getView<XUILinearLayout>(R.id.xll_study).clickWithTrigger {
            toGoStudyClick?.invoke(item)
        }
        // The hour badge starts hidden on each bind so a reused row never keeps it; it is shown
        // again only for unlocked courses whose is_course is "1".
        holder.setGone(R.id.rb_a_g_hour, true)
        if (item.is_unlock == "1") {
            // Unlocked courses never show the tag row, so the red and yellow flow layouts are left
            // as they were.
            holder.setGone(R.id.ll_a_g_tag, true)
            if (item.is_course == "1") {
                holder.getView<RoundButton>(R.id.rb_a_g_hour).apply {
                    text = item.hour_tags.toString()
                    // A transparent fill with a 1-unit gray stroke gives an outlined badge.
                    setBtnSolidColor(SkinManager.get().getColor(R.color.transparent))
                    setStrokeWidthAndColor(1, SkinManager.get().getColor(R.color.gray_cccccc))
                }.visible()
            }
        } else {
            // The row is shown when at least one of red_tags and yellow_tags has entries; null and
            // empty lists both count as having none.
            if ((item.red_tags.isNullOrEmpty() && item.yellow_tags.isNullOrEmpty()).not()) {
                holder.setGone(R.id.ll_a_g_tag, false)
            } else {
                holder.setGone(R.id.ll_a_g_tag, true)
                // With both lists empty the whole row is hidden, so returning here skips
                // configuring the two flow layouts inside it.
                return
            }
            if (item.red_tags.isNullOrEmpty().not()) {
                val mRedFlowLayout = holder.getView<TagFlowLayout>(R.id.tfl_a_s_red)
                mRedFlowLayout.setCanClick(false)
                // A new TagAdapter is built from this item's list on every bind; its getView
                // creates one chip for each string.
                mRedFlowLayout.adapter =
                    object : TagAdapter<String>(item.red_tags) {
                        override fun getView(parent: FlowLayout, position: Int, t: String): View {
                            val btn = RoundButton(mRedFlowLayout.context)
                            val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            // This resets the padding of the whole flow layout each time a chip is
                            // created; repeating it for every chip gives the same result.
                            mRedFlowLayout.setPadding(0, 0, 0, 0)
                            // The top margin is 7dp converted to pixels, but the right margin of
                            // 15 is passed as raw pixels.
                            params.setMargins(0, SizeUtils.dp2px(7f), 15, 0)
                            btn.layoutParams = params
                            btn.apply {
                                text = t
                                textSize = 10f
                                setPadding(
                                    SizeUtils.dp2px(5f),
                                    SizeUtils.dp2px(2f),
                                    SizeUtils.dp2px(5f),
                                    SizeUtils.dp2px(2f)
                                )
                                setTextColor(SkinManager.get().getColor(R.color.color_e85b46))
                                // Red chips are outlined: a 0.5dp stroke in the text colour over a
                                // transparent fill.
                                setStrokeWAndC(
                                    SizeUtils.dp2px(0.5f),
                                    SkinManager.get().getColor(R.color.color_e85b46)
                                )
                                setBtnSolidColor(ColorUtils.getColor(R.color.transparent))
                                setPressedRatio(0.0f).setCornerRadius(SizeUtils.dp2px(2f))
                                    .bundle()
                            }
                            return btn
                        }
                    }
                // Example: a locked item with red_tags [A, B] and empty yellow_tags shows the row
                // and two red chips, and hides the yellow layout.
                holder.setGone(R.id.tfl_a_s_red, false)
            } else {
                holder.setGone(R.id.tfl_a_s_red, true)
            }
            if (item.yellow_tags.isNullOrEmpty().not()) {
                val mYellowFlowLayout = holder.getView<TagFlowLayout>(R.id.tfl_a_s_yellow)
                mYellowFlowLayout.setCanClick(false)
                mYellowFlowLayout.adapter = object :
                    TagAdapter<String>(item.yellow_tags) {
                    override fun getView(parent: FlowLayout, position: Int, t: String): View {
                        val btn = RoundButton(mYellowFlowLayout.context)
                        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        mYellowFlowLayout.setPadding(0, 0, 0, 0)
                        params.setMargins(0, SizeUtils.dp2px(7f), 15, 0)
                        btn.layoutParams = params

                        btn.apply {
                            // Yellow chips wrap the tag in curly quotes (tag abc shows as “abc”)
                            // and use a light filled background with no stroke.
                            text = "“$t”"
                            textSize = 10f
                            setPadding(
                                SizeUtils.dp2px(5f),
                                SizeUtils.dp2px(2f),
                                SizeUtils.dp2px(5f),
                                SizeUtils.dp2px(2f)
                            )
                            setTextColor(SkinManager.get().getColor(R.color.color_fb8019))
                            setBtnSolidColor(SkinManager.get().getColor(R.color.color_fef4eb))
                            setCornerRadius(SizeUtils.dp2px(2f)).setPressedRatio(0.0f)
                                .bundle()
                        }
                        return btn
                    }
                }
                holder.setGone(R.id.tfl_a_s_yellow, false)
            } else {
                // Hidden when yellow_tags is empty, so a reused row does not keep showing chips
                // from an earlier item.
                holder.setGone(R.id.tfl_a_s_yellow, true)
            }
        }
    }
}
