package com.lorlezo.module_find.fragment

import android.view.View
import android.widget.PopupWindow
import com.lorlezo.lib_model.bean.find.GoodsDetailData

/**
 * The pay button of the address check popup: closes it and places the order, after the service
 * input when the goods needs an agreement.
 */
internal class CheckAddOrderClick(
    private val pop: PopupWindow,
    private val bean: GoodsDetailData,
    private val fragment: ConfirmOrderFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        pop.dismiss()
        if ("1" == bean.agreement) {
            fragment.showServiceInputDialog(bean)
        } else {
            fragment.addOrder(bean)
        }
    }
}
