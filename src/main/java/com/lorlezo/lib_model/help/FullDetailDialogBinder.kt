/*
 * Binds the product option dialog, showing the first one_list and two_list entry's three_list as
 * tags, where at most one is selected and at least one is kept. The tag adapter receives the
 * image, coupon views, buy button and the checkTagData box, and FullDetailBuyClick reads that same
 * box when buy is tapped. checkTagData starts as null. On bind, the first option's image loads and
 * its tag is preselected. Tapping the image opens detail_url when present, and the close text
 * dismisses.
 */
package com.lorlezo.lib_model.help

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.GoodsDetailData
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.bean.find.GoodsThreeItemData
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.ARouterUtils
import com.zhy.view.flowlayout.TagFlowLayout

import kotlin.jvm.internal.Ref

class FullDetailDialogBinder(val bean: GoodsDetailData, val context: Context, val appId: String, val appType: String,val goodId:String) : CustomDialog.OnBindView {

    override fun onBind(dialog: CustomDialog, v: View) {
        val ivDes = v.findViewById<ImageView>(R.id.iv_des)
        val tflOne = v.findViewById<TagFlowLayout>(R.id.tfl_one)
        val tvBuy = v.findViewById<TextView>(R.id.tv_buy)
        val llCoupon = v.findViewById<LinearLayout>(R.id.ll_coupon)
        val tvCouponTag = v.findViewById<TextView>(R.id.tv_coupon_tag)
        val tvCouponMoney = v.findViewById<TextView>(R.id.tv_coupon_money)
        tflOne.setMaxSelectCount(1)
        tflOne.setMinSelectOne(true)

        ivDes.applyNightMode()

        // Requires one_list and its first two_list to be non-empty; otherwise indexing throws.
        val three_list = bean.one_list[0].two_list[0].three_list

        // 构建最终选择的数据
        val checkTagData = Ref.ObjectRef<GoodsOneItemData?>()
        checkTagData.element = null
        // With zero or one option there is nothing to choose, so the tag row is hidden.
        if (three_list.size <= 1) {
            tflOne.gone()
        } else {
            tflOne.visible()
        }
        tflOne.adapter = FullDetailTagAdapter(v, tflOne, three_list, ivDes, llCoupon, tvCouponMoney, tvCouponTag, checkTagData, tvBuy, three_list, this@FullDetailDialogBinder, v, dialog)
        // Guarded because index 0 is read. With an empty list, no image loads and nothing is
        // preselected.
        if (three_list.isNotEmpty()) {
            GlideApp.with(v).load(three_list[0].img).apply(GlideHelp.fitCenterOptions()).into(ivDes)
            tflOne.adapter.setSelectedList(0)
        }
        v.findViewById<TextView>(R.id.tv_close).clickWithTrigger {
            dialog.doDismiss()
        }
        val buyClick = FullDetailBuyClick(checkTagData, this, v, dialog)
        v.findViewById<TextView>(R.id.tv_buy).clickWithTrigger { buyClick(it) }

        ivDes.clickWithTrigger {
            bean.detail_url?.let { detailUrl ->
                ARouterUtils.gotoQuantitonH5(context,detailUrl,appId,appType, goodId )
            }
        }
    }

}
