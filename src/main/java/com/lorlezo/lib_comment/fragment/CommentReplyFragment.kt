/*
 * Shows one comment as a header above a paged list of its replies, and lets the user agree,
 * oppose, collect, open a menu or reply. The presenter pushes data in through the view contract
 * methods, and this fragment renders it and sends user actions back to the presenter. Header
 * counters are changed locally first and the presenter is called afterwards, so the label updates
 * before any response arrives. Image picks from the comment dialogs come back through a stored
 * callback that onActivityResult invokes. The header must be inflated before the list is set up so
 * that the adapter can attach it.
 */
package com.lorlezo.lib_comment.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorlezo.lib_comment.R
import com.lorlezo.lib_comment.adapter.CommonReplyAdapter
import com.lorlezo.lib_comment.contract.CommentReplyContract
import com.lorlezo.lib_comment.listener.CommentItemClickListener
import com.lorlezo.lib_comment.presenter.CommentReplyPresenter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.comment.TempCommentData
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.CommentDialogHelper
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_all_reply_comment.*
import kotlinx.android.synthetic.main.head_view_all_reply_comment.view.*

import org.greenrobot.eventbus.EventBus

/**
 * Description:评论回复详情界面
 */
class CommentReplyFragment : BasePresenterFragment<String, CommentReplyContract.View, CommentReplyContract.Presenter>() , CommentReplyContract.View{

    /**
     * Callback that the most recent comment dialog registered for picked images; each dialog
     * overwrites it, and it stays null until one does, in which case picked images are dropped.
     */
    private var imgResult: ((List<String>) -> Unit)? = null
    /**
     * Returns the same instance every other member uses, so callers of getPresenter and this
     * fragment act on one presenter and its fields such as appID and tabKey.
     */
    override fun getPresenter(): CommentReplyPresenter {
        return mPresenter
    }

    private val mPresenter = CommentReplyPresenter()
    private var tempCommentData: TempCommentData? = null
    private var headView: View? = null
    /**
     * Used only by the header's agree click; the reply adapter gets its own field from a separate
     * attach2Window call in initRecycle.
     */
    private val headerExplosion by lazy { ExplosionField.attach2Window(mActivity) }
    private var mAdapter: CommonReplyAdapter? = null
    private var commentData: CommentListItemBean? = null
    /**
     * Both helpers cast mActivity to AppCompatActivity on first use, which throws
     * ClassCastException if the host activity is a different type.
     */
    private val commentDialogHelper by lazy { CommentDialogHelper(mActivity as AppCompatActivity) }
    private val collUtils by lazy { CollAnimationUtil(mActivity as AppCompatActivity) }

    override fun initLayoutId(): Int {
        return R.layout.fragment_all_reply_comment
    }

    override fun initView() {
        // Inflated with no parent and before initRecycle, because the adapter attaches the header
        // only if headView is non-null; without it no header shows and setCommentData writes
        // nothing.
        headView = layoutInflater.inflate(R.layout.head_view_all_reply_comment,null)
        initRecycle()
        addListener()
    }

