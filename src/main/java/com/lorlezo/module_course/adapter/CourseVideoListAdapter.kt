package com.lorlezo.module_course.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.greendao.gen.VideoCateHistoryBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_course.R

/**
 * The video catalogue of a course page.
 */
class CourseVideoListAdapter(data: MutableList<ItemVideoBean>) : BaseVideoListAdapter<ItemVideoBean>(data)

/**
 * A video catalogue of ItemVideoBean rows: chapters (item type 0 and 1) open and close their
 * children, a video (item type 2) asks the listener to play it. Videos the user has watched are
 * marked.
 */
abstract class BaseVideoListAdapter<T : MultiItemEntity>(data: MutableList<T>) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_video_list_level0)
        addItemType(1, R.layout.item_video_list_level1)
        addItemType(2, R.layout.item_video_list)
    }

    /** The catalogue's videos, their title, whether they are a plain series and an id to start. */
    @JvmField
    protected var videoPlayListener: ((list: List<ItemVideoBean>, title: String, isVideoSeries: Boolean, parentId: String) -> Unit)? = null
    private var uploadStatus = "1"
    private var isBigClass = false
    private var isHaveTest = false
    private var historyIds: Set<String> = emptySet()

    /** A video's 做题: opens its questions; without a listener the button stays hidden. */
    var questionListener: ((ItemVideoBean) -> Unit)? = null

    /** The id of the video now playing, drawn highlighted (empty: none). */
    var playingId: String = ""

    fun setVideoPlayListener(listener: (list: List<ItemVideoBean>, title: String, isVideoSeries: Boolean, parentId: String) -> Unit) {
        videoPlayListener = listener
    }

    /** "2": the course is complete; anything else: still being updated. */
    fun setUploadStatus(status: String) {
        uploadStatus = status
    }

    fun setIsBigClass(isBigClass: Boolean) {
        this.isBigClass = isBigClass
    }

    fun setIsHaveTest(isHaveTest: Boolean) {
        this.isHaveTest = isHaveTest
    }

    /** Reads the videos watched in course [classId] and redraws their marks. */
    fun refreshHistory(classId: String) {
        historyIds = SqLiteHelper.getVideoCHBeanDao().queryBuilder()
            .where(
                VideoCateHistoryBeanDao.Properties.Class_id.eq(classId),
                VideoCateHistoryBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())
            )
            .list()
            .mapNotNull { it.vod_id }
            .toSet()
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        val bean = item as ItemVideoBean
        when (helper.itemViewType) {
            0, 1 -> {
                helper.setGone(if (helper.itemViewType == 0) R.id.cb_one else R.id.cb_two, false)
                helper.setText(R.id.tv_title, bean.title)
                helper.setText(R.id.tv_count, if (bean.count.isNullOrEmpty()) "" else "（" + bean.count + "）")
                helper.getView<android.view.View>(R.id.tv_open).setBackgroundResource(
                    if (bean.isExpanded) R.drawable.icon_one_list_down else R.drawable.ico_ti_ku_down
                )
                helper.itemView.clickWithTrigger {
                    val position = helper.adapterPosition
                    if (bean.isExpanded) collapse(position, false) else expand(position, false)
                }
            }
            else -> {
                helper.setGone(R.id.cb_video, false)
                helper.setGone(R.id.view_stub, bean.item_level > 0)
                helper.setText(R.id.tv_title, bean.title)
                helper.getView<android.widget.TextView>(R.id.tv_title).setTextColor(mContext.resources.getColor(
                    if (bean.id == playingId) R.color.blue_3982f7 else R.color.gray_333333))
                helper.setGone(R.id.tv_history, historyIds.contains(bean.id))
                helper.setGone(R.id.tv_question, questionListener != null)
                helper.getView<android.view.View>(R.id.tv_question).clickWithTrigger { questionListener?.invoke(bean) }
                helper.itemView.clickWithTrigger { onVideoClick(bean) }
            }
        }
    }

    /** The top-level entries of the catalogue. */
    protected fun topLevelItems(): List<ItemVideoBean> =
        data.filterIsInstance<ItemVideoBean>().filter { it.item_level == 0 }

    /** The chapter holding [video], or null for a top-level video. */
    protected fun parentOf(video: ItemVideoBean): ItemVideoBean? =
        data.filterIsInstance<ItemVideoBean>().firstOrNull { !it.isVideo() && it.id == video.parent_id }

    /**
     * A top-level video plays the course as one series starting at it; a video in a chapter plays
     * that chapter.
     */
    protected open fun onVideoClick(video: ItemVideoBean) {
        val parent = parentOf(video)
        if (parent == null) {
            videoPlayListener?.invoke(topLevelItems(), "", true, video.id)
        } else {
            videoPlayListener?.invoke(parent.list ?: listOf(video), parent.title, false, parent.id)
        }
    }
}
