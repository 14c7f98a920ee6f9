package com.lorlezo.module_my.fragment

import android.os.Bundle
import com.bumptech.glide.Glide
import com.lorlezo.lib_comment.contract.UserHomepageContract
import com.lorlezo.lib_comment.presenter.UserHomePagePresenter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.personal.PersonHomeInfoVo
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.module_my.R
import kotlinx.android.synthetic.main.fragment_user_home_page.*

/**
 * The view of [UserHomePagePresenter] (extras "big_user_id", the viewer, "to_big_user_id" or
 * "to_user_id", the user shown, "app_id", "app_type"): the user's picture, name and fans
 * ("粉丝 3"), and 关注 / 已关注, which follows or unfollows him.
 */
class UserHomePageFragment :
    BasePresenterFragment<String, UserHomepageContract.View, UserHomepageContract.Presenter>(),
    UserHomepageContract.View {

    private val mPresenter = UserHomePagePresenter()

    override fun getPresenter(): UserHomePagePresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_user_home_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ARouterUtils.goToUserHomeActivity names the user shown "to_user_id", the presenter reads
        // "to_big_user_id".
        val args = arguments
        if (args != null && args.getString("to_big_user_id").isNullOrEmpty()) {
            args.putString("to_big_user_id", args.getString("to_user_id"))
        }
    }

    override fun initView() {
        tv_user_home_follow.clickWithTrigger { mPresenter.changeFollowStatus() }
    }

    override fun initData() {
        // The presenter's refresh() loads nothing: the page is fetched here.
        mPresenter.getInfo()
    }

    override fun getUserInfo(info: PersonHomeInfoVo) {
        Glide.with(this).load(info.avatar).apply(GlideHelp.userIconOptions()).into(iv_user_home_avatar)
        tv_user_home_nickname.text = info.nickname
        setFollowCount(info.fans_num.ifEmpty { "0" })
        setIsFollow(if (info.is_follow == "1") "已关注" else "关注")
    }

    override fun setIsFollow(text: String) {
        tv_user_home_follow.text = text
    }

    override fun setFollowCount(count: String) {
        tv_user_home_fans.text = "粉丝 $count"
    }
}
