/*
 * Gets the playing video from the host activity's CourseViewModel. Each time videoPlayChange
 * emits, it loads that video's handouts and shows them in a one-line list. The course and question
 * bank come from the host's intent, falling back to the current bank; a failed load shows an empty
 * list.
 */
package com.lorlezo.module_my.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lorlezo.lib_model.base.fragment.BaseFragment
import com.lorlezo.lib_model.bean.course.TutorialNotesBean
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_my.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The "讲义" page of the player: the handouts of the video now playing; a tap opens one.
 */
class VideoTutorialNotesFragment : BaseFragment() {

    private val mAdapter = NotesAdapter()

    /** The host's view model: the video now playing and the course's export guide. */
    var courseViewModer: CourseViewModel? = null

    override fun initLayoutId(): Int = R.layout.fragment_video_tutorial_notes

    override fun initView() {
        mView.findViewById<RecyclerView>(R.id.rv_tutorial_notes).linear().adapter(mAdapter)
        mAdapter.setEmptyView(showNullDataView())
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // Each handout opens in the shared WebView screen, which gets its title and url.
            ARouter.getInstance().build("/module_model/WebViewActivity")
                .withString("web_view_title", item.title)
                .withString("web_view_url", item.url)
                .navigation(mActivity)
        }
        // The host's view model tells which video is playing.
        courseViewModer = ViewModelProvider(mActivity).get(CourseViewModel::class.java)
        // Observing with viewLifecycleOwner ties the observer to the fragment's view, so a
        // recreated view replaces the old observer instead of adding one.
        courseViewModer?.videoPlayChange?.observe(viewLifecycleOwner) {
            loadNotes(it.id)
        }
    }

    private fun loadNotes(vodId: String) {
        // A missing app_id or app_type extra falls back to the current bank; a missing cate_id is
        // sent as an empty string.
        val appId = mActivity.intent.getStringExtra("app_id") ?: TiKuOnLineHelper.getCurrentAppId()
        val appType = mActivity.intent.getStringExtra("app_type") ?: TiKuOnLineHelper.getCurrentAppType()
        // The request runs on Schedulers.io and its result is handled on the main thread, where
        // the adapter may be touched. addDispose keeps the subscription with the fragment.
        addDispose(AllModelSingleton.getCourseModel()
            .getVodTutorialNotes(mActivity.intent.getStringExtra("cate_id") ?: "", vodId, appId, appType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mAdapter.setNewInstance(it.toMutableList())
            }, {
                // On any error the list is emptied, so the previous video's handouts do not stay
                // on screen and the empty view appears.
                mAdapter.setNewInstance(mutableListOf())
            }))
    }

    private class NotesAdapter : BaseQuickAdapter<TutorialNotesBean, BaseViewHolder>(R.layout.adapter_tutorial_notes) {
        override fun convert(holder: BaseViewHolder, item: TutorialNotesBean) {
            // Only the title is shown; the url is read when the row is tapped.
            holder.setText(R.id.tv_note_title, item.title)
        }
    }
}
