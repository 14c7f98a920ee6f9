/*
 * Wraps the reward centre's list of rewards, which starts null.
 */
package com.lorlezo.lib_model.bean.personal

class RewardCenterList {
    var list: MutableList<ItemRewardCenterList>? = null
}
