/*
 * Binds TrainingclassData into training class rows through the older BaseQuickAdapter API
 * (mContext and helper). Each row shows a rounded thumbnail that is dimmed to half opacity in
 * night mode, the name, the discount price range as raw text and the sale text. Tapping a row
 * opens its detail through TranstingClickListener.
 */
package com.lorlezo.module_find.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_model.bean.find.TrainingclassData
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.module_find.R

/**
 * 培训班 Adapter
 */
class TranstingAdatper : BaseQuickAdapter<TrainingclassData, BaseViewHolder>(R.layout.adapter_transting_course) {
    override fun convert(helper: BaseViewHolder, item: TrainingclassData) {
        val imageView: ImageView = helper.getView(R.id.adapter_training_img)
        Glide.with(mContext).load(item.thumb_url).apply(GlideHelp.roundedCornersOptions())
                .into(imageView)
        if (NightModeUtil.isNightMode()) {
            imageView.alpha = 0.5f
        } else {
            imageView.alpha = 1f
        }
        helper.getView<TextView>(R.id.adapter_training_name).setText(item.goods_name)
        helper.getView<TextView>(R.id.adapter_training_price).setText(item.price_discount_range)
        helper.getView<TextView>(R.id.adapter_training_sale).setText(item.sale)
        // A new listener is set on every bind, so a recycled row always opens the item it now
        // shows.
        helper.getView<LinearLayout>(R.id.adapter_training_item).setOnClickListener(TranstingClickListener(item))
    }
}
