/*
 * Loads the user's last played item from the IM model and routes a tap on it to the matching
 * course screen. refresh fetches only when UserUtils.isOnlyLogin() is true. getLastPlay runs the
 * request on the io scheduler, stores the result in mLastPlay, and then shows or hides the view on
 * the main thread. goToLastPlay reads only that stored value, so it does nothing until a fetch has
 * delivered a non-null item.
 */
package com.lorlezo.module_my.presenter

import android.annotation.SuppressLint
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.course.LastPlayBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.IMModel
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.contract.CourseHomeContract

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseHomePresenter : BasePresenter<CourseHomeContract.View>(),
    CourseHomeContract.Presenter {

    /**
     * Model instance taken from AllModelSingleton when the presenter is built; getLastPlay is its
     * only user here.
     */
    var mModel: IMModel = AllModelSingleton.getIMModel()
    /**
     * Written by getLastPlay and read by goToLastPlay. A failed request does not clear it, so an
     * earlier item stays routable.
     */
    var mLastPlay: LastPlayBean? = null
    override fun refresh() {
        if (UserUtils.isOnlyLogin()) {
            getLastPlay()
        }
    }

    /**
     * The returned Disposable is neither kept nor disposed, so the lint warning about the ignored
     * result is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun getLastPlay() {
        mModel.getLastPlay()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mLastPlay = it
                    if (mLastPlay != null) {
                        mView.showLastPlay(it)
                    } else {
                        mView.hideLastPlay()
                    }
                }, {
                    // Any request error hides the last-play view as well, but leaves mLastPlay
                    // unchanged.
                    mView.hideLastPlay()
                })
    }

    override fun goToLastPlay() {
        if (mLastPlay != null) {
            // broad_id chooses the route. "1" opens CourseCollectActivity and "2" opens
            // CourseVideoListActivity. "3" and any other value, including null, do nothing.
            when (mLastPlay?.broad_id) {
                "1" -> {
                    // A null media_type returns from goToLastPlay without navigating, and media
                    // types other than vod or mp3 also fall through.
                    when (mLastPlay!!.media_type ?: return) {
                        "vod" -> {//点播
                            // The vod and mp3 branches differ only in the action extra: 1 for vod,
                            // 2 for mp3.
                            ARouter.getInstance().build("/course/CourseCollectActivity")
                                .withString("media_id", mLastPlay!!.media_id)
                                .withInt("action", 1)
                                .navigation()
                        }
                        "mp3" -> {//mp3
                            ARouter.getInstance().build("/course/CourseCollectActivity")
                                .withString("media_id", mLastPlay!!.media_id)
                                .withInt("action", 2)
                                .navigation()
                        }
                    }
                }
                "2" -> {
                    // Only vod is handled for broad_id "2". Any other media_type, including null,
                    // navigates nowhere.
                    when (mLastPlay!!.media_type) {
                        "vod" -> {//点播
                            // The helper's current app id and type are set before navigating, and
                            // only when present. A missing value keeps whatever was set earlier.
                            if (mLastPlay?.app_id!=null) {
                                TiKuOnLineHelper.setCurrentCourseAppId(mLastPlay?.app_id ?: "")
                            }
                            if (mLastPlay?.app_type!=null) {
                                TiKuOnLineHelper.setCurrentCourseAppType(mLastPlay?.app_type ?: "")
                            }
                            // The id extra falls back to cate_id when large_cate_id is "0" or
                            // empty. For example, large_cate_id "0" with cate_id "12" sends "12",
                            // while large_cate_id "7" sends "7".
                            ARouter.getInstance().build("/course/CourseVideoListActivity")
                                .withString("cate_name", mLastPlay!!.cate_title)
                                .withString(
                                    "id", if (mLastPlay!!.large_cate_id == "0"
                                        || TextUtils.isEmpty(mLastPlay!!.large_cate_id)) {
                                        mLastPlay!!.cate_id
                                    } else {
                                        mLastPlay!!.large_cate_id
                                    }
                                )
                                .withString("is_chapter", mLastPlay!!.is_chapter())
                                .withString("service_id", "")
                                .withString("from", "homePage")
                                .withString("media_id", mLastPlay!!.media_id)
                                .withInt("action", 1)
                                .navigation()
                        }
                    }
                }
                "3" -> {
                }
            }
        }
    }
}
