package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * A province of the region list (getCityData), with its cities.
 */
class Province : Serializable {
    var title: String? = ""
    var citycode: String? = ""
    var city: MutableList<City>? = null
}
