/*
 * Has the same shape as RewardCenterList: a reward list that starts null.
 */
package com.lorlezo.lib_model.bean.personal

class RewardListBean {
    var list: MutableList<ItemRewardCenterList>? = null
}
