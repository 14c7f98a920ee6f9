package com.lorlezo.lib_model.bean.daily

/**
 * Daily practice settings: is_synchronous "1" means its answers also go to the answer card and
 * wrong book; daycount is how many days in a row the user has practised; tab_type/tab_key are the
 * tab its questions are reviewed under.
 */
class DailyConfigBean {
    var is_synchronous: String = ""
    var daycount: String? = ""
    var tab_type: String? = ""
    var tab_key: String? = ""
}
