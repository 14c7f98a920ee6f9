package com.lorlezo.lib_model.bean.linetiku

/**
 * How many questions match a random draw, in all and by source (wrong, not done, collected,
 * done).
 */
class RandomProQNumBean {
    var all_num: String? = ""
    var wrong_num: String? = ""
    var not_num: String? = ""
    var coll_num: String? = ""
    var do_num: String? = ""
}
