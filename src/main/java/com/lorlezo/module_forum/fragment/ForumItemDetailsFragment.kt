/*
 * Shows one forum post: a comment list whose header view holds the post itself (text, an image
 * block or an embedded web page), with a bottom bar for like, collect, comment and share. User
 * actions go to ForumItemDetailsPresenter, which keeps the post in `info` and answers through the
 * Contract.View callbacks such as showDetailData, showCommentList and showDiggResult. Those
 * callbacks fill mHeaderView and mAdapter, which initView attaches to rv_f_d_comment. Like,
 * collect and comment counters live as strings on the presenter's info; they are changed locally
 * after each result and setIcon redraws the bar from them. Event-bus messages and receiveEvent
 * close the screen for several navigation events, and onDestroyView tears down the WebView that H5
 * posts create.
 */
package com.lorlezo.module_forum.fragment

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.adapter.CircleListImageAdapter
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ForumItemDetailBean
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.extensions.waitMillsUI
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ADJumpUtils
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.BitMapUtil
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.JavaScriptUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UMEventUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.smoothScrollerLinear
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.adapter.AdapterForumComment
import com.lorlezo.module_forum.contract.ForumItemDetailsContract
import com.lorlezo.module_forum.presenter.ForumItemDetailsPresenter
import com.makeramen.roundedimageview.RoundedImageView
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_forum_item_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ForumItemDetailsFragment : BasePresenterFragment<String, ForumItemDetailsContract.View, ForumItemDetailsContract.Presenter>(), ForumItemDetailsContract.View {

    /**
     * getPresenter returns this same instance, so the base class and this fragment share the
     * presenter's state, including `info`.
     */
    internal var mPresenter = ForumItemDetailsPresenter()

    /**
     * Set by showDetailData just before initWebView; the page is loaded from it, and its host is
     * compared against in shouldOverrideUrlLoading.
     */
    private var currentUrl: String? = null
    /**
     * Allows one automatic reload when a finished page reports a content height of 0; it is never
     * reset, so a fragment instance reloads at most once.
     */
    private var isReloaded = false

    /**
     * Created only for H5 posts and stays null otherwise; onDestroyView destroys it and sets it
     * back to null.
     */
    private var mWebView: WebView? = null

    /**
     * One-shot receiver for image-picker results: onActivityResult invokes it with the chosen
     * paths and then clears it, so a later result cannot reach an old callback.
     */
    var imgResult: ((MutableList<String>) -> Unit)? = null

    /**
     * Inflated against rv_f_d_comment with attachToRoot false, so the adapter can add it as a
     * header; the first access needs the fragment's views to exist already.
     */
    private val mHeaderView: View by lazy { LayoutInflater.from(rv_f_d_comment.context).inflate(R.layout.header_forum_details, rv_f_d_comment as ViewGroup, false) }

    /**
     * The ExplosionField is attached to the activity window and handed to the adapter; the adapter
     * itself is created on first use in initView.
     */
    private val mAdapter: AdapterForumComment by lazy {
        AdapterForumComment(ExplosionField.attach2Window(mActivity))
    }

    internal val mForumDialogHelper: ForumDialogHelper by lazy { ForumDialogHelper(mActivity) }

    internal val collUtils: CollAnimationUtil by lazy { CollAnimationUtil(mActivity) }

    override fun getPresenter(): IPresenter<ForumItemDetailsContract.View> {
        return mPresenter
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_forum_item_details
    }

    override fun initView() {
        super.initView()
        rl_title.topNewMarginStatusBarHeight()
        tv_setting_ic.backgroundTintList = ColorStateList.valueOf(SkinManager.get().getColor(R.color.black_333333))
        rb_bottom_comment_num.setBtnSolidColor(SkinManager.get().getColor(R.color.color_F16E4C))
        UMEventUtils.onEvent("user_enter_circle_detail_page", HashMap<String, String>())
        // Builder(1) passes the item type whose rows are pinned while scrolling; clicks on
        // tv_forum_comment_order inside the pinned copy come back through onHeaderClick.
        rv_f_d_comment.addItemDecoration(PinnedHeaderItemDecoration.Builder(1).setClickIds(R.id.tv_forum_comment_order).setHeaderClickListener(object : OnHeaderClickListener {
            override fun onHeaderClick(view: View?, clickId: Int, position: Int) {
                if (clickId == R.id.tv_forum_comment_order) {
                    if (view is TextView) {
                        // The adapter has one header view (the post), so adapter position minus
                        // one gives the data index; a pinned row at position 1 reads data[0].
                        val data = mAdapter.data[position - 1]!!.data
                        // Toggles the order between "hot" and "ctime", and the label is changed to
                        // name the newly chosen order.
                        if (data.orderType == "hot") {
                            data.orderType = "ctime"
                            view.text = "按时间排序"
                        } else {
                            data.orderType = "hot"
                            view.text = "按热度排序"
                        }
                        // Position 1 is the first row after the post header, so the list sits at
                        // the top of the comments before they are reloaded.
                        rv_f_d_comment.scrollToPosition(1)
                        // The type is stored before getComment so the request uses the new order;
                        // setOrderListener below follows the same order of calls.
                        mPresenter.setCurrentCommentType(data.orderType)
                        mPresenter.getComment()
                    }
                }
            }

            override fun onHeaderLongClick(view: View?, clickId: Int, position: Int) {
            }

        }).create())
        rv_f_d_comment.smoothScrollerLinear().adapter(mAdapter)
        // Keeps the post header visible while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.addHeaderView(mHeaderView)
        mAdapter.emptyView = showNullDataView()
        // The next page arrives through showMoreCommentList.
        srl_forum.setOnLoadMoreListener {
            mPresenter.getMoreComment()
        }
    }

    override fun initData() {
        addListener()
    }

    private fun addListener() {
        rl_f_d_back.clickWithTrigger {
            finishActivity()
        }
        ll_f_d_setting.clickWithTrigger {
            // The menu gets whether the user is official, whether the user is the post's author
            // (info's big_user_id equals the current user's), and the creation time, which falls
            // back to "".
            mForumDialogHelper.showForumMenuDialog(UserUtils.getBigIsOfficial(), mPresenter.info?.big_user_id == UserUtils.getBigUserID(), mPresenter.info?.create_time
                    ?: "", reportLis = {
                //举报
                mForumDialogHelper.showForumReportListDialog {
                    mPresenter.shieldP(it, true)
                }
            }, gagDelClick = { _, _ ->
                //删除
                mForumDialogHelper.showDeleteForumDialog {
                    // This path asks for confirmation through a second dialog before deleting.
                    mPresenter.deleteForum()
                }
            }, deleteClick = {
                // the author's delete, already confirmed in the menu
                mPresenter.deleteForum()
            }, editClick = {
                //编辑
                val bundle = Bundle()
                val bean = ForumItemDetailBean()
                bean.title = mPresenter.info?.title ?: ""
                bean.des = mPresenter.info?.content ?: ""
                bean.category_id = mPresenter.info?.category_id ?: ""
                bean.category_title = mPresenter.info?.category_title ?: ""
                bean.img_url = mPresenter.info?.img_url ?: arrayListOf()
                bundle.putInt("edit_position", 0)
                bundle.putSerializable(FormatUtils.KEY_INFO, bean)
                ARouter.getInstance().build("/module_forum/ForumPublishActivity").withBundle(FormatUtils.KEY_INFO, bundle).navigation(mActivity)
            })
        }
        // The outcome comes back through showCollResult, which flips the local collected state and
        // count.
        rl_collection_e.clickWithTrigger {
            mPresenter.collCircle()
        }
        rl_share_e.clickWithTrigger {
            // The share dialog uses share_title and share_url from info, passed on even when they
            // are null.
            val helpers = UnlockHelper(this@ForumItemDetailsFragment.mActivity).setHideTitle("分享至：").shareQQAndWx("",
                    mPresenter.info?.share_title, "这么棒的帖子一定要给你看看！~", "", mPresenter.info?.share_url, "", false)
            helpers.showUnlock()
        }
        // The outcome comes back through showDiggResult.
        rl_digg_e.clickWithTrigger {
            mPresenter.diggCircle()
        }
        lt_comment_forum?.clickWithTrigger {
            // Writes a new top-level comment; a successful send is inserted by sendCommentSuccess.
            mForumDialogHelper.showWriteCDialog("", "", null, "", "", false, {

            }, { content, _ ->
                mPresenter.diggAddComment(content)
            })
        }
        rl_bottom_comment_all.clickWithTrigger {
            // Position 1 is the first comment row, just below the post header.
            rv_f_d_comment.smoothScrollToPosition(1)
        }
        tv_f_to_top.clickWithTrigger {
            // Position 0 is the post header.
            rv_f_d_comment.smoothScrollToPosition(0)
        }
        ll_comment_e.clickWithTrigger {
            // Opens the list screen with the circle id, app id and app type read from the
            // presenter.
            ARouter.getInstance().build("/module_forum/ForumCollAMyCActivity").withString("circle_id", mPresenter.getCircleId()).withString("app_id", mPresenter.getAppId()).withString("app_type", mPresenter.getAppType()).navigation(mActivity)
        }
        //点击用户
        mAdapter.setToUserHomeListener {
            // The first and second ids are the current user's and the tapped comment author's.
            ARouterUtils.goToPersonalHomePage(mPresenter.getAppId(), mPresenter.getAppType(), UserUtils.getBigUserID(), it.big_user_id, mActivity)
        }
        //回复评论
        mAdapter.setToReplyListener { it1, it2 ->
            mForumDialogHelper.showWriteCDialog(it2.big_user_id ?: "", it2.nickname ?: "", null, "", "", false,
                    {
                        //获取焦点

                    },
                    { content, _ ->
                        //发布评论
                        mPresenter.replyComment(it1, it2, content)
                    })
        }
        //点赞
        mAdapter.setDiggCommentListener {
            mPresenter.diggComment(it)
        }
        //排序
        mAdapter.setOrderListener {
            rv_f_d_comment.scrollToPosition(1)
            mPresenter.setCurrentCommentType(it)
            mPresenter.getComment()
        }
        //弹窗
        mAdapter.setShowMenuListener { bindParent, item, parentIndex, itemIndex ->
            mForumDialogHelper.showForumCNMenuDialog(item.nickname, item.content, item.comment_id, UserUtils.getBigIsOfficial(),
                    item.is_coll() == "1", isMyComment = item.big_user_id == UserUtils.getBigUserID(), answerClick = {
                //回复
                mForumDialogHelper.showWriteCDialog(item.big_user_id ?: "", item.nickname ?: "", null, "", "", false,
                        {
                            //获取焦点
                        },
                        { content, _ ->
                            //发布评论
                            mPresenter.replyComment(bindParent, item, content)
                        })
            }, reportClick = {
                //举报
                mForumDialogHelper.showForumReportListDialog {
                    mPresenter.shieldComment(it, item, parentIndex, itemIndex, true)
                }
            }, deleteClick = {
                //删除
                mForumDialogHelper.showDeleteForumCDialog {
                    mPresenter.deleteComment(item, parentIndex, itemIndex)
                }
            }, collClick = { _, _, _ ->
                //收藏
                mPresenter.collComment(bindParent, item)
            })
        }
    }

    /**
     * itemIndex -1 marks a top-level comment. parentIndex is an adapter position, so
     * headerLayoutCount is subtracted to get the data index; with one header, parentIndex 3
     * removes data[2].
     */
    internal fun deleteCommentResult(item: ForumCommentBean, parentIndex: Int, itemIndex: Int) {
        if (itemIndex == -1) {
            mAdapter.remove(parentIndex - mAdapter.headerLayoutCount)
            // When at most one row is left after the removal, the whole list is fetched again from
            // the presenter.
            if (mAdapter.data.size <= 1) {
                mPresenter.getComment()
            }
        } else {
            // For a reply, the parent entry's reply_comment list drops the item by equality, but
            // only when the list is longer than itemIndex; the whole adapter is then refreshed.
            val bindParent = mAdapter.getItem(parentIndex - mAdapter.headerLayoutCount)
            bindParent?.data.let {
                if (it?.reply_comment != null && it.reply_comment!!.size > itemIndex) {
                    it.reply_comment!!.remove(item)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun showDetailData(bean: ForumItemDetailBean) {
        // The adapter receives the author id, so comment rows can tell which comments the post's
        // author wrote.
        mAdapter.authorId = bean.big_user_id ?: ""
        mHeaderView.findViewById<TextView>(R.id.tv_forum_title).text = bean.title
        // Both image containers are hidden first, and only the layout chosen below is shown again.
        mHeaderView.findViewById<LinearLayout>(R.id.ll_img_con_1)?.visibility = View.GONE
        mHeaderView.findViewById<LinearLayout>(R.id.ll_img_con_2)?.visibility = View.GONE
        custom_forum_detail_user_info.setHeaderLayout(true, bean.nickname, bean.avatar, bean.hospital, bean.colleges_name, bean.is_official(), bean.is_examine(), bean.identity_type, "发布于" + bean.ctime,
                "1", null, R.color.color_2D549A, {
            ARouterUtils.goToPersonalHomePage(mPresenter.getAppId(), mPresenter.getAppType(), UserUtils.getBigUserID(), mPresenter.info?.big_user_id, mActivity)
        }, {})
        // A category id that is empty or "0" hides the category chip.
        if (TextUtils.isEmpty(bean.category_id) || bean.category_id == "0") {
            mHeaderView.findViewById<XUILinearLayout>(R.id.xll_category).gone()
        } else {
            mHeaderView.findViewById<XUILinearLayout>(R.id.xll_category).visible()
            mHeaderView.findViewById<TextView>(R.id.tv_category_name).text = bean.category_title
        }
        mHeaderView.findViewById<TextView>(R.id.tv_title)?.text = bean.content ?: ""
        // For is_h5 "1", the native title, user data and content blocks are hidden and web_ll is
        // shown; a WebView is created only when url_view is non-null.
        if (bean.is_h5() == "1") {
            //h5链接
            mHeaderView.findViewById<TextView>(R.id.tv_forum_title).gone()
            mHeaderView.findViewById<LinearLayout>(R.id.ll_user_data).gone()
            mHeaderView.findViewById<RelativeLayout>(R.id.rl_content_layout).gone()
            mHeaderView.findViewById<LinearLayout>(R.id.ll_content_layout).gone()
            mHeaderView.findViewById<LinearLayout>(R.id.web_ll).visible()
            bean.url_view?.let {
                currentUrl = it
                initWebView()
            }
        } else {
            mHeaderView.findViewById<TextView>(R.id.tv_forum_title).visible()
            mHeaderView.findViewById<LinearLayout>(R.id.ll_user_data).visible()
            mHeaderView.findViewById<RelativeLayout>(R.id.rl_content_layout).visible()
            mHeaderView.findViewById<LinearLayout>(R.id.ll_content_layout).visible()
            mHeaderView.findViewById<LinearLayout>(R.id.web_ll).gone()
            // The image URLs are copied into a new list and cut to the first 9; for example, 12
            // URLs leave items 0 to 8.
            if (bean.img_url != null && (bean.img_url?.size ?: 0) > 0) {
                var imgList = mutableListOf<String>()
                bean.img_url?.forEach {
                    imgList.add(it)
                }
                if (imgList.size > 9) {
                    imgList = imgList.subList(0, 9)
                }
                if (imgList.size == 1) {
                    mHeaderView.findViewById<LinearLayout>(R.id.ll_img_con_1).visibility = View.VISIBLE
                    // Starts with a square box half of (screen width minus 30dp) wide; the Glide
                    // listener below resizes it once the real bitmap size is known.
                    val imgWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30.0f)) / 2
                    val imgHeight = imgWidth
                    mHeaderView.findViewById<RelativeLayout>(R.id.rl_img_con).layoutParams = LinearLayout.LayoutParams(imgWidth, imgHeight)
                    mHeaderView.findViewById<TextView>(R.id.tv_long_img).visibility = View.GONE
                    // The bitmap is loaded at its original size. Returning true from
                    // onResourceReady means the listener consumes the result itself, loading a
                    // cropped copy into iv_img_1 through a second Glide request.
                    Glide.with(mActivity).asBitmap().load(imgList[0]).listener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(resource: Bitmap?, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            if (null != resource) {
                                val bmpWidth = resource.width
                                val bmpHeight = resource.height
                                val screenWidth = ScreenUtils.getAppScreenWidth()
                                ScreenUtils.getAppScreenHeight()
                                // The box width is (app screen width minus 40dp) / 2, and its
                                // height is capped at twice that width.
                                val maxWidth = (screenWidth - SizeUtils.dp2px(30.0f) - SizeUtils.dp2px(10.0f)) / 2
                                var maxHeight = maxWidth * 2
                                // 按原图比例计算显示高度，超过两倍宽度时按两倍宽度显示
                                val toHeight = maxWidth * bmpHeight / bmpWidth
                                if (toHeight >= maxWidth && toHeight > maxHeight) {
                                    mHeaderView.findViewById<RelativeLayout>(R.id.rl_img_con).layoutParams = LinearLayout.LayoutParams(maxWidth, maxHeight)
                                } else {
                                    mHeaderView.findViewById<RelativeLayout>(R.id.rl_img_con).layoutParams = LinearLayout.LayoutParams(maxWidth, toHeight)
                                    maxHeight = toHeight
                                }
                                // Shows the long-image badge when the bitmap's height/width ratio
                                // exceeds the screen's (height minus status bar)/width. With a
                                // 1080×2340 screen and an 80px bar the limit is about 2.09, so a
                                // 1000×3000 image gets the badge.
                                if (bmpHeight.toFloat() / bmpWidth > (ScreenUtils.getScreenHeight().toFloat() - BarUtils.getStatusBarHeight()) / ScreenUtils.getScreenWidth()) {
                                    mHeaderView.findViewById<TextView>(R.id.tv_long_img).visibility = View.VISIBLE
                                }
                                // 计算图片的裁剪区域
                                val bitmap = getBitmapByWidth(resource, maxWidth, maxHeight)
                                Glide.with(context!!).load(bitmap).apply(GlideHelp.circleListOneImgOptions()).into(mHeaderView.findViewById<RoundedImageView>(R.id.iv_img_1))
                            } else {
                                // A null bitmap shows the default placeholder drawable instead.
                                Glide.with(context!!).load(R.drawable.question_img_default).apply(GlideHelp.circleListOneImgOptions()).into(mHeaderView.findViewById<RoundedImageView>(R.id.iv_img_1))
                            }
                            return true
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide go on with its own failure handling, and
                            // iv_img_1 keeps whatever it showed before.
                            return false
                        }
                    }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    val element = imgList
                    mHeaderView.findViewById<RoundedImageView>(R.id.iv_img_1)?.apply {
                        setOnClickListener {
                            // A tap opens the image viewer over the whole list, starting at index
                            // 0.
                            ImageShowUtils.showDotImgView(mActivity, ConvertImgUtils.toImgList(this, element), 0, true)
                        }
                    }
                } else {
                    // 根据图片数大小调整显示方式
                    val spanCount: Int
                    // Four images use a 2-column grid, and ll_img_con_2 gets a weightSum of 3; any
                    // other count from 2 to 9 uses 3 columns, so 5 images lay out as 3 + 2.
                    if (imgList.size == 4) {
                        spanCount = 2
                        mHeaderView.findViewById<LinearLayout>(R.id.ll_img_con_2)?.weightSum = 3f
                    } else {
                        spanCount = 3
                    }
                    mHeaderView.findViewById<LinearLayout>(R.id.ll_img_con_2)?.visibility = View.VISIBLE
                    mHeaderView.findViewById<RecyclerView>(R.id.rv_img_list).layoutManager = GridLayoutManager(mActivity, spanCount, LinearLayoutManager.VERTICAL, false)
                    val imageAdapter = CircleListImageAdapter(4f)
                    mHeaderView.findViewById<RecyclerView>(R.id.rv_img_list).adapter = imageAdapter
                    imageAdapter.setNewData(imgList)
                    // A tap previews the images starting at the tapped position.
                    imageAdapter.setOnItemClickListener { _, view, position -> ConvertImgUtils.showPreviewImg(mActivity, view, imgList, position) }
                }
            }
        }
        // Redraws the like, collect and comment icons and the counters from the presenter's info.
        setIcon()
        // After 10 seconds the share icon is swapped to the weixin drawable on the main thread,
        // and a timer error is ignored. addDispose registers the subscription with the base class.
        val disposable = Observable.timer(10L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            SkinManager.get().setViewBackground(iv_share_e, R.drawable.icon_circle_weixin_1)
        }, {

        })
        addDispose(disposable!!)
    }

    override fun showCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean, isNeedToScrollComment: Boolean) {
        // Replaces every row; each branch below ends the pull-to-refresh state (finishRefresh) or
        // marks that no more pages exist.
        mAdapter.setNewData(list)
        if (isHaveMore) {
            srl_forum.finishRefresh()
        } else {
            srl_forum.finishLoadMoreWithNoMoreData()
        }
        // When asked, after 300ms the list scrolls to the first comment and tints the third
        // attached child (getChildAt(2), not adapter position 2). After another 3 seconds its
        // background is animated to white, or to #111111 in night mode.
        if (isNeedToScrollComment) {
            addDispose(waitMillsUI(300) {
                rv_f_d_comment.smoothScrollToPosition(1)
                val layoutManager = rv_f_d_comment.layoutManager as LinearLayoutManager
                val mScrollView = layoutManager.getChildAt(2)
                if (mScrollView != null) {
                    if (NightModeUtil.isNightMode())
                        mScrollView.setBackgroundColor(Color.parseColor("#111111"))
                    else mScrollView.setBackgroundColor(mScrollView.resources.getColor(R.color.color_f8f8f8))
                    addDispose(waitMillsUI(3000) {
                        //动画
                        val colorTo = if (NightModeUtil.isNightMode()) {
                            mScrollView.setBackgroundColor(Color.parseColor("#111111"))
                            Color.parseColor("#111111")
                        } else {
                            mScrollView.setBackgroundColor(mScrollView.resources.getColor(R.color.white))
                            Color.parseColor("#FFFFFF")
                        }
                        // The animator runs from color_f8f8f8 to colorTo over 1000ms after a 500ms
                        // delay, and each frame writes the animated color to the view.
                        val valueAnimator = ValueAnimator.ofObject(ArgbEvaluator(),
                                mScrollView.resources.getColor(R.color.color_f8f8f8), colorTo)
                        valueAnimator.addUpdateListener { animator ->
                            val color = animator.animatedValue as Int
                            mScrollView.setBackgroundColor(color)
                        }
                        valueAnimator.setDuration(1000).setStartDelay(500)
                        valueAnimator.start()
                    })
                }
            })
        }
    }

    override fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean) {
        // Appends one page to the existing rows.
        mAdapter.addData(list)
        if (isHaveMore) {
            srl_forum.finishLoadMore()
        } else {
            srl_forum.finishLoadMoreWithNoMoreData()
        }
    }

    override fun sendCommentSuccess(bean: PinnedHeaderEntity<ForumCommentBean>) {
        // The first row may carry a "show empty" flag; it is cleared and redrawn before the new
        // comment is inserted.
        val firstItem = mAdapter.getItem(0)
        if (firstItem != null && firstItem.data.isShowEmpty()) {
            firstItem.data.setShowEmpty(false)
            mAdapter.notifyDataSetChanged()
        }
        // The new comment goes in at data index 1, right after the first row, and the list scrolls
        // to adapter position 1.
        mAdapter.addData(1, bean)
        rv_f_d_comment.smoothScrollToPosition(1)
    }

    override fun updateCommentSuccess() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * An is_digg of "0" shows the gray like icon and any other value the red one; when info is
     * null the like and collect icons are left unchanged.
     */
    private fun setIcon() {
        mPresenter.info?.is_digg()?.let {
            when (it) {
                "0" -> SkinManager.get().setViewBackground(iv_more_e, R.drawable.icon_zan_gray)
                else -> SkinManager.get().setViewBackground(iv_more_e, R.drawable.icon_zan_red)
            }
        }
        mPresenter.info?.is_coll()?.let {
            when (it) {
                "0" -> SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_n_1)
                else -> SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_h_1)
            }
        }
        // The comment icon is highlighted only when is_comment is exactly "1".
        if (mPresenter.info?.is_comment() == "1") {
            SkinManager.get().setViewBackground(iv_comment_e, R.drawable.ico_my_comment_h_1)
        } else {
            SkinManager.get().setViewBackground(iv_comment_e, R.drawable.ico_comment)
        }
        rb_bottom_comment_num?.text = FormatUtils.formatCommentNum1(checkNullOrEmptyReturn0(checkNullOrEmptyReturn0(mPresenter.info?.comment_count)))
        // The like badge is hidden when the value returned by checkNullOrEmptyReturn0 is "0", and
        // otherwise shows that count.
        val commentNum = checkNullOrEmptyReturn0(mPresenter.info?.digg_count)
        if (commentNum != "0") {
            round_btn_digg_num?.visible()
            round_btn_digg_num?.text = commentNum
        } else {
            round_btn_digg_num?.gone()
        }
    }

    /**
     * Flips the like state locally instead of fetching the post again: "5" goes to "6" when
     * liking, and an unlike never takes the count below 0.
     */
    override fun showDiggResult() {
        if (mPresenter.info?.is_digg() == "0") {
            mPresenter.info?.set_digg("1")
            mPresenter.info?.digg_count = ((mPresenter.info?.digg_count ?: "0").toInt() + 1).toString()
        } else {
            mPresenter.info?.set_digg("0")
            if ((mPresenter.info?.digg_count ?: "0").toInt() > 0) {
                mPresenter.info?.digg_count = ((mPresenter.info?.digg_count ?: "0").toInt() - 1).toString()
            }

        }
        setIcon()
    }

    /**
     * Same flip as showDiggResult for the collect state and collection_count, followed by a
     * collect animation with a message that depends on the new state.
     */
    override fun showCollResult() {
        if (mPresenter.info?.is_coll() == "0") {
            mPresenter.info?.set_coll("1")
            mPresenter.info?.collection_count = ((mPresenter.info?.collection_count ?: "0").toInt() + 1).toString()
        } else {
            mPresenter.info?.set_coll("0")
            if ((mPresenter.info?.collection_count ?: "0").toInt() > 0) {
                mPresenter.info?.collection_count = ((mPresenter.info?.collection_count ?: "0").toInt() - 1).toString()
            }
        }
        if (mPresenter.info != null) {
            collUtils.showCollView(rl_collection_e, if (mPresenter.info?.is_coll() == "1") "收藏成功" else "取消收藏成功", mPresenter.info?.is_coll() == "1")
        }
        setIcon()
    }

    /**
     * Only "comment_circle_add" adds one to the count, marks the post as commented and redraws.
     * Any other type subtracts one down to a minimum of 0 without redrawing, so the next setIcon
     * shows that change.
     */
    private fun showCommentNum(commentType: String) {
        mPresenter.info?.let {
            if (commentType == "comment_circle_add") {
                it.comment_count = (checkNullOrEmptyReturn0(it.comment_count).toInt() + 1).toString()
                it.set_comment("1")
                setIcon()
            } else {
                if (checkNullOrEmptyReturn0(it.comment_count).toInt() > 0) {
                    it.comment_count = (checkNullOrEmptyReturn0(it.comment_count).toInt() - 1).toString()
                }
            }
        }
    }

    override fun showDataPushComment() {
        showCommentNum("comment_circle_add")
    }

    override fun refreshAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles request code 1202 with RESULT_OK: Matisse returns the picked file paths, and an
        // empty selection shows a failure toast without clearing imgResult.
        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {
                val mSelected = Matisse.obtainPathResult(data)
                if (mSelected.size > 0) {
                    imgResult?.invoke(mSelected)
                    imgResult = null
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initWebView() {
        mWebView = WebView(mActivity)
        mWebView?.addJavascriptInterface(InJavaScript(), "android")
        val ws = mWebView!!.settings
        ws.apply {
            javaScriptEnabled = true
            allowFileAccess = false
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mHeaderView.findViewById<LinearLayout>(R.id.web_ll)?.addView(mWebView)
        mWebView?.webViewClient = object : WebViewClient() {}
        //加载需要显示的网页
        if (NightModeUtil.isNightMode()) {
            // In night mode, "&is_night=1" is appended to the URL string before loading.
            mWebView?.loadUrl(currentUrl + "&is_night=1")
        } else {
            mWebView?.loadUrl(currentUrl.toString())
        }
        // This client replaces the empty one set above.
        mWebView?.webViewClient = object : WebViewClient() {
            // Only the post's own site opens here, since its pages reach the app through "android".
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                    request?.url?.host != Uri.parse(currentUrl).host

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Image sizes are reset after every finished load, including the single automatic
                // reload.
                imgReset()//重置webview中img标签的图片大小
                //内容高度为0时重新加载一次，否则按内容高度设置WebView高度
                try {
                    // A content height of 0 triggers one reload. Otherwise contentHeight, which is
                    // in CSS pixels, is turned into device pixels for the height; 1200 at 3x
                    // density gives 3600px.
                    if (mWebView?.contentHeight == 0) {
                        if (!isReloaded) {
                            isReloaded = true
                            mWebView?.reload()
                        }
                    } else {
                        val layoutParams = mWebView?.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height = SizeUtils.dp2px(mWebView?.contentHeight?.toFloat()
                                ?: 0f)
                        mWebView?.layoutParams = layoutParams
                    }
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * 重置webview中img的大小
     */
    private fun imgReset() {
        // Runs an inline script through a javascript: URL that gives every img a 100% max-width
        // and automatic height, so wide images fit the WebView.
        mWebView?.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img');" +
                " for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i]; " +
                " img.style.maxWidth = '100%'; img.style.height = 'auto';" +
                " }" +
                "})()")
    }

    /**
     * 将图片裁剪至指定宽高
     *
     * @param bitmap     原始图片
     * @param toWidth    想要得到的宽度
     * @param toHeight   想要得到的高度
     * @return 达到最终宽高的图片
     */
    private fun getBitmapByWidth(bitmap: Bitmap, toWidth: Int, toHeight: Int): Bitmap {
        // Delegates the crop to BitMapUtil.getImageFitTop with the requested width and height.
        return BitMapUtil.getImageFitTop(bitmap, toWidth, toHeight)
    }

    override fun showFollowSuccess() {
        mPresenter.info?.let {
            // Flips the follow flag between "1" and "0", treating any other value as "not
            // followed".
            it.set_follow(if (it.is_follow() == "1") "0" else "1")
        }
        setIcon()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ee: EventEnum) {
        when (ee) {
            // Expects value to be a list of image URLs and value2 a String index; the index is
            // parsed to Int, and a parse or cast error is printed instead of thrown.
            EventEnum.EXPERIENCE_IMG_CLICK -> {
                if (ee.value != null && ee.value2 != null && ee.value is MutableList<*> && ee.value2 is String) {
                    // The preview runs only while the fragment still has a view.
                    this@ForumItemDetailsFragment.view?.let {
                        try {
                            ImageShowUtils.showPreviewImg(mActivity, it, ee.value as MutableList<String>, ee.value2.toString().toInt(), false, false, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // Needs a non-empty list in value, a non-null value2 and a live fragment view; the
            // list's first element is passed as a String to ADJumpUtils with "1".
            EventEnum.JUMP_CIRCLE_CLICK -> {
                if (ee.value != null && ee.value2 != null
                        && ee.value is MutableList<*> && (ee.value as MutableList<*>).size > 0 && this@ForumItemDetailsFragment.view != null) {
                    try {
                        val dialog_code = (ee.value as MutableList<*>)[0] as String
                        ADJumpUtils.jumpActivityNew(dialog_code, "1", mActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            else -> {}
        }
    }

    /**
     * "comment_circle_add" raises the comment count; each navigation string listed below, and
     * "FORUM_EDIT", closes this screen.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "comment_circle_add" -> {
                //添加评论成功
                showDataPushComment()
            }
            "jump_course_list" -> finishActivity()
            "jump_experience_list" -> finishActivity()
            "jump_find_recommend_list" -> finishActivity()
            "jump_shop_list" -> finishActivity()
            "perfect_user_info_success" -> finishActivity()
            "jump_forum_circle" -> finishActivity()
            "jump_my_course" -> finishActivity()
            "jump_tiku_home" -> finishActivity()
            "jump_tiku_sheet" -> finishActivity()
            "jump_person_center" -> finishActivity()
            "FORUM_EDIT" -> finishActivity()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendEvent(msg: EventMessage) {
        when (msg.type) {
            // A message of type 10200 closes the screen.
            10200 -> {
                finishActivity()
            }
        }
    }

    override fun loadFailed() {
        // A failed detail load closes the screen instead of showing partial content.
        finishActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Loads a blank page and clears history before detaching the view from its parent and
        // destroying it; the field is then nulled so later callbacks see no WebView.
        mWebView?.let { webView ->
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView.clearHistory()
            val parent = webView.parent as ViewGroup
            parent.removeView(webView)
            webView.destroy()
            mWebView = null
        }
    }

    class InJavaScript {
        @JavascriptInterface
        operator fun get(data: String) {
            JavaScriptUtils.imgGet(data)
        }

        @JavascriptInterface
        fun getJumpUrl(data: String) {
            JavaScriptUtils.getJumpUrl(data)
        }
    }
}
