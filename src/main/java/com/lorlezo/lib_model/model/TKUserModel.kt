/*
 * Wraps each user-related endpoint of TKUserService in a method that forwards its arguments to the
 * service. For most methods, the service's Observable is passed through WebManager.flatResult
 * inside flatMap, so callers receive the typed payload named in the return type instead of the raw
 * response. Methods that carry a phone number first encrypt it with AES/CBC/PKCS5Padding using a
 * fixed key and IV, then send the Base64 result as text. Passwords and a few generated values are
 * sent as MD5 hashes from Md5Util. The injected service is the only state, so the methods do not
 * depend on each other or on call order, and the encryption and hashing run as soon as a method is
 * called, before the Observable is returned.
 */
package com.lorlezo.lib_model.model

import com.blankj.utilcode.util.EncryptUtils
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
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.service.TKUserService
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.MobileUtils
import com.lorlezo.lib_model.util.UUID10Utils
import com.lorlezo.lib_model.util.UserUtils

import io.reactivex.Observable

import java.nio.charset.Charset
import java.util.ArrayList

/**
 * use：用户相关接口
 */

class TKUserModel (private val mUserService: TKUserService) {

    /**
     * 获取验证码
     */
    fun getVerifyCode(phone:String):Observable<VerifyCodeData> {
        // 手机号AES加密后上传
        var inputStr = phone
        // Encodes the plain phone as UTF-8; each digit takes one byte, so an 11-digit number gives
        // 11 input bytes.
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        // AES accepts only a 16, 24 or 32 byte key; a key of any other length makes the cipher
        // setup fail inside EncryptUtils.
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        // CBC mode needs an IV of exactly one 16-byte block, and here it is built from the same
        // constant text as the key.
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        // PKCS5 padding rounds the input up to the next 16-byte block, so 11 bytes become 16 bytes
        // of ciphertext, which Base64 turns into 24 characters ending in "==". An input that is
        // already 16 bytes long gains a full extra block and becomes 32 bytes, or 44 characters.
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        // Base64 output is plain ASCII, so reading it as UTF-8 gives the same characters; inputStr
        // now holds the encoded ciphertext in place of the phone.
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The first argument is the MD5 of a fresh value from UUID10Utils, so every call sends a
        // new value; the encrypted phone is the second argument.
        return mUserService.getVerifyCode(Md5Util.MD5Encode(UUID10Utils.getNewUUID()),inputStr)
            .flatMap {
                // flatResult converts the service's response into the Observable<VerifyCodeData>
                // this method returns, and every other flatMap in the class follows the same
                // pattern.
                WebManager.flatResult(it)
            }
    }

