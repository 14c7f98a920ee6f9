/*
 * Shows one assessment-points question sheet: a header with a title and optional ad list, the
 * question and guess rows, and a comment section with paging. The presenter loads data and calls
 * back into the View methods here, such as showSheetAD, showAccessPointsList, showMoreComment,
 * commentCount and showGuessRightDialog. Adapter callbacks registered in initView send user
 * actions to the presenter or to the comment dialogs. Two pieces of state are shared across
 * methods: commentImgResult carries a pending image callback from selectImageOne(1202) to
 * onActivityResult, and ll_comment.tag records whether the list has scrolled into the comment
 * area. initView registers every listener before initData starts the first load.
 */
package com.lorlezo.module_fushi.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.fushi.AssessPointsDetails
import com.lorlezo.lib_model.bean.tiku.SheetADBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.LeaveMessageDialogHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.smoothScrollerLinear
import com.lorlezo.module_fushi.R
import com.lorlezo.module_fushi.adapter.AccessPointsADAdapter
import com.lorlezo.module_fushi.adapter.AccessPointsQuestionAdapter
import com.lorlezo.module_fushi.contract.AssessPointsQuestionContract
import com.lorlezo.module_fushi.presenter.AssessPointsQuestionPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_assess_points_question.*
import kotlinx.android.synthetic.main.header_assess_points_question.view.*

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.ArrayList

