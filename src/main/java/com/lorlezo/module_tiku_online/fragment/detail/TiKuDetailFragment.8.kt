package com.lorlezo.module_tiku_online.fragment.detail

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.fragment.BasePresenterFragment
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.DialogHelper
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.DateHelper
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailContract
import com.lorlezo.module_tiku_online.presenter.TiKuDetailPresenter
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

class TiKuDetailFragment: BasePresenterFragment<String, TiKuDetailContract.View, TiKuDetailContract.Presenter>(), TiKuDetailContract.View {

    var TYPE_BACK = 0
    private var book_id = ""
    private var chapter_parent_id = ""
    private var haveAnswerModel = false
    private var isPause = false
    private var is_from_random = false
    private var left_time = 0L
    private var limit_time = 0L
    private var random_again = false
    private var random_time = 0L
    private var sheet_category = ""
    var viewModel: TiKuQuestionDetailViewModel? = null
    var mPresenter = TiKuDetailPresenter()
    private var tab_type = ""
    private var tab_key = ""
    private var sheet_type_id = ""
    private var sheet_id = ""
    private var chapter_id = ""
    private var limit_time_tips = ""
    private var app_id = ""
    private var app_type = ""
    private var user_id = ""
    private var random_title = ""
    private var sheet_random_type = ""
    val TYPE_COMMIT: Int         //主动交卷
    val TYPE_AUTO: Int           //自动交卷

