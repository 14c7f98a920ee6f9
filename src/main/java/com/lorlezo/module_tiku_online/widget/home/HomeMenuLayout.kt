package com.lorlezo.module_tiku_online.widget.home

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlezo.lib_model.bean.linetiku.ItemAdBean
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku_online.R

/**
 * The icon menu of the question-bank home (the "icon_ad" ads): a grid of icons with titles, a tap
 * follows the ad's link. notifity() redraws the icons, e.g. for the night images.
 */
class HomeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    private val menuAdapter = MenuAdapter()

    init {
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        isNestedScrollingEnabled = false
        adapter = menuAdapter
        menuAdapter.setOnItemClickListener { _, _, position ->
            val bean = menuAdapter.data[position]
            ADJumpUtils.jumpActivityNew(bean.and_url, bean.type, context)
        }
    }

    fun setData(list: List<ItemAdBean>) {
        menuAdapter.setList(list)
    }

    fun notifity() {
        menuAdapter.notifyDataSetChanged()
    }

    private class MenuAdapter : BaseQuickAdapter<ItemAdBean, BaseViewHolder>(R.layout.adapter_home_menu) {
        override fun convert(holder: BaseViewHolder, item: ItemAdBean) {
            holder.setText(R.id.tv_menu_title, item.title)
            // Night mode shows the night image when the ad has one.
            val url = if (NightModeUtil.isNightMode() && !item.and_night_img_url.isNullOrEmpty()) item.and_night_img_url else item.and_img_url
            Glide.with(holder.itemView).load(url).into(holder.getView<ImageView>(R.id.iv_menu_icon))
        }
    }

    companion object {
        private const val SPAN_COUNT = 5
    }
}
