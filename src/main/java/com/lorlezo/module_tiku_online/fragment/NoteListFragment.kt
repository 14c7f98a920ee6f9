/*
 * Shows a paged list of notes in a pull-to-refresh recycler, with a search box that filters the
 * list by keyword. Gestures such as refresh, load more, search submit, cancel, edit and delete go
 * to NoteListPresenter. The presenter answers through the NoteListContract.View callbacks here,
 * which update the adapter and the refresh layout. The keyword lives in keyWords and is exposed
 * through getKeyWords; every search path sets it before calling refresh. A TextWatcher toggles the
 * clear icon, and image paths picked with Matisse go back through the one-shot noteImgResult
 * callback.
 */
package com.lorlezo.module_tiku_online.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.NoteListBean
import com.lorlezo.lib_model.bean.tiku.CaseTitlesBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.NoteDialogHelper
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.activity.NoteListActivity
import com.lorlezo.module_tiku_online.adapter.NoteListAdapter
import com.lorlezo.module_tiku_online.contract.NoteListContract
import com.lorlezo.module_tiku_online.presenter.NoteListPresenter
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_note_list_online.*

import java.util.ArrayList

class NoteListFragment : BasePresenterFragment<String, NoteListContract.View, NoteListContract.Presenter>(),NoteListContract.View{


    /**
     * Assigned in addListener and removed in onDestroyView, so it must be set up by initView
     * before the view is destroyed, or the lateinit access throws.
     */
    private lateinit var mSearchWatcher: SearchTextWatcher
    /**
     * Receives the picked image paths once, then onActivityResult sets it back to null.
     */
    var noteImgResult:((List<String>)->Unit)?=null
    /**
     * Picked images reach noteImgResult only while this is true; onActivityResult does not reset
     * it.
     */
    var isNoteSelectPhoto:Boolean = false

    private val mPresenter = NoteListPresenter()

    private val mAdapter = NoteListAdapter(true)

