/*
 * Shows one experience post as a WebView placed in the header of a comment RecyclerView, with a
 * bottom bar for collecting, liking, sharing and commenting. initView builds the list, the pinned
 * sort header and the scroll-state LiveData. initData wires the click listeners and asks the
 * presenter for the post info, which returns through showExperienceInfo; that loads the page and
 * may open the share-to-unlock dialog. The presenter does all loading, posting, liking and
 * deleting and reports back through the contract View methods, which update mAdapter and
 * srl_experience. EventBus string messages and EventEnum values drive comment-count bumps,
 * night-mode reloads and image previews.
 */
package com.lorlezo.module_forum.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.utils.TextUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.EventEnum
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.comment.ForumCommentBean
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.forum.ExperienceInfoBean
import com.lorlezo.lib_model.dialog.OfficialAccountDialog
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ForumDialogHelper
import com.lorlezo.lib_model.help.ImageShowUtils
import com.lorlezo.lib_model.help.UnlockHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.CollAnimationUtil
import com.lorlezo.lib_model.util.FormatUtils
import com.lorlezo.lib_model.util.JavaScriptUtils
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.smoothScrollerLinear
import com.lorlezo.module_forum.R
import com.lorlezo.module_forum.adapter.AdapterForumComment
import com.lorlezo.module_forum.contract.ExperienceItemDetailsContract
import com.lorlezo.module_forum.presenter.ExperienceItemDetailsPresenter
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_experience_item_details.*
import kotlinx.android.synthetic.main.header_experience_details.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The String type argument matches the result code that showData receives, for example the collect
 * response handled there.
 */
class ExperienceItemDetailsFragment : BasePresenterFragment<String, ExperienceItemDetailsContract.View, ExperienceItemDetailsContract.Presenter>(), ExperienceItemDetailsContract.View {

    /**
     * getPresenter returns this same instance, so the base fragment and the listeners below talk
     * to one presenter.
     */
    var mPresenter: ExperienceItemDetailsPresenter = ExperienceItemDetailsPresenter()
    /**
     * Inflated against rv_e_d_comment with attachToRoot false so it gets RecyclerView layout
     * params; it is lazy, so it must not be read before the fragment's views exist. Its web_ll
     * container hosts mWebView.
     */
    private val mHeaderView by lazy {
        LayoutInflater.from(rv_e_d_comment.context).inflate(R.layout.header_experience_details, rv_e_d_comment, false)
    }
    /**
     * The ExplosionField is attached to the activity window when the adapter is first read, which
     * happens in initView when the adapter is set on the list.
     */
    private val mAdapter by lazy {
        val field = ExplosionField.attach2Window(mActivity as Activity)
        AdapterForumComment(field)
    }

    /**
     * One WebView serves the fragment's whole view life; initWebView configures it and
     * onDestroyView tears it down.
     */
    private val mWebView: WebView by lazy {
        WebView(mActivity as Context)
    }

    private val collUtils: CollAnimationUtil  by lazy {
        CollAnimationUtil(mActivity as AppCompatActivity)
    }
    private var gzhDialog: OfficialAccountDialog? = null
    private var unlockHelper: UnlockHelper? = null

    internal val mForumDialogHelper by lazy {
        ForumDialogHelper((mActivity as AppCompatActivity))
    }

    /**
     * Mirrors the collect state: set from is_coll in showExperienceInfo and flipped in showData on
     * a "200" result.
     */
    private var isCollection = false
    /**
     * Sent with experienceShare once an unlock share or market action succeeds.
     */
    private val share_type = "1"

    override fun getPresenter(): IPresenter<ExperienceItemDetailsContract.View> = mPresenter

    override fun isUseEmptyView(): Boolean {
        return true
    }

    /**
     * Holds the image-picker result handler from whichever write dialog opened last; each dialog
     * overwrites it, and onActivityResult calls it with the chosen paths.
     */
    internal var imgResult: ((list: List<String>) -> Unit)? = null
    override fun initLayoutId(): Int {
        return R.layout.fragment_experience_item_details
    }

