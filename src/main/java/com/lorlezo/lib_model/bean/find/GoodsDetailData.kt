/*
 * Holds a goods detail record as a Serializable data class whose constructor parameters keep the
 * source's snake_case key names; most are nullable strings or lists. Several flags are private and
 * can only be reached through is_xxx() getters and, for most of them, set_xxx() setters. All of
 * these methods just read or assign their field, with no checks or side effects.
 */
package com.lorlezo.lib_model.bean.find

import java.io.Serializable

/**
 * Every constructor parameter must be passed except expiration and instructions (default ""),
 * explain_aliyun_id (default null), goods_order (default a new empty mutable list) and
 * is_single_good (default false). Because the class is Serializable, Java serialization throws
 * NotSerializableException if any field holds a value that is not serializable, for example a
 * non-serializable object in the Any-typed label_imgs.
 */
data class GoodsDetailData(
    var cate_label_str: String,
    val comment_count: String?,
    val comment_list: List<GoodsAppraiseNewDataItemData>?,
    val content_img_url:  List<String>?,
    val coupon: String?,
    val discount_range: String,
    val goods_h5_url: String?,
    val goods_id: String,
    val goods_name: String,
    val grounp_rule: List<GrounpRule>,
    val grounp_rule_str: String?,
    val img: List<GoodsDetailBannerData>?,
    val label_set: List<String>?,
    val one_list: List<GoodsThreeItemData>,
    val price_discount_range: String,
    val price_range: String,
    val recommend_list: List<Recommend>?,
    val sale: String,
    val service_type: String,
    val thumb_url: String,
    val valid_date: String?,
    val valid_time: String?,
    val video: List<GoodsDetailBannerData>?,
    val offline_coupons: String?,
    val goods_desc: String,
    val common_problem : List<String>?,
    val label_imgs: Any?,
    val course_parameters: List<CourseParametersBean>?,
    var expiration: String? = "",
    var instructions: String? = "",
    var hour_num_count:String?,//直播和直播回放数量
    var course_catalogue:String?,//课程目录
    var cate_id :String?,
    var min_url:String?,
    var  agreement: String?,
    var  agreement_addr:String?,
    var agreement_intro: String?,//协议弹窗
    val unlock_top_img_url:String?,//解锁会员背景图片
    private val is_buy:String?,//是否购买过
    var img_pop_url:String?,//立即开通的图片
    var detail_url:String?,//详情图片
    var botton_img_url:String?,//底部的图片
    var qtt_text:String?,//切题通的文字
    var comment_label :List<String>?,//评论的标签
    private var is_groupon:String?,//是否开启拼团
    var groupon_price:String?,//拼团价
    var groupon_end_time:String?,//拼团结束时间
    var group_lable_img:String?,//拼团页面标签
    var groupon_person_num:String?,//拼团人数
    var end_time:String?,//活动倒计时结束时间
    var comment_praise_rate:String?,//评论的好评率
    var activity_status:String?,//活动是否活动
    var market_id:String?,
    var group_activity_id :String?,//拼团活动id
    var recommend_img_url:String?,//购买过推荐图片
    var goods_order:List<GoodsOrder> = mutableListOf(),//活动标签
    private var is_qtt_new:String?,//切题通
    var img_proportion:String?,//直播间的背景图宽高比例
    var hlight_img:String?,
    var hlight_content:String?,
    private var is_pay:String?,
    var unlock_type:String?,//解锁类型
    var unlock_title:String?,
    var unlock_head:String?,
    var unlock_img_url:String?,//解锁会员背景图片
    var unlock_url:String?,
    var unlock_h5_url:String?,
    var cate_status:String?,//题库状态
    var hour_tags:String?,
    private var  is_big_cate:String,
    private var  is_have_live:String,
    var explain_aliyun_id:String? = null,
    private var is_single_good :Boolean = false//是否单一商品
):Serializable{
    // The private is_qtt_new field is read and replaced only through this getter and set_qtt_new
    // below; the setter accepts null.
    fun is_qtt_new(): String? {
        return is_qtt_new
    }

    fun set_qtt_new(newqtt: String?) {
        this.is_qtt_new = newqtt
    }

    // is_buy is a val and has no setter, so this getter returns the value it was constructed with.
    fun is_buy(): String? {
        return is_buy
    }

    fun is_groupon(): String? {
        return is_groupon
    }

    fun set_groupon(newstatus: String?) {
        this.is_groupon= newstatus
    }

    fun is_pay(): String? {
        return is_pay
    }

    fun set_pay( newstatus: String?) {
        this.is_pay = newstatus
    }

    // Unlike the nullable flags above, is_big_cate and is_have_live are non-null Strings, so their
    // setters accept only non-null values.
    fun is_big_cate(): String {
        return is_big_cate
    }

    fun set_big_cate( is_big_caten: String) {
        this.is_big_cate = is_big_caten
    }

    fun is_have_live(): String {
        return is_have_live
    }

    fun set_have_live( newstatus: String) {
        this.is_have_live = newstatus
    }

    // Returns false unless a caller passed true to the constructor or later called
    // set_single_good.
    fun is_single_good(): Boolean {
        return is_single_good
    }

    fun set_single_good(isone: Boolean) {
        this.is_single_good = isone
    }
}
