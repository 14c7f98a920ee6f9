package com.lorlezo.lib_model.help

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlin.jvm.internal.Ref

/**
 * The buyable properties of the full-description dialog. Selecting one stores it in
 * [checkTagData] and shows its picture, price and discount.
 */
internal class FullDetailTagAdapter(
    private val root: View,
    private val flowLayout: TagFlowLayout,
    list: List<GoodsOneItemData>,
    private val ivDes: ImageView,
    private val llCoupon: LinearLayout,
    private val tvCouponMoney: TextView,
    private val tvCouponTag: TextView,
    private val checkTagData: Ref.ObjectRef<GoodsOneItemData?>,
    private val tvBuy: TextView,
    private val threeList: List<GoodsOneItemData>,
    private val parent: FullDetailDialogBinder,
    private val view: View,
    private val dialog: CustomDialog
) : TagAdapter<GoodsOneItemData>(list) {

    override fun getView(parent: FlowLayout, position: Int, t: GoodsOneItemData): View {
        val tag = LayoutInflater.from(parent.context).inflate(R.layout.item_full_detail_tag, parent, false) as TextView
        tag.text = t.property_name ?: ""
        return tag
    }

    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)
        val item = threeList[position]
        checkTagData.element = item
        view.isSelected = true
        GlideApp.with(root).load(item.img).apply(GlideHelp.fitCenterOptions()).into(ivDes)
        tvBuy.text = if (item.price.isNullOrEmpty()) "立即购买" else "立即购买 ¥${item.price}"
        if (item.price_discount.isNullOrEmpty()) {
            llCoupon.gone()
        } else {
            llCoupon.visible()
            tvCouponTag.text = "优惠"
            tvCouponMoney.text = "¥${item.price_discount}"
        }
    }

    override fun unSelected(position: Int, view: View) {
        super.unSelected(position, view)
        view.isSelected = false
        if (checkTagData.element == threeList[position]) checkTagData.element = null
    }
}