    /*
    提交试卷
     */
    fun commitPaper() {
        // Only sheet_category is checked here. The dialog's gufen branch also requires tab_type
        // "100".
        val isSheetGufen = sheet_category == "exam_gufen"
        if (isSheetGufen){
            // limit_time is divided by 1000 before it is compared with left_time. For example,
            // limit_time 1800000 gives 1800, so with left_time at 2000 the commit is refused and
            // the toast is shown.
            if (left_time > limit_time/1000) {
                ToastUtils.showShort("考试开始 "+limit_time_tips+" 分钟后方可交卷")
                return
            }
        }
        // The branch order decides which commit runs. Random wins over the test-answer model, and
        // that model wins over tab_type. A tab_type other than "5" or "100" commits nothing.
        if (is_from_random) {
            mPresenter.commitRandomExamAnswer(
                app_id, app_type, tab_key, tab_type, book_id, sheet_random_type, random_title, random_time, true, random_again
            )
        } else if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
            // With no cached answers there is nothing to upload, so the success handler runs at
            // once and no presenter call is made.
            if ((viewModel?.examCacheAnswerList?.size?:0) > 0) {
                mPresenter.addTestModelUserAnswer(
                    app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id,
                    sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list?:ArrayList(),
                    viewModel?.examAnswerList?:LinkedHashMap(), viewModel?.examCacheAnswerList?:ArrayList()
                )
            } else {
                commitTestModelAnswerSuccess()
            }
        } else {
            if (tab_type == "5") {
                LogUtils.d("devuser", "TiKuDetailFragment.commitPaper", "年份真题考试模式提交答题记录")
                // If viewModel is null, the presenter receives null in place of the answer map.
                mPresenter.commitYearExamAnswer(app_id, app_type, tab_key, tab_type, user_id, chapter_id, chapter_parent_id, getRemoveQuestionIds(), viewModel?.let { it.examAnswerList })
            } else if (tab_type == "100") {
                mPresenter.commitSheetExamAnswer(app_id, app_type, user_id, sheet_id, sheet_type_id, sheet_category, viewModel?.let { it.examAnswerList })
            }
        }
    }

    /**
     * This matches the test-model branch of commitPaper, but on an empty cache it finishes the
     * activity instead of reporting success.
     */
    private  fun addTestModelAnswer() {
        if ((viewModel?.examCacheAnswerList?.size?:0) > 0){
            mPresenter.addTestModelUserAnswer(
                app_id, app_type, user_id, tab_key, tab_type, chapter_id, chapter_parent_id, sheet_id,
                sheet_type_id, book_id, getRemoveQuestionIds(), viewModel?.list?:ArrayList(),
                viewModel?.examAnswerList?:LinkedHashMap(), viewModel?.examCacheAnswerList ?: ArrayList()
            )
        }else{
            finishActivity()
        }
    }


    /**
     * This only sets isPause to true. Nothing else happens here.
     */
    private fun pauseCountDown() {
        this.isPause = true
    }

    fun notifyCountDown(){
        this.isPause = false
    }

    private fun refreshExamTime(){
        // left_time is passed to secToTime as a string. A null result leaves the title empty.
        val time = DateHelper.secToTime(""+left_time)
        LogUtils.d("secToTime", time)
        // requireView throws if the fragment's view has not been created or has already been
        // destroyed.
        requireView().findViewById<TextView>(R.id.tv_one_title).text = time?:""
    }


    fun showCommitDialog(type:Int) {

        // When viewModel is null, no dialog is shown.
        viewModel?.let { viewModel ->
            var content = ""
            var leftStr = ""
            var rightStr = ""
            val isGufenExam = tab_type == "100" && sheet_category == "exam_gufen"
            val item_count_all = viewModel.list.size
            // Random practice counts answered questions from local cache rows with this user, this
            // random_time and a non-empty answer. The other modes count map entries whose
            // user_answer is set.
            val item_count_has_commit = if (is_from_random) {
                SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                    RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                    RDUserAnswerCacheBeanDao.Properties.Do_time.eq(random_time),
                    RDUserAnswerCacheBeanDao.Properties.Answer.notEq("")
                ).list().size
            } else {
                viewModel.examAnswerList.filter { !it.value.user_answer.isNullOrEmpty() }.size
            }
            val item_count_not_commit = item_count_all - item_count_has_commit
            // is_all is true only when the answered count equals list.size exactly.
            val is_all = item_count_not_commit == 0

            val txt_continue_commit = StringUtils.getString(R.string.commit_paper)
            val txt_have_another_action = StringUtils.getString(R.string.cancel)
            val txt_random_leave = StringUtils.getString(R.string.leave_random)
            val txt_random_continue = StringUtils.getString(R.string.continue_answer)
            val txt_leave = StringUtils.getString(R.string.leave)
            val content_random_finish = StringUtils.getString(R.string.exam_back_random_finish)
            // Every "%" in the resource text becomes the unanswered count. For example, 3
            // unanswered turns "%" into "3".
            val content_random_unfinish = StringUtils.getString(R.string.exam_back_random_unfinish).replace("%", "$item_count_not_commit")
            val content_finish = StringUtils.getString(R.string.exam_back_finish)
            val content_finish_wish = StringUtils.getString(R.string.exam_back_finish_wish)
            val content_unfinish = StringUtils.getString(R.string.exam_back_unfinish).replace("%", "$item_count_not_commit")
            val content_mokao_back_HasCommit = StringUtils.getString(R.string.exam_back_finish)
            val content_mokao_back_unfinish = StringUtils.getString(R.string.exam_back_unfinish).replace("%", "$item_count_not_commit")
            val content_unfinish_mokao = StringUtils.getString(R.string.exam_commit_unfinish_mokao).replace("%", "$item_count_not_commit")
            val content_finish_mokao = StringUtils.getString(R.string.exam_commit_finish_mokao)

            // The test-answer model takes priority over random and gufen. It shows cancel/commit
            // for every type and changes only the message.
            if (haveAnswerModel && TiKuOnLineHelper.isTestAnswerModel()) {
                // Branches are compared by value, so if two TYPE_ constants were equal, the first
                // matching branch would win.
                when (type) {
                    TYPE_BACK -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_COMMIT -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_AUTO -> {
                        leftStr = txt_have_another_action
                        rightStr = txt_continue_commit
                        if (is_all) {
                            content = content_mokao_back_HasCommit
                        } else {
                            content = content_unfinish_mokao
                        }
                    }
                }
            } else if (is_from_random) {
                // Only leaving a random set mid-way offers "continue" instead of commit, so the
                // user can go back to answering.
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_random_leave
                            rightStr = txt_continue_commit
                            content = content_random_finish
                        } else {
                            leftStr = txt_random_leave
                            rightStr = txt_random_continue
                            content = content_random_unfinish
                        }
                    }
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_random_unfinish
                        }
                    }
                }
            } else if (isGufenExam) {
                // When leaving a gufen exam, commit is on the left and leave is on the right. This
                // is the reverse of its commit and auto dialogs.
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_continue_commit
                            rightStr = txt_random_leave
                            content = content_mokao_back_HasCommit
                        } else {
                            leftStr = txt_continue_commit
                            rightStr = txt_random_leave
                            content = content_mokao_back_unfinish
                        }
                    }
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish_mokao
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish_mokao
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish_mokao
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish_mokao
                        }
                    }
                }
            } else {
                when (type) {
                    TYPE_BACK -> {
                        if (is_all) {
                            leftStr = txt_continue_commit
                            rightStr = txt_leave
                            content = content_finish_wish
                        } else {
                            leftStr = txt_continue_commit
                            rightStr = txt_leave
                            content = content_unfinish
                        }
                    }
                    // When every question is answered, a voluntary commit puts the random-leave
                    // label on the left. Clicking it finishes the activity rather than cancelling.
                    TYPE_COMMIT -> {
                        if (is_all) {
                            leftStr = txt_random_leave
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                    TYPE_AUTO -> {
                        if (is_all) {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_finish
                        } else {
                            leftStr = txt_have_another_action
                            rightStr = txt_continue_commit
                            content = content_unfinish
                        }
                    }
                }
            }
            DialogHelper.showDialog(
                mActivity as Context, content, leftStr,
                rightStr
            ) { isRight ->
                // the text of the clicked button decides whether to commit or to leave
                if (isRight) {
                    // The callback acts on the button's label, not its position. Both labels must
                    // come from the txt_ values above. A label that matches none of them, such as
                    // the cancel text, leaves the dialog without committing or finishing.
                    if (rightStr == txt_continue_commit) {
                        commitPaper()
                    } else if (rightStr == txt_leave || rightStr == txt_random_leave) {
                        finishActivity()
                    }
                } else if (leftStr == txt_continue_commit) {
                    commitPaper()
                } else if (leftStr == txt_leave || leftStr == txt_random_leave) {
                    finishActivity()
                }
            }

        }
    }

}
