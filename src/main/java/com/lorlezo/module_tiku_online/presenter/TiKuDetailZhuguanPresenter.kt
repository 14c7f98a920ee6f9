/*
 * Fills a question detail view from a QuestionBean and records the user's answer. refreshData sets
 * the type label, content, title image, top video, explanation, comment count and ignore tips,
 * based on the mode flags and the shared TiKuQuestionDetailViewModel. submitAnswer reads the
 * chosen option through DetailUtils and marks the bean right or wrong. It then stores the answer
 * in one of several caches, chosen by the view model's source fields, and asks the view to reload
 * and move on. submitAnswerOnResume records a wrong option as the answer. All output goes through
 * mView from BasePresenter.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailZhuguanContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

class TiKuDetailZhuguanPresenter :
    BasePresenter<TiKuDetailZhuguanContract.View>(),
    TiKuDetailZhuguanContract.Presenter {


    override fun refreshData(
        bean: QuestionBean,
        appType: String,
        isSee: Boolean,
        isExam: Boolean,
        isReview: Boolean,
        isQuickAnswerModel: Boolean,
        isTestAnswerModel: Boolean,
        viewModel: TiKuQuestionDetailViewModel?
    ) {
        // Any title_id whose checked value is not "0" hides the type label entirely; the label
        // only appears when that value is "0".
        if (bean.title_id.checkNullOrEmptyReturn0() != "0") {
            mView.hideQuestionType()
        } else if (bean.type == "1" || bean.type == "2" || bean.type == "8") {
            // Types 1, 2 and 8 join the type name and question_type with "-". Other types show
            // question_type alone. Both fall back to the bare type name when question_type is
            // empty.
            if (bean.question_type.checkNotEmpty()) {
                mView.showQuestionType(
                    TiKuOnLineHelper.getTypeNameByType(
                        bean.type
                    ) + "-" + bean.question_type)
            } else {
                mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
            }
        } else {
            if (bean.question_type.checkNotEmpty()) {
                mView.showQuestionType(bean.question_type)
            } else {
                mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
            }
        }
        // The number prefix is separated from the title by two spaces, so number "3" and title "Q"
        // show as "3  Q".
        if (!bean.number.isNullOrEmpty()){
            mView.showContent(bean.number + "  " + bean.title)
        }else{
            mView.showContent(bean.title)
        }

        // The second argument is true only when there is an image but no title text.
        if (bean.title_img.checkNotEmpty()) {
            if (bean.title.checkNotEmpty()) {
                mView.showTitleImage(bean.title_img, false)
            } else {
                mView.showTitleImage(bean.title_img, true)
            }
        } else {
            mView.hideTitleImage()
        }

        // A video URL of "0" is treated the same as a missing one.
        if (bean.title_vod_url.isNullOrEmpty() || bean.title_vod_url == "0") {
            mView.hideTopVideoLayout()
        } else {
            mView.showTopVideoLayout(bean.title_vod_img_url)
        }
        // True only when all four hold: exam mode, a chopped question (is_chop "1"), tab type "5"
        // and examOutChopQ set on the view model.
        val showIgnoreTips = if (isExam && bean.is_chop == "1" && viewModel?.tabType == "5" && viewModel.examOutChopQ) {
            true
        } else {
            false
        }
        // The branch order matters. An answer stored in examAnswerList or examCacheAnswerList
        // shows the explanation even when showIgnoreTips is true. Only after those checks does the
        // ignore flag, or an unanswered question outside see and review modes, hide it.
        if (isExam && !viewModel?.examAnswerList?.get(bean.question_id)?.answer.isNullOrEmpty()) {
            mView.showExplain(bean)
            mView.showTopExplain(bean)
        } else if (isTestAnswerModel && viewModel?.examCacheAnswerList?.contains(bean.question_id) == true) {
            mView.showExplain(bean)
            mView.showTopExplain(bean)
        } else if (bean.user_answer.isNullOrEmpty() && !isSee && !isReview || showIgnoreTips) {
            mView.hideExplain()
            mView.hideTopExplain()
        } else {
            mView.showExplain(bean)
            mView.showTopExplain(bean)
        }
        // isCommentOutSize overrides every mode. In exam or test mode the count appears only in
        // test mode once the bean has a user answer. All other modes always show it.
        if (viewModel?.isCommentOutSize == true) {
            mView.hideComment()
        } else if (isExam || isTestAnswerModel) {
            if (isTestAnswerModel && bean.user_answer.checkNotEmpty()) {
                mView.showCommentNum(bean.comment_count ?: "")
            } else {
                mView.hideComment()
            }
        } else {
            mView.showCommentNum(bean.comment_count ?: "")
        }
        if (showIgnoreTips){
            mView.showIgnoreTipsLayout()
        }
    }

    override fun submitAnswer(
        bean: QuestionBean,
        isExam: Boolean,
        isTestModel: Boolean,
        isReview: Boolean,
        viewModel: TiKuQuestionDetailViewModel?
    ) {
        // Any exception from the lookup or the database writes is printed and swallowed, so the
        // view gets no callback in that case.
        try {
            if (!bean.option.isNullOrEmpty()) {
                val userAnswer = DetailUtils.getAnswer(bean.option)
                if (!StringUtils.isTrimEmpty(userAnswer)) {
                    bean.user_answer = userAnswer
                    // An answer is right only on exact string equality with bean.answer; the same
                    // result feeds the local answer count.
                    bean.is_right = if (bean.answer == userAnswer) "1" else "0"
                    DetailUtils.addAnswerCountLocal(bean, bean.answer == userAnswer)
                    // Storage targets are tried in a fixed priority: the TC sheet, then a vod
                    // class, then random practice, then the online cache.
                    if (viewModel?.isFromTC == true) {
                        val cache = TransUtils.questionBeanToTCCacheBean(bean, viewModel.sheetID!!)
                        if (cache != null) {
                            SqLiteHelper.getTCAnswerCacheBeanDao().insertOrReplace(cache)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else if (!viewModel?.vodClassId.isNullOrEmpty()) {
                        val cache = TransUtils.questionBeanToVUACacheBean(bean, viewModel?.vodClassId, viewModel?.vodId, viewModel?.appID, viewModel?.appType)
                        if (cache != null) {
                            SqLiteHelper.getVodUACacheBeanDao().insertOrReplace(cache)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else if (viewModel?.isFromRandom == true) {
                        // Random mode only updates existing rows matched by randomTime and
                        // question_id. If no row matches, nothing is stored, but the view still
                        // reloads and checks next.
                        val list = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                            RDUserAnswerCacheBeanDao.Properties.Do_time.eq(viewModel.randomTime),
                            RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id)
                        ).list()
                        list.forEach {
                            it.answer = bean.user_answer
                            it.is_right = bean.is_right
                            it.is_new_answer = "1"
                            SqLiteHelper.getRDAnswerCacheBeanDao().update(it)
                        }
                        mView.reload()
                        mView.checkNext()
                    } else {
                        val cache = TransUtils.questionBeanToOnlineCacheBean(bean)
                        // Exam mode keeps the answer in the view only and writes nothing to the
                        // database.
                        if (isExam) {
                            if (cache != null) {
                                mView.addExamAnswer(cache)
                                mView.checkNext()
                            }
                        } else {
                            // The cache is built before the bean is cleared, so it keeps the
                            // answer while the bean itself looks unanswered again.
                            if (isTestModel) {
                                if (cache != null) {
                                    mView.addExamAnswer(cache)
                                    bean.user_answer = ""
                                    bean.is_right = ""
                                    mView.checkNext()
                                }
                            } else {
                                if (cache != null) {
                                    mView.addExamAnswer(cache)
                                    //添加数据库
                                    if (viewModel?.bookId.checkNullOrEmptyReturn0() != "0") {
                                        cache.book_id = viewModel?.bookId
                                    }
                                    SqLiteHelper.getTiKuOnlineDaoSession()
                                        .onlineUserAnswerCacheBeanDao!!.insertOrReplace(cache)
                                    mView.reload()
                                    mView.checkNext()
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort(StringUtils.getString(R.string.answer_submit_tip))
                }

            } else {
                ToastUtils.showShort(StringUtils.getString(R.string.answer_submit_tip))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun submitAnswerOnResume(bean: QuestionBean, isTestAnswerModel: Boolean) {
        // Every option is reset to "2" before one is set to "1", so at most one option ends up
        // selected.
        bean.option.forEach {
            it.isSelect = "2"
        }
        // Picks the first option whose key differs from the correct answer. For options A, B, C
        // with answer A, B is recorded as wrong. If every key equals the answer, user_answer and
        // is_right keep their old values.
        loop@ for (s in bean.option) {
            if (s.key == bean.answer){
            }else{
                bean.user_answer = s.key
                bean.is_right = "0"
                s.isSelect = "1"
                break@loop
            }
        }
        // Always counted as a wrong answer, whichever branch ran above.
        DetailUtils.addAnswerCountLocal(bean,false)
        // Built before the test-mode reset so the cache still holds the chosen key.
        val cache = TransUtils.questionBeanToOnlineCacheBean(bean)
        if (isTestAnswerModel) {
            bean.user_answer = ""
            bean.is_right = ""
        }
        if (cache != null) {
            mView.addExamAnswer(cache)
        }
    }

    override fun seeAnswer() {
    }

    override fun refresh() {
    }

}
