/*
 * Presents a fill-in-the-blank question by reading and changing the passed QuestionBean and
 * calling back into mView. refreshData chooses which parts of the screen are visible from the mode
 * flags and the view model. showAnswerTitle builds an HTML page in which each blank is either
 * filled with its answer or drawn as an empty underline. submitAnswer turns the options' current
 * selection into the user answer and sends it to one of several local caches or to the view's
 * answer list. submitAnswerOnResume instead records a wrong option as the answer. In test-answer
 * mode the bean's answer fields are cleared once the cache object is built, so the screen does not
 * show the result.
 */
package com.lorlezo.module_tiku_online.presenter

import android.text.TextUtils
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
import com.lorlezo.lib_model.util.NightModeUtil
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.R
import com.lorlezo.module_tiku_online.contract.TiKuDetailFillBlanksContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import com.lorlezo.module_tiku_online.viewmodel.TiKuQuestionDetailViewModel

/**
 * Holds no fields, so every decision comes from the arguments of each call.
 */
class TiKuDetailFillBlanksPresenter : BasePresenter<TiKuDetailFillBlanksContract.View>(),
        TiKuDetailFillBlanksContract.Presenter {
    override fun refresh() {
    }

    override fun seeAnswer() {
    }

    override fun refreshData(bean: QuestionBean, appType: String, isSee: Boolean, isExam: Boolean, isReview: Boolean
                             , isQuickAnswerModel: Boolean, isTestAnswerModel: Boolean, viewModel: TiKuQuestionDetailViewModel?) {
        //题型
        if (bean.title_id.checkNullOrEmptyReturn0() != "0") {
            mView.hideQuestionType()
        } else if (bean.type == "1"
            || bean.type == "2"
            || bean.type == "8"
        ) {
            if (bean.question_type.checkNotEmpty()) {
                mView.showQuestionType(TiKuOnLineHelper.getTypeNameByType(bean.type) + "-" + bean.question_type)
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
        //章节视频解析
        if (!bean.title_vod_url.isNullOrEmpty() && bean.title_vod_url != "0") {
            mView.showTopVideoLayout(bean.title_vod_img_url)
        } else {
            mView.hideTopVideoLayout()
        }
        //评论数
        if (viewModel?.isCommentOutSize == true) {
            mView.hideComment()
        } else if ((isExam || isTestAnswerModel)) {
            if (isTestAnswerModel) {
                if (bean.user_answer.checkNotEmpty()) {
                    mView.showCommentNum(bean.comment_count ?: "")
                } else {
                    mView.hideComment()
                }
            } else {
                mView.hideComment()
            }
        } else {
            mView.showCommentNum(bean.comment_count ?: "")
        }
        // Can only be true in exam mode, so in the non-exam branch below it never hides anything.
        val isChopOut = isExam && bean.is_chop == "1" && viewModel?.tabType == "5" && viewModel.examOutChopQ
        if (isExam) {
            // An answer already held in examAnswerList for this question_id reveals the answer
            // area and explanation, whatever the other flags say.
            val answer = viewModel?.examAnswerList?.get(bean.question_id)?.answer
            if (!answer.isNullOrEmpty()) {
                mView.showFillInTypeLayout()
                mView.showExplain(bean)
            } else {
                // In test-answer mode, a question_id in examCacheAnswerList is treated as answered
                // even though the bean's own answer has been cleared.
                if ((isTestAnswerModel && viewModel?.examCacheAnswerList?.contains(bean.question_id) == true)
                ) {
                    mView.showFillInTypeLayout()
                    mView.showExplain(bean)
                } else {
                    // Hidden when there is no user answer and neither isSee nor isReview is set,
                    // or when the question is chopped out. For example, an empty user_answer with
                    // isSee true is shown unless isChopOut holds.
                    if ((bean.user_answer.isNullOrEmpty() && !isSee && !isReview) || isChopOut) {
                        mView.hideFillInTypeLayout()
                        mView.hideExplain()
                    } else {
                        mView.showFillInTypeLayout()
                        mView.showExplain(bean)
                    }
                }
            }
        } else {
            // Same rule as the exam branch, minus the examAnswerList lookup.
            if ((isTestAnswerModel && viewModel?.examCacheAnswerList?.contains(bean.question_id) == true)
            ) {
                mView.showFillInTypeLayout()
                mView.showExplain(bean)
            } else {
                if ((bean.user_answer.isNullOrEmpty() && !isSee && !isReview) || isChopOut) {
                    mView.hideFillInTypeLayout()
                    mView.hideExplain()
                } else {
                    mView.showFillInTypeLayout()
                    mView.showExplain(bean)
                }
            }
        }
        //选项
        bean.option?.let {
            // The user answer and the correct answer are both passed, so the view can mark the
            // options against each other. Nothing is shown when option is null.
            mView.showOption(bean.user_answer, bean.answer, it)
        }
        // Shown in addition to the answer area that was hidden above for the same condition.
        if (isChopOut) {
            mView.showIgnoreTipsLayout()
        }
    }

    /**
     * Resets every option to "2", then marks the first option whose key differs from the answer
     * with "1" and stores it as a wrong user answer. If every key equals the answer, no option is
     * marked and user_answer and is_right keep their old values, yet the count is still recorded
     * as wrong.
     */
    override fun submitAnswerOnResume(bean: QuestionBean, isTestAnswerModel: Boolean) {
        bean.option.forEach {
            it.isSelect = "2"
        }
        for (option in bean.option) {
            if (option.key != bean.answer) {
                bean.user_answer = option.key
                bean.is_right = "0"
                option.isSelect = "1"
                break
            }
        }
        DetailUtils.addAnswerCountLocal(bean, false)
        // Built before the test-mode clearing below, so the cache object still carries the answer
        // that was given.
        val transUtils = TransUtils.questionBeanToOnlineCacheBean(bean)
        if (isTestAnswerModel) {
            bean.user_answer = ""
            bean.is_right = ""
        }
        transUtils?.let { mView.addExamAnswer(it) }
    }

    override fun showAnswerTitle(bean: QuestionBean, isShow: Boolean, isSee: Boolean) {
        val title = bean.title
        // Newlines become <br/> before splitting so line breaks survive in the HTML.
        val source = title.replace("\n", "<br/>")
        // Each "%s" marks a blank. For example, "A %s B %s C" splits into "A ", " B " and " C",
        // and each piece is followed by one span.
        val titleSplit = source.split("%s".toRegex()).toTypedArray()
        val htmlSb = StringBuffer()
        // Night mode uses grey body text. The header is otherwise identical in both branches.
        if (NightModeUtil.isNightMode()) {
            htmlSb.append(" <!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n            <html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"no-js\">\n            <head>\n                <meta charset=\"utf-8\" />\n                <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n                <meta name=\"description\" content=\"\" />\n                <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n                <meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n            </head>\n            <body style=\"color:#999999;\">\n                <div id=\"info\" style=\" line-height:2;\">")
        } else {
            htmlSb.append(" <!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n            <html xmlns=\"http://www.w3.org/1999/xhtml\" class=\"no-js\">\n            <head>\n                <meta charset=\"utf-8\" />\n                <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n                <meta name=\"description\" content=\"\" />\n                <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />\n                <meta id=\"viewport\" name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n            </head>\n            <body>\n                <div id=\"info\" style=\" line-height:2;\">")
        }
        val blanksSplit =
                if (bean.blanks_answer.isNullOrEmpty()) {
                    emptyArray<String>()
                } else {
                    // "||" separates the answers of successive blanks. For example, "x||y" fills
                    // the first blank with x and the second with y.
                    bean.blanks_answer?.split("\\|\\|".toRegex())?.toTypedArray()
                }
        for (j in titleSplit.indices) {
            val temp = StringBuffer()
            // The answers are visible when isShow or isSee is set, or when blanks_answer exists
            // and answer is "1" or "2".
            if (isShow || isSee || (bean.blanks_answer != null && (bean.answer == "1" || bean.answer == "2"))) {
                if (NightModeUtil.isNightMode()) {
                    temp.append("<span style=\"font-weight:bold;color: #999999;margin:5px;border-bottom: 1px dashed #999999;\">")
                } else {
                    temp.append("<span style=\"font-weight:bold;color:#000;margin:5px;border-bottom: 1px dashed #000;\">")
                }
                // n pieces have only n-1 blanks between them, so the last piece gets an empty
                // span. A blank with no matching answer also gets empty text.
                if (j < titleSplit.size - 1) {
                    temp.append(if (blanksSplit!!.size > j) blanksSplit[j] else "").append("</span>")
                } else {
                    temp.append("").append("</span>")
                }
            } else {
                if (NightModeUtil.isNightMode()) {
                    temp.append("<span style=\"margin:5px;border-bottom: 1px dashed #999999;\">")
                } else {
                    temp.append("<span style=\"margin:5px;border-bottom: 1px dashed #000;\">")
                }
                if (j < titleSplit.size - 1) {
                    // The answer is written at opacity 0, so the underline keeps the width of the
                    // answer while its text stays invisible.
                    temp.append("<span style=\"font-weight:bold;opacity:0;\">")
                    temp.append(if (blanksSplit!!.size > j) blanksSplit[j] else "").append("</span>")
                            .append(
                                "</span>")
                } else {
                    temp.append("").append("</span>")
                }
            }
            // The question number goes in front of the first piece only, unless it is empty or
            // tab_type is "2".
            if (j == 0) {
                if (!bean.number.isNullOrEmpty()) {
                    if (bean.tab_type != "2") {
                        htmlSb.append(bean.number + "  ")
                    }
                }
            }
            htmlSb.append(titleSplit[j]).append(temp.toString())
        }
        // The title image is not part of the HTML. The view shows it separately, with the flag set
        // to true when the title is empty.
        htmlSb.append("</div>\n")
        if (!TextUtils.isEmpty(bean.title_img)) {
            if (bean.title.checkNotEmpty()) {
                mView.showTitleImage(bean.title_img, false)
            } else {
                mView.showTitleImage(bean.title_img, true)
            }
        } else {
            mView.hideTitleImage()
        }
        htmlSb.append("</body></html>")
        mView.showContent(htmlSb.toString())
    }

    /**
     * The destination depends on the first matching source: TC sheet, video class, random
     * practice, and otherwise the online cache. With no options, or a blank selection, a toast is
     * shown and nothing is saved.
     */
    override fun submitAnswer(bean: QuestionBean, isExam: Boolean, isTestModel: Boolean, isReview: Boolean
                              , viewModel: TiKuQuestionDetailViewModel?) {
        try {
            if (!bean.option.isNullOrEmpty()) {
                val answer = DetailUtils.getAnswer(bean.option)
                if (!StringUtils.isTrimEmpty(answer)) {
                    bean.user_answer = answer
                    // Exact string comparison with bean.answer, so "1" against "1" gives is_right
                    // "1" and any other selection gives "0".
                    bean.is_right = if (bean.answer == answer) "1" else "0"
                    DetailUtils.addAnswerCountLocal(bean, bean.answer == answer)
                    if (viewModel?.isFromTC == true) {
                        val transUtils = TransUtils.questionBeanToTCCacheBean(bean, viewModel.sheetID)
                        if (transUtils != null) {
                            SqLiteHelper.getTCAnswerCacheBeanDao().insertOrReplace(transUtils)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else if (!viewModel?.vodClassId.isNullOrEmpty()) {
                        val transUtils = TransUtils.questionBeanToVUACacheBean(bean, viewModel?.vodClassId
                                , viewModel?.vodId, viewModel?.appID, viewModel?.appType)
                        if (transUtils != null) {
                            SqLiteHelper.getVodUACacheBeanDao().insertOrReplace(transUtils)
                            mView.reload()
                            mView.checkNext()
                        }
                    } else {
                        if (viewModel?.isFromRandom == true) {
                            // Only updates rows that already match randomTime and question_id,
                            // marking each as a new answer. If no row matches, nothing is stored,
                            // yet the view still reloads.
                            SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder()
                                    .where(RDUserAnswerCacheBeanDao.Properties.Do_time.eq(viewModel.randomTime)
                                            , RDUserAnswerCacheBeanDao.Properties.Question_id.eq(bean.question_id))
                                    .list()
                                    .forEach {
                                        it.answer = bean.user_answer
                                        it.is_right = bean.is_right
                                        it.is_new_answer = "1"
                                        SqLiteHelper.getRDAnswerCacheBeanDao().update(it)
                                    }
                            mView.reload()
                            mView.checkNext()
                        } else {
                            val transUtils = TransUtils.questionBeanToOnlineCacheBean(bean)
                            // Exam answers go to the view only and are not written to the database
                            // here.
                            if (isExam) {
                                if (transUtils != null) {
                                    mView.addExamAnswer(transUtils)
                                    mView.checkNext()
                                }
                            } else if (isTestModel) {
                                if (transUtils != null) {
                                    mView.addExamAnswer(transUtils)
                                    // Cleared after addExamAnswer so that the view receives the
                                    // answer while the bean no longer shows it.
                                    bean.user_answer = ""
                                    bean.is_right = ""
                                    mView.checkNext()
                                }
                            } else {
                                if (transUtils != null) {
                                    mView.addExamAnswer(transUtils)
                                    // book_id is set only when bookId's checkNullOrEmptyReturn0
                                    // result is not "0", and it is set after the object was
                                    // already handed to addExamAnswer.
                                    if (viewModel?.bookId.checkNullOrEmptyReturn0() != "0") {
                                        transUtils.book_id = viewModel?.bookId ?: ""
                                    }
                                    // greenDAO insertOrReplace overwrites any row with the same
                                    // key, so answering the same question again replaces the
                                    // earlier answer.
                                    SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.insertOrReplace(transUtils)
                                    mView.reload()
                                    mView.checkNext()
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showShort(BaseApplication.instance!!.applicationContext.resources.getString(R.string.answer_submit_tip))
                    return
                }
            } else {
                ToastUtils.showShort(BaseApplication.instance!!.applicationContext.resources.getString(R.string.answer_submit_tip))
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
