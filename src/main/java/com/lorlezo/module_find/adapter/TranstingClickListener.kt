/*
 * Click listener that, only for a logged-in user, routes through ARouter to the shop detail screen
 * with the item's goods_id and is_shop set to "0".
 */
package com.lorlezo.module_find.adapter

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.bean.find.TrainingclassData
import com.lorlezo.lib_model.util.UserUtils

/**
 * 培训班点击跳转详情
 */
internal class TranstingClickListener(private val item: TrainingclassData) : View.OnClickListener {

    override fun onClick(view: View?) {
        if(UserUtils.isLogin()){
            ARouter.getInstance().build("/find/ShopDetailActivity")
                    .withString("goods_id", item.goods_id).withString("is_shop", "0").navigation()
        }
    }
}
