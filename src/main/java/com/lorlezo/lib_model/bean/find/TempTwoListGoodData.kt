package com.lorlezo.lib_model.bean.find

/**
 * @desc:临时二维 精品课列表信息
 */
data class TempTwoListGoodData(
        //动态商品分类标签
        val cate_label_str: String?,
        //评论数量
        val comment_count: String?,
        val comment_list: List<GoodsAppraiseNewDataItemData>?,
        //详情图集
        val content_img_url: MutableList<String>,
        //优惠卡券
        val coupon: String?,
        //	积分计算方式：0-不使用积分；1-按固定积分；2-按范围积分（指从指定积分跳动到另外一个指定积分）
        val discount_range: String?,
        //课程详情skuH5 URL
        val goods_h5_url: String?,
        //商品id
        val goods_id: String?,
        //商品名
        val goods_name: String?,
        //组团规则
        val grounp_rule: List<GrounpRule>?,
        val grounp_rule_str: String?,
        //详情轮播图集
        val img: List<GoodsDetailBannerData>?,
        //商品分类标签
        val label_set: MutableList<String>?,
        //精品课特有 二维集合
        val one_list: MutableList<TempTwoItemData>,
        //积分计算方式价格：按价格范围计算该字段指固定积分金额范围
        val price_discount_range: String?,
        //积分计算方式价格：按价格范围计算该字段指整数金额范围
        val price_range: String?,
        //推荐列表
        val recommend_list: List<Recommend>?,
        //购买人数
        val sale: String?,
        //服务类型：1-老师授课；2-系统维护；3-客服介入；4-版权客服；5-直播
        val service_type: String?,
        //缩略图
        val thumb_url: String?,
        //商品有效期
        val valid_date: String?,
        val valid_time: String?,
        //视频
        val video: List<GoodsDetailBannerData>?,

        val offline_coupons: String?,
        val goods_desc: String?,
        val common_problem: MutableList<String>?,
        val label_imgs: Any?,
        val course_parameters: List<CourseParametersBean>?,
        val expiration: String? = "",
        val instructions: String? = "",
        //课程总数
        var hour_num_count: String?,
        //课程目录TAG
        var course_catalogue: String?,
        var cate_id: String?,
        //小程序分享缩略图
        var min_url: String?,
        var agreement: String?,
        var agreement_addr: String?,
        var agreement_intro: String?,
        //解锁顶部图片
        val unlock_top_img_url: String?,
        //是否支付
        val is_buy: String?,
        //分享图片地址
        var img_pop_url: String?,
        var detail_url: String?,
        //海报图
        var botton_img_url: String?,
        //青团团具体介绍
        var qtt_text: String?,
        //评论标签
        var comment_label: MutableList<String>?,
        //是否为拼购商品 0-不是 1-是
        var is_groupon: String?,
        //拼购价格
        var groupon_price: String?,
        //拼购时间
        var groupon_end_time: String?,
        //拼购标签
        var group_lable_img: String?,
        //要拼的人数
        var groupon_person_num: String?,
        //活动结束时间
        var end_time: String?,
        //好评度
        var comment_praise_rate: String?,
        //活动状态
        var activity_status: String?,
        //`market_id` 分销商品id
        var market_id: String?,
        //如果有团，则返回团id 拼团id
        var group_activity_id: String?,
        //推荐图片（团购区分列表和首页）
        var recommend_img_url: String?,
        //包含课程信息的订单号
        var goods_order: MutableList<GoodsOrder>? = mutableListOf(),
        //是否展示青团团 0-不展示 1-展示
        var is_qtt_new: String?,
        //课程首页图片比例 16:9 等，不传显示默认值 1:1
        var img_proportion: String?,
        //首页标签,青团团为自定义内容 有标签时返回
        var hlight_img: String?,
        var hlight_content: String?,
        //课程类型 0-精品课 1-录播课 2-直播课 3-线下课
        var is_pay: String?,
        //解锁方式：1--阅读文章 2--分享朋友圈：返回该字段，则为解锁课程，不传则为你查看课程
        var unlock_type: String?,
        //解锁弹出层分享信息标题
        var unlock_title: String?,
        //解锁弹出层分享信息头像
        var unlock_head: String?,
        //解锁弹出层分享信息图片
        var unlock_img_url: String?,
        //解锁设置的链接
        var unlock_url: String?,
        //解锁设置的h5链接
        var unlock_h5_url: String?,
        //状态	0-上架；4-强制下架
        var cate_status: String?,
        //课程时长
        var hour_tags: String?,
        //是否为大科目
        var is_big_cate: String = "",
        //是否有直播
        var is_have_live: String = "",
        //电子讲义
        val explain_aliyun_id: String? = null
)
