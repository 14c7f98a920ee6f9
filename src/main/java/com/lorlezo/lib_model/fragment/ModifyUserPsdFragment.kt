/*
 * Screen for setting a new password after phone verification: it reads the phone, code and form
 * type from the arguments, lets the user reveal or mask two password fields, and restyles the
 * submit button while they are typed in. On submit it checks the input locally, then asks the
 * presenter to change the password with the phone and code. The verify dialog's callbacks feed a
 * second path: VerifySuccess asks for a message code, and getCodeSuccess retries the change with
 * the returned data. toNext leads to loginSuccess, which syncs question banks and navigates, and
 * saveTiKuDisposable is disposed in onDestroy.
 */
package com.lorlezo.lib_model.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.login.MsgVerifyData
import com.lorlezo.lib_model.bean.login.VerifyCodeData
import com.lorlezo.lib_model.contract.ModifyUserPsdContract
import com.lorlezo.lib_model.dialog.VerifyCodeDialog
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.presenter.ModifyUserPsdPresenter
import com.lorlezo.lib_model.util.UserUtils
import com.wind.me.xskinloader.SkinManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_modify_user_psd.*
import org.greenrobot.eventbus.EventBus

/**
 * 修改用户密码
 */
class ModifyUserPsdFragment :
    BasePresenterFragment<String, ModifyUserPsdContract.View, ModifyUserPsdContract.Presenter>(),
    ModifyUserPsdContract.View, VerifyCodeDialog.VerifyCodeDialogListener {


    override fun initLayoutId(): Int {
        return R.layout.fragment_modify_user_psd
    }


    /**
     * Created in initView; each callback that uses it checks for null first, so calls made before
     * initView do nothing.
     */
    var verifyDialog: VerifyCodeDialog? = null

    /**
     * Created with the fragment and returned by getPresenter, so the base class and this
     * fragment's own calls share one instance.
     */
    private val presenter: ModifyUserPsdPresenter = ModifyUserPsdPresenter()

    override fun getPresenter(): IPresenter<ModifyUserPsdContract.View> = presenter

    /**
     * These start empty and are filled in initView only when arguments are present; a missing key
     * leaves "".
     */
    var phone = ""
    var code = ""
    var fromType = ""

    override fun initView() {
        this.arguments?.let {
            phone = it.getString("mobile", "").toString()
            code = it.getString("code", "").toString()
            fromType = it.getString("form_type", "").toString()
        }
        verifyDialog = VerifyCodeDialog(mActivity)
        verifyDialog?.setVerifyClickListener(this)
        // showPsd starts false, so the first tap reveals the text and swaps the icon; the cursor
        // is moved back to the end of the text after each switch.
        user_add_psd_look_img.setOnClickListener {
            if (showPsd) {
                user_add_psd_et.transformationMethod = PasswordTransformationMethod()
                user_add_psd_et.setSelection(user_add_psd_et.text.length)
                SkinManager.get().setImageDrawable(user_add_psd_look_img, R.drawable.hide_psd_icon)
                showPsd = false
            } else {
                user_add_psd_et.transformationMethod = HideReturnsTransformationMethod()
                user_add_psd_et.setSelection(user_add_psd_et.text.length)
                SkinManager.get().setImageDrawable(user_add_psd_look_img, R.drawable.show_psd_icon)
                showPsd = true
            }
        }
        user_psd_once_more_look_img.setOnClickListener {
            if (showPsdOnecMore) {
                user_psd_once_more_et.transformationMethod = PasswordTransformationMethod()
                user_psd_once_more_et.setSelection(user_psd_once_more_et.text.length)
                SkinManager.get()
                    .setImageDrawable(user_psd_once_more_look_img, R.drawable.hide_psd_icon)
                showPsdOnecMore = false
            } else {
                user_psd_once_more_et.transformationMethod = HideReturnsTransformationMethod()
                user_psd_once_more_et.setSelection(user_psd_once_more_et.text.length)
                SkinManager.get()
                    .setImageDrawable(user_psd_once_more_look_img, R.drawable.show_psd_icon)
                showPsdOnecMore = true
            }
        }
        // Checks run in order: empty, trimmed length outside 6..16, then mismatch; for example
        // "abc12" (5 chars) gets the first toast. The password is not passed here; getPsd supplies
        // the trimmed text.
        user_add_psd_btn.setOnClickListener {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(mActivity)
            if (TextUtils.isEmpty(user_add_psd_et.text.toString().trim())) {
                ToastUtils.showShort("请正确设置密码")
            } else if (user_add_psd_et.text.toString().trim().length < 6 ||
                user_add_psd_et.text.toString().trim().length > 16
            ) {
                ToastUtils.showShort("请正确设置密码")
            } else if (user_add_psd_et.text.toString().trim() != user_psd_once_more_et.text.toString().trim()) {
                ToastUtils.showShort("两次输入的密码不相同！")
            } else {
                presenter.modifyUserPsd(phone, code)
            }
        }
        user_add_psd_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // This changes only the background, not whether the button can be clicked. It looks
            // clickable only when this field's raw length and the other field's trimmed length are
            // both within 6..16. For example, "123456" here and "12345" there gives the unclicked
            // style.
            override fun afterTextChanged(s: Editable?) {
                var is_State = false
                if (TextUtils.isEmpty(user_psd_once_more_et.text.toString().trim())) {
                    is_State = true
                } else if (user_psd_once_more_et.text.toString().trim().length < 6 ||
                    user_psd_once_more_et.text.toString().trim().length > 16
                ) {
                    is_State = true
                }
                // TextUtils.isEmpty is true for null, so s!! is reached only when s is non-null.
                if (TextUtils.isEmpty(s) || s!!.length < 6 || s.length > 16 || is_State) {
                    SkinManager.get().setViewBackground(
                        user_add_psd_btn,
                        R.drawable.blue_btn_unclicked_radius_6_bg
                    )
                } else {
                    SkinManager.get().setViewBackground(
                        user_add_psd_btn,
                        R.drawable.blue_btn_clickable_radius_6_bg
                    )
                }
            }

        })
        user_psd_once_more_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same as the first watcher with the two fields swapped, so typing in either field
            // updates the button.
            override fun afterTextChanged(s: Editable?) {
                var is_State = false
                if (TextUtils.isEmpty(user_add_psd_et.text.toString().trim())) {
                    is_State = true
                } else if (user_add_psd_et.text.toString().trim().length < 6 ||
                    user_add_psd_et.text.toString().trim().length > 16
                ) {
                    is_State = true
                }
                if (TextUtils.isEmpty(s) || s!!.length < 6 || s.length > 16 || is_State) {
                    SkinManager.get().setViewBackground(
                        user_add_psd_btn,
                        R.drawable.blue_btn_unclicked_radius_6_bg
                    )
                } else {
                    SkinManager.get().setViewBackground(
                        user_add_psd_btn,
                        R.drawable.blue_btn_clickable_radius_6_bg
                    )
                }
            }

        })
    }

    /**
     * Trimmed like the click check, so leading or trailing spaces never become part of the
     * password.
     */
    override fun getPsd(): String {
        return user_add_psd_et.text.toString().trim()
    }


    /**
     * false means the next tap on that field's icon reveals its text; true means it masks it.
     */
    var showPsd = false
    var showPsdOnecMore = false

    /**
     * If the dialog is already open it is not shown again, but its data is always replaced, so a
     * refresh updates the open dialog in place.
     */
    override fun showVerifyDialog(verifyData: VerifyCodeData) {
        if (verifyDialog != null) {
            if (!verifyDialog!!.isShowing) {
                verifyDialog!!.show()
            }
            verifyDialog!!.setData(verifyData)
        }
    }

    /**
     * Second attempt: the data from the message verification is used in place of the code taken
     * from the arguments.
     */
    override fun getCodeSuccess(it: MsgVerifyData) {
        presenter.modifyUserPsd(phone, it.data)
    }

    /**
     * Called when the dialog image is tapped to refresh; it requests a new verify code for the
     * same phone.
     */
    override fun refreshImgClick() {
        presenter.getVerifyCode(phone)
    }

    /**
     * The dialog is closed before the message-code request is sent; nothing happens if the dialog
     * was never created.
     */
    override fun VerifySuccess(verifyCode: String) {
        if (verifyDialog != null) {
            if (verifyDialog!!.isShowing) {
                verifyDialog!!.dismiss()
            }
            presenter.getMsgVerifyCode(verifyCode, phone)
        }
    }

    /**
     * The step after the password change reuses the post-login flow below.
     */
    override fun toNext() {

        loginSuccess()


    }


    // 登录成功后同步题库并跳转
    fun loginSuccess() {
        // Three cases follow. If both lists are empty, the user goes to subject selection. If only
        // the user list is empty, the local list is copied, saved to the user, and the home page
        // opens. If the user list is non-empty, the last tab is restored and the home page opens.
        EventBus.getDefault().post("login_success")
        //当前登陆后的数据
        val tiKuTabList = TiKuOnLineHelper.getUserTiKu()
        //本地用户存的数据
        val localTiKuList = TiKuOnLineHelper.getTouristsTiKu()
        if (tiKuTabList.isNullOrEmpty()) {
            //当前为空情况下
            if (localTiKuList.isNullOrEmpty()) {
                hideDialog()
                goChooseSelectTiKu()
            } else {
                // The local list is set for the user right away, before the save below finishes.
                TiKuOnLineHelper.setUserTiKu(localTiKuList)
                // The home page opens only from this callback, after the tourist list has been
                // saved to the user.
                saveTiKuDisposable = TiKuOnLineHelper.saveTouristsTiKuToUser(localTiKuList) {
                    hideDialog()
                    //刷新tab
                    EventBus.getDefault().post("ONLINE_REFRESH_TAB")
                    openHomePage()
                }
            }
        } else {
            //当前不为空情况
            hideDialog()
            // The last app type and id are restored before the refresh event, so the tab refresh
            // reads the saved selection.
            TiKuOnLineHelper.setCurrentTabApptype(UserUtils.getUserLastAppType())
            TiKuOnLineHelper.setCurrentTabAppId(UserUtils.getUserLastAppId())
            //刷新tab
            EventBus.getDefault().post("ONLINE_REFRESH_TAB")
            openHomePage()
        }
    }


    /**
     * 跳转到选择感兴趣科目页面
     */
    fun goChooseSelectTiKu() {
        // The current activity is finished only in onArrival, so if routing does not arrive, the
        // screen stays open.
        ARouter.getInstance()
            .build("/online/TiKuOnlineChooseInterestingActivity")
            .withString("from_type_", "welcome")
            .navigation(mActivity, object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                    mActivity.finish()
                }
            })
    }


    // 打开首页
    fun openHomePage() {
        // This event is posted before the route is built, so listeners see it before the home page
        // opens.
        EventBus.getDefault()
            .post("EXIT_PICTURE_IN_PICTURE")
        val path = "/app/HomePageActivity"
        ARouter.getInstance().build(path)
            .navigation(mActivity, object : NavCallback() {
                override fun onArrival(postcard: Postcard?) {
                    mActivity.finish()
                }
            })
    }

    /**
     * Holds only the latest save subscription; it is set only in the local-list branch of
     * loginSuccess.
     */
    private var saveTiKuDisposable: Disposable? = null

    /**
     * Disposing before super.onDestroy stops the pending save, whose callback hides the dialog,
     * posts events and navigates.
     */
    override fun onDestroy() {
        saveTiKuDisposable?.dispose()
        saveTiKuDisposable = null
        super.onDestroy()
    }

}
