/*
 * Drives one choice-question screen: refreshData decides which parts of the view are shown or
 * hidden, and submitAnswer and addExamCache grade and store the answer the user selected.
 * refreshData only reads the QuestionBean, the mode flags and the view model. The two answer
 * methods read the selected options through DetailUtils.getAnswer, compare the result with
 * bean.answer, and write user_answer and is_right back onto the same bean. They then pass an
 * answer cache object to the view or to a database table picked from the view model's flags, so
 * the bean's state after a call depends on which path ran.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.checkNullOrEmptyReturn0
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailChoiceContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

/**
 * Keeps no fields of its own; every call works only from its arguments and the inherited mView.
 */
class TiKuDetailChoicePresenter : BasePresenter<TiKuDetailChoiceContract.View>(),TiKuDetailChoiceContract.Presenter{

    override fun seeAnswer() {

    }

    override fun refresh() {

    }

    override fun submitAnswerOnResume(bean: QuestionBean, isTestAnswerModel: Boolean) {

    }

    /**
     * Each section below decides on its own, so a later section can act on the same view part
     * again; for example, the submit button may be hidden twice.
     */
    override fun refreshData(bean: QuestionBean,
                             appType:String,
                             isSee:Boolean,
                             isExam:Boolean,
                             isReview:Boolean,
                             isQuickAnswerModel:Boolean,
                             isTestAnswerModel:Boolean,
                             viewModel: TiKuQuestionDetailViewModel?) {
        /**题型******************************************************题型****************************************************题型*/
        if(bean.title_id.checkNullOrEmptyReturn0() != "0"){
            mView?.hideQuestionType()
        }else{
            // For types "1", "2" and "8" whose question_type is none of the six listed labels, the
            // helper's type name is joined to question_type with "-", so type name X with
            // question_type Y shows "X-Y". Otherwise a non-empty question_type is shown alone.
            if((bean.type == "1" || bean.type == "2" || bean.type == "8") && bean.question_type != "单选"
                && bean.question_type != "单选题" && bean.question_type != "多选" && bean.question_type != "多选题"
                && bean.question_type != "不定项" && bean.question_type != "不定项题"){
                if(bean.question_type.checkNotEmpty()){
                    mView?.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type) + "-" +bean.question_type)
                }else{
                    mView?.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
                }
            }else{
                if(bean.question_type.checkNotEmpty()){
                    mView?.showQuestionType(bean.question_type)
                }else{
                    mView?.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type))
                }
            }

        }

        /**题目内容******************************************************题目内容****************************************************题目内容*/
        if (bean.title.isNotEmpty()) {
            if(bean.number!=null&&bean.number.isNotEmpty()){
                mView?.showContent(bean.number+"  "+bean.title)
            }else{
                mView?.showContent(bean.title)
            }
        }
        /**题目视频**********************************************************题目视频************************************************题目视频*/
        if (bean.title_vod_url != null && bean.title_vod_url.isNotEmpty() && bean.title_vod_url != "0") {
            mView?.showTopVideoLayout(bean.title_vod_img_url)
        }else{
            mView?.hideTopVideoLayout()
        }
        /**题目图片**********************************************************题目图片************************************************题目图片*/
        if (bean.title_img != null && bean.title_img.isNotEmpty() && NetworkUtils.isConnected()) {
            if(bean.title.checkNotEmpty()){
                mView?.showTitleImage(bean.title_img,false)
            }else{
                mView?.showTitleImage(bean.title_img,true)
            }
        }else{
            mView?.hideTitleImage()
        }
        /**解析******************************************************解析****************************************************解析*/
        if(((bean.user_answer != null && bean.user_answer.isNotEmpty()) || isSee || isReview) && !isExam){
            mView?.showExplain(bean)
        }else{
            mView?.hideExplain()
        }
        /**评论******************************************************评论****************************************************评论*/
        if((viewModel?.isCommentOutSize == true)){
            mView?.hideComment()
        }else{
            if((isExam || isTestAnswerModel)  && (!isTestAnswerModel || !bean.user_answer.checkNotEmpty())){
                mView?.hideComment()
            }else{
                mView?.showCommentNum(bean.comment_count)
            }
        }
        /**选项******************************************************选项****************************************************选项*/
        if (bean.option != null && bean.option.isNotEmpty()) {
            mView?.showOption(bean.user_answer,bean.answer,bean.option)
        }
        /**提交******************************************************提交****************************************************提交*/
        if ((isQuickAnswerModel || isExam || isTestAnswerModel) && (bean.type == "1" || bean.type == "3")) {
            mView?.hideSubmitBtn()
        }

        // Exam questions with is_chop "1" on tab "5" lose the submit button and show the out
        // layout, even if the button was already hidden above.
        if (isExam && bean.is_chop == "1" && viewModel?.tabType == "5" && viewModel?.examOutChopQ == true) {
            mView?.hideSubmitBtn()
            mView?.showExamQOutLayout()
        }
    }

    /**
     * The order is: read the selection, validate it, grade it onto the bean, count it locally,
     * then store it in the first matching target: TC, vod class, random, or online.
     */
    override fun submitAnswer(bean: QuestionBean,
                              isExam: Boolean,
                              isTestModel: Boolean,
                              isReview: Boolean,
                              viewModel: TiKuQuestionDetailViewModel?) {
        // Exceptions are printed and swallowed, so a failure partway through can leave the bean
        // graded but not stored.
        try {
            if (bean.option != null && bean.option.isNotEmpty()) {
                // The result is treated as comma separated. "A,B" splits into 2 parts and passes;
                // for type "2", "A" splits into 1 part, so the method shows a tip and returns
                // before the bean is changed.
                val answer = DetailUtils.getAnswer(bean.option)
                if (!StringUtils.isTrimEmpty(answer)) {
                    // a multiple-choice question needs more than one selected option
                    if (bean.type == "2" && answer.split(",").size <= 1) {
                        ToastUtils.showShort(BaseApplication.instance!!.applicationContext.resources.getString(R.string.answer_submit_tip_2))
                        return
                    }
                    // is_right comes from exact string equality, giving "1" only when the answer
                    // matches bean.answer character for character.
                    bean.user_answer = answer
                    bean.is_right = (if (bean.answer == answer) 1 else 0).toString()
                    // The local count runs before any storage branch, so it still counts when a
                    // cache conversion below returns null.
                    DetailUtils.addAnswerCountLocal(bean,bean.answer == answer)
                    if (viewModel?.isFromTC == true) {
                        val tcUserAnswerCacheBean = TransUtils.questionBeanToTCCacheBean(bean, viewModel.sheetID)
                        if (tcUserAnswerCacheBean != null) {
                            SqLiteHelper.getTCAnswerCacheBeanDao().insertOrReplace(tcUserAnswerCacheBean)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else if (viewModel?.vodClassId?.isNotEmpty() == true) {
                        val vodUACacheBean = TransUtils.questionBeanToVUACacheBean(bean, viewModel?.vodClassId, viewModel?.vodId, viewModel?.appID, viewModel?.appType)
                        if (vodUACacheBean != null) {
                            SqLiteHelper.getVodUACacheBeanDao().insertOrReplace(vodUACacheBean)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else if (viewModel?.isFromRandom == true) {
                        // Only existing rows for this randomTime and question_id are updated, and
                        // none are inserted. With no matching rows nothing is stored, but the view
                        // still reloads and moves on.
                        val beans = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq((viewModel?.randomTime)), RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id)).list()
                        val iterator = beans.iterator()
                        while (iterator.hasNext()) {
                            val cacheBean = iterator.next()
                            cacheBean.answer = bean.user_answer
                            cacheBean.is_right = bean.is_right
                            cacheBean.is_new_answer = "1"
                            SqLiteHelper.getRDAnswerCacheBeanDao().update(cacheBean)
                        }
                        mView.reload()
                        mView.checkNext()
                    } else {
                        // A null conversion skips every call below, including checkNext, so the
                        // screen does not advance.
                        val onlineCacheBean = TransUtils.questionBeanToOnlineCacheBean(bean)

                        if (onlineCacheBean != null) {
                            // Exam answers only go to the view's list: no database write and no
                            // reload.
                            if (isExam) {
                                mView?.addExamAnswer(onlineCacheBean)
                                mView.checkNext()
                            } else if (isTestModel) {
                                // Test mode hands the answer to the view and then clears the bean,
                                // so the question shows as unanswered.
                                mView?.addExamAnswer(onlineCacheBean)
                                bean.user_answer = ""
                                bean.is_right = ""
                                mView.checkNext()
                            } else {
                                // book_id is set only when the checked bookId is not "0".
                                mView?.addExamAnswer(onlineCacheBean)
                                if(viewModel?.bookId.checkNullOrEmptyReturn0() != "0"){
                                    onlineCacheBean.book_id = viewModel?.bookId
                                }
                                // insertOrReplace overwrites any row with the same key, so
                                // resubmitting replaces the earlier answer.
                                SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(onlineCacheBean)
                                mView.reload()
                                mView.checkNext()
                            }
                        }
                    }
                } else {
                    // Both an empty selection and a question with no options end with this same
                    // tip.
                    ToastUtils.showShort(BaseApplication.instance!!.applicationContext.resources.getString(R.string.answer_submit_tip))
                }
            } else {
                ToastUtils.showShort(BaseApplication.instance!!.applicationContext.resources.getString(R.string.answer_submit_tip))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Grades the same way as submitAnswer, but without the type "2" check, tips, local count,
     * reload or checkNext, and without the TC and vod targets. Outside exam and test mode the
     * online path does nothing.
     */
    fun addExamCache(bean: QuestionBean,
                     isExam: Boolean,
                     isTestModel: Boolean,
                     viewModel: TiKuQuestionDetailViewModel?){
        try {
            if (bean.option != null && bean.option.isNotEmpty()) {
                val answer = DetailUtils.getAnswer(bean.option)
                if (!StringUtils.isTrimEmpty(answer)) {
                    bean.user_answer = answer
                    bean.is_right = (if (bean.answer == answer) 1 else 0).toString()
                    if (viewModel?.isFromRandom == true) {
                        // Like submitAnswer, this only updates random-cache rows that already
                        // exist.
                        val beans = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq((viewModel?.randomTime)), RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id)).list()
                        val iterator = beans.iterator()
                        while (iterator.hasNext()) {
                            val cacheBean = iterator.next()
                            cacheBean.answer = bean.user_answer
                            cacheBean.is_right = bean.is_right
                            cacheBean.is_new_answer = "1"
                            SqLiteHelper.getRDAnswerCacheBeanDao().update(cacheBean)
                        }
                    } else {
                        val onlineCacheBean = TransUtils.questionBeanToOnlineCacheBean(bean)

                        if (onlineCacheBean != null) {
                            if (isExam) {
                                mView?.addExamAnswer(onlineCacheBean)
                            } else if (isTestModel) {
                                mView?.addExamAnswer(onlineCacheBean)
                                // The bean is cleared after handing the answer over, matching
                                // submitAnswer's test-mode path.
                                bean.user_answer = ""
                                bean.is_right = ""
                            }
                        }
                    }
                } else {
                    // Clearing the selection removes any answer the view holds for this question,
                    // so the question becomes unanswered again.
                    mView.removeExamAnswer(bean.question_id)
                }
            } else {
                // A question with no options is treated the same as an empty selection.
                mView.removeExamAnswer(bean.question_id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
