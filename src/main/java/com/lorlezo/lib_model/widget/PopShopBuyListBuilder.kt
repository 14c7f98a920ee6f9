/*
 * Builder for a popup that lists service items. It extends CommonPopBuilder, so the size, dimming
 * and animation options apply through setUp. build inflates the layout, sets the title from two
 * flags, fills a list from shopData, and makes each row open the matching service page through
 * ARouterUtils with the current app id and type.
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
import com.lorlezo.lib_model.bean.find.ItemShopPropertyBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * Builds the popup listing the services a bought goods item gives; a tap opens that service.
 */
class PopShopBuyListBuilder : CommonPopBuilder<PopShopBuyListBuilder>() {
    private var shopData: List<ItemShopPropertyBean> = emptyList()
    private var isQtt = false
    private var isBuy = false

    init {
        // This is the default layout. A setView call made later replaces it, and that layout must
        // still contain the title, list and close views used in build.
        layoutId = R.layout.pop_shop_buy_list
    }

    fun setShopData(list: List<ItemShopPropertyBean>): PopShopBuyListBuilder = also { shopData = list }

    /**
     * [isQtt]: the services come with Quantitong; [isBuy]: they are still to be bought rather than
     * used. Both only change the title.
     */
    fun setIsQtt(isQtt: Boolean, isBuy: Boolean): PopShopBuyListBuilder = also {
        this.isQtt = isQtt
        this.isBuy = isBuy
    }

    fun build(activity: Activity): PopupWindow? {
        // Returns null for an activity that is finishing, so callers must check before showing.
        if (activity.isFinishing) return null
        val pop = PopupWindow()
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        setUp(pop, activity, view)
        // For example, isQtt true and isBuy false give "量题通：选择要使用的服务".
        view.findViewById<TextView>(R.id.tv_shop_buy_title).text =
                (if (isQtt) "量题通：" else "") + if (isBuy) "选择要购买的服务" else "选择要使用的服务"
        // The adapter gets its own copy of shopData, so later changes to the caller's list do not
        // reach it.
        val adapter = ShopBuyAdapter().apply { setNewInstance(ArrayList(shopData)) }
        // A tap dismisses the popup first and then opens the tapped item's service_id. The fixed 1
        // and the app id and type are passed through unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            pop.dismiss()
            ARouterUtils.goToShopDetailActivity(adapter.data[position].service_id, 1,
                    TiKuOnLineHelper.currentAppId, TiKuOnLineHelper.currentAppType, activity)
        }
        val list = view.findViewById<RecyclerView>(R.id.rv_shop_buy_list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        view.findViewById<View>(R.id.iv_shop_buy_close).clickWithTrigger { pop.dismiss() }
        return pop
    }

    private class ShopBuyAdapter : BaseQuickAdapter<ItemShopPropertyBean, BaseViewHolder>(R.layout.item_shop_buy) {
        override fun convert(holder: BaseViewHolder, item: ItemShopPropertyBean) {
            holder.setText(R.id.tv_shop_buy_name, item.title)
        }
    }
}
