/*
 * Declares a Retrofit interface in which each method maps one server endpoint under the user,
 * message or tiku paths to an RxJava Observable, so a call yields a request that runs when
 * subscribed and emits the parsed response wrapper. GET methods put their arguments in the query
 * string, and POST methods marked FormUrlEncoded put them in a form body; in both cases a null
 * argument drops its key instead of sending an empty value. Paths with a leading slash resolve
 * from the host root, while the others are appended to the base URL's path, so the two styles
 * reach the same place only when the base URL has no path. The interface keeps no state between
 * calls, and nothing here fixes an order in which calls must be made.
 */
package com.lorlezo.lib_model.service

import com.lorlezo.lib_model.bean.BaseListObjectDto
import com.lorlezo.lib_model.bean.BaseObjectDto
import com.lorlezo.lib_model.bean.fushi.CSAdjustBean
import com.lorlezo.lib_model.bean.fushi.ChuShiMaterialItemBean
import com.lorlezo.lib_model.bean.fushi.PeopleIsRankingInfoBean
import com.lorlezo.lib_model.bean.fushi.UserRankingBean
import com.lorlezo.lib_model.bean.linetiku.CSRankingBean
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.linetiku.HomeMessageItemBean
import com.lorlezo.lib_model.bean.linetiku.NewRandBean
import com.lorlezo.lib_model.bean.linetiku.OnLineSchoolListBean
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.bean.login.MsgVerifyData
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.bean.personal.AgentInvitationPersonBean
import com.lorlezo.lib_model.bean.personal.AttentionAndFansVo
import com.lorlezo.lib_model.bean.personal.BindICodeResultBean
import com.lorlezo.lib_model.bean.personal.CheckInvitationResult
import com.lorlezo.lib_model.bean.personal.InvitationPersonBean
import com.lorlezo.lib_model.bean.personal.InvitationPersonChildBean
import com.lorlezo.lib_model.bean.personal.InviteFriendsInfoBean
import com.lorlezo.lib_model.bean.personal.ItemRewardCenterList
import com.lorlezo.lib_model.bean.personal.MySubjectToLessonVo
import com.lorlezo.lib_model.bean.personal.PersonHomeInfoVo
import com.lorlezo.lib_model.bean.personal.RewardCenterList
import com.lorlezo.lib_model.bean.personal.RewardListBean
import com.lorlezo.lib_model.bean.personal.SettingMessageVo
import com.lorlezo.lib_model.bean.personal.UserDepartmentVo
import com.lorlezo.lib_model.bean.personal.UserMessageNumsVo

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TKUserService {

    /**
     * app_id and app_type are nullable here, as in most methods of this interface, so a null value
     * leaves that key out of the query.
     */
    @GET("user/get_invitation_count")
    fun getAgentInvitationCount(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<AgentInvitationPersonBean>>

    /**
     * Every profile value travels as its own form field in a single POST, and a null argument
     * leaves its key out of the body. The work_hospital argument is sent under the key
     * work_unit_hospital. The reply is parsed into the same EditUserBean that the three login
     * calls return.
     */
    @FormUrlEncoded
    @POST("user/setuserinfo")
    fun editUserInfo(
        @Field("avatar") avatar: String?,
        @Field("nickname") nickname: String?,
        @Field("sex") sex: String?,
        @Field("colleges_id") colleges_id: String?,
        @Field("colleges_name") colleges_name: String?,
        @Field("major_id") major_id: String?,
        @Field("major_name") major_name: String?,
        @Field("postgraduate_id") postgraduate_id: String?,
        @Field("postgraduate_name") postgraduate_name: String?,
        @Field("postgraduate_date") postgraduate_date: String?,
        @Field("app_type") app_type: String?,
        @Field("postgraduate_major_id") postgraduate_major_id: String?,
        @Field("postgraduate_major_name") postgraduate_major_name: String?,
        @Field("education") education: String?,
        @Field("work_time") work_time: String?,
        @Field("hospital") hospital: String?,
        @Field("school_name") school_name: String?,
        @Field("mob") mob: String?,
        @Field("work_unit_id") work_unit_id: String?,
        @Field("work_unit") work_unit: String?,
        @Field("work_department_id") work_department_id: String?,
        @Field("work_department") work_department: String?,
        @Field("work_section_id") work_section_id: String?,
        @Field("work_section") work_section: String?,
        @Field("work_hours_id") work_hours_id: String?,
        @Field("work_hours") work_hours: String?,
        @Field("work_unit_hospital") work_hospital: String?,
        @Field("test_time") test_time: String?,
        @Field("email") email: String?
    ): Observable<BaseObjectDto<EditUserBean>>

    /**
     * Both agent list calls take the same parameters and return the same element type; each
     * method's path names its list. page and pagesize travel in the query string.
     */
    @GET("user/get_agent_class_invitation_list")
    fun getAgentClassInvitationPersonList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<List<InvitationPersonChildBean>>>

    /**
     * page and pagesize are non-null Ints, so they are always present in the query, even when the
     * nullable app_id or app_type is dropped.
     */
    @GET("user/get_agent_invitation_list")
    fun getAgentInvitationPersonList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<List<InvitationPersonChildBean>>>

    /**
     * Takes the same four query values as the agent lists but returns one InvitationPersonBean
     * rather than a List.
     */
    @GET("user/get_invitation_list")
    fun getInvitationPersonList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<InvitationPersonBean>>

    @GET("user/check_invitation")
    fun checkInvitation(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<CheckInvitationResult>>

    @GET("user/get_invitation_code")
    fun getInvitationInfo(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<InviteFriendsInfoBean>>

    /**
     * Posts the code together with mobile_desc, the same key that setPassword, resetPassword,
     * changeUserPhone and getMsgVerifyCode also send.
     */
    @FormUrlEncoded
    @POST("user/do_invitation")
    fun bindInvitationCode(
        @Field("invitation_code") invitation_code: String?,
        @Field("mobile_desc") mobile_desc: String?
    ): Observable<BaseObjectDto<BindICodeResultBean>>

    /**
     * The argument named message_id is sent under the email key, and app_id is sent under type.
     * The payload type is Any, so callers get no typed data and can only inspect the wrapper.
     */
    @GET("user/checkuseremail")
    fun checkUserEmail(
        @Query("email") message_id: String?,
        @Query("type") app_id: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Looks a reward up by id together with service_id and reward_type, while getRewardInfoById
     * below uses only id on a different path.
     */
    @GET("user/get_reward_info")
    fun getRewardInfo(
        @Query("id") id: String?,
        @Query("service_id") service_id: String?,
        @Query("reward_type") reward_type: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<RewardListBean>>

    @GET("user/mess_reward_info")
    fun getRewardInfoById(
        @Query("id") id: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<ItemRewardCenterList>>

    @GET("user/get_reward_goods_list")
    fun getRewardGoodsList(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<RewardCenterList>>

    /**
     * A GET call, so every value, including voucher_img, goes in the query string; the message_id
     * argument is sent under the email key.
     */
    @GET("user/add_voucher_info")
    fun addVoucherInfo(
        @Query("email") message_id: String?,
        @Query("mob") mob: String?,
        @Query("voucher_img") voucher_img: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Uses a leading slash, so the path resolves from the host root. passEmailFindPwd posts the
     * same email key together with an sms_code field.
     */
    @GET("/user/sendemailcode")
    fun getEmailCode(
        @Query("email") email: String?
    ): Observable<BaseObjectDto<String>>

    /**
     * All three values travel in the form body, and any null one is omitted. The leading slash
     * resolves this path from the host root.
     */
    @FormUrlEncoded
    @POST("/user/set_user_pwd_byemail")
    fun passEmailFindPwd(
        @Field("email") email: String?,
        @Field("password") password: String?,
        @Field("sms_code") sms_code: String?
    ): Observable<BaseObjectDto<Any>>


    /**
     * Every parameter is a non-null String, so Kotlin callers must supply all five values and no
     * key can be dropped from the body.
     */
    @FormUrlEncoded
    @POST("user/upusermobile")
    fun changeUserPhone(
        @Field("mobile") mobile: String,
        @Field("oldmobile") oldmobile: String,
        @Field("mobile_desc") mobile_desc: String,
        @Field("uuid") uuid: String,
        @Field("sms_code") sms_code: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * The mob argument is sent under the query key mobile.
     */
    @GET("user/check_mobile")
    fun checkMobile(
        @Query("mobile") mob: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * The only method here whose result is not wrapped in BaseObjectDto or BaseListObjectDto, so
     * subscribers receive an untyped Any.
     */
    @GET("user/login_out")
    fun loginOut(): Observable<Any>

    /**
     * One of three methods that post to user/login. Each sends uuid and type; this one adds
     * password and mob, loginByMsgCode adds sms_code and mob, and loginOnClick adds logintoken
     * without mob. All three parse the reply as EditUserBean.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByPsd(
        @Field("password") password: String,
        @Field("uuid") uuid: String,
        @Field("type") type: String,
        @Field("mob") mob: String
    ): Observable<BaseObjectDto<EditUserBean>>

    /**
     * Fetches a code by uuid and mob; getMsgVerifyCode posts the same uuid and mob keys along with
     * an imgcode field.
     */
    @GET("user/imgcode")
    fun getVerifyCode(
        @Query("uuid") uuid: String,
        @Query("mob") mob: String
    ): Observable<BaseObjectDto<VerifyCodeData>>

    /**
     * All five fields are non-null, so a missing imgcode or uuid has to be handled by the caller
     * before this call, because the key cannot be dropped.
     */
    @FormUrlEncoded
    @POST("user/sendcode")
    fun getMsgVerifyCode(
        @Field("type") type: String,
        @Field("mobile_desc") mobile_desc: String,
        @Field("imgcode") imgcode: String,
        @Field("uuid") uuid: String,
        @Field("mob") mob: String
    ): Observable<BaseObjectDto<MsgVerifyData>>

    /**
     * Sends sms_code in place of the password that loginByPsd sends, and posts to the same
     * user/login path.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginByMsgCode(
        @Field("sms_code") sms_code: String,
        @Field("uuid") uuid: String,
        @Field("type") type: String,
        @Field("mob") mob: String
    ): Observable<BaseObjectDto<EditUserBean>>

    /**
     * Posts no mob field, only uuid, type and logintoken.
     */
    @FormUrlEncoded
    @POST("user/login")
    fun loginOnClick(
        @Field("uuid") uuid: String,
        @Field("type") type: String,
        @Field("logintoken") logintoken: String
    ): Observable<BaseObjectDto<EditUserBean>>

    /**
     * Posts to set_new_user_pwd without a code; resetPassword below posts the same three keys plus
     * sms_code to set_user_pwd.
     */
    @FormUrlEncoded
    @POST("user/set_new_user_pwd")
    fun setPassword(
        @Field("password") password: String?,
        @Field("mob") mob: String?,
        @Field("mobile_desc") mobile_desc: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * The token is passed explicitly as a query value, and the leading slash resolves the path
     * from the host root.
     */
    @GET("/user/getuserinfo")
    fun getUserInfo(
        @Query("token") token: String
    ): Observable<BaseObjectDto<EditUserBean>>

    @FormUrlEncoded
    @POST("user/set_user_pwd")
    fun resetPassword(
        @Field("password") password: String?,
        @Field("mob") mob: String?,
        @Field("mobile_desc") mobile_desc: String?,
        @Field("sms_code") sms_code: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Although it is declared in this user service, the path is under /tiku and starts from the
     * host root.
     */
    @GET("/tiku/get_department")
    fun getUserDepartment(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("big_user_id") big_user_id: String?
    ): Observable<BaseObjectDto<List<UserDepartmentVo>>>

    /**
     * Uses the same app_id, app_type and big_user_id query triple as getUserDepartment,
     * settingMessageDetailState and subjectToLesson.
     */
    @GET("/user/my/user_message_num")
    fun userMessageNum(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("big_user_id") big_user_id: String?
    ): Observable<BaseObjectDto<UserMessageNumsVo>>

    /**
     * This list and the two below take a non-null page first and send no pagesize, unlike the
     * invitation lists.
     */
    @GET("message/sys_notice_list")
    fun getSystemMessageList(
        @Query("page") page: Int,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<List<HomeMessageItemBean>>>

    @GET("message/digg_list")
    fun getReceiveDiggMsg(
        @Query("page") page: Int,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<List<PraiseOrCommentMsgBean>>>

    @GET("message/comment_list")
    fun getReceiveCommentMsg(
        @Query("page") page: Int,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<List<PraiseOrCommentMsgBean>>>

    /**
     * Reads the settings that settingMessageState writes. All three arguments are non-null here.
     */
    @GET("/user/my/message_setting_info")
    fun settingMessageDetailState(
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String,
        @Query("big_user_id") big_user_id: String,
    ): Observable<BaseObjectDto<SettingMessageVo>>

    /**
     * Posts the three notice flags as strings; app_type is the only nullable field, so it is the
     * only key that can be omitted.
     */
    @FormUrlEncoded
    @POST("/user/my/setting_message")
    fun settingMessageState(
        @Field("app_id") app_id: String,
        @Field("app_type") app_type: String?,
        @Field("big_user_id") big_user_id: String,
        @Field("is_mess_notice") is_mess_notice: String,
        @Field("is_comm_notice") is_comm_notice: String,
        @Field("is_digg_notice") is_digg_notice: String
    ): Observable<BaseObjectDto<Any>>

    /**
     * 我的-专业认证
     */
    @FormUrlEncoded
    @POST("/user/my/add_authentication")
    fun userAddAuthentication(
        @Field("big_user_id") big_user_id: String?,
        @Field("identity_type") identity_type: String?,
        @Field("prove_img_type") prove_img_type: String?,
        @Field("prove_img_url") prove_img_url: String?,
        @Field("colleges_type") colleges_type: String?,
        @Field("colleges_id") colleges_id: String?,
        @Field("colleges_name") colleges_name: String?,
        @Field("major_id") major_id: String?,
        @Field("major_name") major_name: String?,
        @Field("hospital") hospital: String?,
        @Field("department_id") department_id: String?,
        @Field("department_name") department_name: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Returns a list and sends no paging values.
     */
    @GET("/user/my/get_qtt_info")
    fun subjectToLesson(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("big_user_id") big_user_id: String?,
    ): Observable<BaseObjectDto<List<MySubjectToLessonVo>>>

    /**
     * Takes no arguments, so the request URL is always the bare path.
     */
    @GET("message/hot_sear_message")
    fun getHomeHotMessage(): Observable<BaseObjectDto<List<HomeMessageItemBean>>>

    /**
     * All three arguments are non-null, unlike most lookups in this interface.
     */
    @GET("message/person_mess_info")
    fun getMessageById(
        @Query("message_id") message_id: String,
        @Query("app_id") app_id: String,
        @Query("app_type") app_type: String
    ): Observable<BaseObjectDto<HomeMessageItemBean>>

    /**
     * Sent as a GET with both user ids in the query, and the payload is parsed as a String.
     */
    @GET("/user/follower/follow")
    fun userFollow(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("follow_user_id") follow_user_id: String?,
        @Query("big_user_id") big_user_id: String?
    ): Observable<BaseObjectDto<String>>

    /**
     * Sends two user ids, big_user_id and to_big_user_id, so one user's page can be requested for
     * another.
     */
    @GET("/user/my/get_user_info")
    fun personalHomepage(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("big_user_id") big_user_id: String?,
        @Query("to_big_user_id") to_big_user_id: String?
    ): Observable<BaseObjectDto<PersonHomeInfoVo>>

    /**
     * page is an Int? while pagesize is a String?, and both are nullable, so either one can be
     * left out of the query when null.
     */
    @GET("/user/follower/index")
    fun attentionAndFans(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?,
        @Query("follow_type") follow_type: Int?,
        @Query("sear_name") sear_name: String?,
        @Query("look_big_user_id") look_big_user_id: String?,
        @Query("page") page: Int?,
        @Query("pagesize") pagesize: String?
    ): Observable<BaseObjectDto<List<AttentionAndFansVo>>>

    /**
     * Posts a single form field and returns an untyped payload.
     */
    @FormUrlEncoded
    @POST("user/save_remove_status")
    fun changeRemoveWrongState(
        @Field("remove_status") remove_status: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Along with the other user/first calls below, it takes config_id and the app_id and app_type
     * pair.
     */
    @GET("user/first/get_adjust_list")
    fun getAdjustList(
        @Query("config_id") config_id: String?,
        @Query("type") type: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<List<CSAdjustBean>>>

    /**
     * parent_id narrows the list. The payload is declared as java.util.ArrayList rather than a
     * Kotlin List, so callers receive a mutable list type.
     */
    @GET("user/first/hospital_major_list")
    fun getHospitalMajorList(
        @Query("config_id") config_id: String?,
        @Query("parent_id") parent_id: String?,
        @Query("type") type: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<ArrayList<ChuShiMaterialItemBean>>>

    /**
     * Shares its first eight fields with addRankingInfo; the scores travel as strings, so any
     * number formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("user/first/add_adjust")
    fun addAdjustRankingInfo(
        @Field("config_id") config_id: String?,
        @Field("school_id") school_id: String?,
        @Field("hospital_id") hospital_id: String?,
        @Field("profession_id") profession_id: String?,
        @Field("political_score") political_score: String?,
        @Field("english_score") english_score: String?,
        @Field("major_score") major_score: String?,
        @Field("total_score") total_score: String?,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * Adds imgs, type and ranking_id to the fields that addAdjustRankingInfo sends, and posts them
     * to add_ranking instead of add_adjust.
     */
    @FormUrlEncoded
    @POST("user/first/add_ranking")
    fun addRankingInfo(
        @Field("config_id") config_id: String?,
        @Field("school_id") school_id: String?,
        @Field("hospital_id") hospital_id: String?,
        @Field("profession_id") profession_id: String?,
        @Field("political_score") political_score: String?,
        @Field("english_score") english_score: String?,
        @Field("major_score") major_score: String?,
        @Field("total_score") total_score: String?,
        @Field("imgs") imgs: String?,
        @Field("type") type: String?,
        @Field("ranking_id") ranking_id: String?,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?
    ): Observable<BaseObjectDto<Any>>

    /**
     * getUserRanking and getUserRankingInfo send identical queries but parse the reply into
     * different types, CSRankingBean and NewRandBean.
     */
    @GET("user/first/get_user_ranking")
    fun getUserRanking(
        @Query("config_id") config_id: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<CSRankingBean>>

    @GET("user/first/user_ranking_info")
    fun getUserRankingInfo(
        @Query("config_id") config_id: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<NewRandBean>>

    /**
     * Sends only the app_id and app_type pair, with no config_id.
     */
    @GET("user/first/index")
    fun getPeopleIsRankingInfo(
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<PeopleIsRankingInfoBean>>

    /**
     * A POST, so page and pagesize travel in the form body rather than the query; both are
     * non-null Ints and are always sent.
     */
    @FormUrlEncoded
    @POST("user/first/get_ranking_list")
    fun getRankingList(
        @Field("config_id") config_id: String?,
        @Field("type") type: String?,
        @Field("hospital_id") hospital_id: String?,
        @Field("profession_id") profession_id: String?,
        @Field("app_id") app_id: String?,
        @Field("app_type") app_type: String?,
        @Field("page") page: Int,
        @Field("pagesize") pagesize: Int
    ): Observable<BaseObjectDto<List<UserRankingBean>>>

    /**
     * The only method in this interface that returns BaseListObjectDto, and its path is under
     * user/retest rather than user/first.
     */
    @GET("user/retest/get_preliminary_fromlist")
    fun getPreliminaryFromList(
        @Query("profession_id") profession_id: String?,
        @Query("hospital_id") hospital_id: String?,
        @Query("school_id") school_id: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseListObjectDto<ChuShiMaterialItemBean>>

    /**
     * Returns one OnLineSchoolListBean rather than a list.
     */
    @GET("user/first/school_list")
    fun getSchoolList(
        @Query("config_id") config_id: String?,
        @Query("app_id") app_id: String?,
        @Query("app_type") app_type: String?
    ): Observable<BaseObjectDto<OnLineSchoolListBean>>
}
