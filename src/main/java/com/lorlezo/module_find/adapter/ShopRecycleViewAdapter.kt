/*
 * Binds each GoodsItemData into a shop list row: a rounded thumbnail, the name, the sales text, a
 * formatted price and a row of label images. Images are loaded with Glide and dimmed to half
 * opacity in night mode. Otherwise alpha is set back to 1, so recycled rows match the current
 * mode. The label container is emptied and rebuilt on every bind, with one inflated item for each
 * URL in label_img_url.
 */
package com.lorlezo.module_find.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorlezo.lib_model.bean.find.GoodsItemData
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_find.R

/**
 * 商城 RecycleViewAdapter
 */
class ShopRecycleViewAdapter : BaseQuickAdapter<GoodsItemData, BaseViewHolder>( R.layout.adapter_shop) {

    override fun convert(holder: BaseViewHolder, item: GoodsItemData) {
        val imageView1: ImageView = holder.getView(R.id.adapter_goods_img)
        Glide.with(context).load(item.thumb_url).apply(GlideHelp.roundedCornersOptions())
                .into(imageView1)
        if (NightModeUtil.isNightMode()) {
            imageView1.alpha = 0.5f
        } else {
            imageView1.alpha = 1f
        }
        holder.setText(R.id.adapter_goods_name, item.goods_name)
        // The sales text is shown as given, without the formatting applied to the price.
        holder.setText(R.id.adapter_sale_info, item.sale)
        // With a null range the price text is cleared so a reused holder does not keep the old price.
        if(item.price_discount_range!=null){
            holder.setText(R.id.adapter_goods_price, FormatUtils.formatPrice(item.price_discount_range!!))
        } else {
            holder.setText(R.id.adapter_goods_price, "")
        }
        val lableParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 16)
        lableParam.setMargins(10, 5, 10, 5)
        var lableItem: LinearLayout.LayoutParams
        val layoutInflater = LayoutInflater.from(context)
        // Without removeAllViews, a recycled holder would keep the previous item's labels and add
        // the new ones after them.
        holder.getView<LinearLayout>(R.id.adapter_lable).removeAllViews()
        for (j in 0 until item.label_img_url.size) {
            // Because the parent is null, the root attributes of the layout are dropped, and the
            // container's default layout params apply once the view is added.
            val linearLayout = layoutInflater.inflate(R.layout.view_shop_lable_item, null)
            lableItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.getView<LinearLayout>(R.id.adapter_lable).addView(linearLayout)
            val imageView: ImageView = linearLayout.findViewById<View>(R.id.item_lable) as ImageView
            // Each label fades in with a 500 ms cross-fade, and an empty URL list leaves the
            // container empty.
            Glide.with(context).load(item.label_img_url[j]).apply(GlideHelp.fitCenterOptionsWithoutPlace())
                    .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true).build()))
                    .into(imageView)
            if (NightModeUtil.isNightMode()) {
                imageView.alpha = 0.5f
            } else {
                imageView.alpha = 1f
            }
        }
    }
}
