package com.lorlezo.module_tiku_online.fragment.detail

import android.view.View
import android.widget.LinearLayout
import com.lorlezo.lib_model.Event.EventMessage
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.emptyWithDefault
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel
import org.greenrobot.eventbus.EventBus

class TiKuDetailFragment : BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    var app_id: String = ""

    var app_type: String = ""

    var user_id: String = ""

    var chapter_id: String = ""

    var chapter_parent_id: String = ""

    var tab_key: String = ""

    var tab_type: String = ""

    var sheet_id: String = ""

    var sheet_type_id: String = ""

    var book_id: String = ""

    var is_from_jc: Boolean = false

    var is_from_random: Boolean = false

    var is_from_tc: Boolean = false

    var wrong_type: String = ""

    var vod_id: String = ""

    var vod_class_id: String = ""

    private var haveAnswerModel = false

    private var isBackClick = false

    private var isNextChapter = false

    private var TYPE_BACK = 1

    lateinit var ll_s_c: LinearLayout

    lateinit var ll_s_c_e: LinearLayout

    private var viewModel: TiKuQuestionDetailViewModel? = null

    private val mPresenter = TiKuDetailPresenter()

    /**
     * 收藏管理
     */
    private fun collectClick() {
        viewModel?.currentQuestion?.value?.let {
            // sheet_muster uses the question's own sheet ids, while tab_type "100" uses this
            // screen's sheet ids. The last argument is the new state: true unless is_collect is
            // exactly "1".
            if (tab_key == "sheet_muster") {
                mPresenter.requestSheetCollect(it.app_id, it.questionTiType, it.sheet_id, it.user_id, it.question_id, "1" != it.is_collect, it.sheet_type)
            } else {
                if (tab_type == "100") {
                    mPresenter.requestSheetCollect(it.app_id, it.questionTiType, sheet_id, it.user_id, it.question_id, "1" != it.is_collect, sheet_type_id)
                } else {
                    mPresenter.requestCollect(it.app_id, it.questionTiType, it.user_id, it.question_id, "1" != it.is_collect, it.tab_key)
                }
            }
        }
    }

    /**
     * 监听收藏状态改变
     */
    override fun refreshCollectState(question_id: String, collect: Boolean) {
        // Every list entry with a matching id is updated, and the toast and bottom refresh run
        // once per match.
        viewModel?.list?.forEach {
            if (it.question_id == question_id) {
                it.is_collect = if (collect) "1" else "0"
                // If the exam bottom bar is visible, the toast is anchored to ll_s_c_e; otherwise
                // it uses ll_s_c.
                val bo = view?.findViewById<LinearLayout>(R.id.ll_bottom_exam)?.visibility == View.VISIBLE
                if (bo) {
                    collUtils.showCollView(ll_s_c_e, if (collect) "收藏本题成功" else "取消收藏本题", collect)
                } else {
                    collUtils.showCollView(ll_s_c, if (collect) "收藏本题成功" else "取消收藏本题", collect)
                }
                setBottomState()
            }
        }
    }

    /**
     * 切题管理
     */
    private fun cutQuestionClick() {
        viewModel?.currentQuestion_2?.let {
            // Random mode, or no fixed chapter, takes the chapter from the question itself. For
            // tab_type "6", chapter_disorder_id is used, and chapter_id when that is empty.
            val chapterId = if (is_from_random || chapter_id.isEmpty()){
                if (tab_type == "6"){
                    it.chapter_disorder_id.emptyWithDefault(it.chapter_id)
                } else {
                    it.chapter_id
                }
            } else chapter_id
            // is_chop "1" marks a question as already cut, so this toggles the cut.
            if (it.is_chop == "1") {
                mPresenter.clearCutQuestion(chapterId, it, tab_key, user_id, app_id, app_type)
            } else {
                mPresenter.cutQuestion(chapterId, it, tab_key, user_id, app_id, app_type)
            }
        }
    }

    /**
     * 处理返回键
     */
    private fun onBack(isNextChapter: Boolean = false, isNextUnlock: Boolean = false, isTJ: Boolean = false) {
        // The checks run in a fixed order: TC submission, then video answers, then the exam
        // dialog, then test-answer mode, then the normal save. Only the first match runs.
        if (is_from_tc){
            mPresenter.commitTCRealAnswer(sheet_id, chapter_id, user_id, app_id, app_type, tab_key, tab_type)
        } else if (vod_class_id.checkNotEmpty()){
            mPresenter.commitVodAnswer(vod_class_id, vod_id, app_id, app_type, viewModel?.list?: mutableListOf())
        } else if (viewModel?.isExam == true) {
            showCommitDialog(TYPE_BACK)
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            // The flag is set before the upload starts, so it is already in place when that upload
            // finishes.
            isBackClick = true
            addTestModelAnswer()
        } else {
            // Random mode never calls addUserAnswer. It sets result code 2301, posts the success
            // event and closes the screen.
            if (is_from_random) {
                mActivity.setResult(2301)
                EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                if (isTJ) {
                    cardShowAnalyze()
                }
                finishActivity()
            } else {
                mPresenter.addUserAnswer(app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id, sheet_type_id, book_id, removeQuestionIds, viewModel?.list, isNextChapter, isNextUnlock, isTJ)
            }
        }
    }

    /**
     * 删除请求
     */
    private fun showDelDialog() {
        DialogHelper.showDialog(
            mActivity,
            resources.getString(R.string.wrong_del)
            , resources.getString(R.string.cancel)
            , resources.getString(R.string.remove)) {
            if (it) {
                viewModel?.currentQuestion?.value?.let { que ->
                    if (tab_type == "2" || tab_type == "3") {
                        mPresenter.delOtherWrongQuestion(tab_key, que.question_id)
                    } else {
                        if (tab_type == "100") {
                            mPresenter.delSheetWrongQuestion(sheet_id, sheet_type_id, que.question_id)
                        } else {
                            mPresenter.delWrongQuestion(que.app_id, que.questionTiType, que.question_id, tab_key, book_id)
                        }
                    }
                }
            }
        }
    }

    override fun addUserAnswerSuccess(isNextChapter: Boolean, isNextChapterUnlock: Boolean, isTJ: Boolean) {
        // Maps tab_type to the chapter record type: "2" gives "4", "4" gives "1", "5" gives "3".
        // Any other tab_type gives an empty type, and the chapter record request is skipped.
        val type = when (tab_type) {
            "2" -> "4"
            "4" -> "1"
            "5" -> "3"
            else -> ""
        }
        // Runs before every branch, so wrong-list removal happens on each success path, including
        // the ones that finish right away.
        removeWrongInList()
        if (type.isEmpty()) {
            if (isTJ) {
                cardShowAnalyze()
            } else {
                if (isNextChapter) {
                    // The unlock event takes precedence, and only one of the three next-chapter
                    // events is posted.
                    if (isNextChapterUnlock) {
                        //获取是否是解锁章节
                        EventBus.getDefault().post("answer_chapter_next_lock")
                    } else {
                        // The year-specific event needs both tab_key "year" and wrong_type
                        // "default"; anything else posts the plain chapter event.
                        if (tab_key == "year" && wrong_type == "default") {
                            EventBus.getDefault().post("answer_year_chapter_next")
                        } else {
                            EventBus.getDefault().post("answer_chapter_next")
                        }
                    }
                }
            }
            finishActivity()
        } else {
            val questionBean = viewModel?.currentQuestion_2
            // With no current question, or when is_from_jc is set, no chapter record is added;
            // only the next-chapter events are posted.
            if (questionBean != null && !is_from_jc) {
                // The screen stays open until this record request calls back, and finishActivity
                // runs only inside that callback.
                mPresenter.requestAddChapterRecord(app_id, app_type, tab_key, user_id, chapter_id, chapter_parent_id, type, questionBean) {
                    if (isTJ) {
                        cardShowAnalyze()
                    } else {
                        if (isNextChapter) {
                            if (isNextChapterUnlock) {
                                EventBus.getDefault().post("answer_chapter_next_lock")
                            } else {
                                if (tab_key == "year" && wrong_type == "default") {
                                    EventBus.getDefault().post("answer_year_chapter_next")
                                } else {
                                    EventBus.getDefault().post("answer_chapter_next")
                                }
                            }
                        }
                    }
                    finishActivity()
                }
            } else {
                if (isNextChapter) {
                    if (isNextChapterUnlock) {
                        //获取是否是解锁章节
                        EventBus.getDefault().post("answer_chapter_next_lock")
                    } else {
                        if (tab_key == "year" && wrong_type == "default") {
                            EventBus.getDefault().post("answer_year_chapter_next")
                        } else {
                            EventBus.getDefault().post("answer_chapter_next")
                        }
                    }
                }
                finishActivity()
            }
        }
    }

    internal fun cardShowAnalyze() {
        var po = 0
        val moo = viewModel?.currentQuestion?.value
        if (moo != null) {
            // po stays 0 when there is no current question. indexOf returns -1 if that question is
            // not in the list, and the -1 is sent unchanged.
            po = viewModel?.list?.indexOf(moo) ?: 0
        }
        EventBus.getDefault().post(EventMessage(10300, po.toString()))
    }


    override fun addUserAnswerFailed(isTJ: Boolean) {
        // No retry dialog is shown once the activity is finishing.
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.addUserAnswer(app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id, sheet_type_id, book_id, arrayListOf(), viewModel?.list, isNextChapter, isTJ)
                } else {
                    finishActivity()
                }
            }
        }
    }

    override fun commitTCRealSuccess() {
        finishActivity()
    }

    override fun commitTCRealFail() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.commitTCRealAnswer(sheet_id, chapter_id, user_id, app_id, app_type, tab_key, tab_type)
                } else {
                    finishActivity()
                }
            }
        }
    }

    override fun commitVodQSuccess() {
        finishActivity()
    }

    override fun commitVodQFail() {
        if (!mActivity.isFinishing) {
            DialogHelper.showDialog(
                mActivity,
                "提交答题记录失败，是否重试？"
                , "退出"
                , "重试") {
                if (it) {
                    mPresenter.commitVodAnswer(vod_class_id, vod_id, app_id, app_type, viewModel?.list?: mutableListOf())
                } else {
                    finishActivity()
                }
            }
        }
    }

}
