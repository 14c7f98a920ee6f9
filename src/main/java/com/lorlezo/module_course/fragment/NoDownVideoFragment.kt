/*
 * Shows the course's videos as checkable rows that CourseDownMaterialsPresenter loads for the
 * cate_id argument. Checked videos go to the activity-scoped VideoDownViewModel through videoDown,
 * and the selection is then cleared. For an export, the presenter is asked for a zip URL, and the
 * answer comes back through downZip, which downloads the file. The list loads in initData and
 * reloads whenever onEventResume fires.
 */
package com.lorlezo.module_course.fragment

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.ExportDownHelper
import com.lorlezo.lib_model.viewmodel.VideoDownViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.NoDownVideoAdapter
import com.lorlezo.module_course.contract.CourseDownMaterialsContract
import com.lorlezo.module_course.presenter.CourseDownMaterialsPresenter
import java.util.Date

/**
 * The "not downloaded" page of the video download screen: the course's videos to pick for download,
 * and, for a course with teaching materials, their export.
 */
class NoDownVideoFragment : BasePresenterFragment<String, CourseDownMaterialsContract.View, CourseDownMaterialsContract.Presenter>(),
    CourseDownMaterialsContract.View {

    val mPresenter = CourseDownMaterialsPresenter()
    private lateinit var mAdapter: NoDownVideoAdapter
    private var viewModel: VideoDownViewModel? = null

    override fun getPresenter(): IPresenter<CourseDownMaterialsContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_no_down_video

    private fun cateId(): String = arguments?.getString("cate_id") ?: ""

    override fun initView() {
        // Scoped to mActivity, so every fragment of that activity gets the same VideoDownViewModel
        // and shares its LiveData.
        viewModel = ViewModelProvider(mActivity).get(VideoDownViewModel::class.java)
        val tvSelectAll = requireView().findViewById<TextView>(R.id.tv_select_all)
        val tvDown = requireView().findViewById<TextView>(R.id.tv_down)
        val tvExport = requireView().findViewById<TextView>(R.id.tv_export)
        // Starts empty; rows arrive through showVideoList.
        mAdapter = NoDownVideoAdapter(ArrayList(), HashMap())
        mAdapter.setIsEdit(true)
        mAdapter.setEmptyView(showLogoNullDataView("暂无可下载的视频"))
        // Receives the checked count and whether all rows are checked, e.g. 3 checked puts (3) on
        // the download button, and 0 shows the plain label.
        mAdapter.setCheckChangeLis { size, isSelectAll ->
            tvDown.text = if (size > 0) "下载($size)" else "下载"
            tvSelectAll.text = if (isSelectAll) "取消全选" else "全选"
        }
        requireView().findViewById<RecyclerView>(R.id.rv_video).linear().adapter(mAdapter)
        tvSelectAll.clickWithTrigger { mAdapter.setCheckAll() }
        tvDown.clickWithTrigger {
            val checked = mAdapter.getCheckedList()
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择要下载的视频")
            } else {
                // postValue delivers later on the main thread, so a copy is posted before the
                // selection is cleared on the next line.
                viewModel?.videoDown?.postValue(ArrayList(checked))
                mAdapter.cancelCheckAll()
            }
        }
        // Export shows only when is_have_teaching is true; a missing argument hides it.
        tvExport.visibility = if (arguments?.getBoolean("is_have_teaching") == true) View.VISIBLE else View.GONE
        tvExport.clickWithTrigger {
            val checked = mAdapter.getCheckedList()
            if (checked.isEmpty()) {
                ToastUtils.showShort("请选择要导出讲义的视频")
            } else {
                // The zip name is the first checked video's parent_name plus the current date as
                // yyyyMMdd plus .zip, e.g. "Ch1" becomes Ch1, eight digits and .zip; a null
                // parent_name leaves only the date. Checked ids are joined with commas, e.g.
                // "7,9".
                val cateName = checked[0].parent_name ?: ""
                mPresenter.getExportUrl(
                    cateId(), cateName, cateName + TimeUtils.date2String(Date(), "yyyyMMdd") + ".zip",
                    checked.joinToString(",") { it.id }, arguments?.getString("app_id") ?: "",
                    arguments?.getString("app_type") ?: ""
                )
            }
        }
    }

    override fun initData() {
        mPresenter.getGratisClassList(cateId())
    }

    /** The host asks for a reload after the download tasks changed. */
    override fun onEventResume() {
        mPresenter.getGratisClassList(cateId())
    }

    /**
     * The host can call this before initView has run; the isInitialized check skips the adapter in
     * that case.
     */
    fun cancelCheckAll() {
        if (::mAdapter.isInitialized) {
            mAdapter.cancelCheckAll()
        }
    }

    override fun showVideoList(list: MutableList<ItemVideoBean>) {
        // The copy widens the element type to MultiItemEntity, which the adapter takes.
        mAdapter.setNewData(ArrayList<MultiItemEntity>(list))
    }

    override fun downZip(zipName: String, url: String) {
        // Closes the progress dialog before the zip URL goes to the download helper.
        hideDialog()
        ExportDownHelper.downLoadFile(mActivity, url, zipName)
    }
}
