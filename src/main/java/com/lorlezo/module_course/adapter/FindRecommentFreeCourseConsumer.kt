/*
 * RxJava consumer that ignores the emitted value and, for a logged-in user, opens the course shop
 * detail for the held goods.
 */
package com.lorlezo.module_course.adapter

import com.lorlezo.lib_model.bean.find.FindRecommentGoods
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.functions.Consumer

internal class FindRecommentFreeCourseConsumer<T>(private val item: FindRecommentGoods?) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        if (UserUtils.isLogin()) {
            // A null item or null field becomes an empty string, and navigation still happens.
            ARouterUtils.goToCourseShopDetailActivity(item?.media_id ?: "", item?.is_chapter ?: "", item?.goods_name
                    ?: "", item?.goods_id ?: "")
        }
    }
}
