/*
 * Shows the download tasks supplied by the activity-scoped VideoDownViewModel and sends user
 * actions back through it: a tap posts to mDownStatusChange, start-all and pause-all post the
 * whole list, and delete posts the picked tasks. The host calls updateData, updateDownToWait,
 * downCompletion and deleteVideo from download callbacks, and each of them switches to the UI
 * thread before touching the adapter. Edit mode is the adapter's isEdit flag plus its selected
 * set. Only setEdit changes it, and it reports every change through downHomeEditStatus.
 */
package com.lorlezo.module_course.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.download.AliyunDownloadMediaInfo
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.CourseHelper
import com.lorlezo.lib_model.viewmodel.VideoDownViewModel
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_course.R

/**
 * The "downloading" page of the video download screen: the course's download tasks. A tap starts
 * or pauses a task; in edit mode tasks are picked for deletion.
 */
class VideoDownLoadingFragment : BaseFragment() {

    /**
     * Created with the fragment, so the update methods that the host calls never meet an
     * uninitialised adapter.
     */
    private val mAdapter = DownLoadingAdapter()
    private var viewModel: VideoDownViewModel? = null

    override fun initLayoutId(): Int = R.layout.fragment_video_down_loading

    override fun initView() {
        viewModel = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        mAdapter.setEmptyView(showLogoNullDataView("暂无下载任务"))
        mAdapter.setOnItemClickListener { _, _, position ->
            val info = mAdapter.getItem(position)
            if (mAdapter.isEdit) {
                // remove returns false for a task that was not picked, so this one line toggles
                // the pick.
                if (!mAdapter.selected.remove(info)) mAdapter.selected.add(info)
                mAdapter.notifyDataSetChanged()
            } else {
                // Outside edit mode the tapped task is posted to whoever observes
                // mDownStatusChange.
                viewModel?.mDownStatusChange?.postValue(info)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_video).linear().adapter(mAdapter)
        requireView().findViewById<TextView>(R.id.tv_start_all).clickWithTrigger {
            // toList copies the rows, so later adapter changes do not alter the posted list.
            viewModel?.startAllDown?.postValue(mAdapter.data.toList())
        }
        requireView().findViewById<TextView>(R.id.tv_pause_all).clickWithTrigger {
            viewModel?.pauseAllDown?.postValue(mAdapter.data.toList())
        }
        requireView().findViewById<TextView>(R.id.tv_select_all).clickWithTrigger {
            // If every row is already picked, the button clears the selection; otherwise it picks
            // all rows, e.g. 2 of 5 picked becomes 5 of 5.
            if (mAdapter.selected.size == mAdapter.data.size) {
                mAdapter.selected.clear()
            } else {
                mAdapter.selected.clear()
                mAdapter.selected.addAll(mAdapter.data)
            }
            mAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tv_delete).clickWithTrigger {
            if (mAdapter.selected.isEmpty()) {
                ToastUtils.showShort("请选择要删除的任务")
            } else {
                // A copy is posted because setEdit clears the selected set right after.
                viewModel?.downLoadingDelete?.postValue(ArrayList(mAdapter.selected))
                setEdit(false)
            }
        }
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        viewModel?.mDownloadMediaLists?.observe(viewLifecycleOwner) { mAdapter.setList(it) }
        viewModel?.downEditStatus?.observe(viewLifecycleOwner) { setEdit(it) }
        viewModel?.downWait?.observe(viewLifecycleOwner) { mAdapter.notifyDataSetChanged() }
        // Delete-all empties the list at once instead of waiting for a new task list.
        viewModel?.downDeleteAll?.observe(viewLifecycleOwner) { mAdapter.setList(ArrayList()) }
    }

    private fun setEdit(isEdit: Boolean) {
        // Returns early when nothing changes, so the selection is kept and the host is not
        // notified again.
        if (mAdapter.isEdit == isEdit) return
        mAdapter.isEdit = isEdit
        // Every switch drops the picks, so a new edit session starts with nothing selected.
        mAdapter.selected.clear()
        mAdapter.notifyDataSetChanged()
        view?.findViewById<View>(R.id.ll_edit)?.visibility = if (isEdit) View.VISIBLE else View.GONE
        viewModel?.downHomeEditStatus?.postValue(isEdit)
    }

    /** The host's edit button: [toggle] switches edit mode, false leaves it. */
    fun showEdit(toggle: Boolean) {
        // For example, toggle true in edit mode leaves it, toggle true outside edit mode enters
        // it, and toggle false leaves edit mode in either case.
        setEdit(if (toggle) !mAdapter.isEdit else false)
    }

    /** Redraws the row of [info] (download callbacks may come from another thread). */
    fun updateData(info: AliyunDownloadMediaInfo) {
        mActivity.runOnUiThread {
            // The lookup relies on AliyunDownloadMediaInfo equality; a task that is not listed is
            // ignored. The header count is added because notifyItemChanged takes adapter
            // positions, which include header rows.
            val index = mAdapter.data.indexOf(info)
            if (index >= 0) mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
        }
    }

    fun updateDownToWait() {
        mActivity.runOnUiThread { mAdapter.notifyDataSetChanged() }
    }

    fun downCompletion(info: AliyunDownloadMediaInfo) {
        // A finished task leaves this page the same way a deleted one does.
        deleteVideo(info)
    }

    fun deleteVideo(info: AliyunDownloadMediaInfo) {
        mActivity.runOnUiThread {
            // The task is also dropped from the selection, so a removed task does not stay picked.
            mAdapter.selected.remove(info)
            if (mAdapter.data.contains(info)) mAdapter.remove(info)
        }
    }

    private class DownLoadingAdapter : BaseQuickAdapter<AliyunDownloadMediaInfo, BaseViewHolder>(R.layout.item_video_down_loading) {
        var isEdit = false
        val selected = HashSet<AliyunDownloadMediaInfo>()

        override fun convert(holder: BaseViewHolder, item: AliyunDownloadMediaInfo) {
            // The title is looked up by the task's vid in CourseHelper.vodList; if it is not
            // found, the vid itself is shown.
            holder.setText(R.id.tv_title, findTitle(CourseHelper.vodList, item.vid) ?: item.vid)
            // Any status other than the five listed shows the preparing text.
            holder.setText(R.id.tv_status, when (item.status) {
                AliyunDownloadMediaInfo.Status.Start -> "下载中"
                AliyunDownloadMediaInfo.Status.Stop -> "已暂停"
                AliyunDownloadMediaInfo.Status.Wait -> "等待中"
                AliyunDownloadMediaInfo.Status.Complete -> "已完成"
                AliyunDownloadMediaInfo.Status.Error -> "下载失败"
                else -> "准备中"
            })
            holder.getView<ImageView>(R.id.iv_check).apply {
                visibility = if (isEdit) View.VISIBLE else View.GONE
                setImageResource(if (selected.contains(item)) R.drawable.icon_select_yes else R.drawable.icon_select_no)
            }
        }

        /**
         * Searches depth first: a video whose aliyun_id matches returns its title, otherwise the
         * item's children are searched. The first match wins, and the result is null if nothing
         * matches.
         */
        private fun findTitle(list: List<ItemVideoBean>?, vid: String?): String? {
            list?.forEach {
                if (it.isVideo() && it.aliyun_id == vid) return it.title
                findTitle(it.list, vid)?.let { title -> return title }
            }
            return null
        }
    }
}