    override fun initView() {
        super.initView()
        // Pushes the title row down by the status bar height so its content starts below the
        // status bar.
        rl_title_layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        unlockHelper = UnlockHelper(mActivity as Context)
        tv_comment_e?.text = "评论区"
        registerMutableLiveData()
        // Pins section headers while scrolling and forwards taps on tv_forum_comment_order inside
        // a pinned header to the listener below.
        rv_e_d_comment.addItemDecoration(PinnedHeaderItemDecoration.Builder(1)
                .setClickIds(R.id.tv_forum_comment_order)
                .setHeaderClickListener(object : OnHeaderClickListener {
                    override fun onHeaderClick(p0: View?, p1: Int, p2: Int) {
                        when (p1) {
                            R.id.tv_forum_comment_order -> {
                                if (p0 != null && p0 is TextView) {
                                    // p2 is an adapter position; subtracting 1 skips the single
                                    // header view (mHeaderView). A pinned header at adapter
                                    // position 1 maps to mAdapter.data[0].
                                    val pinnedHeaderEntity = mAdapter.data[p2 - 1] as PinnedHeaderEntity<ForumCommentBean>
                                    val forumCommentBean = pinnedHeaderEntity.data
                                    // Flips between "hot" and "ctime"; any other value, null
                                    // included, becomes "hot", and the label text is changed to
                                    // match.
                                    if (forumCommentBean.orderType == "hot") {
                                        forumCommentBean.orderType = "ctime"
                                        p0.text = "按时间排序"
                                    } else {
                                        forumCommentBean.orderType = "hot"
                                        p0.text = "按热度排序"
                                    }
                                    // Jumps to the first row after the post before reloading, so
                                    // the re-sorted list is seen from its start; getComment
                                    // returns through showCommentList.
                                    rv_e_d_comment.scrollToPosition(1)
                                    mPresenter.setCurrentCommentType(forumCommentBean.orderType)
                                    mPresenter.getComment()
                                }
                            }
                        }
                    }

                    override fun onHeaderLongClick(p0: View?, p1: Int, p2: Int) {

                    }

                }).create())
        // The scroll listener in addListener casts the layout manager to LinearLayoutManager, so
        // the list must keep a linear layout manager.
        rv_e_d_comment.smoothScrollerLinear().adapter(mAdapter)
        mAdapter.run {
            // Shows the header together with the empty view, so the post stays visible when there
            // are no comments.
            setHeaderAndEmpty(true)
            addHeaderView(mHeaderView)
            emptyView = showNullDataView()
        }
        // Further pages arrive through showMoreCommentList, which also ends the load-more state.
        srl_experience.setOnLoadMoreListener { mPresenter.getMoreComment() }
    }

    override fun initData() {
        super.initData()
        addListener()
        mPresenter.experienceInfo()
    }

    private val pageScrollState = MutableLiveData<Int>()

    //0 正文区域可见
    //1 已滚动到评论区
    private fun registerMutableLiveData() {
        // Bound to the fragment lifecycle; swaps the bottom button between the comment icon with
        // its count badge and a go-to-top icon with the badge hidden, and changes the label to
        // match.
        pageScrollState.observe(this) {
            it?.run {
                if (it == 0) {
                    SkinManager.get().setViewBackground(iv_comment_e, R.drawable.ico_comment)
                    round_btn_comment_num?.visible()
                    tv_comment_e?.text = "评论区"
                } else {
                    SkinManager.get().setViewBackground(iv_comment_e, R.drawable.icon_circle_go_top_black)
                    round_btn_comment_num?.gone()
                    tv_comment_e?.text = "正文"
                }
            }
        }
        // postValue delivers the initial 0 on the main thread, so the bar starts in its
        // body-visible form.
        pageScrollState.postValue(0)
    }

