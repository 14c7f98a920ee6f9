/*
 * Shows a paged list of ErrorCBean feedback items and sends every user action to
 * ErrorCorrectionListPresenter, which reports back through the contract's View methods. Refresh
 * and load-more gestures ask the presenter for the first or the next page, and showList or
 * loadMoreList close those gestures. Item taps open a reply screen, a write dialog or a menu
 * dialog whose callbacks create, edit, delete or report feedback, or navigate elsewhere. EventBus
 * events keep the list in step with changes made on other screens. Image picking goes through a
 * shared callback field: a dialog stores it, and onActivityResult uses it once and clears it.
 */
package com.lorlezo.module_tiku.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.JCAboutEvent
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.ErrorCBean
import com.lorlezo.lib_model.extensions.checkLessThan0Return0
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ErrorCDialogHelper
import com.lorlezo.lib_model.help.TiKuHttpHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.util.explosionfield.ExplosionField
import com.lorlezo.library.adapter.base.ext.adapter
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.adapter.ErrorCorrectionListAdapter
import com.lorlezo.module_tiku.contract.ErrorCorrectionListContract
import com.lorlezo.module_tiku.presenter.ErrorCorrectionListPresenter
import com.wind.me.xskinloader.SkinManager
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.fragment_error_c_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 纠错列表
 */
