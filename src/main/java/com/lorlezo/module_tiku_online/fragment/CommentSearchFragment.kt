/*
 * Runs a keyword search over comments. The trimmed SearchView query is exposed through
 * getKeyWords, results arrive in showSearchResult and go into a CommonSearchAdapter, and refresh
 * and load-more are handed to the presenter. Digg, oppose and collect taps on a row go to the
 * presenter. The row menu stores the tapped item in tempCommentData and opens a
 * CommentDialogHelper dialog. Images picked from that dialog come back through onActivityResult to
 * the commentImgResult callback that the dialog supplied.
 */
package com.lorlezo.module_tiku_online.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_comment.adapter.CommonSearchAdapter
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.CommentSearchContract
import com.lorlezo.module_tiku_online.presenter.CommentSearchPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_comment_search.*

import org.greenrobot.eventbus.EventBus

class CommentSearchFragment : BasePresenterFragment<String, CommentSearchContract.View, CommentSearchContract.Presenter>(), CommentSearchContract.View {

    /**
     * The fragment creates and owns its presenter, and getPresenter hands back this same instance.
     */
    private var mPresenter = CommentSearchPresenter()

    /**
     * Assigned inside initRecycleView, so it stays null until initView has run and every use is
     * null-safe.
     */
    private var mAdapter: CommonSearchAdapter? = null
    override fun getPresenter(): CommentSearchPresenter {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_comment_search
    }

    override fun getKeyWords(): String {
        return search_view.query.trim().toString()
    }

    override fun initView() {
        super.initView()
        ll_title_bar.topNewMarginStatusBarHeight()
        // Styles the SearchView's inner text field: no background, a hint, an 11sp size and a
        // skinned text colour. It also focuses the field so typing can start at once.
        search_view.findViewById<EditText>(R.id.search_src_text)?.apply {
            background = null
            hint = "输入关键词搜索本题评论"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            SkinManager.get().setTextViewColor(this, R.color.black_333333)
            // The hint colour is chosen once here, so a night-mode switch after the view is built
            // does not recolour it.
            if (NightModeUtil.isNightMode()) {
                setHintTextColor(resources.getColor(R.color.color_666666))
            } else {
                setHintTextColor(resources.getColor(R.color.color_999999))
            }
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            clickWithTrigger {
                KeyboardUtils.showSoftInput(this)
            }
        }
        initRecycleView()
        addListener()
    }
    private val commentDialogHelper by lazy {
        CommentDialogHelper(mActivity as AppCompatActivity)
    }
    private fun clearETFocusable() {
        search_view.clearFocus()
    }

    override fun refreshSuccess() {
        refreshLayout?.finishRefresh()
    }

