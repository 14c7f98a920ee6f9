/*
 * Builds a bottom popup that lists delivery addresses. The constructor is private, so callers go
 * through newBuilder, build and showAsBottom. build inflates the layout id the Builder inherits
 * from CommonPopBuilder and passes the popup, activity and view to setUp. It then fills the
 * RecyclerView from the list given to setAddressData and wires the close icon to dismiss.
 */
package com.lorlezo.lib_model.widget

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * 确认收货地址: before paying an order sent to several addresses, lists each address with the
 * units going there. The pay button of the layout is wired by the caller (setViewOnClickListener).
 */
class ShopSureAddressWindow private constructor() : PopupWindow() {

    companion object {
        fun newBuilder(): Builder = Builder()
    }

    fun showAsBottom(parent: View) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    class Builder : CommonPopBuilder<Builder>() {
        private var addressList: List<AddressData> = emptyList()

        /**
         * Call this before build. build copies the list into a new ArrayList, so later changes to
         * the caller's list do not reach the adapter.
         */
        fun setAddressData(list: List<AddressData>): Builder = also { addressList = list }

        fun build(activity: Activity): ShopSureAddressWindow {
            val pop = ShopSureAddressWindow()
            val view = LayoutInflater.from(activity).inflate(layoutId, null)
            setUp(pop, activity, view)
            val list = view.findViewById<RecyclerView>(R.id.rv_sure_address)
            list.layoutManager = LinearLayoutManager(activity)
            list.adapter = AddressAdapter().apply { setNewInstance(ArrayList(addressList)) }
            // The close icon dismisses only this popup; any other button is left for the caller to
            // wire.
            view.findViewById<View>(R.id.iv_sure_address_close).clickWithTrigger { pop.dismiss() }
            return pop
        }
    }

    private class AddressAdapter : BaseQuickAdapter<AddressData, BaseViewHolder>(R.layout.item_sure_address) {
        override fun convert(holder: BaseViewHolder, item: AddressData) {
            // Missing name, phone or address parts print as empty text, so a row never shows
            // "null" for them.
            holder.setText(R.id.tv_sure_address_name, "${item.addr_name ?: ""}  ${item.addr_mobile ?: ""}")
            holder.setText(R.id.tv_sure_address_detail,
                    "${item.addr_province ?: ""}${item.addr_city ?: ""}${item.addr_region ?: ""}${item.addr_detail ?: ""}")
            holder.setText(R.id.tv_sure_address_num, "×${item.buy_num}")
        }
    }
}
