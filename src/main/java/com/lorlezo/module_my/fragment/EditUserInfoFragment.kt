/*
 * Shows and edits the signed-in user's profile: avatar, nickname, phone, email and identity
 * fields, all read from UserUtils. Views are first filled from the locally cached user in initView
 * and initData, and onResume asks EditUserInfoPresenter for fresh data each time. setUserInfo,
 * when called with a bean, redraws the identity rows and stores the bean. An avatar change runs
 * through a single-image pick, a square crop and the presenter's modifyUserIcon, and
 * modifyUserIconSuccess then reloads the image. Other screens report back through plain string
 * events handled in receiveEvent, such as the nickname screen's "modify_user_nick_name".
 */
package com.lorlezo.module_my.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.EditUserBean
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.setVisibleOrGone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.lorlezo.module_my.R
import com.lorlezo.module_my.activity.EditUserInfoActivity
import com.lorlezo.module_my.contract.EditUserInfoContract
import com.lorlezo.module_my.presenter.EditUserInfoPresenter
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.utils.PathUtils
import java.io.File
import kotlinx.android.synthetic.main.fragment_edit_user_info.*
import org.greenrobot.eventbus.EventBus

class EditUserInfoFragment : BasePresenterFragment<String,EditUserInfoContract.View, EditUserInfoContract.Presenter>(), EditUserInfoContract.View {



    /**
     * Created with the fragment and returned from getPresenter, so the base class and this
     * fragment share one instance.
     */
    var mPresenter: EditUserInfoPresenter = EditUserInfoPresenter()

    override fun getPresenter(): EditUserInfoPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_edit_user_info

    override fun initView() {
        super.initView()
        addListener()
        // Draws the identity rows from the cached user before the presenter refresh in onResume;
        // if no user is cached, nothing is drawn here.
        UserUtils.getUserInfo()?.let {
            getEditUserInfo(it)
        }
    }

    /** 得到个人信息 */
    private fun getEditUserInfo(it:EditUserBean) {
        // Only "1" maps to the student label; "2" and any other value show the employee label.
        val type = UserUtils.getFinalIdentityType(it.identity_type, it.is_examine, it.colleges_name, it.hospital)
        val stringStudent = getString(R.string.identity_type_student)
        val stringEmployee = getString(R.string.identity_type_employee)
        val text = when (type) {
            "1" -> {
                stringStudent
            }
            "2" -> {
                stringEmployee
            }
            else -> stringEmployee
        }
        tv_edit_identity_personal.text = text
        // Visibility follows the label now on screen. For type "1" the text is the student string,
        // so the work unit row is hidden and the universities row shown; every other type does the
        // reverse.
        val trimText = tv_edit_identity_personal.text.trim()
        edit_user_info_work_unit_layout.setVisibleOrGone(trimText == stringEmployee)
        edit_user_info_identity_universities_layout.setVisibleOrGone(trimText != stringEmployee)
        // Both fields are set whatever the type, so a hidden row still holds current data if its
        // visibility later flips.
        tv_identity_work_unit.text = it.hospital
        tv_user_edit_identity_universities.text = it.colleges_name
    }

    private fun jumpToIdentity() {
        ARouterUtils.goToIdentityPage(mActivity)
    }

    private fun addListener() {
        edit_user_info_user_icon.clickWithTrigger {
            if (!TextUtils.isEmpty(UserUtils.getUserIcon())) {
                ImageShowUtils.showDotImgView(mActivity, ConvertImgUtils.toImgList(edit_user_info_user_icon, UserUtils.getUserIcon()),0)
            }
        }
        // Tapping the avatar asks ImageShowUtils to select photos with a count of 1; the picked
        // image is cropped and uploaded from onActivityResult.
        edit_user_info_user_icon.clickWithTrigger {
            ImageShowUtils.selectPhotos(mActivity, 1,true)
        }
        edit_user_pwd_layout.clickWithTrigger {
            // Passes the stored phone number to the password screen under the extra key
            // "user_local_phone".
            ARouter.getInstance().build("/my/ModifyUserPwdActivity")
                    .withString("user_local_phone", UserUtils.getUserPhone()).navigation(mActivity)

        }
        // Swaps in ModifyUserNickFragment inside the host; the cast fails if any other activity
        // hosts this fragment.
        edit_user_info_nick_layout.clickWithTrigger {
            (mActivity as EditUserInfoActivity).skipToFragment(this,ModifyUserNickFragment())
        }
        edit_user_phone_layout.clickWithTrigger {
            ARouter.getInstance().build("/lib_model/ChangePhoneActivity").navigation(mActivity)
        }
        edit_user_email_layout.clickWithTrigger {
            ARouter.getInstance().build("/lib_model/ChangeEmailActivity").navigation(mActivity)
        }

        // One shared listener, so tapping any of the five identity-related rows opens the identity
        // page.
        val listener = View.OnClickListener {
            jumpToIdentity()
        }

        edit_user_identity_personal_layout.setOnClickListener(listener)
        edit_user_info_work_unit_layout.setOnClickListener(listener)
        edit_user_info_identity_universities_layout.setOnClickListener(listener)
        edit_user_info_identity_profession_layout.setOnClickListener(listener)
        edit_user_info_identity_administrative_office_layout.setOnClickListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so changes made on the nick, phone, email or identity screens
        // are picked up after returning.
        mPresenter.getUserInfo()
    }

