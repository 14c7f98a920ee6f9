/*
 * Coupon picker popup. Its Builder (a CommonPopBuilder) inflates the layout, applies the shared
 * popup options, then wires two tab labels to one list. One local variable, selected, persists
 * across tab switches and item taps, and it is what the confirm button hands to the callback.
 * CouponAdapter draws each coupon and shows a check mark only on the selected usable one.
 */
package com.lorlezo.lib_model.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.CouponItemBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.wind.me.xskinloader.SkinManager

/**
 * 选择优惠券: the usable and the unusable coupons in two tabs; a usable one can be picked, or none.
 * Built with newBuilder(); the layout (setView) holds the views below.
 */
class CouponPopWindow private constructor() : PopupWindow() {

    companion object {
        fun newBuilder(): Builder = Builder()
    }

    class Builder : CommonPopBuilder<Builder>() {
        private var useList: List<CouponItemBean> = emptyList()
        private var unUseList: List<CouponItemBean> = emptyList()
        private var nowCoupon: CouponItemBean? = null
        private var submitClick: ((CouponItemBean?) -> Unit)? = null

        fun setUseCoupon(list: List<CouponItemBean>): Builder = also { useList = list }

        fun setUnUseCoupon(list: List<CouponItemBean>): Builder = also { unUseList = list }

        /**
         * The coupon chosen now, checked in the list.
         */
        fun setNowCoupon(coupon: CouponItemBean?): Builder = also { nowCoupon = coupon }

        /**
         * The choice, null for "不使用".
         */
        fun setSubmitClickLis(listener: (CouponItemBean?) -> Unit): Builder = also { submitClick = listener }

        fun build(activity: Activity): CouponPopWindow {
            val pop = CouponPopWindow()
            val view = LayoutInflater.from(activity).inflate(layoutId, null)
            setUp(pop, activity, view)
            // The preselection is looked up by id among the usable coupons. If nowCoupon is null
            // or not usable, nothing starts checked, and the check mark, which compares by
            // identity, will always point at an object from useList.
            var selected = useList.firstOrNull { it.getId() == nowCoupon?.getId() }
            val adapter = CouponAdapter()
            val list = view.findViewById<RecyclerView>(R.id.rv_coupon_list)
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = adapter
            val useTab = view.findViewById<TextView>(R.id.tv_coupon_use_tab)
            val unUseTab = view.findViewById<TextView>(R.id.tv_coupon_unuse_tab)
            useTab.text = "可用优惠券(${useList.size})"
            unUseTab.text = "不可用优惠券(${unUseList.size})"
            // Switching tabs recolours the labels and feeds the adapter a fresh copy of that tab's
            // list. It keeps the current selection, so returning to the usable tab still shows the
            // same check.
            fun showTab(usable: Boolean) {
                useTab.setTextColor(SkinManager.get().getColor(if (usable) R.color.blue_3982f7 else R.color.gray_333333))
                unUseTab.setTextColor(SkinManager.get().getColor(if (usable) R.color.gray_333333 else R.color.blue_3982f7))
                adapter.usable = usable
                adapter.selected = selected
                adapter.setNewInstance(ArrayList(if (usable) useList else unUseList))
            }
            showTab(true)
            useTab.clickWithTrigger { showTab(true) }
            unUseTab.clickWithTrigger { showTab(false) }
            // Taps only change the selection in the usable tab. In the unusable tab they do
            // nothing.
            adapter.setOnItemClickListener { _, _, position ->
                if (adapter.usable) {
                    selected = adapter.data[position]
                    adapter.selected = selected
                    adapter.notifyDataSetChanged()
                }
            }
            view.findViewById<View>(R.id.iv_coupon_close).clickWithTrigger { pop.dismiss() }
            // This closes the popup and then reports null, meaning no coupon is used.
            view.findViewById<View>(R.id.tv_coupon_no_use).clickWithTrigger {
                pop.dismiss()
                submitClick?.invoke(null)
            }
            // This reports whatever is currently checked, which is null if nothing was ever
            // picked.
            view.findViewById<View>(R.id.tv_coupon_sure).clickWithTrigger {
                pop.dismiss()
                submitClick?.invoke(selected)
            }
            return pop
        }
    }

    /**
     * One adapter serves both tabs. usable dims rows to half alpha and hides the check, and
     * selected is matched by reference.
     */
    private class CouponAdapter : BaseQuickAdapter<CouponItemBean, BaseViewHolder>(R.layout.item_coupon) {
        var usable = true
        var selected: CouponItemBean? = null

        override fun convert(holder: BaseViewHolder, item: CouponItemBean) {
            // Null amounts and dates show as empty text inside the fixed wording.
            holder.setText(R.id.tv_coupon_less, "¥${item.getLess() ?: ""}")
            holder.setText(R.id.tv_coupon_full, "满${item.getFull() ?: ""}可用")
            holder.setText(R.id.tv_coupon_title, item.getTitle())
            holder.setText(R.id.tv_coupon_time, "有效期至${item.getEnd_time() ?: ""}")
            holder.setVisible(R.id.iv_coupon_check, usable && item === selected)
            holder.itemView.alpha = if (usable) 1f else 0.5f
        }
    }
}
