/*
 * Shows one error-correction entry as a header above a paged, pinned-section list of its replies,
 * and lets the user like, oppose, reply to, edit, delete or report entries. The presenter supplies
 * the header bean and each page of replies; the fragment forwards refresh and load-more gestures
 * to it and gets results back through showList, loadMoreList, updateErrorSuccess and
 * deleteErrorSuccess. Reply dialogs that attach images launch the Matisse picker and park a
 * callback in imgSelectResult, which onActivityResult invokes once and then clears. An EventBus
 * handler merges counts changed elsewhere into the matching list item.
 */
package com.lorlezo.module_tiku.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.marginEnd
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.comment.PinnedHeaderEntity
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.inVisible
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.help.ErrorCDialogHelper
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.lib_model.widget.CenterImageBitmapSpan
import com.lorlezo.lib_model.widget.customlayout.CustomUserInfoView
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.library.adapter.base.BaseQuickAdapter
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.library.adapter.base.ext.linearHor
import com.lorlezo.library.adapter.base.viewholder.BaseViewHolder
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.adapter.ErrorCorrectionReplyAdapter
import com.lorlezo.module_tiku.contract.ECReplyContract
import com.lorlezo.module_tiku.presenter.ECReplyPresenter
import com.makeramen.roundedimageview.RoundedImageView
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The view side of ECReplyContract: user actions are handed to mPresenter, and the reply list
 * lives in mAdapter.
 */
