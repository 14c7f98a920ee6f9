/*
 * Shows the catalogue of the videos being played and routes taps on it. A tap on a video goes to
 * CatalogVideoListPresenter.selectVideo, which answers through playVideo, and playVideo posts the
 * video's details to the activity's CourseViewModel for the player. The fragment is the view of
 * two presenters. The catalogue presenter is handed to the base class through getPresenter. The
 * question presenter is attached in initView and detached in onDestroyView.
 */
package com.lorlezo.module_course.fragment

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.course.ItemVideoBean
import com.lorlezo.lib_model.bean.course.ItemVideoDetailsBean
import com.lorlezo.lib_model.viewmodel.CourseViewModel
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_course.R
import com.lorlezo.module_course.adapter.BaseVideoListAdapter
import com.lorlezo.module_course.contract.CatalogVideoListContract
import com.lorlezo.module_course.contract.VideoChildQuestionContract
import com.lorlezo.module_course.presenter.CatalogVideoListPresenter
import com.lorlezo.module_course.presenter.VideoChildQuestionPresenter

/**
 * The "目录" page of the video player: the catalogue of the videos being played. A chosen video
 * goes to the player through CourseViewModel.videoPlayChange; a video's 做题 opens the questions
 * linked to it (VideoChildQuestionPresenter).
 */
class CatalogVideoListFragment : BasePresenterFragment<String, CatalogVideoListContract.View, CatalogVideoListContract.Presenter>(),
    CatalogVideoListContract.View, VideoChildQuestionContract.View {

    companion object {
        fun getInstance(): CatalogVideoListFragment = CatalogVideoListFragment()
    }

    val mPresenter = CatalogVideoListPresenter()
    private val mAdapter = CatalogAdapter()
    private val questionPresenter = VideoChildQuestionPresenter()

    override fun getPresenter(): IPresenter<CatalogVideoListContract.View> = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_catalog_video_list

    override fun initView() {
        // Replaces the adapter's default play path, so taps reach the presenter instead of
        // videoPlayListener.
        mAdapter.onPlay = { mPresenter.selectVideo(it) }
        questionPresenter.attachView(this)
        // Setting this listener makes the adapter show each video's question button; the course,
        // app id and app type come from the player's intent, and a missing cate_id becomes empty.
        mAdapter.questionListener = {
            questionPresenter.getVideoQuestion(it.id, it.title, getIntent().getStringExtra("cate_id") ?: "",
                getIntent().getStringExtra("app_id"), getIntent().getStringExtra("app_type"), false)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_catalog).linear().adapter(mAdapter)
    }

    override fun getIntent(): Intent = mActivity.intent

    override fun onDestroyView() {
        questionPresenter.detachView()
        super.onDestroyView()
    }

    override fun showCatalog(list: List<ItemVideoBean>) {
        // the videos being played show at once, their top chapters opened (a catalogue shown
        // before left them marked open)
        list.forEach { it.isExpanded = false }
        // Expanding from the last index down keeps the indices of earlier rows valid, since each
        // expand inserts children after its own row.
        mAdapter.setNewData(ArrayList(list))
        (list.size - 1 downTo 0).forEach { mAdapter.expand(it, false) }
    }

    override fun playVideo(video: ItemVideoBean, details: ItemVideoDetailsBean) {
        mAdapter.playingId = video.id
        // A full rebind is needed because both the previously playing row and the new one change
        // colour.
        mAdapter.notifyDataSetChanged()
        // The ViewModel is scoped to the activity, so the player shares it; nothing is posted when
        // videoPlayChange is null.
        ViewModelProvider(mActivity).get(CourseViewModel::class.java).videoPlayChange?.postValue(details)
    }

    private class CatalogAdapter : BaseVideoListAdapter<ItemVideoBean>(ArrayList()) {
        var onPlay: ((ItemVideoBean) -> Unit)? = null

        /**
         * Replaces the base behaviour, so no chapter or series list is built here and the
         * presenter decides what plays.
         */
        override fun onVideoClick(video: ItemVideoBean) {
            onPlay?.invoke(video)
        }
    }
}