    override fun hideLoadDialog() {
        hideDialog()
    }

    override fun setGoneUndergraduateSchool(isGone: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGoneUndergraduateMajor(isGone: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGoneTargetSchool(isGone: Boolean) {
        // Presenter-driven toggle that can override the visibility set in getEditUserInfo.
        edit_user_info_identity_universities_layout.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneTargetMajor(isGone: Boolean) {
        edit_user_info_identity_profession_layout.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneEducation(isGone: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGoneHospital(isGone: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGoneWorkTime(isGone: Boolean) {
        TODO("Not yet implemented")
    }

    override fun setGoneEmployer(isGone: Boolean) {
        edit_user_info_work_unit_layout.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneExamTime(isGone: Boolean) {
        TODO("Not yet implemented")
    }


    /**
     * Redraws the identity rows from the given bean, then writes it into UserUtils so later
     * getUserInfo calls return it.
     */
    override fun setUserInfo(userInfo: EditUserBean) {
        userInfo?.let{
            getEditUserInfo(it)
            UserUtils.updateUserInfo(it)
        }
    }

    /**
     * receiveEvent calls this again to redraw everything after a profile change.
     */
    override fun initData() {
        GlideApp.with(mActivity)
                .load(UserUtils.getUserIcon())
                .apply(GlideHelp.appLabelOptions())
                .into(edit_user_info_user_icon)
        //  设置用户手机号
        val phoneText = UserUtils.getUserPhoneTemp()
        // An empty stored phone leaves the existing text unchanged.
        if (phoneText.isNotEmpty()) {
            user_phone.text = UserUtils.getUserPhoneTemp()
        }

        //  设置用户名
        user_nick_name.text = UserUtils.getUserName()
        val userInfo = UserUtils.getUserInfo()
        // With no email, ll_user_email is shown and user_email hidden; with an email, the two swap
        // and the address is displayed.
        if (userInfo?.email.isNullOrEmpty()) {
            ll_user_email.visible()
            user_email.gone()
        } else {
            user_email.text = UserUtils.getUserInfo()?.email
            ll_user_email.gone()
            user_email.visible()
        }
    }



    override fun modifySuccess() {
        GlideApp.with(mActivity)
                .load(UserUtils.getUserIcon())
                .apply(GlideHelp.defaultNoCacheOptions())
                .into(edit_user_info_user_icon)
    }


    /**
     * Hands the cropped file's local path to the presenter's modifyUserIcon.
     */
    fun setUserIcon(imgPath: String) {
        mPresenter.modifyUserIcon(imgPath)
    }


    /**
     * Reloads the avatar with the no-cache option set, unlike the label options used in initData,
     * then posts the plain string "modify_user_icon_success" on the default EventBus.
     */
    override fun modifyUserIconSuccess() {
        GlideApp.with(mActivity)
                .load(UserUtils.getUserIcon())
                .apply(GlideHelp.defaultNoCacheOptions())
                .into(edit_user_info_user_icon)
        EventBus.getDefault().post("modify_user_icon_success")
    }

    /**
     * Events are plain strings matched exactly, and unknown ones are ignored. The nickname event
     * only refreshes the name, while "modify_user_info" first runs UserUtils.modifyUserInfo and
     * then redraws everything.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "modify_user_nick_name" -> {
                user_nick_name.text = UserUtils.getUserName()
            }
            "modify_user_info" -> {
                UserUtils.modifyUserInfo()
                initData()
            }
            "modify_user_info_success" -> {
                initData()
            }
            "logout_success"->{
                finishActivity()
            }
        }
    }

    override fun showVerifyDialog(verifyData: VerifyCodeData) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent skips both branches, so nothing happens in that case.
        if (data != null) {
            if (requestCode == 1201 && resultCode == Activity.RESULT_OK) {
                //返回的是所有图片
                val selectedPhotoPathList = Matisse.obtainPathResult(data)
                // Only the first path is used. The crop is locked to a 1:1 ratio and writes to a
                // fixed CropImage.jpg in the cache folder, replacing any earlier crop.
                if (selectedPhotoPathList.size > 0) {
                    //获取到了图片
                    UCrop.of(
                            Uri.fromFile(File(selectedPhotoPathList[0])),
                            Uri.fromFile(File(mActivity.cacheDir, "CropImage.jpg"))
                    )
                            .withAspectRatio(1f, 1f)
                            .withOptions(Util.getUCropOptions())
                            .start(mActivity)
                } else {
                    //获取失败
                    ToastUtils.showShort("图片选择失败")
                }
            } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                val uri = UCrop.getOutput(data)
                // If PathUtils cannot resolve the crop output to a file path, a crop-failed toast
                // is shown instead of uploading.
                if (PathUtils.getPath(mActivity, uri) != null) {
                    val path = PathUtils.getPath(mActivity, uri)
                    setUserIcon(path)
                } else {
                    ToastUtils.showShort("图片裁剪失败")
                }
            }
        }
    }

}