class AssessPointsQuestionFragment :
    BasePresenterFragment<String, AssessPointsQuestionContract.View, AssessPointsQuestionContract.Presenter>(),
    AssessPointsQuestionContract.View {

    private val mPresenter by lazy { AssessPointsQuestionPresenter() }
    /**
     * Holds only the latest pending image callback; it is set just before selectImageOne(1202),
     * then called with the first picked path and cleared in onActivityResult.
     */
    var commentImgResult: ((String) -> Unit)? = null
    /**
     * Built lazily on first access in initView, so mActivity must already be available; the
     * ExplosionField is attached to that activity's window.
     */
    internal val mAdapter: AccessPointsQuestionAdapter by lazy {
        AccessPointsQuestionAdapter(ExplosionField.attach2Window(mActivity), ArrayList())
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_assess_points_question
    }

    override fun getPresenter(): IPresenter<AssessPointsQuestionContract.View> {
        return mPresenter
    }

    /**
     * The cast needs the host activity to be an AppCompatActivity; otherwise the first use of the
     * helper throws ClassCastException.
     */
    private val dialogHelper by lazy { LeaveMessageDialogHelper(mActivity as AppCompatActivity) }

    override fun initView() {
        iv_write_comment.imageTintList = ColorStateList.valueOf(SkinManager.get()
                .getColor(R.color.black_666666))
        rb_comment_count.setBtnSolidColor(SkinManager.get()
                .getColor(R.color.color_F1F5FB))
        mAdapter.setHeaderAndEmpty(true)
        rv_assess_points_q.smoothScrollerLinear().adapter(mAdapter)
        mAdapter.setGuessRightLis {
            //竞猜排行榜 弹出对话框
            mPresenter.getGuessRightDetails(it)
        }
        // Adds one to the data index to skip the single header row that showSheetAD inserts.
        mAdapter.setRightWrongLis {
            //竞猜结果切换后重新定位列表位置
            rv_assess_points_q.smoothScrollToPosition(it + 1)
        }
        // A negative offset puts the item's top offset pixels above the list's top edge, which
        // lifts the input row by that amount.
        mAdapter.setEtScrollLis { position, offset ->
            //输入留言时定位列表位置，向上偏移offset
            (rv_assess_points_q.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position,
                -offset
            )
        }
        mAdapter.setDiggLis {
            //赞同 反对处理
            mPresenter.diggComment(it)
        }
        mAdapter.setToUserHomeLis {
            //跳转用户主页
            ARouterUtils.goToPersonalHomePage(
                mPresenter.appId,
                mPresenter.appType,
                UserUtils.getBigUserID(),
                it.big_user_id,
                mActivity
            )
        }
        // isMyComment is worked out again each time the menu opens, by comparing the comment's
        // user_id with the current user's id for this appId.
        mAdapter.setShowMenuLis { temp, comment ->
            //打开用户操作面板
            temp.isMyComment = temp.user_id == UserUtils.getUserIDByAppId(mPresenter.appId)
            dialogHelper.showCommentMenuDialog("sheet", mPresenter.appId, mPresenter.appType, mPresenter.sheetId,
                mPresenter.sheetTypeId, temp, UserUtils.getIsOfficial(mPresenter.appId),
                {
                    //选择回复图片
                    commentImgResult = { img ->
                        it(img)
                    }
                    // Request code 1202 is the only one that onActivityResult handles.
                    selectImageOne(1202)
                }, { _, _, _ ->
                    //刷新当前留言
                    mAdapter.notifyItemChanged(mAdapter.data.indexOf(comment) + mAdapter.headerLayoutCount)
                }, {
                    //删除当前留言
                    val index = mAdapter.data.indexOf(comment)
                    // The comment may already be missing from data; indexOf then returns -1, and
                    // nothing is removed.
                    if (index >= 0) {
                        mAdapter.remove(index)
                    }
                    // Removing the last comment row can leave no type-4 item, so the "no comments"
                    // footer has to be checked again.
                    checkLYIsEmpty()
                })
        }
        mAdapter.setCommitLis {
            //提交答案
            mPresenter.commit(mAdapter.data)
        }
        //打开评论输入界面
        ll_write_comment.clickWithTrigger {
            // After a comment is posted, the whole list is reloaded rather than having the new
            // comment inserted.
            dialogHelper.showAddCommentDialog(null, mPresenter.appId, mPresenter.appType, mPresenter.sheetId,
                mPresenter.sheetTypeId, "", "", "", { _, _, _ ->
                    //发表留言后刷新列表
                    mPresenter.getAccessPointsList()
                }, {
                    commentImgResult = { img ->
                        //图片处理
                        it(img)
                    }
                    selectImageOne(1202)
            })
        }
        sfl_assess_points_q.setOnLoadMoreListener {
            //加载更多评论
            mPresenter.getMoreComment()
        }
        rv_assess_points_q.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Adapter positions include the header views, so they are shifted back to data indices.
                val findFirstVisibleItemPosition = (layoutManager.findFirstVisibleItemPosition() - mAdapter.headerLayoutCount).coerceAtLeast(0)
                val data = mAdapter.data
                if (data.size > findFirstVisibleItemPosition) {
                    // Types 3 and 4 count as the comment area. Example: with one header, a first
                    // visible adapter position of 5 maps to data[4]; if its type is 4, the button
                    // switches to "back to top". While the header is visible, coerceAtLeast(0)
                    // maps it to data[0].
                    changeCommentStatus(data[findFirstVisibleItemPosition].itemType == 3|| data[findFirstVisibleItemPosition].itemType == 4)
                }
            }
        })
    }

    override fun initData() {
        mPresenter.getAccessPointsList()
        ll_comment.clickWithTrigger {
            // A tag of 1 (set by changeCommentStatus) scrolls back to the top. Otherwise the list
            // scrolls to the first type-3 row, and if there is none, the click does nothing.
            if (ll_comment.tag == 1) {
                rv_assess_points_q.smoothScrollToPosition(0)
            } else {
                mAdapter.data.forEach {
                    if (it.itemType == 3 ) {
                        rv_assess_points_q.smoothScrollToPosition(mAdapter.data.indexOf(it)+ mAdapter.headerLayoutCount)
                        // Stops after the first type-3 match instead of scrolling to every one.
                        return@clickWithTrigger
                    }
                }
            }
        }
    }

    override fun showSheetAD(list: List<SheetADBean>) {
        // Each call inflates and adds another header. The title comes from the "title" argument
        // and is empty when that argument is absent.
        val inflate = LayoutInflater.from(mActivity).inflate(R.layout.header_assess_points_question, null)
        mAdapter.addHeaderView(inflate)
        inflate.tv_header_a_p_q_title.text = arguments?.getString("title") ?: ""
        if (list.isEmpty()) {
            inflate.xrl_rv_header_a_p_q_ad.gone()
        } else {
            inflate.xrl_rv_header_a_p_q_ad.visible()
            val adapter = AccessPointsADAdapter().apply {
                setNewData(list)
                setOnItemClickListener { _, _, position ->
                    val item = list.getOrNull(position)
                    item?.let {
                        ARouterUtils.goToShopDetailActivity(it.service_id, 1, it.app_id, it.app_type, mActivity)
                    }
                }
            }
            inflate.rv_header_a_p_q.linear().adapter(adapter)
        }
    }

    override fun showAccessPointsList(list: List<MultiItemEntity>) {
        // Replaces all rows, not appends, and then re-evaluates the empty-comments footer.
        mAdapter.setNewData(list)
        checkLYIsEmpty()
    }

    override fun showGuessRightDialog(list: List<AssessPointsDetails>) {
        DialogHelper.showGuessRightDetails(mActivity, list)
    }

    override fun showMoreComment(list: List<CommentListItemBean>, isHaveMore: Boolean) {
        // Appends the page. finishLoadMoreWithNoMoreData stops the refresh layout from requesting
        // further pages.
        mAdapter.addData(list)
        if (isHaveMore) {
            sfl_assess_points_q.finishLoadMore()
        } else {
            sfl_assess_points_q.finishLoadMoreWithNoMoreData()
        }
        checkLYIsEmpty()
    }

    override fun commentCount(count: String) {
        // Counts of 10000 or more are shown in units of ten thousand with a "w" suffix and one
        // decimal truncated by RoundingMode.DOWN: 12345 gives "1.2w", 19999 gives "1.9w" and 10000
        // gives "1.0w". Smaller counts are shown as they are.
        val checkNullOrEmptyReturn0 = checkNullOrEmptyReturn0(count).toInt()
        if (checkNullOrEmptyReturn0 >= 10000) {
            val df = DecimalFormat("#.0")
            df.roundingMode = RoundingMode.DOWN
            rb_comment_count.text = df.format(checkNullOrEmptyReturn0.toDouble() / 10000) + "w"
        } else {
            rb_comment_count.text = checkNullOrEmptyReturn0.toString()
        }
    }

    /**
     * The tag written here is read by the ll_comment click handler in initData. The button shows
     * "back to top" inside the comment area and "all comments" outside it.
     */
    private fun changeCommentStatus(isComment: Boolean) {
        //是否已滑动到留言区域
        if (isComment) {
            ll_comment.tag = 1
            rb_comment_count.inVisible()
            iv_comment.background = resources.getDrawable(R.drawable.icon_circle_go_top_black)
            iv_comment.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.black_333333))
            tv_comment_des.text = "返回顶部"
        } else {
            ll_comment.tag = 0
            rb_comment_count.visible()
            iv_comment.background = resources.getDrawable(R.drawable.ico_comment)
            iv_comment.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.black_333333))
            tv_comment_des.text = "全部留言"
        }
    }

    private fun checkLYIsEmpty() {
        // Only type-4 rows count as comments here, so type-3 rows alone still bring up the empty
        // footer.
        val emptyList = mAdapter.data.filter{it.itemType == 4}
        if (emptyList.isEmpty()) {
            // The footerLayoutCount check stops the empty footer from being added again on
            // repeated calls.
            if (mAdapter.footerLayoutCount <= 0) {
                mAdapter.addFooterView(showNullDataView().apply {
                    findViewById<TextView>(R.id.tv_content).text = "暂无留言"
                })
            }
        } else {
            mAdapter.removeAllFooterView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes, or cancelled picks, are ignored; a cancelled pick
        // leaves commentImgResult set.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainPathResult(data)
            if (list.size > 0) {
                commentImgResult?.let {
                    //回传选中的图片路径
                    it(list[0])
                }
                // Clearing the callback stops a later pick from reaching a dialog that has already
                // been served.
                commentImgResult = null
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }
}
