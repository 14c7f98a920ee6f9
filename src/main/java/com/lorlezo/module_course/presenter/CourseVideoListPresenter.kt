/*
 * Loads a course's info, video tree and live list, drives the view's title, tabs and lists from
 * them, and opens video or live players. initData must run first, since refresh reads classId and
 * setIndexLevel reads vodId. During refresh, setIndexLevel tags each node of the video tree and
 * records the video matching vodId in needJumpBean. goToLastPlay then builds
 * CourseHelper.playVodList around that video, using findVodByJump for deeper levels, and navigates
 * to the player once. Live items either log in to the live SDK through goToLive, which retries
 * once on failure, or play a replay.
 */
package com.lorlezo.module_course.presenter

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.bokecc.sdk.mobile.live.DWLive
import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.flyco.tablayout.listener.CustomTabEntity
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.app.TabEntity
import com.lorlezo.lib_model.bean.course.CourseBean
import com.lorlezo.lib_model.bean.course.ItemLiveBean
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_course.contract.CourseVideoListContract
import com.lorlezo.module_course.fragment.CourseVideoListFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CourseVideoListPresenter : BasePresenter<CourseVideoListContract.View>(),
                                 CourseVideoListContract.Presenter {

    /**
     * Course id that every request in refresh is built on; it is set from the "cate_id" argument
     * in initData.
     */
    var classId = ""
    /**
     * Course title taken from the loaded info; setIndexLevel reads it as the parent name for
     * top-level videos.
     */
    var cate_name: String? = null
    /**
     * Id of the video to resume. While it is non-empty, setIndexLevel looks for a matching video;
     * goToLastPlay clears it after navigating.
     */
    private var vodId = ""
    private var vodProgress = ""
    var isHaveTeaching: Boolean = false
    var isBigClass: Boolean = false
    var isHaveTest: Boolean = false
    /**
     * Counts failed live-login attempts, so that goToLive retries only once before it gives up.
     */
    var enterLiveCount = 0
    var appId = "";
    var appType = "";
    /**
     * First video in the tree whose id equals vodId, or null when vodId is empty or matched
     * nothing.
     */
    private var needJumpBean: ItemVideoBean? = null
    override fun initData(bundle: Bundle?) {
        classId = checkNullOrEmptyReturn0(bundle?.getString("cate_id"))
        vodId = bundle?.getString("vod_id") ?: ""
        // With no "vod_progress" argument, the progress defaults to "0" instead of empty.
        vodProgress = bundle?.getString("vod_progress") ?: "0"

    }

    /**
     * One more than the deepest item_level seen by setIndexLevel. A video at level 2 raises it to
     * 3. refresh does not reset it.
     */
    var maxLevel = 0
    override fun refresh() {
        // Cleared first so that the isNotEmpty check in goToLastPlay reflects only a playlist
        // built during this refresh.
        CourseHelper.playVodList.clear()
        if (NetworkUtils.isConnected()) {
            mView.showWaitDialog("")
            // zip emits only after all three requests succeed, and a failure in any of them goes
            // to the error callback. The combiner runs off the main thread and tags the whole
            // video tree before the subscriber sees it, so needJumpBean is set by the time
            // goToLastPlay runs.
            addDispose(Observable
                               .zip(
                                   AllModelSingleton
                                       .getCourseModel()
                                       .getCourseInfo(classId, "0")
                                       .subscribeOn(Schedulers.io()),
                                   AllModelSingleton
                                       .getCourseModel()
                                       .getVideoList(classId)
                                       .subscribeOn(Schedulers.io()),
                                   AllModelSingleton
                                       .getCourseModel()
                                       .getLiveList(classId)
                                       .subscribeOn(Schedulers.io()),
                                   { info, videos, live ->
                                       videos.forEach { item ->
                                           setIndexLevel(item, 0, classId, cate_name ?: "")
                                       }
                                       val recommendBean = CourseBean()
                                       recommendBean.info = info
                                       recommendBean.videoList = videos
                                       recommendBean.liveList = live
                                       recommendBean
                                   }
                               )
                               .subscribeOn(Schedulers.io())
                               .observeOn(AndroidSchedulers.mainThread())
                               .subscribe({ bean ->
                                              bean
                                                  .info
                                                  ?.let {
                                                      // The flags below are stored on the presenter
                                                      // because showVideoList and findVodByJump read them
                                                      // later.
                                                      appId = detailAppId(it.app_id)
                                                      appType = detailAppType(it.app_type)
                                                      cate_name = it.title
                                                      isHaveTeaching = it.is_handout == "1"
                                                      isHaveTest = it.is_test == "1"
                                                      isBigClass = it.is_big_cate == "1"
                                                      mView.showTitle(it.title)
                                                      mView.showHeaderTabStyle(isHaveTeaching)
                                                      mView.showHours(it.hour_tags, "2" == it.cate_status)
                                                      val tabEntities: MutableList<CustomTabEntity> = ArrayList()
                                                      // With no videos and no lives the tab bar is hidden.
                                                      // A live course gets two tabs with index 0 passed.
                                                      // Any other course gets one tab with index 1 passed.
                                                      if ((bean.videoList.isNullOrEmpty()) && (bean.liveList.isNullOrEmpty())) {
                                                          mView.hideTab()
                                                      } else if (it.is_live == "1") {
                                                          tabEntities.add(TabEntity("即将直播", 0, 0))
                                                          if (it.is_have_live == "1") {
                                                              tabEntities.add(TabEntity("直播回放及录播", 0, 0))
                                                          } else {
                                                              tabEntities.add(TabEntity("课程目录", 0, 0))
                                                          }
                                                          mView.showTab(tabEntities, 0)
                                                      } else {
                                                          if (it.is_have_live == "1") {
                                                              tabEntities.add(TabEntity("直播回放及录播", 0, 0))
                                                          } else {
                                                              tabEntities.add(TabEntity("课程目录", 0, 0))
                                                          }
                                                          mView.showTab(tabEntities, 1)
                                                      }
                                                  }
                                              // The video tree is shared through CourseHelper so
                                              // goToLastPlay and findVodByJump can search it.
                                              CourseHelper.vodList = bean.videoList
                                              mView.showVideoList(
                                                  bean.videoList,
                                                  bean.info?.cate_status,
                                                  isBigClass,
                                                  isHaveTest
                                              )
                                              // Must come after vodList is assigned, because
                                              // goToLastPlay builds the playlist from
                                              // CourseHelper.vodList.
                                              goToLastPlay()
                                              mView.showLiveList(bean.liveList)
                                              mView.hideDialog()
                                          }, {
                                              mView.hideDialog()
                                              // On failure the lists are emptied and shown empty,
                                              // with status "1" and both flags false.
                                              CourseHelper.vodList.clear()
                                              mView.showVideoList(ArrayList(), "1", false, false)
                                              mView.showLiveList(ArrayList())
                                              ToastUtils.showShort(WebManager.setThrowable(it))
                                          })
            )
        } else {
            mView.showNowNetView()
            ToastUtils.showShort("无网络，请检查网络设置")
        }
    }

    /**
     * Does nothing unless setIndexLevel found the video to resume. The playlist depends on the
     * video's level: 0 or below wraps the whole tree in a synthetic course node with item_level
     * -1. Level 1 uses the top entry whose id equals the video's parent_id. Deeper levels are
     * searched by findVodByJump.
     */
    private fun goToLastPlay() {
        if (needJumpBean != null) {
            if (needJumpBean!!.level <= 0) {
                val item: ItemVideoBean = ItemVideoBean()
                item.title = cate_name ?: ""
                item.id = classId
                item.list = CourseHelper.vodList
                item.item_type = 0
                item.item_level = -1
                CourseHelper.playVodList = arrayListOf(item)
            } else if (needJumpBean!!.level == 1) {
                val list = CourseHelper
                    .vodList
                    .filter {
                        it.id == needJumpBean?.parent_id
                    }
                if (!list.isNullOrEmpty()) {
                    CourseHelper.playVodList = arrayListOf(list[0])
                } else {
                    // No matching parent leaves an empty playlist, so no navigation happens.
                    CourseHelper.playVodList = arrayListOf()
                }
            } else {
                // The search works at the level of the node whose children include the parent. For
                // a video at level 3 it scans level-1 nodes for a child with the parent's id.
                val level = needJumpBean!!.level - 2
                findVodByJump(CourseHelper.vodList, needJumpBean!!, level)
            }
            // An empty playlist means no match was found; the resume state is then kept rather
            // than cleared.
            if (CourseHelper.playVodList.isNotEmpty()) {
                EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                ARouter
                    .getInstance()
                    .build("/course/NetVideoPlayActivity")
                    .withString("title", cate_name)
                    .withString("cate_id", classId)
                    .withString("vod_id", vodId)
                    .withString("vod_progress", vodProgress)
                    .navigation((mView as CourseVideoListFragment).activity)
                // Clearing these means a later refresh will not navigate again to the same video.
                vodId = ""
                vodProgress = ""
                needJumpBean = null
            }
        }
    }

    /**
     * Depth-first search. Nodes above parentLevel are descended into, and nodes at parentLevel
     * have their children compared with jumpBean.parent_id. On a match in a big class where the
     * video's item_level is 2, the playlist is just that child. Otherwise the playlist is all of
     * that node's children. Non-video entries are copied through copyItemVideoChapterBean in both
     * branches.
     */
    private fun findVodByJump(parentList: List<ItemVideoBean>, jumpBean: ItemVideoBean, parentLevel: Int) {
        var next = true
        for (item in parentList) {
            if (item.level < parentLevel) {
                findVodByJump(item.list ?: kotlin.collections.ArrayList(), jumpBean, parentLevel)
            } else if (item.level == parentLevel) {
                for (child in (item.list ?: kotlin.collections.ArrayList())) {
                    if (child.id == jumpBean.parent_id) {
                        if (isBigClass && jumpBean.item_level == 2) {
                            val arrayList: ArrayList<ItemVideoBean> = ArrayList()
                            if (child.isVideo) {
                                arrayList.add(child)
                            } else {
                                arrayList.add(CourseHelper.copyItemVideoChapterBean(child))
                            }
                            CourseHelper.playVodList = arrayList
                        } else {
                            val itemList = item.list?.map {
                                if (!it.isVideo) {
                                    CourseHelper.copyItemVideoChapterBean(it)
                                } else {
                                    it
                                }
                            } ?: kotlin.collections.ArrayList()
                            CourseHelper.playVodList = ArrayList(itemList)
                        }
                        // next only ends the loops of the current call; a match found inside a
                        // recursive call does not stop the caller's loop.
                        next = false
                        break
                    }
                }
                if (!next) {
                    break
                }
            }
        }
    }

    override fun onLiveItemClick(live: ItemLiveBean) {
        // Status "1" enters the live room, "2" means the replay is still being made, "3" plays the
        // replay by its aliyun_id, and any other value is treated as not yet started.
        when (live.live_status) {
            "1" -> {
                goToLive(live)
            }
            "2" -> ToastUtils.showShort("直播回放正在制作中，晚点再来吧")
            "3" -> {
                EventBus.getDefault().post("EXIT_PICTURE_IN_PICTURE")
                ARouter
                    .getInstance()
                    .build("/course/LocalVideoPlayActivity")
                    .withBoolean("IS_LIVE", true)
                    .withString("vod_id", live.aliyun_id)
                    .withString("title", live.name)
                    .navigation(mView.getCurrentContext())
            }
            else -> ToastUtils.showShort("未到直播时间")
        }
    }

    override fun makeAnAppointment(live: ItemLiveBean) {
        mView.showWaitDialog("")
        addDispose(
            AllModelSingleton
                .getCourseModel()
                .addLiveMake(live.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                               // The local flag is toggled only after the server call succeeds:
                               // "1" becomes "0", and any other value becomes "1".
                               live.set_make(if (live.is_make() == "1") "0" else "1")
                               mView.changeMakeAnAppointmentResult(live)
                               mView.hideDialog()
                           }, {
                               mView.hideDialog()
                               ToastUtils.showShort(WebManager.setThrowable(it))
                           })
        )
    }

    /**
     * 进入直播间
     * @param live ItemLiveBean
     */
    override fun goToLive(live: ItemLiveBean) {
        // A live item without a room id is ignored, and no dialog is shown.
        if (TextUtils.isEmpty(live.rooms_id)) return
        // 配置直播SDK登录信息
        val loginInfo = LoginInfo()
        loginInfo.roomId = live.rooms_id
        loginInfo.userId = "CC_LIVE_USER_ID"
        loginInfo.viewerName = UserUtils.getUserName()
        mView.showWaitDialog("正在加载直播间...")
        val loginListener = object : DWLiveLoginListener {
            override fun onLogin(p0: TemplateInfo?, p1: Viewer?, p2: RoomInfo?, p3: PublishInfo?) {
                mView.closeDialogInUi("")
                // The retry counter is reset on success, so a later entry starts with a fresh
                // retry.
                enterLiveCount = 0
                ARouter
                    .getInstance()
                    .build("/course/LivePlayActivity")
                    .navigation(mView.getCurrentContext())
            }

            override fun onException(p0: DWLiveException?) {
                // The first exception retries the login once with the same item. A second
                // consecutive failure closes the dialog with an error and resets the counter.
                if (enterLiveCount > 0) {
                    mView.closeDialogInUi("登陆失败")
                    enterLiveCount = 0
                } else {
                    enterLiveCount++
                    goToLive(live)
                }
            }
        }
        // 进行直播SDK登录
        DWLive
            .getInstance()
            .startLogin(loginInfo, loginListener)
    }

    /**
     * Tags the tree recursively. Chapters get item_type 0 at the root and 1 below it, and their
     * children are one level deeper. Videos get item_type 2 and the id and title of their nearest
     * parent. A top-level video gets classId and the name passed in by the caller.
     */
    private fun setIndexLevel(
        item: ItemVideoBean,
        level: Int,
        parentId: String,
        parentName: String
    ) {
        // Keeps maxLevel at least level + 1. A level-1 node raises it from 0 or 1 to 2 and leaves
        // larger values unchanged.
        if (maxLevel - 1 < level) {
            maxLevel = level + 1
        }
        item.item_level = level
        if (!item.isVideo) {
            if (level == 0) {
                item.item_type = 0
            } else {
                item.item_type = 1
            }
            item.list?.forEach { child ->
                setIndexLevel(child, level + 1, item.id, item.title)
            }
        } else {
            item.item_type = 2
            item.parent_id = parentId
            item.parent_name = parentName
            if (vodId.isNotEmpty()){
                // Only the first match is kept, so a duplicate id later in the tree does not
                // replace it.
                if (needJumpBean == null ) {
                    if (vodId == item.id) {
                        needJumpBean = item
                    }
                }
            }
        }
    }
}
