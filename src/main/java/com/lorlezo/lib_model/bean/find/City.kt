/*
 * One entry of Province.city; both fields start empty, nullable.
 */
package com.lorlezo.lib_model.bean.find

import java.io.Serializable

class City : Serializable {
    var title: String? = ""
    var citycode: String? = ""
}