    /**
     * The bean is kept for the header click handlers, which change it in place; a null bean is
     * stored but leaves the header views as they were.
     */
    override fun setCommentData(mData: CommentListItemBean?) {
        commentData = mData
        if (mData != null) {
            headView?.custom_tiku_replay_user_info?.setHeaderLayout(
                true,
                mData.nickname,
                mData.avatar,
                mData.hospital,
                mData.colleges_name,
                mData.is_official,
                mData.is_examine,
                mData.identity_type,
                mData.publish_time,
                "1",
                nickNameColor = R.color.color_2D549A,
                clickListener = {
                    ARouterUtils.goToPersonalHomePage(
                        mPresenter.appID,
                        mPresenter.appType,
                        UserUtils.getBigUserID(),
                        commentData?.big_user_id,
                        mActivity
                    )
                }
            )
            headView?.commentContent?.text = mData.content
            // The label prefix depends on whether is_digg equals "1". For example, is_digg "1" and
            // digg_count "5" give "已赞同(5)", and is_digg "0" gives "赞同(" instead.
            headView?.diggText?.text = "${if ("1" == mData.is_digg) "已赞同(" else "赞同("}${
                checkNullOrEmptyReturn0(
                    mData.digg_count
                )
            })"
            headView?.opposText?.text = "${if ("1" == mData.is_oppos) "已反对(" else "反对("}${
                checkNullOrEmptyReturn0(
                    mData.oppos_num
                )
            })"
            headView?.collText?.text = "${if ("1" == mData.is_coll) "已收藏(" else "收藏("}${
                checkNullOrEmptyReturn0(
                    mData.coll_num
                )
            })"

            // The image row is hidden when img_url is null or empty; otherwise it becomes a
            // horizontal strip of thumbnails.
            headView?.rv_reply_img?.let {
                val imgString = mData.img_url
                if (imgString.isNullOrEmpty()) {
                    it.gone()
                } else {
                    it.visible()
                    // Integer math gives two sevenths of the screen width minus 65dp. For example,
                    // 1080px wide at density 3 gives (1080 − 195) × 2 / 7 = 252px.
                    val itemImgWidth = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(65f)) * 2 / 7
                    var imgAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view) {
                        override fun convert(helper: BaseViewHolder, item: String?) {
                            // square thumbnails sized to the computed width
                            val imageView = helper.itemView as ImageView
                            imageView.layoutParams.width = itemImgWidth
                            imageView.layoutParams.height = itemImgWidth
                            Glide.with(mContext).load(item).into(imageView)
                        }
                    }
                    // Each comma-separated entry becomes one thumbnail, so "a.jpg,b.jpg" yields
                    // two items.
                    imgAdapter.setNewData(imgString.split(",") as MutableList<String>)
                    // Preview receives the whole URL list and the tapped position, so it can open
                    // at that image.
                    imgAdapter.setOnItemClickListener { _, view, position ->
                        ConvertImgUtils.showPreviewImg(mActivity, view, imgAdapter.data, position)
                    }
                    it.linearHor().adapter(imgAdapter)
                }
            }
        }
    }

    private fun initRecycle() {
        recycleView.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).create())
        // The header is added before the adapter is assigned to mAdapter, so replies set later
        // appear below it.
        recycleView.linear().adapter(CommonReplyAdapter(ExplosionField.attach2Window(mActivity)).also {
            headView?.let { it1 -> it.addHeaderView(it1) }
            it.setOnItemClickListener(object : CommentItemClickListener {

                // Reply-row clicks are only forwarded to the presenter; this fragment changes no
                // counter text for list rows.
                override fun onDiggClick(comment_id: String) {
                    mPresenter.diggComment(comment_id)
                }

                override fun onOpposClick(comment_id: String) {
                    mPresenter.opposComment(comment_id)
                }

                override fun onCollClick(
                    comment_id: String,
                    questionID: String,
                    collView: View,
                    isColl: Boolean
                ) {
                    mPresenter.collComment(comment_id, questionID)
                    // The message and animation state follow the isColl value the adapter passes,
                    // not a value read here.
                    collUtils.showCollView(
                        collView,
                        if (isColl) "收藏评论成功" else "取消收藏评论",
                        isColl
                    )
                }

                // Saves the row so showCommentMenu can read it; false means a menu result
                // refreshes the list instead of finishing the activity.
                override fun showMenu(item: TempCommentData) {
                    tempCommentData = item
                    showCommentMenu(false)
                }

            })
            mAdapter = it
            // The presenter's context values are copied into the adapter once, at setup; later
            // changes on the presenter are not pushed to the adapter.
            it.tabKey = mPresenter.tabKey
            mAdapter?.tabType = mPresenter.tabType
            mAdapter?.commentSource = mPresenter.commentSource
            mAdapter?.appID = mPresenter.appID
            mAdapter?.appType = mPresenter.appType
            mAdapter?.sheetID = mPresenter.sheetID
            mAdapter?.sheetType = mPresenter.sheetType
        })
    }

    override fun refreshSuccess() {
        refreshLayout.finishRefresh()
    }

    override fun loadMoreSuccess() {
        refreshLayout.finishLoadMore()
    }

    /**
     * Replaces all rows on refresh, while setMoreCommentList below appends a page for load-more.
     */
    override fun setCommentList(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        mAdapter?.setNewData(mList)
    }

    override fun setMoreCommentList(mList: MutableList<PinnedHeaderEntity<CommentListItemBean>>) {
        mAdapter?.addData(mList)
    }

    /**
     * Only the header's oppose and collect blocks are toggled; reply rows are not affected here.
     */
    override fun setGoneOpposLayout(isGone: Boolean) {
        headView?.opposLayout?.visibility =
            if (isGone) View.GONE else View.VISIBLE
    }

    override fun setGoneCollLayout(isGone: Boolean) {
        headView?.collLayout?.visibility = if (isGone) View.GONE else View.VISIBLE
    }

    override fun setVisibleBottom(visible: Boolean) {
        bottomLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun finishLoadMoreWithNoData() {
        refreshLayout.finishLoadMoreWithNoMoreData()
    }


    /**
     * Does nothing while tempCommentData is null, so a caller must set it first, as both the
     * header click and showMenu do.
     */
    private fun showCommentMenu(isHeader: Boolean){
        tempCommentData?.let {
            commentDialogHelper.showNewCommentMenuDialog(
                mPresenter.tabKey,
                mPresenter.questionID.emptyWithDefault(it.question_id ?: ""),
                mPresenter.appID,
                mPresenter.appType,
                mPresenter.sheetID,
                mPresenter.sheetType,
                mPresenter.commentSource,
                it,
                isOnlyAuthor = mPresenter.isOfficial,
                chapterId = mPresenter.chapterId,
                imgSelectNotify = { img ->
                    imgResult = img
                },
                hideDialog = { type, isRefresh ->
                    if (isRefresh) {
                        // Type 1 posts "add_comment" and type 3 posts "refresh_comment_list" on
                        // EventBus; other types only refresh. Nothing is posted unless isRefresh
                        // is true, but the dialog is hidden in every case.
                        when (type) {
                            1 -> EventBus.getDefault().post("add_comment")
                            3 -> EventBus.getDefault().post("refresh_comment_list")
                        }
                        mPresenter.refreshData()
                    }
                    hideDialog()
                },
                menuResultHandler = { _, _ ->
                    if (isHeader) {
                        // For the header comment the menu result closes the whole activity; for a
                        // reply it reloads the list.
                        mActivity.finish()
                    } else {
                        mPresenter.refreshData()
                    }
                },
                cmdCommentErrorListShow = {
                    showWaitDialog("")
                })
        }
    }


    private fun addListener() {
        // Optimistic agree toggle: is_digg flips, then the count moves with it. For example, "0"
        // with digg_count "4" becomes "1" with "5", plays the explosion and shows "已赞同(5)". A
        // non-numeric count makes toInt throw.
        headView?.diggLayout?.clickWithTrigger {
            commentData?.is_digg = if("1" == commentData?.is_digg){
                "0"
            }else{
                "1"
            }
            var str = if(commentData?.digg_count.isNullOrEmpty()){
                0
            }else{
                commentData?.digg_count!!.toInt()
            }
            if("1" == commentData?.is_digg){
                str += 1
                // After the explosion, the label is animated back to full scale and opacity.
                headerExplosion.explode(headView?.diggText)
                headView?.diggText?.animate()?.scaleX(1f)
                    ?.scaleY(1f)
                    ?.alpha(1f)?.start()
            }else{
                // Un-agreeing never takes the count below zero, so "0" stays 0.
                if(str>0){
                    str-=1
                }
            }
            commentData?.digg_count = str.toString()
            headView?.diggText?.text = "${if ("1" == commentData?.is_digg) "已赞同(" else "赞同("}${
                checkNullOrEmptyReturn0(commentData?.digg_count)
            })"
            // The presenter gets an empty id when the bean or its comment_id is null.
            mPresenter.diggComment(commentData?.comment_id?:"")
        }

        // Same toggle-and-count pattern as agree, but with no explosion effect.
        headView?.opposLayout?.clickWithTrigger {
            commentData?.is_oppos = if("1" == commentData?.is_oppos){
                "0"
            }else{
                "1"
            }
            var str = if(commentData?.oppos_num.isNullOrEmpty()){
                0
            }else{
                commentData?.oppos_num!!.toInt()
            }

            if("1" == commentData?.is_oppos){
                str += 1
            }else{
                if(str>0){
                    str-=1
                }
            }
            commentData?.oppos_num = str.toString()
            // oppos_num is printed directly; by this point it was just set from an Int, so it is
            // always numeric.
            headView?.opposText?.text = "${if ("1" == commentData?.is_oppos) "已反对(" else "反对("}${commentData?.oppos_num})"
            mPresenter.opposComment(commentData?.comment_id?:"")
        }

        headView?.collLayout?.clickWithTrigger {
            commentData?.is_coll = if("1" == commentData?.is_coll){
                "0"
            }else{
                "1"
            }
            // Called after the flip, so the message and state describe the new collected state of
            // the clicked view.
            collUtils.showCollView(
                it,
                if ("1" == commentData?.is_coll)"收藏评论成功" else "取消收藏评论", "1" == commentData?.is_coll
            )
            var str = if(commentData?.coll_num.isNullOrEmpty()){
                0
            }else{
                commentData?.coll_num!!.toInt()
            }
            if("1" == commentData?.is_coll){
                str += 1
            }else{
                if(str>0){
                    str-=1
                }
            }
            commentData?.coll_num = str.toString()
            headView?.collText?.text = "${if ("1" == commentData?.is_coll) "已收藏(" else "收藏("}${commentData?.coll_num})"
            // Unlike agree and oppose, collecting also sends the question id.
            mPresenter.collComment(
                commentData?.comment_id ?: "",
                commentData?.question_id ?: ""
            )
        }


        headView?.commentContent?.clickWithTrigger {
            // Builds a menu item from the header bean. Fields the bean doesn't hold become empty
            // strings, and the boolean is whether the comment's user_id matches the current user's
            // id for this appID.
            tempCommentData = TempCommentData(
                commentData?.question_id ?: "",
                commentData?.comment_id ?: "",
                "",
                commentData?.to_user_id ?: "",
                commentData?.content ?: "",
                commentData?.img_url ?: "",
                "",
                "",
                "",
                commentData?.user_id ?: "",
                commentData?.nickname ?: "",
                "",
                commentData?.user_id == UserUtils.getUserIDByAppId(mPresenter.appID ?: ""),
                commentData?.digg_count,
                commentData?.coll_num,
                commentData?.ctime
            )
            // true makes a menu result finish the activity, not refresh the list.
            showCommentMenu(true)
        }

        // The presenter answers through refreshSuccess, loadMoreSuccess or
        // finishLoadMoreWithNoData, which stop the spinners.
        refreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
        }

        refreshLayout.setOnLoadMoreListener {
            mPresenter.loadMoreData()
        }

        bottomLayout.clickWithTrigger {
            // Opens a reply addressed to the header comment's author, using the nickname plus a
            // trailing space as a prefix and the comment_id as the parent; a result refreshes the
            // list.
            commentDialogHelper.showAddCommentDialog(
                mPresenter.tabKey,
                commentData?.user_id ?: "",
                "${commentData?.nickname} ",
                mPresenter.commentSource,
                null,
                mPresenter.appID,
                mPresenter.appType,
                mPresenter.questionID.emptyWithDefault(commentData?.question_id ?: ""),
                mPresenter.sheetID,
                mPresenter.sheetType,
                commentData?.comment_id ?: "",
                chapterId = mPresenter.chapterId,
                addCommentResultHandler = { _, _ ->
                    mPresenter.refreshData()
                },
                addCommentImageHandler = { img ->
                    imgResult = img
                },
                addCommentCancelHandler = {
                    hideDialog()
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1202 with RESULT_OK is handled; any other result goes to super only.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            val selectList = Matisse.obtainPathResult(data)
            // An empty selection shows a failure toast. A non-empty one reaches the dialog only if
            // imgResult was registered.
            if (selectList.size > 0) {
                imgResult?.invoke(selectList)
            } else {
                ToastUtils.showShort("图片选择失败")
            }
        }
    }
}