    /**
     * 获取短信验证码
     */
    fun getMsgVerifyCode(type:String,mobile_desc:String,imgcode:String,uuid:String,phone:String):Observable<MsgVerifyData> {
        // Runs the same encryption steps as getVerifyCode; only the phone is encrypted, while
        // type, mobile_desc, imgcode and uuid are sent exactly as given.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The service parameters are positional, so the encrypted phone must stay last to match
        // the service signature.
        return mUserService.getMsgVerifyCode(type,mobile_desc,imgcode,uuid,inputStr)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 一键登录
     */
    fun loginOnClick(
        uuid: String,
        logintoken: String
    ): Observable<EditUserBean> {
        // The literal "3" is the login-type value for this path; loginByPsd sends "2" and
        // loginByMsgCode sends "1". No phone is involved here, only uuid and the login token.
        return mUserService.loginOnClick(uuid, "3", logintoken)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 根据手机和密码登录
     * @param psd 密码
     * @param phone 手机号
     */
    fun loginByPsd(
        psd: String,
        uuid: String,
        phone: String
    ): Observable<EditUserBean> {
        // The phone is encrypted exactly as in getVerifyCode before it is used in the login
        // request.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // Sends the MD5 of the password rather than the password itself, uses "2" as the
        // login-type value, and puts the encrypted phone last.
        return mUserService.loginByPsd(Md5Util.MD5Encode(psd), uuid, "2",inputStr)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 根据手机号和短信验证码登录
     * @param phone 手机号
     * @param sms_code 短信验证码
     */
    fun loginByMsgCode(
        sms_code: String,
        uuid: String,
        phone: String
    ): Observable<EditUserBean> {
        // Same phone encryption as loginByPsd; the SMS code itself is not transformed.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The login-type value "1" is what separates this request from the password login, which
        // uses "2", on the same service layer.
        return mUserService.loginByMsgCode(
            sms_code, uuid, "1",inputStr
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 重置密码
     */
    fun resetPassword(
        password: String,
        phone: String,
        sms_code: String
    ): Observable<Any> {
        // Only the phone is encrypted here; the new password is hashed in the call below and
        // sms_code goes through unchanged.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The password is sent as MD5, and getMobileDesc receives the plain phone, not the
        // encrypted string, so the description is derived from the raw number.
        return mUserService.resetPassword(Md5Util.MD5Encode(password),inputStr,MobileUtils.StaticParams.getMobileDesc(phone),
            sms_code)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 设置密码
     */
    fun setPassword(password: String,phone: String): Observable<Any> {
        // Same encryption as resetPassword, but there is no SMS code in this request.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // Argument order is MD5 password, encrypted phone, then the description built from the
        // plain phone.
        return mUserService.setPassword(Md5Util.MD5Encode(password),inputStr,MobileUtils.StaticParams.getMobileDesc(phone))
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 改变移除错题本状态
     * @param remove_status 移除状态
     */
    fun changeRemoveWrongState(
        remove_status: String?
    ): Observable<Any> {
        // remove_status may be null and is forwarded without a check.
        return mUserService.changeRemoveWrongState(remove_status)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 编辑用户信息
     * @param avatar 头像
     * @param nickName 昵称
     * @param sex  性别
     * @param colleges_id 学校id
     * @param colleges_name 学校
     * @param major_id 专业id
     * @param major_name 专业名称
     * @param postgraduate_id 毕业学校
     * @param postgraduate_name 毕业学校名
     * @param postgraduate_date 毕业时间
     * @param postgraduate_major_id 研究生特有：专业id
     * @param postgraduate_major_name 研究生特有：专业名称
     * @param education 学历
     */
    fun editUserInfo(
        avatar: String,
        nickName: String,
        sex: String,
        colleges_id:String,
        colleges_name:String,
        major_id:String,
        major_name:String,
        postgraduate_id:String,
        postgraduate_name:String,
        postgraduate_date:String,
        app_type:String,
        postgraduate_major_id:String,
        postgraduate_major_name: String,
        education: String,
        work_time: String,
        work_unit_id: String,
        work_unit: String,
        work_department_id: String,
        work_department: String,
        work_section_id: String,
        work_section: String,
        work_hours_id: String,
        work_hours: String,
        hospital:String,
        work_hospital: String,
        test_time: String,
        email: String
    ): Observable<EditUserBean> {
        // The phone is not a parameter; it is read from UserUtils at call time and then encrypted,
        // so the request carries whatever phone UserUtils returns at that moment.
        val tel = UserUtils.Static.getUserPhone()
        var inputStr = tel
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The service call is positional and its order differs from this method's parameters:
        // hospital goes right after work_time, and the encrypted phone comes before the work_unit
        // fields. Any change to either signature must keep the two in step.
        return mUserService.editUserInfo(avatar, nickName, sex, colleges_id, colleges_name,
            major_id,  major_name, postgraduate_id, postgraduate_name, postgraduate_date,
            app_type, postgraduate_major_id, postgraduate_major_name, education, work_time, hospital,
            colleges_name,inputStr,work_unit_id,work_unit,work_department_id,work_department,work_section_id,
            work_section,work_hours_id,work_hours,work_hospital,test_time,email)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 验证排名信息
     */
    fun getPeopleIsRankingInfo(
        app_id: String?,
        app_type: String?
    ): Observable<PeopleIsRankingInfoBean> {
        // Both arguments are nullable and forwarded unchanged; the response is unwrapped into
        // PeopleIsRankingInfoBean.
        return mUserService.getPeopleIsRankingInfo(app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 查看提交初试信息，填写信息中初始化数据时使用的接口
     * @param  profession_id  专业id
     * @param  hospital_id 医院id
     */
    fun getPreliminaryFromList(
        profession_id:String?,
        hospital_id:String?,
        school_id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<ArrayList<ChuShiMaterialItemBean>> {
        // The five ids are passed as given in this order, and any of them may be null.
        return mUserService.getPreliminaryFromList(profession_id, hospital_id,school_id, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 获得线上系统研究生院校信息
     * @param  config_id  应用下的配置文件ID
     */
    fun getSchoolList(
        config_id:String?,
        app_id: String?,
        app_type: String?
    ): Observable<OnLineSchoolListBean> {
        // config_id, app_id and app_type pass straight to the service with no validation.
        return mUserService.getSchoolList(config_id,app_id,app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 获得线上系统研究生院校学校排名信息
     * @param  config_id  应用下的配置文件ID
     */
    fun getUserRanking(
        config_id:String?,
        app_id: String?,
        app_type: String?
    ): Observable<CSRankingBean> {
        // Takes the same three arguments as getSchoolList but unwraps into CSRankingBean.
        return mUserService.getUserRanking(config_id,app_id,app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 查询医院和专业信息
     * @param config_id  配置ID
     * @param parent_id  parent_id
     * @param type 查询类型
     */
    fun getHospitalMajorList(
        config_id:String?,
        parent_id:String?,
        type:String?,
        app_id: String?,
        app_type: String?
    ): Observable<ArrayList<ChuShiMaterialItemBean>> {
        // parent_id and type are passed as given; the result is unwrapped into a list of
        // ChuShiMaterialItemBean, the same type getPreliminaryFromList returns.
        return mUserService.getHospitalMajorList(config_id,parent_id, type,app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * 获取用户排名信息
     * @param config_id  配置ID
     */
    fun getUserRankingInfo(
        config_id:String?,
        app_id: String?,
        app_type: String?
    ): Observable<NewRandBean> {
        // The result is unwrapped into NewRandBean.
        return mUserService.getUserRankingInfo(config_id, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 添加排名信息
     */
    fun addRankingInfo(
        config_id: String?,
        school_id: String?,
        hospital_id: String?,
        profession_id: String?,
        political_score: String?,
        english_score: String?,
        major_score: String?,
        total_score: String?,
        imgs: String?,
        type:String?,
        ranking_id: String?,
    app_id: String?,
    app_type: String?
    ): Observable<Any> {
        // All thirteen values are forwarded positionally in the order of this method's parameters,
        // so adding a field means changing both signatures in the same place.
        return mUserService.addRankingInfo(
            config_id,
            school_id,
            hospital_id,
            profession_id,
            political_score,
            english_score,
            major_score,
            total_score,
            imgs,
            type,
            ranking_id,
            app_id,
            app_type
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * Pages through ranking entries; page and pagesize are non-null Ints, while the filter ids may
     * be null.
     */
    fun getRankingList(
        config_id: String?,
        type: String?,
        hospital_id: String?,
        profession_id: String?,
        app_id: String?,
        app_type: String?,
        page: Int,
        pagesize:Int
    ): Observable<List<UserRankingBean>> {
        // The paging values follow app_type, matching the service's positional order.
        return mUserService.getRankingList(config_id, type, hospital_id, profession_id, app_id,
            app_type,page,pagesize)
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * 查看提交调剂信息
     * @param config_id  配置ID
     */
    fun getAdjustList(
        config_id:String?,
        type: String?,
        app_id: String?,
        app_type: String?
    ): Observable<List<CSAdjustBean>> {
        // type and the app identifiers are forwarded unchanged; the result is unwrapped into a
        // list of CSAdjustBean.
        return mUserService.getAdjustList(config_id,type, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }



    /**
     * 提交调剂意向信息
     */
    fun addAdjustRankingInfo(
        config_id: String?,
        school_id: String?,
        hospital_id: String?,
        profession_id: String?,
        political_score: String?,
        english_score: String?,
        major_score: String?,
        total_score: String?,
        app_id: String?,
        app_type: String?
    ): Observable<Any> {
        // The same scores as addRankingInfo minus imgs, type and ranking_id, forwarded in
        // parameter order.
        return mUserService.addAdjustRankingInfo(
            config_id,
            school_id,
            hospital_id,
            profession_id,
            political_score,
            english_score,
            major_score,
            total_score,
            app_id,
            app_type
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * 变更绑定手机
     */
    fun changeUserPhone(
        phone: String,
        oldPhone: String,
        sms_code: String
    ): Observable<Any> {
        // The new phone is encrypted first with the same AES steps used by the login methods.
        var inputStr = phone
        val utf8bytes = inputStr.toByteArray(Charset.forName("UTF-8"))
        val key ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent = EncryptUtils.encryptAES2Base64(utf8bytes, key,
                "AES/CBC/PKCS5Padding", iv)
        inputStr = String(encryptContent, Charset.forName("UTF-8"))
        // The old phone is encrypted separately by an identical sequence, so the two ciphertexts
        // come from independent cipher runs.
        var inputStr2 = oldPhone
        val utf8bytes2 = inputStr2.toByteArray(Charset.forName("UTF-8"))
        val key2 ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val iv2 ="AES_KEY_16_BYTES".toByteArray(Charset.forName("UTF-8"))
        val encryptContent2 = EncryptUtils.encryptAES2Base64(utf8bytes2, key2,
                "AES/CBC/PKCS5Padding", iv2)
        inputStr2 = String(encryptContent2, Charset.forName("UTF-8"))
        // Sends the encrypted new phone, then the encrypted old phone, then the description from
        // the plain new phone, then the MD5 of the address from UUID10Utils.getIpAddress, and
        // finally the SMS code unchanged.
        return mUserService.changeUserPhone(inputStr, inputStr2, MobileUtils.StaticParams.getMobileDesc(phone),
               Md5Util.MD5Encode(UUID10Utils.getIpAddress()),sms_code)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 获取邀请有礼主页信息
     */
    fun getInvitationInfo(
        app_id: String?,
        app_type: String?
    ): Observable<InviteFriendsInfoBean> {
        // Both identifiers are nullable and passed through; the result is unwrapped into
        // InviteFriendsInfoBean.
        return mUserService.getInvitationInfo(app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 绑定邀请码
     * @param invitation_code     邀请码
     */
    fun bindInvitationCode(
        invitation_code: String?,
        mobile_desc:String?
    ): Observable<BindICodeResultBean> {
        // Unlike resetPassword, mobile_desc comes from the caller here rather than being computed
        // from a phone.
        return mUserService.bindInvitationCode(invitation_code,mobile_desc)
            .flatMap {
                WebManager.flatResult(it)
            }
    }



    /**
     * 获取邀请人列表
     */
    fun getInvitationPersonList(
        app_id: String?,
        app_type: String?,
        page: Int,
        pagesize: Int
    ): Observable<InvitationPersonBean> {
        // page and pagesize are forwarded unchanged, so the caller decides where pages start and
        // how large they are.
        return mUserService.getInvitationPersonList(app_id, app_type, page, pagesize)
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * 获取代理专业邀请人数
     */
    fun getAgentInvitationCount(
        app_id: String?,
        app_type: String?
    ): Observable<AgentInvitationPersonBean> {
        // The result is unwrapped into AgentInvitationPersonBean.
        return mUserService.getAgentInvitationCount(app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 获取代理专业邀请详细明细
     */
    fun getAgentClassInvitationPersonList(
        app_id: String?,
        app_type: String?,
        page: Int,
        pagesize: Int
    ): Observable<List<InvitationPersonChildBean>> {
        // Paged like getInvitationPersonList, but the result is a list of
        // InvitationPersonChildBean.
        return mUserService.getAgentClassInvitationPersonList(app_id, app_type, page, pagesize)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 获取代理失效邀请明细
     */
    fun getAgentInvitationPersonList(
        app_id: String?,
        app_type: String?,
        page: Int,
        pagesize: Int
    ): Observable<List<InvitationPersonChildBean>> {
        // Takes the same arguments and returns the same type as getAgentClassInvitationPersonList,
        // but calls a different service endpoint.
        return mUserService.getAgentInvitationPersonList(app_id, app_type, page, pagesize)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 获取奖励商品列表
     */
    fun getRewardGoodsList(
        app_id: String?,
        app_type: String?
    ): Observable<RewardCenterList> {
        // The result is unwrapped into RewardCenterList.
        return mUserService.getRewardGoodsList(app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 获取奖励商品列表详情
     */
    fun getRewardInfo(
        id: String?,
        service_id: String?,
        reward_type: String?,
        app_id: String?,
        app_type: String?
    ): Observable<RewardListBean> {
        // id, service_id and reward_type are forwarded as given, ahead of the app identifiers.
        return mUserService.getRewardInfo(id,service_id,reward_type,app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 根据id获取奖励商品详情
     */
    fun getRewardInfoById(
        id: String?,
        app_id: String?,
        app_type: String?
    ): Observable<ItemRewardCenterList> {
        // Takes only the id plus the app identifiers, and the result is unwrapped into
        // ItemRewardCenterList.
        return mUserService.getRewardInfoById(id,app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * Has no flatMap, so the caller receives the BaseObjectDto wrapper itself and must read its
     * status and data directly.
     */
    fun checkInvitation(
        app_id: String?,
        app_type: String?
    ): Observable<BaseObjectDto<CheckInvitationResult>> {
        // The service Observable is returned untouched.
        return mUserService.checkInvitation(app_id, app_type)
    }

    /**
     * 退出登录
     */
    fun loginOut(): Observable<Any> {
        // Also returned without flatResult, so the Observable<Any> emits whatever the service
        // produces.
        return mUserService.loginOut()
    }

    /**
     * 关注和粉丝
     */
    fun attentionAndFans(
        app_id: String?,
        app_type: String?,
        follow_type: Int?,
        sear_name: String?,
        look_big_user_id: String?,
        page: Int?,
        pagesize: String?
    ): Observable<List<AttentionAndFansVo>> {
        // page is Int? and pagesize is String?, and both are forwarded as given without
        // conversion.
        return mUserService.attentionAndFans(
            app_id,
            app_type,
            follow_type,
            sear_name,
            look_big_user_id,
            page,
            pagesize
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 我的专业
     */
    fun subjectToLesson(
        app_id: String?,
        app_type: String?,
        big_user_id: String?
    ): Observable<List<MySubjectToLessonVo>> {
        // big_user_id is forwarded as given; the result is unwrapped into a list of
        // MySubjectToLessonVo.
        return mUserService.subjectToLesson(
            app_id,
            app_type,
            big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * Reads the counts behind the personal message area; the result is unwrapped into
     * UserMessageNumsVo.
     */
    fun getUserMessageNums(
        app_id: String?,
        app_type: String?,
        big_user_id: String?
    ): Observable<UserMessageNumsVo> {
        // The service method name here (userMessageNum) differs from this wrapper's name.
        return mUserService.userMessageNum(
            app_id,
            app_type,
            big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 个人中心界面数据
     */
    fun personalHomepage(
        app_id: String?,
        app_type: String?,
        big_user_id: String?,
        to_big_user_id:String?
    ): Observable<PersonHomeInfoVo> {
        // Both the viewer's big_user_id and the viewed user's to_big_user_id are sent.
        return mUserService.personalHomepage(
            app_id,
            app_type,
            big_user_id,
            to_big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 个人中心关注功能
     */
    fun userFollow(
        app_id: String?,
        app_type: String?,
        follow_user_id: String?,
        big_user_id: String?
    ): Observable<String> {
        // The unwrapped result is a String, not a bean.
        return mUserService.userFollow(
            app_id,
            app_type,
            follow_user_id,
            big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 用户认证信息查询
     */
    fun getUserDepartment(
        app_id: String?,
        app_type: String?,
        big_user_id: String?
    ): Observable<List<UserDepartmentVo>> {
        // The result is unwrapped into a list of UserDepartmentVo.
        return mUserService.getUserDepartment(
            app_id,
            app_type,
            big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }
    /**
     * 添加用户认证
     */

    fun userAddAuthentication(
        big_user_id: String,
        identity_type: String?,
        prove_img_type: String?,
        prove_img_url: String,
        colleges_type: String?,
        colleges_id: String?,
        colleges_name: String?,
        major_id: String?,
        major_name: String?,
        hospital: String?,
        department_id: String?,
        department_name: String?
    ): Observable<Any> {
        // big_user_id and prove_img_url are non-null here, while the other ten fields may be null;
        // all twelve are sent in declaration order.
        return mUserService.userAddAuthentication(
            big_user_id,
            identity_type,
            prove_img_type,
            prove_img_url,
            colleges_type,
            colleges_id,
            colleges_name,
            major_id,
            major_name,
            hospital,
            department_id,
            department_name

        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 消息列表
     * @param page 页数
     * @param app_id app 标识
     * @param  app_type app 类型
     */
    fun getSystemMessageList(
        page: Int,
        app_id: String,
        app_type: String
    ): Observable<List<HomeMessageItemBean>> {
        // page comes first here, unlike the paged methods above where it follows the app
        // identifiers.
        return mUserService.getSystemMessageList(page, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 评论
     * @param page 页数
     * @param app_id app 标识
     * @param  app_type app 类型
     */
    fun getReceiveCommentMsg(
        page: Int,
        app_id: String,
        app_type: String
    ): Observable<List<PraiseOrCommentMsgBean>> {
        // Same argument layout as getSystemMessageList, but the result is a list of
        // PraiseOrCommentMsgBean.
        return mUserService.getReceiveCommentMsg(page, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 点赞
     * @param page 页数
     * @param app_id app 标识
     * @param  app_type app 类型
     */
    fun getReceiveDiggMsg(
        page: Int,
        app_id: String,
        app_type: String
    ): Observable<List<PraiseOrCommentMsgBean>> {
        // Identical in shape to getReceiveCommentMsg but calls the like-message endpoint.
        return mUserService.getReceiveDiggMsg(page, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 获取首页消息
     */
    fun getHomeHotMessage(): Observable<List<HomeMessageItemBean>> {
        // Takes no arguments, so the service alone decides which messages are returned.
        return mUserService.getHomeHotMessage()
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 修改消息推送设置
     */
    fun settingMessageState(
        app_id: String,
        app_type: String,
        big_user_id: String,
        is_mess_notice: String,
        is_comm_notice:String,
        is_digg_notice:String
    ): Observable<Any> {
        // The three notice flags are Strings and are sent exactly as the caller supplies them.
        return mUserService.settingMessageState(
            app_id,
            app_type,
            big_user_id,
            is_mess_notice,
            is_comm_notice,
            is_digg_notice
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 获取消息设置状态
     */
    fun getSettingMessageDetailState(
        app_id: String,
        app_type: String,
        big_user_id: String
    ): Observable<SettingMessageVo> {
        // Calls the service's settingMessageDetailState and unwraps the result into
        // SettingMessageVo.
        return mUserService.settingMessageDetailState(
            app_id,
            app_type,
            big_user_id
        )
            .flatMap {
                WebManager.flatResult(it)
            }
    }



    /**
     * 个人信息
     * @param token token
     */
    fun getUserInfo(token: String): Observable<EditUserBean> {
        // The token is passed explicitly, and the result uses EditUserBean, the same type the
        // login methods return.
        return mUserService.getUserInfo(token)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * 首页系统消息
     * @param message_id
     * @param app_id
     * @param  app_type
     */
    fun getMessageById(
        message_id: String,
        app_id: String,
        app_type: String
    ): Observable<HomeMessageItemBean> {
        // message_id comes first, followed by the app identifiers.
        return mUserService.getMessageById(message_id, app_id, app_type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * Both email and type are forwarded as given, and the result is untyped.
     */
    fun checkUserEmail(
        email: String,
        type: String
    ): Observable<Any> {
        return mUserService.checkUserEmail(email,type)
            .flatMap {
                WebManager.flatResult(it)
            }
    }


    /**
     * mob is sent as given, without the AES step that the login methods apply to phones.
     */
    fun addVoucherInfo(
        email: String,
        mob: String,
        voucher_img: String
    ): Observable<Any> {
        // Argument order is email, phone, then the voucher image value.
        return mUserService.addVoucherInfo(email, mob, voucher_img)
            .flatMap {
                WebManager.flatResult(it)
            }
    }




    /**
     * The number goes to the service unchanged.
     */
    fun checkMobile(mob: String): Observable<Any> {
        return mUserService.checkMobile(mob)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * The unwrapped result is a String.
     */
    fun getEmailCode(email: String): Observable<String> {
        return mUserService.getEmailCode(email)
            .flatMap {
                WebManager.flatResult(it)
            }
    }

    /**
     * The password is forwarded as given, whereas resetPassword and setPassword send an MD5 hash.
     */
    fun passEmailFindPwd(
        email: String,
        password: String,
        sms_code: String
    ): Observable<Any> {
        // Argument order is email, password, then the code.
        return mUserService.passEmailFindPwd(email,password,sms_code)
            .flatMap {
                WebManager.flatResult(it)
            }
    }
}
