/*
 * Shows a forum user's profile page. initView pads the title bar and wires the back button, and
 * initData asks the presenter for the circle user info. The contract's showUserInfo callback then
 * fills the avatar, name, badge and school line, the owner-only or visitor buttons, and three
 * styled counters. mUserBigIcon is shared by the avatar click set in showUserInfo and by
 * receiveEvent, which replaces it after an avatar change. Every view lookup goes through view!!,
 * so these callbacks must run while the fragment's view exists.
 */
package com.lorlezo.module_forum.fragment

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.forum.CircleUserInfoBean
import com.lorlezo.lib_model.extensions.changeCorrectFormat
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewPaddingStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.contract.PersonalHomePageContract
import com.lorlezo.module_forum.presenter.PersonalHomePagePresenter
import com.makeramen.roundedimageview.RoundedImageView
import com.wind.me.xskinloader.SkinManager

class PersonalHomePageFragment: BasePresenterFragment<String, PersonalHomePageContract.View, PersonalHomePageContract.Presenter>(),PersonalHomePageContract.View{

    private var mUserInfoBean:CircleUserInfoBean?=null
    private var mUserBigIcon: String = ""
    /**
     * Created with the fragment, and getPresenter returns this same instance, so the base class
     * and initData work with one presenter.
     */
    private var mPresenter = PersonalHomePagePresenter()
    override fun getPresenter(): IPresenter<PersonalHomePageContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_personal_homepage
    }

    override fun initView() {
        super.initView()
        // Pads the title layout by the status bar height so its content sits below the status bar.
        view!!.findViewById<RelativeLayout>(R.id.rt_title_layout).topNewPaddingStatusBarHeight()
        addListener()
    }

    override fun initData() {
        super.initData()
        // The result arrives later through showUserInfo, so profile listeners are wired there
        // rather than in initView.
        mPresenter.getCircleUserInfo()
    }
    private fun addListener() {

        // Back closes the host activity, not just this fragment.
        view!!.findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finishActivity()
        }

    }

    /**
     * Stores the bean and rebinds every profile view, so a repeated call replaces the earlier
     * click listeners on the same views.
     */
    override fun showUserInfo(circleUserInfoBean: CircleUserInfoBean) {
        mUserInfoBean = circleUserInfoBean

        GlideApp.with(mActivity)
            .load(circleUserInfoBean.avatar.changeCorrectFormat())
            .into(view!!.findViewById<RoundedImageView>(R.id.user_user_icon))
        view!!.findViewById<TextView>(R.id.tv_user_name).text = circleUserInfoBean.nickname
        // Read at click time, so the click below opens the latest avatar URL, including one
        // loaded later by receiveEvent.
        mUserBigIcon = circleUserInfoBean.avatar.changeCorrectFormat()
        // Opens the image viewer at index 0 with a one-entry list built from the avatar view and
        // URL; an empty URL makes the tap do nothing.
        view!!.findViewById<RoundedImageView>(R.id.user_user_icon).clickWithTrigger {
            val userBigIcon = mUserBigIcon
            if (!TextUtils.isEmpty(userBigIcon)) {
                ImageShowUtils.showDotImgView(
                    mActivity,
                    ConvertImgUtils.toImgList(view!!.findViewById<RoundedImageView>(R.id.user_user_icon), userBigIcon), 0
                )
            }
        }
        // The badge drawables come from SkinManager, so they follow the current skin. Codes "1",
        // "2" and "3" each pick a badge, and any other value, including an empty string, hides the
        // badge view.
        when (circleUserInfoBean.is_official) {
            "1" -> {
                GlideApp.with(mActivity).load(SkinManager.get().getDrawable(R.drawable.icon_official))
                    .into(view!!.findViewById<ImageView>(R.id.iv_official))
                view!!.findViewById<ImageView>(R.id.iv_official).visible()
            }
            "2" -> {


                GlideApp.with(mActivity).load(SkinManager.get().getDrawable(R.drawable.icon_schoolmate))
                    .into(view!!.findViewById<ImageView>(R.id.iv_official))
                view!!.findViewById<ImageView>(R.id.iv_official).visible()
            }
            "3" -> {


                GlideApp.with(mActivity).load(SkinManager.get().getDrawable(R.drawable.icon_senior))
                    .into(view!!.findViewById<ImageView>(R.id.iv_official))

                view!!.findViewById<ImageView>(R.id.iv_official).visible()
            }
            else -> {
                view!!.findViewById<ImageView>(R.id.iv_official).gone()
            }
        }

        // The school line appears only when getIsOfficialLager returns false for this code and
        // colleges_name is not empty; otherwise the view is gone.
        if (!UserUtils.getIsOfficialLager(circleUserInfoBean.is_official) &&
            circleUserInfoBean.colleges_name.isNotEmpty()
        ) {
            view!!.findViewById<TextView>(R.id.tv_user_school).text =
                circleUserInfoBean.colleges_name
            view!!.findViewById<TextView>(R.id.tv_user_school).visible()
        } else {
            view!!.findViewById<TextView>(R.id.tv_user_school).gone()
        }

        view!!.findViewById<LinearLayout>(R.id.ll_post_comment).clickWithTrigger {

        }

        view!!.findViewById<LinearLayout>(R.id.ll_item_bank_review).clickWithTrigger {

        }

        // Matching the profile's big_user_id against the signed-in user's id picks the layout:
        // your own page shows the edit-profile and identity-authentication entries, and anyone
        // else's page shows the follow button.
        if (circleUserInfoBean.big_user_id == UserUtils.getBigUserID()) {
            view!!.findViewById<LinearLayout>(R.id.ll_edit_user_data).visible()
            view!!.findViewById<LinearLayout>(R.id.ll_identity_authentication).visible()
            view!!.findViewById<LinearLayout>(R.id.ll_edit_user_data).clickWithTrigger {
                ARouter.getInstance().build("/my/EditUserInfoActivity").navigation(mActivity)
            }
            view!!.findViewById<LinearLayout>(R.id.ll_identity_authentication).clickWithTrigger {
                // Passes where_from = "1" so the destination screen can tell it was opened from
                // here.
                ARouter.getInstance().build("/my/IdentityAuthenticationActivity")
                    .withString("where_from", "1").navigation(mActivity)

            }
        }else{
            view!!.findViewById<LinearLayout>(R.id.ll_follow).visible()
            view!!.findViewById<LinearLayout>(R.id.ll_follow).clickWithTrigger {
                //点击了关注

            }
        }
        // The span range 0..1 covers only the leading count character. In "5 关注  |  " only the "5"
        // is drawn black at 16 dp, because AbsoluteSizeSpan's second argument marks the size as
        // dip, and the label keeps the TextView's own style.
        val string = SpannableString("5 关注  |  ")
        string.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        string.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_follow).text = string
        view!!.findViewById<TextView>(R.id.tv_follow).clickWithTrigger {
            //点击了关注列表

        }



        // Uses the same leading-digit styling as the follow counter, for the fans count.
        val vermicelli = SpannableString("5 粉丝  |  ")
        vermicelli.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        vermicelli.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_vermicelli).text = vermicelli

        // Like the two counters above, but with no trailing separator because it is the last item
        // in the row.
        val like = SpannableString("5 点赞")
        like.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        like.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_like).text = like
    }

    /**
     * Only "modify_user_icon_success" has an effect; any other event string is ignored. On that
     * event it updates mUserBigIcon and reloads the avatar with GlideHelp.userIconOptions().
     * Unlike showUserInfo, it takes the URL from UserUtils.getUserIcon() without
     * changeCorrectFormat.
     */
    override fun receiveEvent(selectTagEvent: String) {
        //收到修改头像成功的消息
        when {
            selectTagEvent == "modify_user_icon_success" -> {
                mUserBigIcon = UserUtils.getUserIcon()
                GlideApp.with(mActivity)
                    .load(UserUtils.getUserIcon())
                    .apply(GlideHelp.userIconOptions())
                    .into(view!!.findViewById<RoundedImageView>(R.id.user_user_icon))
            }
        }
    }

}
