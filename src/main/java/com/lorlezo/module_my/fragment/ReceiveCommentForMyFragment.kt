package com.lorlezo.module_my.fragment

import android.app.Activity
import android.content.Intent
import com.lorlezo.lib_model.adapter.MyReceiveCommentAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.linetiku.PraiseOrCommentMsgBean
import com.lorlezo.lib_model.contract.MyReceiveCommentContract
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.presenter.MyReceiveCommentPresenter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_my.R
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_receive_comment_for_my.*

/**
 * The view of [MyReceiveCommentPresenter] (extras "app_id", "app_type", both optional): the
 * comments received, paged by pulling down and up. A tap on a comment opens what it is on, 赞 likes
 * it (or takes the like back), 回复 answers it: forum ("22", "23"), correction ("24") and
 * exam-review ("26") comments in the write dialog, with an optional picture, the others on their
 * reply screen.
 */
class ReceiveCommentForMyFragment :
    BasePresenterFragment<String, MyReceiveCommentContract.View, MyReceiveCommentContract.Presenter>(),
    MyReceiveCommentContract.View {

    private val mPresenter = MyReceiveCommentPresenter()

    private val mAdapter = MyReceiveCommentAdapter()

    private val mForumDialogHelper by lazy { ForumDialogHelper(mActivity) }

    /** The write dialog's picture callback, waiting for the album's result. */
    private var imgResult: ((List<String>) -> Unit)? = null

    override fun getPresenter(): MyReceiveCommentPresenter = mPresenter

    override fun initLayoutId(): Int = R.layout.fragment_receive_comment_for_my

    override fun initView() {
        rv_receive_comment.linear().adapter(mAdapter)
        mAdapter.setEmptyView(showLogoNullDataView("暂无数据"))
        mAdapter.setOnItemClickListener { _, _, position ->
            mPresenter.jumpDetail(mAdapter.getItem(position))
        }
        mAdapter.addChildClickViewIds(R.id.tv_receive_digg, R.id.tv_receive_reply)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            if (view.id == R.id.tv_receive_digg) {
                mPresenter.diggComment(item)
            } else {
                reply(item)
            }
        }
        srl_receive_comment.setOnRefreshListener { mPresenter.refreshData() }
        srl_receive_comment.setOnLoadMoreListener { mPresenter.loadMoreData() }
    }

    override fun initData() {
        // The presenter's refresh() loads nothing: page 1 is asked for here.
        mPresenter.refreshData()
    }

    private fun reply(item: PraiseOrCommentMsgBean) {
        if (item.t_type !in listOf("22", "23", "24", "26")) {
            mPresenter.goToReply(item)
            return
        }
        mForumDialogHelper.showWriteCDialog(item.from_big_user_id, item.nickname,
            albumSelected = { imgResult = it },
            addCListener = { content, imgPath ->
                when (item.t_type) {
                    "24" -> mPresenter.addErrorComment(item, content, imgPath)
                    "26" -> mPresenter.addExamProgressComment(item, content, imgPath)
                    else -> mPresenter.addForumComment(item, content, imgPath)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            imgResult?.invoke(Matisse.obtainPathResult(data))
            imgResult = null
        }
    }

    override fun showMessageData(list: List<PraiseOrCommentMsgBean>) {
        mAdapter.setList(list)
        srl_receive_comment?.finishRefresh()
        srl_receive_comment?.resetNoMoreData()
    }

    override fun showMoreData(list: List<PraiseOrCommentMsgBean>) {
        mAdapter.addData(list)
        srl_receive_comment?.finishLoadMore()
    }

    override fun noMoreData() {
        srl_receive_comment?.finishLoadMoreWithNoMoreData()
    }

    override fun refreshAdapter() {
        mAdapter.notifyDataSetChanged()
    }
}
