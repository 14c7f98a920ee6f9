/*
 * Binds each GoodsItemData into a list row: it sizes and loads a rounded thumbnail, shows the
 * goods name, and shows the discounted price next to the struck-through regular price. When the
 * item has a recommendation image, the name is filled in later by an asynchronous Glide load that
 * puts the image in front of the text. The title view's tag records which item the row currently
 * shows, so a late image for a recycled row is dropped.
 */
package com.lorlezo.module_my.adapter

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlezo.lib_model.bean.find.GoodsItemData
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.widget.CenterImageSpan
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R
import com.makeramen.roundedimageview.RoundedImageView

class VisitGoodsAdapter :
    BaseQuickAdapter<GoodsItemData, BaseViewHolder>(R.layout.adapter_visit_goods) {

    override fun convert(holder: BaseViewHolder, item: GoodsItemData) {
        val img = holder.getView<RoundedImageView>(R.id.adapter_goods_img)
        val layoutparams = img.layoutParams as LinearLayout.LayoutParams
        // The height follows the screen width minus 42dp, scaled by 11/32 with integer division;
        // for example, a 1080px screen at density 3 gives (1080 - 126) * 11 / 32 = 327px.
        layoutparams.height = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(42f)) * 11 / 32
        img.layoutParams = layoutparams
        Glide.with(context).load(item.thumb_url).apply(GlideHelp.roundedCornersOptions()).into(img);
        // Alpha is set in both branches because recycled holders keep whatever alpha an earlier
        // binding gave them.
        if(NightModeUtil.isNightMode()){
            img.alpha = 0.5f
        }else{
            img.alpha = 1f
        }
        val title = holder.getView<TextView>(R.id.adapter_goods_name)
        // Tagging the title with the bound item lets the image callback below check that the row
        // still shows this item.
        title.tag = item
        if (item.recommend_img_url.checkNotEmpty()) {
            val target = object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // This compares by reference, so the callback stops if the row was rebound to
                    // another item before the image arrived.
                    if (title.tag !== item) return
                    val height = SizeUtils.dp2px(18f)
                    // The image is scaled to an 18dp height and keeps its aspect ratio; for
                    // example, a 120x40 drawable at density 3 becomes 54px high and 120 * 54 / 40
                    // = 162px wide.
                    val width = resource.intrinsicWidth * height / resource.intrinsicHeight
                    resource.setBounds(0, 0, width, height);
                    val span = CenterImageSpan(resource, 1);
                    // The first of the two spaces is replaced by the image span over range 0..1,
                    // and the second space separates the image from the name.
                    val ssb = SpanUtils()
                        .append("  ")
                        .append(item.goods_name ?: "").create()
                    ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.text = ssb
                }
            }
            Glide.with(context).load(item.recommend_img_url).into(target)
        } else {
            // Setting plain text here clears any image span left on a recycled row.
            title.text = item.goods_name
        }
        val discountprice = holder.getView<TextView>(R.id.shop_detail_discount_price)
        discountprice.text = FormatUtils.formatPrice(item.price_discount_range)
        val price = holder.getView<TextView>(R.id.shop_detail_price)
        price.text = FormatUtils.formatPrice(item.price_range)
        // The strike-through flag is ORed in, so the paint's other flags are kept.
        price.paint.flags = price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
