/*
 * Runs the user homepage screen. initData reads the app and user ids from a Bundle. getInfo loads
 * the profile and caches the follow flag and fan count. changeFollowStatus sends a follow request
 * and flips that cached state locally. Both requests run on the io scheduler, deliver on the main
 * thread and are registered through addDispose. initData must run before either request, and
 * getInfo before changeFollowStatus, so the ids and cached state are filled in.
 */
package com.lorlezo.lib_comment.presenter

import android.os.Bundle

import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_comment.contract.UserHomepageContract
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserHomePagePresenter:BasePresenter<UserHomepageContract.View>(),UserHomepageContract.Presenter{

    /**
     * isFollow and followCount are seeded by getInfo and afterwards changed only by a successful
     * changeFollowStatus, with no reload from the server.
     */
    private var isFollow = false
    private var followCount = 0
    private var bigUserId = ""

    var appId: String? = ""
    var appType: String? = ""
    var toBigUserId = ""
    var toUserId = ""

    override fun refresh() {
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            appId = it.getString("app_id").detailAppId()
            appType = it.getString("app_type").detailAppType()
            toBigUserId = it.getString("to_big_user_id")?:""
            // A missing key leaves the id as "", which is still sent to the requests.
            bigUserId = it.getString("big_user_id")?:""
        }
    }

    override fun changeFollowStatus() {

        mView.showWaitDialog("")
        addDispose(
                AllModelSingleton.getTKUserModel().userFollow(appId?:"",appType?:"",toBigUserId,bigUserId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // The same request is used for follow and unfollow. The branch follows the
                    // cached isFollow, not the response, so before getInfo succeeds it is false
                    // and the first success shows as followed.
                    if(isFollow){
                        isFollow = false
                        mView.setIsFollow("关注")
                        followCount--
                        mView.setFollowCount(if(followCount<0) "0"  else followCount.toString())
                        mView.hideDialog()
                        ToastUtils.showShort("已取消关注")
                    }else{
                        isFollow = true
                        mView.setIsFollow("已关注")
                        followCount++
                        mView.setFollowCount(followCount.toString())
                        mView.hideDialog()
                        ToastUtils.showShort("关注成功")
                    }
                },{
                    ToastUtils.showShort(WebManager.setThrowable(it))
                    mView.hideDialog()
                })
        )
    }

    override fun getInfo() {
        mView.showWaitDialog("")
        addDispose(
                AllModelSingleton.getTKUserModel().personalHomepage(appId, appType, bigUserId, toBigUserId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    mView.hideDialog()
                    // toUserId is only filled here, "" when the response has no user_id.
                    toUserId = it?.user_id?:""
                    isFollow = it?.is_follow=="1"
                    // fans_num is text: "" gives 0 and "12" gives 12. Non-numeric text makes toInt
                    // throw inside this success lambda, which RxJava passes to the error callback,
                    // so getUserInfo is not called.
                    if(it.fans_num.isEmpty()){
                        followCount = 0
                    }else{
                        followCount = it.fans_num.toInt()
                    }
                    mView.getUserInfo(it)
                },{
                    mView.hideDialog()
                    it.printStackTrace()
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
                )
        )
    }
}
