/*
 * Holds one course list entry as mutable fields that all start as empty strings or empty lists,
 * with yes/no flags such as is_sell and is_live kept as strings.
 */
package com.lorlezo.lib_model.bean.course

class CourseClassBean {
    var id:String = ""
    var title:String = ""
    var img_url:String = ""
    var is_course:String = ""
    var is_chapter:String = ""
    var service_id:String = ""
    /**
     * Both tag lists start empty rather than null.
     */
    var red_tags:List<String> = ArrayList()
    var yellow_tags:List<String> = ArrayList()
    var hour_tags:String = ""
    var red_explain:String = ""
    var classify_id:String = ""
    var is_sell:String = ""
    var is_unlock:String = ""
    var goods_price:String = ""
    var is_live:String = ""
    var cate_status:String = ""
    var is_test:String = ""
    var is_handout:String = ""
    var export_guide_url:String = ""
    var live_status:String = ""
    /**
     * The fields from name to rooms_id hold live-session details, as their trailing notes mark.
     */
    var name:String = ""//直播
    var started:String = ""//直播
    var ended:String = ""//直播
    var live_time:String = ""//直播
    var live_id:String = ""//直播
    var goods_id:String = ""//直播
    var rooms_id:String = ""//直播
    var is_big_cate:String = ""
    var is_have_live:String = ""
    /**
     * app_id and app_type are the only nullable fields, so a reader must handle null here.
     */
    var app_id:String? = ""
    var app_type:String? = ""
}
