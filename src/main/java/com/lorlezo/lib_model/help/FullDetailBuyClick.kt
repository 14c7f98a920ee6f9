/*
 * Click handler for the buy button of FullDetailDialogBinder. If checkTagData holds an option, it
 * dismisses the dialog and opens order confirmation for that single option; otherwise it shows a
 * toast asking the user to pick one.
 */
package com.lorlezo.lib_model.help

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialog.v3.CustomDialog
import com.lorlezo.lib_model.bean.find.GoodsOneItemData
import com.lorlezo.lib_model.util.ARouterUtils

import kotlin.jvm.internal.Ref

internal class FullDetailBuyClick(val checkTagData: Ref.ObjectRef<GoodsOneItemData?>, val parent: FullDetailDialogBinder, val view: View, val dialog: CustomDialog) :
    (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        if (checkTagData.element != null) {
            dialog.doDismiss()
            val checkTagDataSonBean = checkTagData.element
            if (checkTagDataSonBean != null) {
                // Purchase limit: with is_count "1" and count 5 the limit is 5, and any other
                // is_count passes Int.MAX_VALUE.
                val max = if (checkTagDataSonBean.is_count == "1") checkTagDataSonBean.count.toInt() else Int.MAX_VALUE

                ARouterUtils.gotoConfirmOrderWithAgreement(1, parent.bean, "",max,arrayListOf(checkTagDataSonBean), false,"",parent.appId,parent.appType, parent.bean.thumb_url)
                    ?.navigation(parent.context)
            }
        } else {
            ToastUtils.showShort("请选择要购买的属性")
        }
    }

}
