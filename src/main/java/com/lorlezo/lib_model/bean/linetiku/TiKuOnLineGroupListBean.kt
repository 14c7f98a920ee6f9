package com.lorlezo.lib_model.bean.linetiku

/**
 * The question banks of the user.
 */
class TiKuOnLineGroupListBean {
    var oneself_list: List<TiKuOnLineGroupBean> = ArrayList()
}
