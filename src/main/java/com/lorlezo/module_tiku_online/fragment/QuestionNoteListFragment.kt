/*
 * Shows the current question's notes in a list with pull-to-refresh and load-more, backed by
 * QuestionNoteListPresenter. initView inflates the empty view before initRecycleView and
 * initListener run, and both of those dereference it with !!, so that order must be kept. Refresh
 * and load-more requests go to the presenter, which reports back through showNoteList,
 * refreshSuccess and loadMoreSuccess. Edits made in the note dialog change the adapter data in
 * place, and a write-note screen that returns result code 200 triggers a full refresh.
 */
package com.lorlezo.module_tiku_online.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.extensions.applyNightMode
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.NoteListAdapter
import com.lorlezo.module_tiku_online.contract.QuestionNoteListContract
import com.lorlezo.module_tiku_online.presenter.QuestionNoteListPresenter
import kotlinx.android.synthetic.main.fragment_question_note_list.*
import kotlinx.android.synthetic.main.note_empty_view.view.*
import java.util.concurrent.TimeUnit

class QuestionNoteListFragment : BasePresenterFragment<String, QuestionNoteListContract.View, QuestionNoteListContract.Presenter>(),
    QuestionNoteListContract.View {

    internal var mPresenter = QuestionNoteListPresenter()
    internal var mAdapter = NoteListAdapter(false)
    override fun getPresenter(): QuestionNoteListPresenter {
        return mPresenter
    }

    private var emptyView:View? = null

    override fun initLayoutId(): Int {
        return R.layout.fragment_question_note_list
    }

    override fun getIntent(): Intent? {
        return mActivity.intent
    }

    /**
     * This screen has no bottom layout to toggle, so the call does nothing.
     */
    override fun setBottomLayoutVisible(visible: Boolean) {

    }

    override fun loadMoreSuccess() {
        refresh_layout.finishLoadMore()
    }

    override fun refreshSuccess() {
        refresh_layout.finishRefresh()
    }

    override fun initView() {
        super.initView()
        // The view is inflated with no parent because the adapter attaches it as its empty view.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.note_empty_view,null)
        initRecycleView()
        initListener()
    }

    override fun showNoteList(mList: ArrayList<NoteListBean>) {
        mAdapter.setList(mList)
    }



    private fun initRecycleView() {
        val recyclerView = recycle_view.linear()
        // The empty view must be non-null here, which initView guarantees by inflating it first.
        mAdapter.setEmptyView(emptyView!!)
        mAdapter.setQuestionDetailListener(object : NoteListAdapter.QuestionDetailListener{
            //删除/修改问题笔记
            override fun onEditClick(position: Int, it: NoteListBean) {
                // The note's own tab_key is used when present, with the presenter's tabKey as the
                // fallback; missing question, note and comment ids are passed as empty strings.
                DialogHelper.showAddNoteDialog(mActivity,it.tab_key?:mPresenter.tabKey,
                    it.content,it.comment_content,mPresenter.appID,mPresenter.appType,
                    it.question_id?:"",it.type,mPresenter.sheetID,mPresenter.sheetTypeId,
                    it.id?:"",it.comment_id?:""){type,content->
                    // 2: note edited, 3: note deleted
                    if(type== 2){
                        // The bean is changed in place, and because no position is tracked, the
                        // whole list is redrawn.
                        it.content = content
                        mAdapter.notifyDataSetChanged()
                    }else if(type== 3){
                        // The note is removed by object equality from the adapter's backing list
                        // before the redraw.
                        mAdapter.data.remove(it)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

            // This fragment does not open question details, so these callbacks are empty.
            override fun goToQuestionDetail(id: Int, tabKey: String) {

            }

            override fun getQuestionDetail(type: String,
                                           questionId: String,
                                           commentId: Int,
                                           tabKey: String,
                                           item:NoteListBean) {

            }

            override fun setBottonVisibility(visibility: Boolean) {
            }
        })
        recyclerView.adapter(mAdapter)
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        emptyView!!.tv_write_notes.applyNightMode()
        // throttleFirst passes the first tap and drops any further taps within 300 ms, which stops
        // the write-note screen from opening twice.
        RxView.clicks(emptyView!!.tv_write_notes).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe {
            mPresenter.goToWriteNote("add",-1,mActivity)
        }
        refresh_layout.setOnRefreshListener {
            mPresenter.refresh()
        }
        refresh_layout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 200 is what WriteNoteFragment.finishView sets after saving a note, and the
        // list then reloads from the presenter.
        if (200 == resultCode) {
            mPresenter.refresh()
        }
    }
}
