/*
 * Lists the downloaded videos of the course held in CourseHelper.vodList. It reads the ids of
 * cached files from the database, prunes the catalogue tree to those videos and the chapters that
 * contain them, and shows the result in a NoDownVideoAdapter. Edit mode and deletion go through
 * the activity-scoped VideoDownViewModel: localEditStatus switches edit mode, downLocalDelete
 * carries the checked videos, downHomeEditStatus reports the mode, and isHaveLocalVideo reports
 * whether any video is downloaded. downCompletion and deleteVideo rebuild the list.
 */
package com.lorlezo.module_course.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.viewmodel.VideoDownViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.NoDownVideoAdapter

/**
 * The "downloaded" page of the video download screen: the course's videos that have a downloaded
 * file, in their chapters. In edit mode videos are picked for deletion.
 */
class CourseLocalVideoFragment : BaseFragment() {

    private lateinit var mAdapter: NoDownVideoAdapter
    private var viewModel: VideoDownViewModel? = null
    /**
     * This is the number of downloaded videos in the last built tree; loadLocalVideos resets it
     * and filterTree increments it.
     */
    private var localCount = 0

    override fun initLayoutId(): Int = R.layout.fragment_course_local_video

    override fun initView() {
        viewModel = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        val tvSelectAll = requireView().findViewById<TextView>(R.id.tv_select_all)
        mAdapter = NoDownVideoAdapter(ArrayList(), HashMap())
        mAdapter.setEmptyView(showLogoNullDataView("暂无已下载的视频"))
        // Keeps the select-all button's label in step with whether every video is checked.
        mAdapter.setCheckChangeLis { _, isSelectAll ->
            tvSelectAll.text = if (isSelectAll) "取消全选" else "全选"
        }
        // Plays the local file; the video's aliyun_id is sent as vod_id, the same key filterTree
        // matches downloads by.
        mAdapter.setGoVideoDetailsListener { video ->
            ARouter.getInstance().build("/course/LocalVideoPlayActivity")
                .withString("vod_id", video.aliyun_id)
                .withString("title", video.title)
                .navigation(mActivity)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_video).linear().adapter(mAdapter)
        tvSelectAll.clickWithTrigger { mAdapter.setCheckAll() }
        requireView().findViewById<TextView>(R.id.tv_delete).clickWithTrigger {
            val checked = mAdapter.getCheckedList()
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择要删除的视频")
            } else {
                // Posts a copy, so later changes to the adapter's checked list do not reach
                // observers.
                viewModel?.downLocalDelete?.postValue(ArrayList(checked))
                // Leaving edit mode here also reports false through downHomeEditStatus.
                setEdit(false)
            }
        }
        // setEdit ignores a value equal to the current mode, so repeated values change nothing.
        viewModel?.localEditStatus?.observe(viewLifecycleOwner) { setEdit(it) }
    }

    override fun initData() {
        loadLocalVideos()
    }

    /** Downloaded files are recorded by video id (CacheVideoBean). */
    private fun loadLocalVideos() {
        // These ids are compared with each video's aliyun_id in filterTree.
        val downloaded = SqLiteHelper.getCacheVideoBeanDao().loadAll().mapNotNull { it.vod_id }.toSet()
        localCount = 0
        // Example: a chapter with videos A and B, where only B is cached, yields a copy of the
        // chapter holding B with count "1"; a chapter with no cached video is dropped.
        val tree = filterTree(CourseHelper.vodList, downloaded)
        mAdapter.setNewData(ArrayList<MultiItemEntity>(tree))
        // Reported only after the tree is built, because filterTree sets localCount.
        viewModel?.isHaveLocalVideo?.postValue(localCount > 0)
    }

    /** Copies the chapters of [list] that hold downloaded videos, with those videos only. */
    private fun filterTree(list: List<ItemVideoBean>?, downloaded: Set<String>): MutableList<ItemVideoBean> {
        val result = ArrayList<ItemVideoBean>()
        list?.forEach { bean ->
            if (bean.isVideo()) {
                if (downloaded.contains(bean.aliyun_id)) {
                    // Clears the check mark so a reload starts with nothing selected; the source
                    // bean itself is reused.
                    bean.set_check(0)
                    result.add(bean)
                    localCount++
                }
            } else {
                val children = filterTree(bean.list, downloaded)
                if (children.isNotEmpty()) {
                    // A new chapter object is built so the source chapter keeps its own children
                    // list.
                    val chapter = ItemVideoBean()
                    chapter.id = bean.id
                    chapter.title = bean.title
                    // item_level takes the source's level field, not its item_level.
                    chapter.item_level = bean.level
                    chapter.item_type = bean.item_type
                    chapter.list = children
                    chapter.count = children.size.toString()
                    chapter.set_check(0)
                    result.add(chapter)
                }
            }
        }
        return result
    }

    private fun setEdit(isEdit: Boolean) {
        // Returns early when initView has not yet created the adapter or the mode is unchanged, so
        // observers see no repeated posts.
        if (!::mAdapter.isInitialized || mAdapter.isEdit == isEdit) return
        mAdapter.setIsEdit(isEdit)
        requireView().findViewById<View>(R.id.ll_edit).visibility = if (isEdit) View.VISIBLE else View.GONE
        viewModel?.downHomeEditStatus?.postValue(isEdit)
    }

    /** The host's edit button: [toggle] switches edit mode, false leaves it. */
    fun showEdit(toggle: Boolean) {
        // Example: toggle true while editing leaves edit mode, toggle true while not editing
        // enters it, and toggle false always leaves it.
        setEdit(if (toggle) !mAdapter.isEdit else false)
    }

    fun getLocalVideoListSize(): Int = localCount

    /**
     * downCompletion and deleteVideo both rebuild the list from the database in the same way.
     */
    fun downCompletion() {
        loadLocalVideos()
    }

    fun deleteVideo() {
        loadLocalVideos()
    }
}
