package com.lorlezo.lib_model.bean.course

/**
 * The open groups of a goods and how many people are in them.
 */
class GroupMemberBeanWrapper {
    var person_num: String? = ""
    var list: ArrayList<GroupMemberBean> = ArrayList()
}
