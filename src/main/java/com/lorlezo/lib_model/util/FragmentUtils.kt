package com.lorlezo.lib_model.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlezo.module_find.fragment.GoodsAppraiseParentFragment
import java.io.Serializable

/**
 * Builds fragments that other screens push with their arguments.
 */
object FragmentUtils {

    /**
     * The goods appraisal page. Arguments: "goods_id", "type", "is_from_order", "goods_info"
     * (the goods bean), "current_tab", "app_id", "app_type".
     */
    fun getGoodsAppraiseParentFragment(
        goodsId: String?,
        type: String,
        isFromOrder: Boolean,
        goodsInfo: Serializable?,
        currentTab: Int,
        appId: String?,
        appType: String?
    ): Fragment {
        return GoodsAppraiseParentFragment().apply {
            arguments = Bundle().apply {
                putString("goods_id", goodsId)
                putString("type", type)
                putBoolean("is_from_order", isFromOrder)
                putSerializable("goods_info", goodsInfo)
                putInt("current_tab", currentTab)
                putString("app_id", appId)
                putString("app_type", appType)
            }
        }
    }
}
