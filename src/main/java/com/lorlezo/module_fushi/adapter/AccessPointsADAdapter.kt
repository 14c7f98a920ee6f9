package com.lorlezo.module_fushi.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.bean.tiku.SheetADBean
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_fushi.R

/**
 * The ads above the assess-points questions, one picture a row.
 */
class AccessPointsADAdapter : BaseQuickAdapter<SheetADBean, BaseViewHolder>(R.layout.adapter_access_points_ad) {
    override fun convert(holder: BaseViewHolder, item: SheetADBean) {
        val img = holder.getView<ImageView>(R.id.iv_ad_img)
        // Glide.with(img) ties the load to the view; loading into the same ImageView replaces any
        // earlier request on a recycled row.
        Glide.with(img).load(item.img_url).apply(GlideHelp.roundedCornersOptions()).into(img)
    }
}
