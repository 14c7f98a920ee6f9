/*
 * Shows one tab of a sheet's chapter list as an expandable tree and routes chapter clicks to the
 * matching screen. Sheet info and the refresh and tab-change signals come from a
 * SheetDetailViewModel scoped to the host activity. initView reads the arguments, and initData
 * subscribes to that model. refreshData then asks TestCenterItemPresenter for data, and the
 * presenter calls back into showMultiList, toTCRealQuestions and changeProgress. The `from` value,
 * fixed when the fragment is created, decides what a chapter click opens: the questions page
 * through the presenter, the comment list, or the answer card activity.
 */
package com.lorlezo.module_tiku.fragment

import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.fragment.LazyBaseFragmentForVp2
import com.lorlezo.lib_model.base.interfaces.IPresenter
import com.lorlezo.lib_model.bean.app.UnlockBean
import com.lorlezo.lib_model.bean.linetiku.QuestionAndMutableBean
import com.lorlezo.lib_model.bean.tiku.SheetChapter
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.ArouterParams
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.listener.OnUnlockItemClickListener
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lib_model.widget.TiKuAnswerCardSelectorLayout
import com.lorlezo.library.adapter.base.ext.linear
import com.lorlezo.module_tiku.R
import com.lorlezo.module_tiku.adapter.tree.TestCenterExpandAdapter
import com.lorlezo.module_tiku.contract.TestCenterItemContract
import com.lorlezo.module_tiku.presenter.TestCenterItemPresenter
import com.lorlezo.module_tiku.viewmodel.SheetDetailViewModel

/**
 * ViewPager2 page that lazy-loads its data; it reports progress, unlock requests and network
 * retries to a parent TestSheetDetailFragment when one is present.
 */
class TestCenterItemFragment : LazyBaseFragmentForVp2<String, TestCenterItemContract.View, TestCenterItemContract.Presenter>(), TestCenterItemContract.View {

    override fun getPresenter(): IPresenter<TestCenterItemContract.View> = mPresenter

    override fun initLayoutId(): Int {
        return R.layout.fragment_sheet_detail_item
    }

    override fun isUseEmptyView(): Boolean {
        return true
    }