class ErrorCorrectionListFragment : BasePresenterFragment<String, ErrorCorrectionListContract.View, ErrorCorrectionListContract.Presenter>(),
        ErrorCorrectionListContract.View {
    override fun initLayoutId(): Int {
        return R.layout.fragment_error_c_list
    }

    /**
     * Built when the fragment is built, so its ids (appId, appType, sheetID, tabKey, jcType) can
     * be read in every listener below.
     */
    private val mPresenter = ErrorCorrectionListPresenter()

    override fun getPresenter(): ErrorCorrectionListPresenter {
        return mPresenter
    }

    private val ecHelper: ErrorCDialogHelper by lazy {
        ErrorCDialogHelper(mActivity)
    }
    /**
     * The adapter gets an ExplosionField attached to the activity window, so the first access in
     * initView needs mActivity to be set.
     */
    private val mAdapter: ErrorCorrectionListAdapter by lazy {
        ErrorCorrectionListAdapter(ExplosionField.attach2Window(mActivity))
    }

    override fun initView() {
        rl_title_bar.topNewMarginStatusBarHeight()
        rb_j_c.setBtnSolidColor(SkinManager.get().getColor(R.color.blue_3982f7))
        mAdapter.setJcType(mPresenter.jcType)
        // The reward flag is true only when the question tab exists and its feedback field equals
        // "1". A null tab gives false.
        mAdapter.setHaveReward(TiKuOnLineHelper.getQuestionTab(mPresenter.appType)?.feedback == "1")
        rv_content.linear().adapter(mAdapter)
        // Refresh loads the first page and load-more loads the next. The presenter answers through
        // showList or loadMoreList, which end these gestures.
        refresh_layout.setOnRefreshListener {
            mPresenter.getNewList()
        }
        refresh_layout.setOnLoadMoreListener {
            mPresenter.getMoreList()
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            val itemBean = adapter.data[i] as ErrorCBean
            when (view.id) {
                R.id.adapter_reply_layout -> {
                    // A normalized reply count other than "0" opens the reply screen with the
                    // whole item passed as JSON. With no replies, the write dialog opens directly.
                    if (itemBean.reply_num.checkLessThan0Return0() != "0") {
                        ARouter.getInstance()
                                .build("/module_tiku/ECReplyActivity")
                                .withString("ERROR_C_STR", GsonUtils.toJson(itemBean))
                                .withString("sheet_id", mPresenter.sheetID)
                                .withString("tab_key", mPresenter.tabKey)
                                .withString("app_id", mPresenter.appId)
                                .withString("app_type", mPresenter.appType)
                                .navigation(mActivity)
                    } else {
                        // The first callback stores the picker handler that onActivityResult calls
                        // later. The second sends the written text and images as feedback under
                        // this item's question_feedback_id.
                        ecHelper.showWriteECDialog(itemBean.big_user_id ?: "", itemBean.nickname ?: "", null, "", "", true, "", false, { result ->
                            // 选择图片后的回调
                            imgSelectResult = result
                        }, { content, imgs ->
                            mPresenter.createFeedback(itemBean.question_feedback_id, content, imgs)
                        })
                    }
                }
                R.id.tv_error_content, R.id.rl_comment_imgs -> {
                    // The third flag is true when the item belongs to another user. The fourth is
                    // true only for the current user's own item whose status is neither "2" nor
                    // "3".
                    ecHelper.showErrorCMenuDialog(mActivity, itemBean.nickname + "：" + itemBean.content, mPresenter.isOfficial,
                            itemBean.big_user_id != UserUtils.getBigUserID(),
                            itemBean.big_user_id == UserUtils.getBigUserID() && itemBean.status != "3" && itemBean.status != "2", {
                        // 查看试题
                        TiKuOnLineHelper.jumpToJieXi(mActivity, itemBean.sheet_id, itemBean.question_id, "1", "")
                    }, {
                        // One menu action does different things by owner: the owner's item opens
                        // the knowledge screen with the question id, and another user's item
                        // starts a question report.
                        if (itemBean.big_user_id == UserUtils.getBigUserID()) {
                            // 添加至知识点
                            ARouter.getInstance()
                                    .build(ARouterUtils.getKnowledgeOrCNActivity())
                                    .withString("question_id", itemBean.question_id)
                                    .navigation()
                        } else {
                            // An alr_report of "1" means this question was already reported, so a
                            // toast is shown instead of a second report dialog.
                            if (itemBean.alr_report == "1") {
                                ToastUtils.showShort("您已對該問題反饋過錯誤了")
                            } else {
                                ecHelper.showJiuCuoDialog(itemBean.question_id, itemBean.sheet_id, "", "")
                            }
                        }
                    }, {
                        // 评论
                        ecHelper.showWriteECDialog(itemBean.big_user_id ?: "", itemBean.nickname ?: "", null, "", "", false, "", false, { result ->
                            imgSelectResult = result
                        }, { content, imgs ->
                            mPresenter.createFeedback(itemBean.question_feedback_id, content, imgs)
                        })
                    }, {
                        // 删除
                        mPresenter.deleteFeedback(itemBean)
                    }, { content, imgs ->
                        // 编辑
                        mPresenter.updateFeedback(itemBean, content, imgs)
                    }, { reason ->
                        // 举报
                        mPresenter.reportFeedback(itemBean.question_feedback_id, "$reason")
                    })
                }
            }

        }

        // Digg and oppose share createPraise and differ only in the boolean: true for digg, false
        // for oppose.
        mAdapter.setDiggLis { itemBean ->
            mPresenter.createPraise(itemBean.question_feedback_id, true)
        }
        mAdapter.setOppoLis { itemBean ->
            mPresenter.createPraise(itemBean.question_feedback_id, false)
        }
        mAdapter.setToUserLis {
            itemBean ->
            ARouterUtils.goToPersonalHomePage(mPresenter.appId, mPresenter.appType, UserUtils.getBigUserID(), itemBean.big_user_id, mActivity)
        }

        iv_back_img.clickWithTrigger {
            mActivity.finish()
        }
        rb_j_c.clickWithTrigger {
            //发布纠错
            if (mPresenter.jcType == "2") {//轻课
                mActivity?.let { TiKuHttpHelper.createEC(it, mPresenter.appId, mPresenter.appType, mPresenter.questionID, mPresenter.sheetID, mPresenter.tabKey, true) }
            } else {
                mActivity?.let { TiKuHttpHelper.goToError(it, mPresenter.appId, mPresenter.appType, mPresenter.sheetID, mPresenter.questionID, mPresenter.mode, mPresenter.tabKey, 0L, true) }
            }
        }
        // The adapter starts with an empty list until the presenter delivers the first page
        // through showList.
        mAdapter.setNewData(mutableListOf())
    }

    override fun showJCCenterBtn(isHaveReward: Boolean) {
        // A new empty view is inflated on each call. The child text and the center entry are shown
        // only when there is a reward.
        val dataView = LayoutInflater.from(mActivity).inflate(R.layout.null_data_error_c, null)
        if (isHaveReward) {
            dataView.findViewById<View>(R.id.tv_content_child).visible()
            ll_jc_center.visible()
            // The route sends jcType, not appType, as app_type.
            ll_jc_center.clickWithTrigger {
                //纠错中心
                ARouter.getInstance()
                    .build(ARouterUtils.getErrorReCActivity())
                    .withString("tab_key", mPresenter.tabKey)
                    .withString("app_id", mPresenter.appId)
                    .withString("app_name", "答疑纠错")
                    .withString("app_type", mPresenter.jcType)
                    .navigation()
            }
        }
        mAdapter.setEmptyView(dataView)

    }

    override fun showTitle(title: String) {
        tv_jc_title.text = title
    }

    override fun showBottomName(name: String) {
        rb_j_c.text = name
    }

    /**
     * A refresh replaces all data. The load-more state is marked finished only when haveMore is
     * false and is otherwise left as it was.
     */
    override fun showList(list: MutableList<ErrorCBean>, haveMore: Boolean) {
        mAdapter.setNewData(list)
        refresh_layout.finishRefresh()
        if (!haveMore) {
            refresh_layout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Appends the next page. Load-more ends either as "no more data" or as a normal finish,
     * depending on haveMore.
     */
    override fun loadMoreList(list: MutableList<ErrorCBean>, haveMore: Boolean) {
        mAdapter.addData(list)
        if (!haveMore) {//没有更多了
            refresh_layout.finishLoadMoreWithNoMoreData()
        } else {
            refresh_layout.finishLoadMore()
        }
    }

    override fun updateErrorSuccess(itemBean: ErrorCBean) {
        ToastUtils.showShort("发布成功")
        // The row to redraw is found by the item's position in the adapter data, using equality.
        mAdapter.notifyItemChanged(mAdapter.data.indexOf(itemBean))
    }

    override fun deleteErrorSuccess(itemBean: ErrorCBean) {
        // The presenter's count is lowered before the item is taken out of the adapter.
        mPresenter.countMin()
        //移除
        mAdapter.remove(itemBean)
    }

    /**
     * Runs on the main thread. It copies digg, oppose and reply counts and flags onto the first
     * item with the same question_feedback_id, redraws the list and stops. If no item matches,
     * nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun itemChange(itemBean: ErrorCBean) {
        for (item in mAdapter.data) {
            if (item.question_feedback_id == itemBean.question_feedback_id) {
                item.digg_count = itemBean.digg_count
                item.is_digg = itemBean.is_digg
                item.oppos_num = itemBean.oppos_num
                item.is_oppos = itemBean.is_oppos
                item.reply_num = itemBean.reply_num
                mAdapter.notifyDataSetChanged()
                return
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveJCEvent(jcEvent: JCAboutEvent) {
        // Only add events count here: the count is raised and the first page is loaded again, so a
        // newly published item shows up.
        if (jcEvent.isAdd()) {
            mPresenter.countAdd()
            //刷新页面
            mPresenter.getNewList()
        }
    }

    /**
     * Pending image handler, set by a write dialog's picker callback. It is cleared after one OK
     * result with request code 1202.
     */
    private var imgSelectResult: ((MutableList<String>) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1202 with RESULT_OK is handled. With no pending handler, nothing
        // happens. An empty selection shows a failure toast, and the handler is dropped in both
        // cases.
        if (requestCode == 1202) {
            if (resultCode == RESULT_OK) {
                imgSelectResult?.let {
                    val mSelected = Matisse.obtainPathResult(data)
                    if (mSelected.size > 0) {
                        it.invoke(mSelected)
                    } else {
                        ToastUtils.showShort("图片选择失败")
                    }
                    imgSelectResult = null
                }
            }
        }
    }
}
