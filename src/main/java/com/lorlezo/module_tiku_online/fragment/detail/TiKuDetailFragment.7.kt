package com.lorlezo.module_tiku_online.fragment.detail

import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.Event.DelQuestionEvent
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.set
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.widget.layout.XUILinearLayout
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.adapter.TiKuDetailFragmentAdapter
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.fragment.detail.child.TiKuDetailCaseStudiesFragment
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import com.lorlezo.module_tiku_online.widget.ViewPagerCompat
import com.lorlezo.module_tiku_online.widget.detail.ExamStopDialog
import com.tencent.mmkv.MMKV
import com.wind.me.xskinloader.SkinManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Question-detail screen that pages through questions, runs the exam countdown, submits papers and
 * records progress. When it is done it either closes or hands off to a review or end page.
 */
class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>()
        , TiKuDetailContract.View {
    override fun showUpdateDel(questionId: String?) {
        viewModel?.let {
            EventBus.getDefault().post(DelQuestionEvent(tab_key,questionId))
            val currentFragment = getCurrentFragment()
            currentFragment?.let {f->
                it.removeQuestionByQuestionId(questionId)
                mAdapter?.changeData()
                if (f is TiKuDetailCaseStudiesFragment){
                    // A case-study page deletes inside its own child list first. Only when the
                    // child reports the deletion is the pager re-synced.
                    f.delQuestion { isDel->
                        if (isDel){
                            delQuestionChangeData()
                        }
                    }
                    // Refreshes the pager whether or not the child confirmed the deletion.
                    mAdapter?.notifyDataSetChanged()
                }else{
                    delQuestionChangeData()
                }
            }
        }
    }

    /**
     * Re-syncs the pager after a removal. If the list is now empty the screen closes. If the
     * current page has fallen off the end, it moves to the new last page. For example, with 5
     * questions on page 4, the count drops to 4 and the page becomes 3. Otherwise it republishes
     * the question now at that index.
     */
    private fun delQuestionChangeData(){
        mAdapter?.let { adapter ->
            if (adapter.count==0){
                finishActivity()
            }else{
                val currentPage = requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem
                if (currentPage>= adapter.count){
                    adapter.notifyDataSetChanged()
                    requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem = adapter.count-1
                }else{
                    adapter.notifyDataSetChanged()
                    val currentAdapterQuestion = adapter.getCurrentAdapterQuestion(
                        requireView().findViewById<ViewPagerCompat>(R.id.viewPager)!!.currentItem)
                    currentAdapterQuestion?.let {
                        val question = it.question
                        if (question!=null){
                            viewModel?.currentQuestion?.postValue(question)
                        }
                    }
                }
            }
        }
    }

    var mPresenter: TiKuDetailPresenter = TiKuDetailPresenter()
    private var mAdapter : TiKuDetailFragmentAdapter? = null
    var viewModel: TiKuQuestionDetailViewModel? = null
    private var countDownDisposable: Disposable? = null
    private var haveAnswerModel = false
    private var tab_type:String = ""
    private var tab_key:String = ""
    private var chapter_parent_id:String = ""
    private var sheet_type_id:String = ""
    private var exam_tips :String = ""
    private var sheet_id:String = ""
    private var chapter_id:String = ""
    private var total_time = 0L
    private var year_all_time = 0L
    private var is_allow_pause = false
    private var app_id:String = ""
    private var app_type:String = ""
    private var chapter_level:String = ""
    private var user_id:String = ""
    private var sheet_style:String = ""
    private var sheet_category:String = ""
    private var title:String? = null
    private var book_id:String = ""
    private var is_from_jc:Boolean = false
    private var left_time = 0L
    private var isBackClick = false
    private var isPause = false

    override fun setCommentState() {
        SkinManager.get().setViewBackground(
            iv_comment,
            R.drawable.ico_my_comment_h
        )
        // Marks the in-memory question as commented so its state matches the icon without
        // reloading.
        viewModel?.currentQuestion?.value?.is_comment = "1"
    }

    override fun commitTestModelAnswerSuccess() {


        // Outside a back press the screen closes at once. On a back press it stays open until the
        // chapter record request below has answered.
        if (!isBackClick) {
            cardShowAnalyze()
            finishActivity()
        }
        var from = ""
        // Only tab types "4" and "5" map to a chapter-record source ("1" and "3"). Other types go
        // straight to removeWrongInList.
        if (tab_type == "4") {
            from = "1"
        } else if (tab_type == "5") {
            from = "3"
        }
        try {
            if (from.isNotEmpty() && !is_from_jc) {
                val bean = viewModel?.currentQuestion_2
                bean?.let {
                    mPresenter.requestAddChapterRecord(
                        app_id,
                        app_type,
                        tab_key,
                        user_id,
                        chapter_id,
                        chapter_parent_id,
                        from,
                        it
                    ) {
                        removeWrongInList()
                        if (isBackClick) {

                            finishActivity()
                        }
                    }
                }?:let {
                    removeWrongInList()
                    if (isBackClick) {
                        finishActivity()
                    }
                }
            } else {
                removeWrongInList()
                if (isBackClick) {
                    finishActivity()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun commitPaperSuccess() {
        EventBus.getDefault().post("YEAR_EXAM_COMMIT_PAPER")

        // Cached answers are uploaded only if any exist. The activity is finished right after the
        // call, without waiting for the upload result.
        if (haveAnswerModel&& TiKuOnLineHelper.isTestAnswerModel()) {
            val list_size = viewModel?.examCacheAnswerList?.size ?: 0
            if (list_size > 0) {
                mPresenter.addTestModelUserAnswer(
                    app_id,
                    app_type,
                    user_id,
                    tab_key,
                    tab_type,
                    chapter_id,
                    chapter_parent_id,
                    sheet_id,
                    sheet_type_id,
                    book_id,
                    getRemoveQuestionIds(),
                    viewModel?.list?:ArrayList(),
                    viewModel?.examAnswerList?:LinkedHashMap(),
                    viewModel?.examCacheAnswerList?:ArrayList())
            } else {
                commitTestModelAnswerSuccess()
            }
            finishActivity()
        } else {
            if (tab_type == "5") {
                viewModel?.let {
                    val notCacheCommitPaperList = ArrayList<OnlineUserAnswerCacheBean>()
                    it.examAnswerList.forEach {
                        notCacheCommitPaperList.add(it.value)
                    }
                    // The review screen reads the submitted answers from MMKV under
                    // "year_review_data", so they must be written before navigating.
                    val mmkv = MMKV.defaultMMKV()
                    mmkv.set("year_review_data", GsonUtils.toJson(notCacheCommitPaperList))
                    ARouter.getInstance().build("/online/ExamReviewActivity")
                            .withString("tab_key", tab_key)
                            .withString("tab_type", tab_type)
                            .withString("title", title?:"")
                            .withString("chapter_id", chapter_id)
                            .withString("chapter_parent_id", chapter_parent_id)
                            .withString("chapter_level", chapter_level)
                            .withString("app_id", app_id)
                            .withString("app_type", app_type)
                            .navigation(mActivity, object : NavCallback() {
                                // Closing only on arrival keeps this screen up until the review
                                // screen has actually opened.
                                override fun onArrival(postcard: Postcard?) {
                                    finishActivity()
                                }
                            })
                }
            } else if (tab_type == "100") {
                if(sheet_category == "exam_gufen"){
                    ARouter.getInstance().build("/tiku/MokaoEndPageActivity")
                        .navigation(mActivity, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finishActivity()
                            }
                        })
                }else{
                    ARouter.getInstance().build("/online/ExamReviewActivity")
                        .withString("tab_key", "sheet")
                        .withString("tab_type", "100")
                        .withString("title", title?:"")
                        .withString("sheet_category", sheet_category)
                        .withString("sheet_type", sheet_type_id)
                        .withString("sheet_id", sheet_id)
                        .withString("sheet_style", sheet_style)
                        .withString("app_id", app_id)
                        .withString("app_type", app_type)
                        .navigation(mActivity, object : NavCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                finishActivity()
                            }
                        })
                }

            }
        }
    }

    override fun commitPaperFailed() {
        // The dialog appears only when the time has run out. While time remains, a failed submit
        // shows nothing and the user can keep answering.
        if (left_time <= 0) {
            DialogHelper.showDialog(
                mActivity,
                "网络异常无法交卷，请检查网络设置",
                "放弃本次成绩",
                "重新交卷",
                false
            ) { isLeft ->
                if (isLeft) {
                    commitPaper()
                } else {
                    finishActivity()
                }
            }
        }

    }

    override fun addRecordSuccess() {
        EventBus.getDefault().post("YEAR_EXAM_ADD_RECORD")
        finishActivity()
    }

    private fun initExamMode(
        vm: TiKuQuestionDetailViewModel,
        isTestModel: Boolean
    ) {

        if (!isTestModel) {
            // total_time is in milliseconds and left_time is in seconds. For example, 5400000 ms
            // gives 5400 s.
            left_time = total_time/1000
            LogUtils.d("devtag","TiKuDetailFragment.initExamMode","se",left_time)
            // Ticks once a second; submits the paper when the time runs out
            countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Time is deducted only while not paused. The expiry check still runs on every
                    // tick.
                    if (!isPause) {
                        left_time--
                        refreshExamTime()
                    }
                    if (left_time <= 0) {
                        // Dispose before submitting so the paper is committed only once, even
                        // though interval keeps emitting.
                        countDownDisposable?.dispose()
                        commitPaper()
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                })
            // Registered with the base fragment so the timer is tied to its disposal.
            addDispose(countDownDisposable!!)
            requireView().findViewById<XUILinearLayout>(R.id.xll_time)?.clickWithTrigger {
                if (is_allow_pause()) {
                    if (!isPause) {
                        pauseCountDown()
                        // The dialog's callback clears isPause, which resumes the deduction on the
                        // next tick.
                        ExamStopDialog(mActivity) { isPause = false }
                    }
                } else {
                    ToastUtils.showShort("此模式不支持暂停")
                }
            }

        }
        // Every question is seeded into examAnswerList keyed by question_id. A repeated id
        // overwrites the earlier entry.
        vm.list.forEach {
            TransUtils.questionBeanToOnlineCacheBean(it)
                    ?.let { it2 -> vm.examAnswerList.put(it2.question_id, it2) }
            // Answers already given are merged into the options so previous selections show as
            // chosen.
            if (!StringUtils.isEmpty(it.user_answer) && it.option != null) {
                DetailUtils.mergerAnswer(it.option, it.user_answer)
            }
        }
        if (!isTestModel) {
            // Tab type "5" keeps its own title. The exam tips are shown only for the other timed
            // modes.
            if (tab_type != "5") {
                viewModel?.examTitle = true
                requireView().findViewById<TextView>(R.id.tv_child_title)!!.text = exam_tips
            }
        }
    }

    /**
     * Sends time spent in seconds, calculated as the total minus what is left. For example,
     * 3600000 ms with 600 s left gives 3000 s. Year papers use year_all_time, mock papers use
     * total_time. Other tab types send nothing.
     */
    internal fun addRecord() {
        if (tab_type == "5") {
            mPresenter.requestAddYearRecord(
                app_id,
                app_type,
                tab_key,
                user_id,
                chapter_id,
                chapter_parent_id,
                viewModel?.examAnswerList,
                year_all_time / 1000 - left_time
            )
        } else if (tab_type == "100") {
            mPresenter.requestAddNormalMKRecord(
                app_id,
                app_type,
                sheet_id,
                viewModel?.examAnswerList,
                total_time / 1000 - left_time
            )
        }
    }
}