    override fun getPresenter(): NoteListPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_note_list_online
    }

    /**
     * Empty means no filter; each change is mirrored into the adapter with setKeyWord before the
     * refresh.
     */
    private var keyWords = ""

    override fun getKeyWords(): String {
        return keyWords
    }

    /**
     * The recycler and adapter are wired before the listeners, which refer to mAdapter and the
     * presenter.
     */
    override  fun initView() {
        super.initView()
        initRecycleView()
        addListener()
    }

    override fun refreshSuccess() {
        smartRefreshLayout?.finishRefresh()
    }

    override fun loadMoreSuccess() {
        smartRefreshLayout?.finishLoadMore()
    }

    /**
     * An empty result turns off both refresh and load-more, leaving only the empty view; any data
     * turns them back on. The tab key and type are copied from the presenter after setList.
     */
    override fun showNoteData(mList: ArrayList<NoteListBean>) {
        if(mList.isEmpty()){
            smartRefreshLayout.setEnableLoadMore(false)
            smartRefreshLayout.setEnableRefresh(false)
        }else{
            smartRefreshLayout.setEnableLoadMore(true)
            smartRefreshLayout.setEnableRefresh(true)
        }
        mAdapter.setList(mList)
        mAdapter.setTabKey(mPresenter.tabKey)
        mAdapter.setTabType(mPresenter.tabType)
    }

    override fun setSearchVisibility(visible: Boolean) {
        ll_search.visibility = if(visible){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * The right-side action only finishes the host, and the cast means this fragment must live
     * inside NoteListActivity.
     */
    override fun setRightTitle() {
        (mActivity as NoteListActivity).setDefaultRightText("按学科", R.color.color_3982f7){
            mActivity.finish()
        }
    }

    override fun finishLoadMoreWithNoData() {
        smartRefreshLayout?.finishLoadMoreWithNoMoreData()
    }

    override fun deleteNoteSuccess(bean: NoteListBean) {
        mAdapter.remove(bean)
    }


    /**
     * The common title can touch every row, so the whole list is rebound, not a single item.
     */
    override fun showCommonTitle(bean: CaseTitlesBean) {
        mAdapter.setCommonTitle(bean)
        mAdapter.notifyDataSetChanged()
    }

    override fun refreshAdapter(position: Int) {
        mAdapter.notifyItemChanged(position)
    }

    /**
     * Rebinds every row so the items lay out again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mAdapter.notifyDataSetChanged()
    }

    private fun addListener(){
        // The field starts unfocusable, so the first tap fires the click listener, which enables
        // focus and opens the keyboard.
        et_search.isFocusable = false
        smartRefreshLayout.setOnRefreshListener { mPresenter.refresh() }
        smartRefreshLayout.setOnLoadMoreListener { mPresenter.loadMore() }
        // Returns true for every editor action, so all of them are consumed, but only the search
        // action changes the keyword.
        et_search.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWords = if(et_search.text.toString().isNullOrEmpty()){
                    ""
                }else{
                    et_search.text.toString()
                }
                // After a submit the field goes back to its unfocusable state and the cancel
                // button hides, the same as after a cancel.
                et_search.isFocusable = false
                tv_cancel.gone()
                mAdapter.setKeyWord(keyWords)
                mPresenter.refresh()
            }
            true
        }

        mSearchWatcher = SearchTextWatcher(this)

        et_search.addTextChangedListener(mSearchWatcher)

        et_search.setOnClickListener {
            tv_cancel.visible()
            et_search.isFocusable = true
            et_search.isFocusableInTouchMode = true
            et_search.requestFocus()
            KeyboardUtils.showSoftInput()
        }
        // If a filter was active, clearing it reloads the unfiltered list. Otherwise nothing was
        // applied, so only the keyboard is hidden.
        tv_cancel.clickWithTrigger {
            et_search.setText("")
            et_search.isFocusable = false
            if (keyWords.isNotEmpty()) {
                keyWords = ""
                mAdapter.setKeyWord(keyWords)
                mPresenter.refresh()
            }else{
                KeyboardUtils.hideSoftInput(mActivity)
            }
            tv_cancel.gone()
        }
        // Clears the text, which makes the watcher hide this icon anyway, then re-runs the
        // et_search click handler to stay in edit mode.
        tv_close.clickWithTrigger {
            et_search.setText("")
            tv_close.gone()
            et_search.performClick()
        }
    }

    private fun initRecycleView(){
        val recycler = recycleView.linear()

        mAdapter.setEmptyView(showLogoNullDataView(""))

        mAdapter.setQuestionDetailListener(object :NoteListAdapter.QuestionDetailListener{
            override fun getQuestionDetail(type: String,questionId: String, position: Int, tabKey: String,item:NoteListBean) {
                mPresenter.getQuestionDetail(type,questionId,position, tabKey,item)
            }

            override fun goToQuestionDetail(position: Int, tabKey: String) {
                    mPresenter.goToQuestionDetail(position, tabKey)
            }

            override fun setBottonVisibility(visible: Boolean) {

            }

            // Item fields fall back to presenter values when they are null. An edit writes the new
            // comment into the item and rebinds just that row, while a delete from the dialog
            // reloads the whole list.
            override fun onEditClick(position:Int,it: NoteListBean) {
                val mNoteDialogHelper = NoteDialogHelper(mActivity as AppCompatActivity)
                mNoteDialogHelper.showAddNewNoteDialog(
                    tabKey = it.tab_key?:mPresenter.tabKey,
                    content = it.content,
                    noteContent = it.comment_content,
                    appID = it.app_id?:mPresenter.appID,
                    appType = mPresenter.appType,
                    questionID = it.question_id?:"",
                    noteType =  if(it.type.checkNotEmpty())it.type else mPresenter.noteType,
                    sectionID = mPresenter.chapterID,
                    mTypeId = mPresenter.sheetTypeId,
                    noteID = it.id?:"",
                    commentID = it.comment_id?:"",
                    initFoldImg = it.note_img_url?:"",
                    editClickCallback = { content, _, _ ->
                        it.comment_content = content
                        mAdapter.notifyItemChanged(position)
                    },
                    outDeleteNote = {
                        mPresenter.refresh()
                    },
                    outFinishNote = {
                        KeyboardUtils.hideSoftInput(mActivity)
                    }
                )

            }

            // The presenter is asked to delete only when the dialog returns true; the row is
            // removed later in deleteNoteSuccess.
            override fun onDeleteClick(item: NoteListBean) {
                DialogHelper.showDialog(mActivity as Context, "确定要删除该条笔记吗？", "取消", "删除") {
                    if (it) mPresenter.onDeleteNote(item)
                }
            }
        })

        recycler.adapter(mAdapter)
    }
    /**
     * Called by SearchTextWatcher on each text change.
     */
    fun showCloseIcon(show:Boolean){
        tv_close.visibility =if(show) View.VISIBLE else View.GONE
    }


    /**
     * Holds a strong reference to the fragment; onDestroyView detaches it from et_search.
     */
    class SearchTextWatcher(fragment: NoteListFragment): TextWatcher {

        var mFragment: NoteListFragment =fragment

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Typing "a" shows the clear icon, and deleting back to empty hides it again.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            //判断是否清空
            if(s==null || s.isEmpty()) {
                mFragment.showCloseIcon(false)
            }else {
                mFragment.showCloseIcon(true)
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
    /**
     * Handles only request code 1202 with RESULT_OK. A non-empty selection is forwarded if
     * isNoteSelectPhoto is set, and the callback is then cleared so a later result cannot reach
     * it. An empty selection shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1202) {
            if(resultCode == Activity.RESULT_OK) {
                val mSelected = Matisse.obtainPathResult(data)
                if(mSelected.isNotEmpty()) {
                    if(isNoteSelectPhoto){
                        noteImgResult?.invoke(mSelected)
                        noteImgResult = null
                    }
                }else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }

    /**
     * Detaches the watcher that addListener attached, so each view creation is paired with one
     * removal.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        et_search.removeTextChangedListener(mSearchWatcher)
    }
}