    /**
     * Obtained with the activity as owner, so every fragment of the same activity gets the same
     * instance and sees the same sheet info.
     */
    var viewModel: SheetDetailViewModel? = null
    override fun initView() {
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner)[SheetDetailViewModel::class.java]
        // With no arguments, `from` becomes 0 and the field's STATE_ALL default is replaced;
        // app_id and app_type go through detailAppId and detailAppType.
        from = arguments?.getInt("from") ?: 0
        app_id = detailAppId(arguments?.getString("app_id"))
        app_type = detailAppType(arguments?.getString("app_type"))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the linear layout to the list again after a configuration change.
        view!!.findViewById<RecyclerView>(R.id.rv_list)?.linear()
    }

    override fun initData() {
        // Each refresh signal copies the shared sheet info into local fields. A null sheet_type
        // becomes "", null is_unlock and is_level become "0", and haveTestSee is true only when
        // is_test_see is exactly "1".
        viewModel?.refresh?.observe(this, { it ->
            viewModel?.sheetInfoNewBean?.let {
                sheet_id = it.sheet_id
                sheet_type = it.sheet_type ?: ""
                is_unlock = it.is_unlock ?: "0"
                is_level = it.is_level ?: "0"
                haveTestSee = it.is_test_see == "1"
            }
            // A page that is not resumed only resets its first-visible state, so it loads in
            // onFragmentFirstVisible when the user reaches it.
            if (isResumed) {
                refreshData()
            } else {
                resetFirstVisible()
            }
        })
        viewModel?.tabChange?.observe(this, {
            // The tab-change signal only affects the STATE_ALL list.
            if (from == ArouterParams.TestCenterFrom.STATE_ALL) {
                mMultiAdapter?.changeShowRateFalse()
            }
        })
    }

    override fun onFragmentFirstVisible() {
        refreshData()
    }

    private fun refreshData() {
        // When offline, the error view's retry asks the parent to refresh instead of calling this
        // method directly.
        if (NetworkUtils.isConnected()){
             showLoadDataNetSuccess()
            // The request goes out only once both sheet_id and sheet_type are non-empty. Until the
            // first refresh signal fills them, the loading state is shown but no request is made.
            if (sheet_id.checkNotEmpty() && sheet_type.checkNotEmpty()) {
                mPresenter.getSheetQuestionOrChapterData(
                    sheet_id, sheet_type, haveTestSee, is_unlock, from, app_id,
                    app_type
                )
            }
        }else{
            showLoadDataNetError {
                (parentFragment as? TestSheetDetailFragment)?.postRefresh()
            }
        }
    }

    private var mMultiAdapter: TestCenterExpandAdapter? = null
    var mPresenter: TestCenterItemPresenter = TestCenterItemPresenter()
    private var sheet_id: String = ""
    private var sheet_type: String = ""
    private var is_unlock: String = "0"
    /**
     * When this is "2", chapters form two levels, and a clicked child's parent is found through
     * the adapter's findParentNode.
     */
    private var is_level: String = "0"
    private var haveTestSee = false
    private var selectView: TiKuAnswerCardSelectorLayout? = null
    private var app_id: String = ""
    private var app_type: String = ""
    private var from = ArouterParams.TestCenterFrom.STATE_ALL

    /**
     * The adapter, its empty view and its click listener are built only on the first call. Later
     * calls just push fromType, appType and the new list.
     */
    override fun showMultiList(data: MutableList<SheetChapter>)  {
        if (mMultiAdapter == null) {
            view!!.findViewById<RecyclerView>(R.id.rv_list)?.linear()
            mMultiAdapter = TestCenterExpandAdapter(arrayListOf())
            view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mMultiAdapter
            val view = showLogoNullDataView("暂无数据")
            mMultiAdapter?.setEmptyView(view)
            mMultiAdapter?.setListener(object : OnUnlockItemClickListener {
                override fun onUnlock(position: Int, item: UnlockBean) {
                    (parentFragment as? TestSheetDetailFragment)?.unlockSheet()
                }

                override fun onItemClick(position: Int, item: Any) {
                    // Items delivered here are expected to be SheetChapter; the cast throws for
                    // any other type.
                    val bean = item as SheetChapter
                    if (from == ArouterParams.TestCenterFrom.STATE_ALREADY_LEARN) {//已做 跳到章节题
                        var parentBean: SheetChapter? = null
                        if (is_level == "2") {
                            // If the parent lookup or its cast fails, the exception is printed and
                            // the parent stays null. The child then carries a null
                            // chapter_parent_title.
                            parentBean = try {
                                mMultiAdapter?.run { getItem(findParentNode(position)) as SheetChapter }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            bean.chapter_parent_title = parentBean?.title
                        }
                        // The next-chapter list is stored globally before the request, so the
                        // question screen opened later can move on to later chapters.
                        QuestionConstants.setTCNextChapter(mPresenter.getAllNextChapterList())
                        // The presenter loads the chapter's questions and answers through
                        // toTCRealQuestions. The question source key falls back to "year" when
                        // empty.
                        mPresenter.getRealQuestion(bean, sheet_id, bean.chapter_id,
                            UserUtils.getUserIDByAppId(app_id), app_id, app_type, viewModel?.sheetInfoNewBean?.question_source_key.emptyWithDefault("year"))

                    } else if (from == ArouterParams.TestCenterFrom.STATE_COMMENT) {//写过评论 跳到评论页
                        // Chapters whose question_num resolves to "0" open nothing.
                        if (bean.question_num.checkNullOrEmptyReturn0() != "0") {
                            var parentBean: SheetChapter? = null
                            if (is_level == "2") {
                                parentBean = try {
                                    mMultiAdapter?.run { getItem(findParentNode(position)) as SheetChapter }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    null
                                }
                            }
                            toChapterComment(bean, parentBean)
                        }
                    } else {
                        if (is_level == "2") {
                            val parentBean = try {
                                mMultiAdapter?.run { getItem(findParentNode(position)) as SheetChapter }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            QuestionConstants.setTCNextChapter(mPresenter.getAllNextChapterList())
                            // In two-level mode, the parent's title goes in as title and the
                            // clicked chapter's title as child_title, along with the parent id.
                            ARouter.getInstance().build("/online/TCAnswerCardActivity")
                                .withString("sheet_id", sheet_id)
                                .withString("sheet_type", sheet_type)
                                .withString("title", parentBean?.title)
                                .withString("child_title", bean.title)
                                .withString("chapter_id", bean.chapter_id)
                                .withString("chapter_parent_id", bean.parent_id)
                                .withString("app_id", app_id)
                                .withString("app_type", app_type)
                                .withString("test_type", from.toString())
                                .withString("sheet_info", GsonUtils.toJson(viewModel?.sheetInfoNewBean))
                                .navigation(mActivity)
                        } else {
                            QuestionConstants.setTCNextChapter(mPresenter.getAllNextChapterList())
                            // In single-level mode only the chapter's own title is sent, with no
                            // child title or parent id.
                            ARouter.getInstance().build("/online/TCAnswerCardActivity")
                                .withString("sheet_id", sheet_id)
                                .withString("sheet_type", sheet_type)
                                .withString("title", bean.title)
                                .withString("chapter_id", bean.chapter_id)
                                .withString("app_id", app_id)
                                .withString("app_type", app_type)
                                .withString("test_type", from.toString())
                                .withString("sheet_info", GsonUtils.toJson(viewModel?.sheetInfoNewBean))
                                .navigation(mActivity)
                        }
                    }
                }
            })
        }
        // These fields are reassigned on every call, so the adapter always reflects the current
        // tab type and app type.
        mMultiAdapter?.fromType = from
        mMultiAdapter?.appType = app_type
        mMultiAdapter?.setList(data)
    }

    /**
     * Presenter callback after getRealQuestion. When the sheet gives no source type, the type is
     * derived from the order key, which itself defaults to "year". The child questions and
     * materials are put in QuestionConstants before the detail screen opens.
     */
    override fun toTCRealQuestions(chapter: SheetChapter, bean: QuestionAndMutableBean) {
        val order = viewModel?.sheetInfoNewBean?.question_source_key.emptyWithDefault("year")
        val type = viewModel?.sheetInfoNewBean?.question_source_type.emptyWithDefault(TiKuOnLineHelper.changeTabKeyToType(order))
        QuestionConstants.setChildQuestionList(bean.list)
        QuestionConstants.setMaterial(bean.materials_list)
        // For example, with is_level "2", a chapter titled "B" under parent "A" gives parentName
        // "A" and childName "B". At any other level, parentName is "B" and childName is "".
        val parentName = if (is_level == "2") {
            chapter.chapter_parent_title
        } else chapter.title
        val childName = if (is_level == "2") {
            chapter.title
        } else ""
        ARouterUtils.getDetailRoute(
            parentName, childName, app_id, app_type, 0, chapter.chapter_id, "", type, order, wrong_type = "default", exam_type = "default",
            chapter_level = ""
            , sheetType = "80", year_all_time = 0, total_time = 0, exam_tips = "", haveAnswerModel = false, is_allow_pause = true, is_child_question = true,
            showStatisticsBtn = true, sheet_id = sheet_id
        ).navigation(mActivity)
    }

    /**
     * Called only for STATE_COMMENT clicks. parentBean is null for single-level sheets or when the
     * lookup failed, so both parent fields may be null.
     */
    private fun toChapterComment(bean: SheetChapter, parentBean: SheetChapter?) {
        // The sheet info is saved as JSON in MMKV under "sheet_info" rather than passed as a route
        // extra, so the comment list screen must read it from there.
        SpMMKVUtil.getInstance().encode("sheet_info", GsonUtils.toJson(viewModel?.sheetInfoNewBean))
        ARouterUtils.goToCommentListActivity(
            appType = app_type,
            appID = app_id,
            tabType = "104",
            tabKey = "sheet_test_center",
            commentSource = "sheet_test_chapter",
            userID = UserUtils.getUserIDByAppId(app_id),
            sheetID = sheet_id,
            sheetType = sheet_type,
            chapterLevel = is_level,
            chapterName = bean.title ?: "",
            chapterParentName=parentBean?.title,
            chapterId = bean.chapter_id ?: "",
            chapterParentId=parentBean?.chapter_id,
            context = mActivity
        )
    }


    /**
     * Forwards progress to the parent sheet fragment, and does nothing when the parent is a
     * different type.
     */
    override fun changeProgress(progress: Int, max: Int) {
        (parentFragment as? TestSheetDetailFragment)?.changeProgress(progress, max)
    }

    /**
     * Uses the same rule as the refresh observer: reload now if resumed, otherwise wait until the
     * page becomes visible again.
     */
    override fun onEventResume() {
        if (isResumed) {
            refreshData()
        } else {
            resetFirstVisible()
        }
    }

    /**
     * Events for a saved answer, an added comment or collection, a cleared answer record or a
     * deleted wrong question all call postEventResume. Unknown event strings are ignored.
     */
    override fun receiveEvent(selectTagEvent: String) {
        when (selectTagEvent) {
            "ADD_TC_USER_ANSWER_SUCCESS","sheet_question_add_comment_success",
            "sheet_clear_answer_record","ADD_USER_ANSWER_SUCCESS",
            "sheet_question_add_collect_success","sheet_delete_wrong_question_success"->{
                postEventResume()
            }
            "answer_model_change" -> {
                // Runs only when selectView has been set.
                selectView?.run {
                    notifyChangeModel()
                }
            }
        }
    }

    companion object {
        /**
         * Creates the page with its tab type and app identifiers in the arguments bundle, which
         * initView reads back under the same keys.
         */
        fun getInstance(from: Int, app_id: String, app_type: String): TestCenterItemFragment {
            val fragment = TestCenterItemFragment()
            val bundle = Bundle()
            bundle.putInt("from", from)
            bundle.putString("app_id", app_id)
            bundle.putString("app_type", app_type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
