package com.lorlezo.lib_model.bean.linetiku

/**
 * The question banks of the user (oneself_list), and every bank there is to pick from (list).
 */
class TiKuOnLineGroupListBean {
    var oneself_list: List<TiKuOnLineGroupBean> = ArrayList()
    var list: List<TiKuOnLineGroupBean> = ArrayList()
}
