/*
 * Binds each course item by loading its picture with rounded-corner options into the card image
 * and setting its title text. A row tap routes to the goods detail screen with the item's
 * goods_id, the fixed value 1, and the current app id and type from TiKuOnLineHelper. The
 * adapter's context is passed along as well.
 */
package com.lorlezo.module_my.adapter

import android.widget.ImageView
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.bean.personal.MySubjectToLessonVo
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R

/**
 * The course cards of the user's subject on the "My" page; a tap opens the goods page.
 */
class CardAdapter : BaseQuickAdapter<MySubjectToLessonVo, BaseViewHolder>(R.layout.adapter_my_subject_card) {

    override fun convert(holder: BaseViewHolder, item: MySubjectToLessonVo) {
        // GlideApp.with(context) ties the load to the adapter's context rather than to the image
        // view.
        GlideApp.with(context).load(item.img_url).apply(GlideHelp.roundedCornersOptions())
            .into(holder.getView<ImageView>(R.id.iv_card_img))
        holder.setText(R.id.tv_card_title, item.title)
        holder.itemView.setOnClickListener {
            // The app id and type are read when the row is tapped, not when it is bound.
            ARouterUtils.goToShopDetailActivity(item.goods_id, 1, TiKuOnLineHelper.getCurrentAppId(),
                TiKuOnLineHelper.getCurrentAppType(), context)
        }
    }
}