    override fun loadMoreSuccess(haveMore: Boolean) {
        if (haveMore) {
            refreshLayout?.finishLoadMore()
        } else {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }
    override fun showSearchResult(mList: ArrayList<CommentListItemBean>) {
        // Reads the key from the inner EditText, not the SearchView query, and passes it to the
        // adapter as the keyword to mark.
        val key= mView.findViewById<EditText>(R.id.search_src_text).text.toString().trim()
        mAdapter?.apply {
            setKeyWord(key)
            setList(mList)
            // The empty view is inflated only on the first result, so later searches reuse it.
            if (!hasEmptyView()){
                setEmptyView(LayoutInflater.from(mActivity).inflate(R.layout.empty_comment_search_adapter,null))
            }
        }
    }

    private fun addListener() {
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting drops focus from the field and reloads from the first page. Returning
            // false leaves the SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String?): Boolean {
                clearETFocusable()
                mPresenter.refreshData()
                return false
            }

            // Typing alone never triggers a search; only submit or the search button does.
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

        })
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }
        rl_back.clickWithTrigger {
            mActivity.finish()
        }
        // The search button does the same as a keyboard submit.
        rl_search.clickWithTrigger {
            clearETFocusable()
            mPresenter.refreshData()
        }
    }

    /**
     * Holds the row whose menu was last opened; showCommentMenu and its count callback both read
     * it.
     */
    private var tempCommentData: TempCommentData? = null
    private fun initRecycleView() {
        // The adapter copies the presenter's tab, sheet and app values at build time, so those
        // values must already be set before initView runs.
        recycler_result.linear().adapter(CommonSearchAdapter(ExplosionField.attach2Window(mActivity), mPresenter.commentSource).apply {
            mAdapter = this
            setTabKey(mPresenter.tabKey)
            setTabType(mPresenter.tabType)
            setSheetID(mPresenter.sheetID)
            setSheetType(mPresenter.sheetType)
            setAppType(mPresenter.appType)
            setAppID(mPresenter.appId)
            setOnItemClickListener(object : CommentItemClickListener {
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onOpposClick(comment_id: String) {
                    mPresenter.opposComment(comment_id)
                }

                override fun onCollClick(comment_id: String, questionId: String, collView: View, isColl: Boolean) {
                    mPresenter.collComment(comment_id, questionId)
                    // The toast-style animation text depends on the isColl flag passed in by the
                    // adapter, not on the presenter's result.
                    collUtils.showCollView(collView, if (isColl) "收藏评论成功" else "取消收藏评论", isColl)
                }

                override fun showMenu(item: TempCommentData) {
                    tempCommentData = item
                    showCommentMenu()
                }

            })
        })
    }

    private val collUtils: CollAnimationUtil by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }

    private fun showCommentMenu() {
        tempCommentData?.let {
            // When the presenter has no question id, the tapped comment's question_id is used, or
            // an empty string if that is null too.
            commentDialogHelper.showNewCommentMenuDialog(mPresenter.tabKey, mPresenter.questionID.emptyWithDefault(it.question_id ?: ""),
                    mPresenter.appId, mPresenter.appType, mPresenter.sheetID, mPresenter.sheetType,
                    mPresenter.commentSource, it, false, mPresenter.isOfficial, false,
                    false, false, null, null, false,
                    {
                        // Keeps the dialog's image callback so onActivityResult can deliver picked
                        // paths to it later.
                        commentImgResult = it
                    },
                    { isLimit, code ->
                        if (isLimit) EventBus.getDefault().post("refresh_comment_state")
                        if (isLimit) {
                            mPresenter.refreshData()
                        }
                        hideDialog()
                    }, null, null,
                    { isAgree, digCount ->
                        mAdapter?.data?.filter { bean -> bean.comment_id == tempCommentData?.comment_id }?.forEach { bean ->
                            if (isAgree) {
                                bean.coll_num = "$digCount"
                            } else {
                                bean.digg_count = "$digCount"
                            }
                        }
                        val find = mAdapter?.data?.filter { it.comment_id == tempCommentData?.comment_id }
                        if (!find.isNullOrEmpty()) {
                            mAdapter?.notifyDataSetChanged()
                        }
                    }, {
                // Shows a wait dialog with empty text when the dialog helper asks for one.
                showWaitDialog("")
            })
        }
    }

    /**
     * Receiver-style callback: invoking it with a path list runs the dialog's image handling on
     * that list.
     */
    private var commentImgResult: (List<String>?.() -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 1202 is handled. Any other request code, or a result other than
            // RESULT_OK, is ignored.
            1202 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val obtainPathResult = Matisse.obtainPathResult(data)
                    // The check reads as (size ?: 0) > 0, so a null or empty list shows the
                    // failure toast. The callback is cleared after one use so a later result
                    // cannot reach a stale dialog.
                    if (obtainPathResult?.size ?: 0 > 0) {
                        commentImgResult?.invoke(obtainPathResult)
                        commentImgResult = null
                    } else {
                        ToastUtils.showShort("图片选择失败")
                    }
                }
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the status-bar top margin again, since a configuration change can alter the
        // status-bar height.
        ll_title_bar.topNewMarginStatusBarHeight()
    }

}