class ECReplyFragment : BasePresenterFragment<String, ECReplyContract.View, ECReplyContract.Presenter>(),
        ECReplyContract.View {

    /**
     * Returned by getPresenter; every listener below reads this field when it fires, not when it
     * is registered.
     */
    var mPresenter = ECReplyPresenter()

    /**
     * Inflated in initView with no parent; showHeaderData does nothing while it is still null.
     */
    private var headView: View? = null
    /**
     * Lazy, so the explosion overlay is attached to the window only on the first header like;
     * mActivity must be an Activity by then.
     */
    private val headerExplosion by lazy { ExplosionField.attach2Window(mActivity as Activity) }
    internal val ecHelper: ErrorCDialogHelper by lazy { ErrorCDialogHelper(mActivity as AppCompatActivity) }
    /**
     * The adapter gets its own ExplosionField, attached separately from headerExplosion.
     */
    private val mAdapter: ErrorCorrectionReplyAdapter by lazy {
        ErrorCorrectionReplyAdapter(ExplosionField.attach2Window(mActivity as Activity))
    }

    /**
     * Holds the dialog's image callback between launching the picker and onActivityResult; null
     * means no pick is pending.
     */
    var imgSelectResult: ((MutableList<String>) -> Unit)? = null

    override fun getPresenter(): ECReplyPresenter {
        return mPresenter
    }


    /**
     * initView looks up refreshLayout, recycleView and bottomLayout in this layout, so it must
     * contain all three.
     */
    override fun initLayoutId(): Int {
        return R.layout.fragment_reply_e_r
    }

    /**
     * The header is inflated before initRecycle because the adapter only adds it when headView is
     * non-null. If the presenter has no header bean yet, the header stays unfilled until
     * showHeaderData is called.
     */
    override fun initView() {
        headView = layoutInflater.inflate(R.layout.head_view_error_c_reply, null)
        val bean = mPresenter.getHeaderBean()
        if (bean != null) {
            showHeaderData(bean)
        }
        initRecycle()
        // A refresh asks for the first page again; the result comes back through showList.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mPresenter.getNewList()
        }
        // Further pages come back through loadMoreList.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            mPresenter.getMoreList()
        }
        // The bottom bar replies to the header entry itself and does nothing while there is no
        // header bean.
        requireView().findViewById<XUILinearLayout>(R.id.bottomLayout).clickWithTrigger {
            val headerBean = mPresenter.getHeaderBean()
            if (headerBean != null) {
                // A null user id or nickname is passed to the dialog as an empty string.
                ecHelper.showWriteECDialog(
                        headerBean.big_user_id ?: "",
                        headerBean.nickname ?: "",
                        isComment = true,
                        albumSelected = { result ->
                            // The picked paths are delivered in onActivityResult
                            imgSelectResult = result
                            Matisse.from(this)
                                    .choose(MimeType.ofImage())
                                    .imageEngine(GlideEngine())
                                    .forResult(1202)
                        },
                        addErrorCListener = { content, imgList ->
                            mPresenter.commitReply(content, imgList, headerBean)
                        }
                )
            }
        }
    }

    /**
     * The pinned-header decoration is added before the adapter is set; the header view is added so
     * that adapter positions run one past list positions.
     */
    private fun initRecycle() {
        requireView().findViewById<RecyclerView>(R.id.recycleView)
                .addItemDecoration(
                        PinnedHeaderItemDecoration.Builder(1)
                                .create()
                );
        requireView().findViewById<RecyclerView>(R.id.recycleView)
                .linear()
                .adapter(mAdapter)
        headView?.let { mAdapter.addHeaderView(it) }
        // A tap on a reply opens the menu dialog. Of the two booleans, the first is true when
        // another user wrote the entry and the second when the current user did. The lambdas, in
        // order, delete, report, edit, call correctionAnser, react to a copy, and reply.
        mAdapter.setItemClickLis { bean: ErrorCBean, position: Int ->
            ecHelper.showErrorCMenuDialog(
                    mActivity as Context,
                    (bean.nickname + "：" + bean.content),
                    mPresenter.isOfficial(),
                    bean.big_user_id != UserUtils.getBigUserID(),
                    bean.big_user_id == UserUtils.getBigUserID(),
                    {
                        // Deletion runs only after confirmation; the position is passed along so
                        // the presenter can report back through deleteErrorSuccess.
                        ecHelper.showErrorCConfirmDialog(
                                mActivity as Context,
                                "您确认是否要删除这条纠错/评论吗？", "取消", "确定"
                        ) {
                            mPresenter.deleteErrorC(
                                    bean.question_feedback_id, position
                            )
                        }
                    },
                    {
                        mPresenter.reportErrorCorrection(bean)
                    },
                    {
                        // Editing reuses the write dialog, this time with editErrorCListener, so
                        // the submit goes to updateErrorC for the same position.
                        ecHelper.showWriteECDialog(
                                bean.big_user_id ?: "",
                                bean.nickname ?: "",
                                editErrorCListener = { content, imgList ->
                                    mPresenter.updateErrorC(bean, content, imgList, position)
                                }
                        )
                    },
                    {
                        mPresenter.correctionAnser(bean, position)
                    },
                    { _, _ ->
                        ToastUtils.showShort("已复制到剪贴板")
                    },
                    {
                        // Replying from the menu passes the tapped bean and its position, unlike
                        // the bottom bar, which replies to the header bean.
                        ecHelper.showWriteECDialog(
                                bean.big_user_id ?: "",
                                bean.nickname ?: "",
                                isComment = true,
                                addErrorCListener = { content, imgList ->
                                    mPresenter.commitReply(content, imgList, bean, position)
                                }
                        )
                    }
            )
        }
        // For list items the like and oppose events go straight to the presenter; unlike the
        // header, no count is changed here.
        mAdapter.setDiggLis {
            mPresenter.correctionDigg(it)
        }
        mAdapter.setOppoLis {
            mPresenter.correctionOppo(it)
        }
        // isDialog picks between an inline reply dialog that can attach images and a separate
        // reply screen for this entry.
        mAdapter.setReplyLis { bean, position, isDialog ->
            if (isDialog) {
                ecHelper.showWriteECDialog(
                        bean.big_user_id ?: "",
                        bean.nickname ?: "",
                        isComment = true,
                        albumSelected = { result ->
                            // The picked paths are delivered in onActivityResult
                            imgSelectResult = result
                            Matisse.from(this)
                                    .choose(MimeType.ofImage())
                                    .imageEngine(GlideEngine())
                                    .forResult(1202)
                        },
                        addErrorCListener = { content, imgList ->
                            mPresenter.commitReply(content, imgList, bean, position)
                        }
                )
            } else {
                // The target screen receives the entry serialized as JSON under ERROR_C_STR, plus
                // the presenter's sheet, tab, app id and app type strings.
                ARouter.getInstance()
                        .build("/module_tiku/ECReplyActivity")
                        .withString("ERROR_C_STR", GsonUtils.toJson(bean))
                        .withString("sheet_id", mPresenter.getSheetID())
                        .withString("tab_key", mPresenter.getTabKey())
                        .withString("app_id", mPresenter.getAppId())
                        .withString("app_type", mPresenter.getAppType())
                        .navigation(mActivity as Context)
            }
        }
        // Passes both the current user's id and the tapped author's id to the home-page route.
        mAdapter.setToUserLis {
            ARouterUtils.goToPersonalHomePage(
                    mPresenter.getAppId(),
                    mPresenter.getAppType(),
                    UserUtils.getBigUserID(),
                    it.big_user_id,
                    mActivity as Context
            )
        }
    }

    /**
     * The click listeners capture bean and change it in place before telling the presenter, so the
     * header shows the new state without waiting for a reply.
     */
    override fun showHeaderData(bean: ErrorCBean) {
        headView?.let {
            // Toggles the like. A null or empty count counts as 0. Example: digg_count "5" and not
            // liked → explosion, is_digg "1", count "6", label "已赞同(6)"; a second tap gives "0",
            // "5" and "赞同(5)".
            it.findViewById<LinearLayout>(R.id.diggLayout).clickWithTrigger { _ ->
                if ("1" == bean.is_digg) {
                    bean.is_digg = "0"
                    bean.digg_count =
                            (checkNullOrEmptyReturn0(
                                    bean.digg_count
                            ).toInt() - 1).toString()
                } else {
                    // After the explosion effect, diggText is animated back to full scale and full
                    // opacity.
                    headerExplosion.explode(it.findViewById(R.id.diggText))
                    it.findViewById<TextView>(R.id.diggText)?.animate()?.scaleX(1f)?.scaleY(1f)?.alpha(1f)?.start()
                    bean.is_digg = "1"
                    bean.digg_count =
                            (checkNullOrEmptyReturn0(
                                    bean.digg_count
                            ).toInt() + 1).toString()
                }
                it.findViewById<TextView>(R.id.diggText)?.text =
                        ("${if ("1" == bean.is_digg) "已赞同(" else "赞同("}${checkNullOrEmptyReturn0(
                                bean.digg_count
                        )})")
                // The bean handed over already carries the new is_digg and digg_count.
                mPresenter.correctionDigg(bean)
            }
            // Same toggle for oppose, without the animation.
            it.findViewById<LinearLayout>(R.id.opposLayout).clickWithTrigger { _ ->
                if ("1" == bean.is_oppos) {
                    bean.is_oppos = "0"
                    bean.oppos_num =
                            (checkNullOrEmptyReturn0(
                                    bean.oppos_num
                            ).toInt() - 1).toString()
                } else {
                    bean.is_oppos = "1"
                    bean.oppos_num =
                            (checkNullOrEmptyReturn0(
                                    bean.oppos_num
                            ).toInt() + 1).toString()
                }
                it.findViewById<TextView>(R.id.opposText)?.text =
                        ("${if ("1" == bean.is_oppos) "已反对(" else "反对("}${checkNullOrEmptyReturn0(
                                bean.oppos_num
                        )})")
                mPresenter.correctionOppo(bean)
            }
            // The time line is location and publish_time joined by one space.
            it.findViewById<CustomUserInfoView>(R.id.error_correction_reply_user_info).setHeaderLayout(
                    isLogin = true,
                    nickName = bean.nickname,
                    avatar = bean.avatar,
                    hospital = bean.hospital,
                    colleges = bean.colleges_name,
                    officialStr = bean.is_official,
                    is_examine = bean.is_examine,
                    identityType = bean.identity_type,
                    time = bean.location + " " + bean.publish_time,
                    whereFrom = "1",
                    nickNameColor = R.color.color_2D549A,
                    clickListener = {
                        ARouterUtils.goToPersonalHomePage(
                                mPresenter.getAppId(),
                                mPresenter.getAppType(),
                                UserUtils.getBigUserID(),
                                bean.big_user_id,
                                it.context
                        )
                    }
            )
            // Status "2", "3" and "4" each load their own badge drawable; any other value,
            // including null, hides the badge with inVisible.
            when (bean.status) {
                "2" -> {
                    GlideApp.with((mActivity as FragmentActivity)).load(R.drawable.ic_jc_status_2).into(it.findViewById(R.id.iv_header_error_status))
                    it.findViewById<ImageView>(R.id.iv_header_error_status).visible()
                }
                "3" -> {
                    GlideApp.with((mActivity as FragmentActivity)).load(R.drawable.ic_jc_status_3).into(it.findViewById(R.id.iv_header_error_status))
                    it.findViewById<ImageView>(R.id.iv_header_error_status).visible()
                }
                "4" -> {
                    GlideApp.with((mActivity as FragmentActivity)).load(R.drawable.ic_jc_status_4).into(it.findViewById(R.id.iv_header_error_status))
                    it.findViewById<ImageView>(R.id.iv_header_error_status).visible()
                }
                else -> {
                    it.findViewById<ImageView>(R.id.iv_header_error_status).inVisible()
                }
            }
            // When reward is non-zero (null or empty counts as "0"), a small layout is rendered to
            // a bitmap and set as an image span over index 0, the first appended space; the
            // content text follows the padding. Example: reward "3" gives a badge reading "奖励+3天".
            val span = SpanUtils()
            if (checkNullOrEmptyReturn0(bean.reward) != "0") {
                span.append(" ")
                // The header is passed as parent only to resolve layout params; attachToRoot is
                // false, so nothing is added to the header.
                val layoutView = LayoutInflater.from(it.context).inflate(R.layout.layout_error_c_day, it as ViewGroup, false)
                layoutView.findViewById<TextView>(R.id.tv_error_c_day).text =
                        "奖励+" + bean.reward + "天"
                val bitmap: Bitmap? = ImageUtils.view2Bitmap(layoutView)
                span.append("  ")
                span.setSpans(CenterImageBitmapSpan(it.context, bitmap!!, 1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.append(" ")
            }
            span.append(bean.content ?: "")
            it.findViewById<TextView>(R.id.tv_e_header_content)?.text = span.create()
            it.findViewById<TextView>(R.id.diggText)?.text =
                    ("${if ("1" == bean.is_digg) "已赞同(" else "赞同("}${checkNullOrEmptyReturn0(
                            bean.digg_count
                    )})")
            it.findViewById<TextView>(R.id.opposText)?.text =
                    ("${if ("1" == bean.is_oppos) "已反对(" else "反对("}${checkNullOrEmptyReturn0(
                            bean.oppos_num
                    )})")
            // img_url is a comma-separated list of image URLs. Example for the cell width: a 1080
            // px screen at density 3, where 56.5 dp is about 170 px, gives (1080 − 170) × 2 / 7 =
            // 260 px.
            if (checkNotEmpty(bean.img_url)) {
                it.findViewById<RecyclerView>(R.id.rv_header_photos).visible()
                val list = bean.img_url.split(",").toMutableList()
                val width = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(56.5F)) * 2 / 7
                it.findViewById<RecyclerView>(R.id.rv_header_photos)
                        .linearHor()
                        .adapter(object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_view) {
                            override fun convert(holder: BaseViewHolder, item: String) {
                                // Only with more than three images are cells forced square: width
                                // minus the item's end margin, capped at 107 dp. With three or
                                // fewer, item_image_view keeps its own size.
                                if (list.size > 3) {
                                    val layoutParams = holder.itemView.layoutParams
                                    layoutParams.width = ((width - holder.itemView.marginEnd).coerceAtMost(SizeUtils.dp2px(107F)))
                                    layoutParams.height = layoutParams.width
                                    holder.itemView.layoutParams = layoutParams
                                }
                                GlideApp.with(holder.itemView).load(item).apply(GlideHelp.defaultOptions()).into(holder.itemView as RoundedImageView)
                            }
                        }.apply {
                            // The preview gets the adapter's data and the tapped position, so it
                            // can page through every header image.
                            setNewInstance(list)
                            setOnItemClickListener { _, itemView, position ->
                                ConvertImgUtils.showPreviewImg(
                                        mActivity as Context,
                                        itemView,
                                        data,
                                        position
                                )
                            }
                        })
            }
        }
    }

    /**
     * Replaces the whole list. The type and comment flags are set before setNewData so that the
     * rebind uses them.
     */
    override fun showList(
            list: List<PinnedHeaderEntity<ErrorCBean>>,
            haveMore: Boolean
    ) {
        mAdapter.setJcType(mPresenter.getJcType())
        mAdapter.setIsComment(mPresenter.getHeaderBean()?.isComment() == true)
        mAdapter.setNewData(list)
        // The refresh is always finished; the no-more state is set only when the presenter reports
        // no further pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        if (!haveMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }

    }

    /**
     * Appends a page and ends the load-more, with the no-more state when haveMore is false.
     */
    override fun loadMoreList(
            list: List<PinnedHeaderEntity<ErrorCBean>>,
            haveMore: Boolean
    ) {
        mAdapter.addData(list)
        if (!haveMore) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    /**
     * Adapter positions count the header views. Example: with one header, list position 0 is
     * adapter item 1.
     */
    override fun updateErrorSuccess(position: Int) {
        mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount)
    }

    override fun deleteErrorSuccess(position: Int) {
        // Removes the item at the position that was handed to deleteErrorC.
        mAdapter.remove(position)
    }

    /**
     * Only a successful result for request 1202 is handled. The parked callback gets the picked
     * paths, or a toast appears when none came back, and it is cleared either way so that a later
     * result cannot reach it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1202 is the request code of the image picker
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            imgSelectResult?.let {
                val selectPhotos = Matisse.obtainPathResult(data)
                if (selectPhotos.size > 0) {
                    it.invoke(selectPhotos)
                } else {
                    ToastUtils.showShort("图片选择失败")
                }
                imgSelectResult = null
            }
        }
    }

    /**
     * Receives a changed entry on the main thread and copies its like, oppose and reply counts and
     * flags into the first item of itemType 2 with the same question_feedback_id. It then redraws
     * the whole list; if no item matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemChange(bean: ErrorCBean) {
        val list = mAdapter.data
        for (item in list) {
            if (item.itemType == 2 && item.data.question_feedback_id == bean.question_feedback_id) {
                item.data.digg_count = bean.digg_count
                item.data.is_digg = bean.is_digg
                item.data.oppos_num = bean.oppos_num
                item.data.is_oppos = bean.is_oppos
                item.data.reply_num = bean.reply_num
                mAdapter.notifyDataSetChanged()
                break
            }
        }
    }

}
