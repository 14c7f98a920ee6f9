/*
 * One tab with unlock state, sheet id and an item list that starts null.
 */
package com.lorlezo.lib_model.bean.linetiku

class ManMachineTabBean {
    var id:String=""
    var title:String=""
    var unlock_type:String?=""
    var is_unlock:String?=""
    var list:List<ManMachineItemBean>? = null
    var sheet_id:String?=""
}
