/*
 * Collects an avatar, a nickname and either a school or a work unit, then submits them as one
 * profile update. Each input arrives on its own path: the avatar through a picker and then a crop
 * in onActivityResult, the nickname as an EventBus message of type 10400, and the school or
 * employer as activity results. Every arrival stores a private field, updates its label and reruns
 * checkCanNext, which enables the next button only when the required fields are set. The button
 * passes the avatar path to the presenter, and its callback commitUserIconSuccess submits every
 * field through UserUtils.
 */
package com.lorlezo.lib_model.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.activity.ModifyUserPsdActivity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.contract.InputUserInfoContract
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.presenter.InputUserInfoPresenter
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.Util
import com.wind.me.xskinloader.SkinManager
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.utils.PathUtils
import java.io.File
import kotlinx.android.synthetic.main.fragment_input_user_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputUserInfoFragment : BasePresenterFragment<String, InputUserInfoContract.View, InputUserInfoContract.Presenter>()
    , InputUserInfoContract.View {
    /**
     * Kept as the concrete type so the button can call modifyUserIcon directly, and getPresenter
     * hands the same instance to the base class.
     */
    private var mPresenter = InputUserInfoPresenter()
    private var localAvatarPath = ""// 本地头像地址
    /**
     * These strings stay empty until their input arrives, and checkCanNext treats an empty string
     * as not yet provided.
     */
    private var userName = ""
    private var collegesId = ""
    private var collegesName = ""
    private var hospital = ""

    override fun getPresenter(): IPresenter<InputUserInfoContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_input_user_info
    }

    override fun initView() {
        tv_title.topNewMarginStatusBarHeight()

        rl_user_info.clickWithTrigger {
            // 设置头像
            ImageShowUtils.selectPhotos(mActivity, 1, true)
        }

        rl_nick_layout.clickWithTrigger {
            // The router must return a Fragment, and the cast below requires this fragment to be
            // hosted by ModifyUserPsdActivity; otherwise a ClassCastException is thrown.
            val fragment = ARouter.getInstance().build("/module_my/ModifyUserNickFragment").navigation() as Fragment
            val bundle = Bundle()
            bundle.putBoolean("is_new_user", true)// 标记是从新用户登录进来的
            bundle.putString("nickname", userName)
            fragment.arguments = bundle
            (mActivity as ModifyUserPsdActivity).skipToFragment(this@InputUserInfoFragment, fragment, "ModifyUserNickFragment")
        }
        //院校
        rl_identity_universities_layout.clickWithTrigger {
            ARouter.getInstance().build("/online/SelectSchoolActivity").withString("tab_key", "")
                    .withString("from_school_type", "target_school")
                    .withString("school_search_recorder","")
                    .navigation(mActivity, 200)
        }

        //工作单位
        rl_work_unit_layout.clickWithTrigger {
            ARouter.getInstance().build("/my/IdentityChooseWorkUnitActivity")
                    .withInt("from_type_", 204)
                    .navigation(mActivity, 200)
        }
        // Clicks only get through while checkCanNext leaves the button clickable.
        rb_next.clickWithTrigger {
            mPresenter.modifyUserIcon(localAvatarPath)
        }
        // This runs after the listeners are attached because setting a click listener makes a view
        // clickable again, so the starting disabled state has to be applied afterwards.
        checkCanNext()
    }

    override fun commitUserIconSuccess(imgPath: String) {
        // The dialog is hidden on both outcomes: at once on failure, and on success only when
        // newUserLoginSuccess calls back.
        showWaitDialog("")
        addDispose(
            UserUtils.modifyUserInfo(
                avatar = imgPath,
                nickname = userName,
                collegesId = collegesId,
                collegesName = collegesName,
                hospital = hospital
            ) {
                if (it) {
                    (mActivity as ModifyUserPsdActivity).newUserLoginSuccess {
                        hideDialog()
                    }
                } else {
                    hideDialog()
                }
            }
        )

    }


    private fun checkCanNext() {
        // For example, a nickname, an avatar, an empty school and a filled hospital give the
        // enabled blue_3982f7 state, while clearing the avatar path disables the button.
        if (userName.isNotEmpty() && localAvatarPath.isNotEmpty() && (collegesName.isNotEmpty() || hospital.isNotEmpty())) {
            rb_next.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
            rb_next.setClickable(true)
        } else {
            rb_next.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_c0d8ff))
            rb_next.setClickable(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun enterUserName(event: EventMessage) {
        // This runs on the main thread because it touches a view, and any other event type is
        // ignored.
        if (event.type == 10400) {
            userName = event.msg
            user_nick_name.text = userName
            checkCanNext()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every branch reads from data, so a result with no Intent is ignored completely.
        if (data == null) {
            return
        }
        if (requestCode == 1201 && resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainPathResult(data)
            if (list.size > 0) {
                //设置裁剪相关参数
                val destinationUri = Uri.fromFile(File(mActivity.cacheDir, "CropImage.jpg"))
                UCrop.of(Uri.fromFile(File(list[0])), destinationUri)
                        .withAspectRatio(1f, 1f)
                        .withOptions(Util.getUCropOptions())
                        .start(mActivity)
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = UCrop.getOutput(data)
            if (PathUtils.getPath(mActivity, resultUri) != null) {
                localAvatarPath = PathUtils.getPath(mActivity, resultUri)
                // Because the file path is reused, both Glide caches are skipped so that a new
                // crop shows instead of a cached older image.
                GlideApp.with(mActivity)
                        .load(localAvatarPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(civ_user_icon)
                checkCanNext()
            } else {
                ToastUtils.showShort("图片裁剪失败")
            }
        } else if (resultCode == 200) { //院校
            // A missing extra becomes an empty string, so checkCanNext sees no school.
            collegesName = data.getStringExtra("school_name") ?: ""
            collegesId = data.getStringExtra("school_id") ?: ""
            tv_user_edit_identity_universities.text = data.getStringExtra("school_name")
            checkCanNext()
        } else if (resultCode == 204) { //工作单位
            hospital = data.getStringExtra("employer_name") ?: ""
            tv_identity_work_unit.text = data.getStringExtra("employer_name") ?: ""
            checkCanNext()
        }
    }
}
