package com.lorlezo.module_find.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.bean.find.GoodsDetailData

/**
 * The agreement link of the order page: opens the goods' service agreement to read (its agree
 * button returns here).
 */
internal class InitDataAgreementClick(
    private val bean: GoodsDetailData,
    private val fragment: ConfirmOrderFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        ARouter.getInstance().build("/find/ShopServiceAgreementActivity")
            .withString("web_view_url", bean.agreement_addr)
            .withString("from_type_", "confirm_order")
            .navigation(fragment.requireActivity())
    }
}
