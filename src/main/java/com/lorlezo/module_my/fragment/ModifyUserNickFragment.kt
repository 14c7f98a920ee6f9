/*
 * Lets the user edit their nickname in a text field prefilled from UserUtils and submits it
 * through ModifyUserNickPresenter. On success it posts "modify_user_nick_name", which
 * EditUserInfoFragment handles by redrawing the name from UserUtils, and then navigates back.
 */
package com.lorlezo.module_my.fragment

import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R
import com.lorlezo.module_my.activity.EditUserInfoActivity
import com.lorlezo.module_my.contract.ModifyUserNickContract
import com.lorlezo.module_my.presenter.ModifyUserNickPresenter
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_modify_user_name.*
import org.greenrobot.eventbus.EventBus

class ModifyUserNickFragment : BasePresenterFragment<String, ModifyUserNickContract.View, ModifyUserNickContract.Presenter>(), ModifyUserNickContract.View {

    var mPresenter: ModifyUserNickPresenter = ModifyUserNickPresenter()

    override fun getPresenter(): ModifyUserNickPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_modify_user_name

    override fun initView() {
        super.initView()
        (mActivity as EditUserInfoActivity).setDefaultTitle("")
        // Shows a wait dialog before asking the presenter to save; the text itself is exposed
        // through getUserNickName.
        modify_user_nick_btn.setOnClickListener {
            showWaitDialog("加载中")
            mPresenter.modifyUserNick()
        }

        modify_user_nick.setText(UserUtils.getUserName())


        // Clear taps are throttled to one per 300 ms, so further taps in that window are dropped.
        RxView.clicks(iv_clear).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            modify_user_nick.setText("")
        }

    }

    /**
     * Leading and trailing spaces are trimmed, so a name made only of spaces comes back empty.
     */
    override fun getUserNickName(): String = modify_user_nick.text.trim().toString()

    override fun checkEmailSuccess() {
        TODO("Not yet implemented")
    }

    override fun modifySuccess() {
        // The event is posted before leaving, so the edit screen's receiveEvent refreshes the
        // nickname.
        EventBus.getDefault().post("modify_user_nick_name")
        mActivity.onBackPressed()
    }

    override fun showVerifyDialog(verifyData: VerifyCodeData) {

    }
}