    /**
     * Keeps the post URL without the night suffix, so a night-mode change can rebuild it; the
     * WebViewClient also compares hosts against it.
     */
    private var currentUrl: String? = ""
    /**
     * Limits the zero-height reload in onPageFinished to one try per fragment.
     */
    private var isReloaded = false
    private fun addListener() {
        tv_back?.clickWithTrigger {
            finishActivity()
        }
        rl_comment_e?.clickWithTrigger {
            // Position 0 is the header holding the post and 1 is the first row after it, so the
            // button jumps to whichever area is not in view.
            when (pageScrollState.value) {
                1 -> rv_e_d_comment.smoothScrollToPosition(0)
                else -> rv_e_d_comment.smoothScrollToPosition(1)
            }
        }
        rl_collection_e?.clickWithTrigger {
            mPresenter.experienceCollection()
        }
        lt_comment_experience?.clickWithTrigger {
            // Opens the write dialog with no target user; the first callback stores the picker
            // handler and the second sends a comment with type 1, while the reply paths below use
            // 2.
            mForumDialogHelper.showWriteCDialog("", "", null,
                    "", "", false, {
                imgResult = it
                //图片选择回调
            }, { content, imgList ->
                mPresenter.sendCommentOrReply(1, content, imgList, null, null)
            })
        }
        iv_share_e?.clickWithTrigger {
            // Does nothing until the post info has loaded. The callbacks here only call super or
            // are empty, so a share from this button is never reported with experienceShare.
            mPresenter.info?.run {
                unlockHelper?.shareQQAndWx(this.unlock_top_img, this.unlock_title, this.unlock_head, this.unlock_img, this.unlock_share_url, "", true)
                        ?.listener(object : UnlockHelper.Callback {
                            override fun onDirectUnlock() {
                                super.onDirectUnlock()
                            }

                            override fun onMarketFailed() {
                                super.onMarketFailed()
                            }

                            override fun onShareFailed() {
                                super.onShareFailed()
                            }

                            override fun onMarketSuccess() {
                            }

                            override fun onShareSuccess() {
                            }

                            override fun onShareCancel() {
                            }

                        })
                        ?.showUnlock()
            }
        }
        iv_more_e?.clickWithTrigger {
            mPresenter.info?.run {
                // "0" means not yet liked, so the tap likes; any other non-null value unlikes, and
                // null does nothing. The result returns through showDigg.
                if (this.is_digg() != null) {
                    if (this.is_digg() == "0") {
                        mPresenter.diggExperience(mPresenter.experienceId, true)
                    } else {
                        mPresenter.diggExperience(mPresenter.experienceId, false)
                    }
                }
            }
        }
        mAdapter.setToUserHomeListener {
            // Opens the comment author's home page, passing the current user's id alongside the
            // author's big_user_id.
            ARouterUtils.goToPersonalHomePage(mPresenter.getAppId(), mPresenter.getAppType(), UserUtils.getBigUserID(), it.big_user_id, mActivity as Context)
        }
        // s and the tapped comment are passed through, so the presenter knows which comment the
        // reply belongs under.
        mAdapter.setToReplyListener { s, forumCommentBean ->
            mForumDialogHelper.showWriteCDialog(forumCommentBean.big_user_id ?: "", forumCommentBean.nickname
                    ?: "", null, "",
                    "", false, {
                imgResult = it
                //图片选择回调
            }, { content, imgList ->
                mPresenter.sendCommentOrReply(2, content, imgList, s, forumCommentBean)
            })
        }
        mAdapter.setDiggCommentListener {
            mPresenter.diggComment(it)
        }
        // Same steps as tapping the pinned header's sort label: back to the first row, then reload
        // in the new order.
        mAdapter.setOrderListener {
            rv_e_d_comment.scrollToPosition(1)
            mPresenter.setCurrentCommentType(it)
            mPresenter.getComment()
        }
        // The menu dialog gets its actions as lambdas in order: reply, copy, report, edit, delete
        // and the hybrid dialog. parentIndex and childIndex travel with edit and delete so the
        // result can find the item.
        mAdapter.setShowMenuListener { bean, forumCommentBean, parentIndex, childIndex ->
            mForumDialogHelper.showForumCMenuDialog(forumCommentBean.nickname,
                    forumCommentBean.content, UserUtils.getBigIsOfficial(),
                    forumCommentBean.big_user_id == UserUtils.getBigUserID(), {
//                回复
                mForumDialogHelper.showWriteCDialog(forumCommentBean.big_user_id ?: "", forumCommentBean.nickname
                        ?: "", null, "",
                        "", false, {
                    // Reply from the menu uses type 2 and keeps bean as the parent entry.
                    imgResult = it
                    //图片选择回调
                }, { content, imgList ->
                    mPresenter.sendCommentOrReply(2, content, imgList, bean, forumCommentBean)
                })
            }, {
//                复制
                ClipboardUtils.copyText(forumCommentBean.content)
                ToastUtils.showLong("复制成功")
            }, {
//                投诉
                mForumDialogHelper.showReportDialog(forumCommentBean.nickname, forumCommentBean.content, true) { menu, remark -> mPresenter.reportComment(forumCommentBean.comment_id, menu, remark) }
            }, {
//                编辑
                mForumDialogHelper.showWriteCDialog(forumCommentBean.big_user_id ?: "", forumCommentBean.nickname
                        ?: "", null, forumCommentBean.content,
                        "", false, {
                    // Editing prefills the old content and ignores any picked images; only the
                    // text is sent.
                    imgResult = it
                    //图片选择回调
                }, { content, _ ->
                    mPresenter.editComment(forumCommentBean.id, content, parentIndex, childIndex)
                })
            }, { _, _ ->
//                删除
                mForumDialogHelper.showDeleteCDialog {
                    // The presenter is expected to call deleteCommentResult with the same indices
                    // after a successful delete.
                    mPresenter.deleteComment(forumCommentBean, parentIndex, childIndex)
                }
            }, {
                mForumDialogHelper.showHybridDialog(forumCommentBean.official_big_user_id,forumCommentBean.big_user_id) {
                    // The hybrid dialog's callback only shows a toast here.
                    ToastUtils.showShort("黑名单")
                }
            })

        }
        rv_e_d_comment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A first visible position of 1 or more means the post header has scrolled off the
                // top.
                val findFirstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (findFirstVisibleItemPosition >= 1) {
                    if (pageScrollState.value != 1) {
                        // Posts only when the state changes, and the return skips the check below
                        // for this event.
                        pageScrollState.postValue(1)
                        return
                    }
                }
                if (findFirstVisibleItemPosition < 1) {
                    if (pageScrollState.value == 1) {
                        // Back at the header, so the bar returns to its comment-button form.
                        pageScrollState.postValue(0)
                    }
                }
            }
        })
    }

    /**
     * parentIndex counts header views, so headerLayoutCount is subtracted to get the data index:
     * with one header, parentIndex 3 removes data[2]. childIndex -1 means a top-level comment,
     * removed whole; otherwise the reply is removed from its parent's reply_comment list by
     * object.
     */
    internal fun deleteCommentResult(forumCommentBean: ForumCommentBean, parentIndex: Int, childIndex: Int) {
        if (childIndex == -1) {
            mAdapter.remove(parentIndex - mAdapter.headerLayoutCount)
        } else {
            val item = mAdapter.getItem(parentIndex - mAdapter.headerLayoutCount)
            if (item != null) {
                val list = item.data.reply_comment
                // The size check only guards that childIndex is in range; the removal itself
                // matches forumCommentBean by equality.
                if (list != null && list.size > childIndex) {
                    list.remove(forumCommentBean)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reports a collect toggle. On "200" the state and icon flip before the animation, so its text
     * follows the new state; on any other code the state stays as it was and the failure text is
     * picked from it.
     */
    override fun showData(code: String) {
        if (code == "200") {
            if (!isCollection) {
                SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_h)
                isCollection = true
            } else {
                SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_n)
                isCollection = false
            }
            collUtils.showCollView(rl_collection_e, if (isCollection) "收藏成功" else "取消收藏成功", isCollection)
        } else {
            collUtils.showCollView(rl_collection_e, if (!isCollection) "收藏失败" else "取消收藏失败", isCollection)

        }
    }

    /**
     * The fragment also receives this message in getAddExperienceComment, which bumps the visible
     * comment count.
     */
    override fun showCommentData() {
        ToastUtils.showShort("发布成功")
        EventBus.getDefault().post("comment_experience_add")
    }

    /**
     * Adds one to the number shown in tv_comment_num_details; an empty text is left alone. "12"
     * becomes "13".
     */
    private fun showCommentNum() {
        if (!TextUtils.isEmpty(tv_comment_num_details?.text?.toString())) {
            tv_comment_num_details?.text = ((tv_comment_num_details?.text).toString().toInt() + 1).toString()
        }
    }

    /**
     * Called with the loaded post info; the comment count, collect icon, page, like icon and
     * unlock dialog are all set from it.
     */
    override fun showExperienceInfo(mExperienceInfoBean: ExperienceInfoBean) {
        if (!StringUtils.isEmpty(mExperienceInfoBean.comment_count)) {
            tv_comment_num_details?.text = mExperienceInfoBean.comment_count
        }
        // A null is_coll leaves the icon and isCollection as they were; only "1" counts as
        // collected.
        if (mExperienceInfoBean.is_coll() != null) {
            if (mExperienceInfoBean.is_coll() == "1") {
                SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_h)
                isCollection = true
            } else {
                SkinManager.get().setViewBackground(iv_collection_e, R.drawable.ico_collect_n)
                isCollection = false
            }
        }
        mExperienceInfoBean.comment_count?.run {
            round_btn_comment_num?.visible()
            round_btn_comment_num?.text = FormatUtils.formatCommentNum(this)
        }
        // initWebView must run before loadUrl so the JavaScript bridge, settings and client are in
        // place for the first page.
        initWebView()
        currentUrl = mExperienceInfoBean.url
        if (NightModeUtil.isNightMode() && mExperienceInfoBean.url != null) {
            // In night mode "&is_night=1" is appended to the URL as given.
            mWebView.loadUrl(mExperienceInfoBean.url + "&is_night=1")
        } else {
            mWebView.loadUrl(mExperienceInfoBean.url ?: "")
        }
        refreshDiggIcon()
        // "0" means the post is locked. Share or market success reports with experienceShare,
        // whose result reaches showDataShare; cancelling closes the activity.
        if (mExperienceInfoBean.is_unlock == "0") {
            unlockHelper?.run {
                init(mExperienceInfoBean,false)?.setHideTitle("分享可免费解锁此经验贴")?.listener(object : UnlockHelper.Callback {
                    override fun onDirectUnlock() {
                        super.onDirectUnlock()
                    }

                    override fun onMarketFailed() {
                        super.onMarketFailed()
                    }

                    override fun onShareFailed() {
                        super.onShareFailed()
                    }

                    override fun onMarketSuccess() {
                        mPresenter.experienceShare(share_type)
                    }

                    override fun onShareSuccess() {
                        mPresenter.experienceShare(share_type)
                    }

                    override fun onShareCancel() {
                        finishActivity()
                    }

                })
                        ?.showUnlock()
            }
        }
    }

    /**
     * Enables JavaScript, exposes InJavaScript to pages as "android", turns on zoom without the
     * on-screen controls and places the WebView inside the header's web_ll.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        mWebView.run {
            addJavascriptInterface(InJavaScript(), "android")
            settings.run {
                javaScriptEnabled = true
                allowFileAccess = false
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                useWideViewPort = true //将图片调整到适合webView大小
                loadWithOverviewMode = true // 缩放到屏幕的大小
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            mHeaderView.web_ll?.addView(mWebView)
            webViewClient = object : WebViewClient() {
                // Only the post's own site opens here, since its pages reach the app through
                // "android".
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                        request?.url?.host != Uri.parse(currentUrl ?: "").host

                // Runs imgReset first so images are capped to the view width before the height is
                // read.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    imgReset()
                    try {
                        // A zero content height means the page has not laid out yet. Reloading
                        // once makes onPageFinished run again, and the height is set on that pass.
                        if (mWebView.contentHeight == 0) {
                            if (!isReloaded) {
                                isReloaded = true
                                mWebView.reload()
                            }
                        } else {
                            val layoutParams = mWebView.layoutParams as LinearLayout.LayoutParams
                            // contentHeight is in CSS pixels, so it is converted with dp2px: 1200
                            // on a 3x screen gives a 3600 px tall view, letting the list scroll
                            // the whole page.
                            layoutParams.height = SizeUtils.dp2px(mWebView.contentHeight.toFloat())
                            mWebView.layoutParams = layoutParams
                        }
                    } catch (e: Exception) {

                    }
                }

            }
        }
    }

    /**
     * Bridge object reached from page script as android.get(data); the string goes straight to
     * JavaScriptUtils.imgGet. JavascriptInterface methods run on a WebView background thread, not
     * the main thread.
     */
    class InJavaScript {
        @JavascriptInterface
        fun get(data: String?) {
            JavaScriptUtils.imgGet(data)
        }
    }

    /**
     * Injects a script that gives every img a max width of 100% and auto height, so wide images
     * scale down instead of widening the page.
     */
    private fun imgReset() {
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()")
    }

    /**
     * Handles plain string events on the main thread. A night-mode change reloads the page with or
     * without the suffix; nothing happens while currentUrl is still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAddExperienceComment(message: String?) {
        message?.run {
            when (this) {
                "comment_experience_add" -> showCommentNum()
                "night_mode_change" -> {
                    if (currentUrl != "") {
                        if (NightModeUtil.isNightMode() && currentUrl != null) {
                            mWebView.loadUrl("$currentUrl&is_night=1")
                        } else {
                            mWebView.loadUrl(currentUrl ?: "")
                        }
                    }
                }
            }
        }
    }

    /**
     * Only request code 1202 is handled. With RESULT_OK, a non-empty path list goes to the stored
     * imgResult and an empty one shows a failure toast; other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1202 -> {
                if (resultCode == AppCompatActivity.RESULT_OK) {
                    val mSelected = Matisse.obtainPathResult(data)
                    if (mSelected.size > 0) {
                        imgResult?.run { this(mSelected) }
                    } else {
                        ToastUtils.showShort("图片选择失败")
                    }
                }
            }
        }
    }

    /**
     * Blanks the page and clears history, then removes the WebView from its parent before destroy,
     * as a WebView must be detached before it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mWebView.run {
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup?)?.removeView(this)
            destroy()
        }
    }

    /**
     * After the share toast, "share_success" is broadcast for other subscribers.
     */
    override fun showDataShare() {
        ToastUtils.showShort("分享成功")
        EventBus.getDefault().post("share_success")
    }

    /**
     * Updates the cached post info locally instead of refetching: with digg_num "5" and b true, it
     * becomes "6" and is_digg "1"; false gives "4" and "0". A null count starts from 0.
     */
    override fun showDigg(b: Boolean) {
        mPresenter.info?.run {
            var num = if (digg_num != null) digg_num!!.toInt() else 0
            if (b) {
                set_digg("1")
                num++
            } else {
                set_digg("0")
                num--
            }
            digg_num = num.toString()
        }
        refreshDiggIcon()
    }

    /**
     * Replaces the whole list. When there is no more data the footer is marked finished, otherwise
     * only the refresh state ends.
     */
    override fun showCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean) {
        mAdapter.setNewData(list)
        if (!isHaveMore) {
            srl_experience.finishLoadMoreWithNoMoreData()
        } else {
            srl_experience.finishRefresh()
        }
    }

    /**
     * Appends a page and ends load-more, or marks no more data when the presenter says so.
     */
    override fun showMoreCommentList(list: MutableList<PinnedHeaderEntity<ForumCommentBean>>, isHaveMore: Boolean) {
        mAdapter.addData(list)
        if (!isHaveMore) {
            srl_experience.finishLoadMoreWithNoMoreData()
        } else {
            srl_experience.finishLoadMore()
        }
    }

    /**
     * Inserts the new comment at data index 1, after the first entry, then scrolls to adapter
     * position 1, the first row after the post header.
     */
    override fun sendCommentSuccess(bean: PinnedHeaderEntity<ForumCommentBean>) {
        mAdapter.addData(1, bean)
        rv_e_d_comment.smoothScrollToPosition(1)
    }

    override fun updateCommentSuccess() {
        mAdapter.notifyDataSetChanged()
    }

    override fun refreshAdapter() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Gray when is_digg is "0", red for any other value including null; the count badge is shown
     * and filled only when digg_num is set.
     */
    private fun refreshDiggIcon() {
        mPresenter.info?.run {
            if ("0" == this.is_digg()) {
                SkinManager.get().setViewBackground(iv_more_e, R.drawable.icon_zan_gray)
            } else {
                SkinManager.get().setViewBackground(iv_more_e, R.drawable.icon_zan_red)
            }
            round_btn_digg_num?.visibility = View.VISIBLE
            digg_num?.let { round_btn_digg_num?.text = FormatUtils.formatCommentNum(it) }
        }
    }

    /**
     * Recomputes the dialog layout on rotation or other configuration changes, but only while that
     * dialog exists and is showing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (gzhDialog != null) {
            if (gzhDialog!!.isShowing) {
                gzhDialog?.resetLayoutParams()
            }
        }
    }

    /**
     * EXPERIENCE_IMG_CLICK carries the image list in value and the tapped index as a string in
     * value2; the preview opens only when both types match and the fragment has a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ee: EventEnum) {
        LogUtils.d("devuser", this, "ExperienceItemDetailsFragment.onEvent", "收到事件")
        when (ee) {
            //图片查看下载
            EventEnum.EXPERIENCE_IMG_CLICK -> {
                if (ee.value != null && ee.value2 != null && ee.value is MutableList<*> && ee.value2 is String && this.view != null) {
                    try {
                        // The index string is parsed to Int here; a bad index or cast is caught
                        // and printed instead of crashing.
                        ImageShowUtils.showPreviewImg(mActivity as Context, view!!, ee.value as MutableList<String>, ee.value2.toString().toInt(), false, false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
            else ->{

            }
        }
    }
}
