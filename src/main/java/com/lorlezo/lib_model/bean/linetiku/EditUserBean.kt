/*
 * Holds one user's account and profile record, with flags, identifiers and dates all kept as
 * strings, and can be written and read back as a single object through Java serialization.
 */
package com.lorlezo.lib_model.bean.linetiku

import com.lorlezo.lib_model.bean.login.ItemUserData
import java.io.Serializable

/**
 * The first seven parameters have no default and must be passed; every later one defaults to an
 * empty string, and the last six cannot be null. Java serialization also writes each ItemUserData
 * in list, so those elements must be Serializable too or writing fails.
 */
data class EditUserBean(
        var app_id : String?,
        var app_type : String?,
        var is_new_user : String?,
        var is_have_password : String?,
        var is_choose_apptype : String?,
        var big_user_id : String?,
        var list : List<ItemUserData>?,
        var westernmd_1011_userid: String? = "",
        var nickname: String? = "", // 昵称
        var password: String? = "", // 密码
        var password_salt: String? = "", // 密码盐
        var avatar: String? = "", // 头像
        var status: String? = "", // 用户状态
        var last_time: String? = "", // 上次登陆时间
        var postgraduate_id: String? = "", // 研究生id
        var postgraduate_name: String? = "", // 研究生名字
        var postgraduate_major_id: String? = "", // 研究生专业id
        var postgraduate_major_name: String? = "", // 研究生专业名字
        var colleges_type: String? = "", // 学校类型
        var colleges_id: String? = "", // 学校id
        var colleges_name: String? = "", // 学校名字
        var major_id: String? = "", // 专业id
        var major_name: String? = "", // 专业名字
        var work_unit_hospital: String? = "", // 工作单位
        var education: String? = "", // 教育程度
        var hospital: String? = "", // 医院等级
        var test_time: String? = "", // 考试时间
        var work_time: String? = "", // 从业年限
        var is_official: String? = "", // 是否是正式用户
        var is_edit: String? = "", // 会员信息是否编辑过
        var identity: String? = "", // 身份
        var last_app_id: String? = "", // 最后登陆平台id
        var registration_id: String? = "", // 推送注册id
        var uuid: String? = "",
        var user_id: String? = "",
        var postgraduate_date: String? = "",
        var postgraduate_date_down: String? = "",
        var is_remove_wrong: String? = "", // 是否取消错题
        var is_agent: String? = "", // 是否为代理
        var random_range_status: String? = "", // 随机范围选择状态
        var token: String? = "",
        var mobile: String? = "",
        var mobile_2: String? = "",
        var is_invite_agent: String? = "", // 是否为受邀成为代理的用户
        var mobile_desc: String? = "", // 备注
        var identity_type: String = "",
        var department_id: String = "",
        var department_name: String = "",
        var is_examine: String = "",
        var examine_edit: String = "",
        var email:String = "",
) : Serializable {
    companion object{
        /**
         * Fixed stamp checked on reading serialized data: changing it makes data written earlier
         * fail with InvalidClassException. Fields added later read back from older data as null,
         * not as the empty-string defaults, because the constructor is not run.
         */
        private const val serialVersionUID = -8674298926017303014L
    }
}
