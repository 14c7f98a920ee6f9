package com.lorlezo.lib_model.adapter

import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.find.AddressData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder

/**
 * The delivery addresses of an order; with several addresses each row says how many units go
 * there (buy_num), changed with its minus/plus buttons or by deleting the row.
 */
class AdapterShopAddress : BaseQuickAdapter<AddressData, BaseViewHolder>(R.layout.adapter_shop_address) {
    private var addressClick: ((Int) -> Unit)? = null
    private var changeBuyNumListener: (() -> Unit)? = null
    private var minusNumListener: ((Int, Int) -> Unit)? = null
    private var addNumListener: ((Int, Int) -> Unit)? = null

    fun setAddressClick(listener: (position: Int) -> Unit) {
        addressClick = listener
    }

    /**
     * Called when the rows changed so that the counts must be checked again (a row was deleted).
     */
    fun setchangeBuyNumListener(listener: () -> Unit) {
        changeBuyNumListener = listener
    }

    /**
     * Minus tapped on a row: (position, its current count).
     */
    fun setminusNumListener(listener: (position: Int, num: Int) -> Unit) {
        minusNumListener = listener
    }

    fun setAddNumListener(listener: (position: Int, num: Int) -> Unit) {
        addNumListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: AddressData) {
        val position = holder.adapterPosition - headerLayoutCount
        holder.setText(R.id.tv_address_name, item.addr_name)
        holder.setText(R.id.tv_address_phone, item.addr_mobile)
        holder.setText(R.id.tv_address_detail,
                "${item.addr_province ?: ""}${item.addr_city ?: ""}${item.addr_region ?: ""}${item.addr_detail ?: ""}")
        holder.setText(R.id.tv_address_num, item.buy_num.toString())
        // Counts and deleting only make sense with more than one address.
        holder.setGone(R.id.ll_address_num, data.size < 2)
        holder.setGone(R.id.tv_address_delete, data.size < 2)
        holder.itemView.clickWithTrigger { addressClick?.invoke(position) }
        holder.getView<android.view.View>(R.id.tv_address_minus).clickWithTrigger {
            minusNumListener?.invoke(position, item.buy_num)
        }
        holder.getView<android.view.View>(R.id.tv_address_add).clickWithTrigger {
            addNumListener?.invoke(position, item.buy_num)
        }
        holder.getView<android.view.View>(R.id.tv_address_delete).clickWithTrigger {
            remove(position)
            notifyDataSetChanged()
            changeBuyNumListener?.invoke()
        }
    }

    fun getAddressIds(): List<String> = data.map { it.addr_id ?: "" }

    fun getTotalNum(): Int = data.sumOf { it.buy_num }

    fun minusNumByPosition(position: Int) {
        data.getOrNull(position)?.let {
            it.buy_num = it.buy_num - 1
            notifyDataSetChanged()
        }
    }

    fun addNumByPosition(position: Int) {
        data.getOrNull(position)?.let {
            it.buy_num = it.buy_num + 1
            notifyDataSetChanged()
        }
    }

    fun minusNumFirstPosition() = minusNumByPosition(0)

    fun addNumFirstPosition() = addNumByPosition(0)

    /**
     * Back to one unit: the first row gets it and the other rows go.
     */
    fun changeFirstToOne() {
        removeOtherData(1)
        data.firstOrNull()?.buy_num = 1
        notifyDataSetChanged()
    }

    /**
     * Keeps the first [count] rows.
     */
    fun removeOtherData(count: Int) {
        while (data.size > count) {
            data.removeAt(data.size - 1)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the address of a row; the row keeps its count.
     */
    fun changeAddress(position: Int, address: AddressData) {
        val old = data.getOrNull(position) ?: return
        address.buy_num = old.buy_num
        data[position] = address
        notifyDataSetChanged()
    }
}
