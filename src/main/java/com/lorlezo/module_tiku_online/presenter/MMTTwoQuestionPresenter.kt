/*
 * Gates navigation through a question list grouped by test_type_show, and submits the answered
 * sheet. Crossing types never depends on whether questions are unanswered. The check methods
 * answer only through view callbacks: a move within the current type goes ahead, and every move
 * that leaves the type is refused with a numbered dialog. Reaching the end reports how many
 * questions across the whole list are still unanswered. commitSheetExamAnswer scores answered
 * questions and splits out the wrong ones. It sends the answer record and the wrong list together
 * through TiKuLineModel, and success requires both to finish.
 */
package com.lorlezo.module_tiku_online.presenter

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.help.DaKaHelper
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.model.TiKuLineModel
import com.lorlezo.lib_model.util.Arith
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.module_tiku_online.contract.MMTTwoQuestionContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MMTTwoQuestionPresenter : BasePresenter<MMTTwoQuestionContract.View>(), MMTTwoQuestionContract.Presenter {

   /**
    * Model obtained from AllModelSingleton and used only by commitSheetExamAnswer.
    */
   private var mainModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()

   override fun checkNextQuestion(list: MutableList<QuestionBean>, currentPosition: Int) {
      // An empty list has lastIndex -1, so any non-negative position reaches this branch.
      if (currentPosition >= list.lastIndex) {
         // pass the number of unanswered questions
         mView.showMMTDialog(16, arrayListOf<QuestionBean>().apply {
            list.forEach {
               if (checkEmpty(DetailUtils.getAnswer(it.option))) {
                  add(it)
               }
            }
         }.size.toString())
      } else if (list.lastIndex > currentPosition) {
         val currentBean = list[currentPosition]
         val nextBean = list[currentPosition + 1]
         // Stepping forward into another type is always refused with dialog 15, whatever has been
         // answered.
         if (currentBean.test_type_show != nextBean.test_type_show) {
            mView.showMMTDialog(15,"")
         } else {
            mView.nextQuestion()
         }
      }
   }

   override fun checkPreviousQuestion(list: MutableList<QuestionBean>, currentPosition: Int) {
      // Position 0 does nothing.
      if (currentPosition > 0) {
         val currentBean = list[currentPosition]
         val prevBean = list[currentPosition - 1]
         if (currentBean.test_type_show != prevBean.test_type_show) {
            // Stepping back into another type shows dialog 13 instead of moving.
            mView.showMMTDialog(13,"")
         } else {
            mView.previousQuestion()
         }
      }
   }

   override fun checkQuestionCanChange(list: MutableList<QuestionBean>, currentPosition: Int, index: Int) {
      // Negative targets and the question already shown are ignored.
      if ((index < 0) || (currentPosition == index)) {
         return
      }
      // Positions beyond the end of the list are ignored too.
      if ((list.lastIndex < currentPosition) || (list.lastIndex < index)) {
         return
      }
      val currentBean = list[currentPosition]
      val changedBean = list[index]
      if (currentBean.test_type_show != changedBean.test_type_show) {
         // Any jump across types is refused, backward with dialog 14 and forward with dialog 15;
         // only jumps within the current type reach changeQuestion.
         if (currentPosition > index) {
            mView.showMMTDialog(14,"")
         } else {
            mView.showMMTDialog(15,"")
         }
      } else {
         mView.changeQuestion(index)
      }
   }

   override fun commitSheetExamAnswer(appId: String?, appType: String?, userId: String?, sheetId: String?, sheetTypeId: String?, questionList: MutableList<QuestionBean>) {
      // All five ids must be non-empty, or a toast is shown and nothing is sent.
      if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(sheetId) || StringUtils.isEmpty(sheetTypeId)) {
         ToastUtils.showShort("参数错误")
         return
      }
      mView.showWaitDialog("加载中")
      val answerRecordList: ArrayList<OnlineUserAnswerCacheBean> = arrayListOf()
      val wrongList: ArrayList<OnlineUserAnswerCacheBean> = arrayListOf()
      var userScore = 0.0
      // Only answered questions are recorded, and each one's answer is first written back into the
      // caller's QuestionBean.
      questionList.forEach {
         val answer = DetailUtils.getAnswer(it.option)
         if (checkNotEmpty(answer)) {
            it.user_answer = answer
            val cacheBean = TransUtils.questionBeanToOnlineCacheBean(it)
            if (cacheBean != null) {
               try {
                  cacheBean.sheet_id = sheetId
                  // A null, "0" or empty chapter_id is replaced by chapter_parent_id.
                  if ((cacheBean.chapter_id == null) || (cacheBean.chapter_id == "0") || (cacheBean.chapter_id == "")) {
                     cacheBean.chapter_id = cacheBean.chapter_parent_id
                  }
                  // Correct means exact string equality with right_answer; only then is the score
                  // added.
                  if (cacheBean.user_answer == cacheBean.right_answer) {
                     userScore = Arith.add(userScore, cacheBean.score.toDouble())
                     cacheBean.is_right = "1"
                  } else {
                     cacheBean.is_right = "0"
                     wrongList.add(cacheBean)
                  }
               } catch (e: Exception) {
                  e.printStackTrace()
               }
               answerRecordList.add(cacheBean)
            }
         }
      }
      val mJsonObject = answerRecordList.toJsonWithStrategy(GsonStrategyUtils.userSheetExamAnswerExclude)
      // One decimal with '.' in any locale; half-even rounding turns 3.75 into "3.8".
      val transScore = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).format(userScore)
      val commitAnswerSheetExamDB = mainModel.addSheetAnswerRecord(userId!!, appId!!, appType!!, sheetId!!, sheetTypeId!!, mJsonObject, transScore).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      val commitAnswerSheetExamWrongDB = mainModel.addSheetUserWrong(appId, appType, userId, sheetId, sheetTypeId, wrongList.toJsonWithStrategy(GsonStrategyUtils.userSheetWrongExclude)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      // Success needs both the answer record and the wrong list to be saved; an error from either
      // hides the dialog and reports failure.
      val disposable = Observable.zip(commitAnswerSheetExamDB, commitAnswerSheetExamWrongDB, BiFunction<Any, Any, Boolean> { _, _ -> true })
              .subscribe({
                 // Passes correct, wrong and answered counts, e.g. 7, 3 and 10.
                 DaKaHelper.recordQuestionAnswerCount(answerRecordList.size - wrongList.size, wrongList.size, answerRecordList.size)
                 mView.hideDialog()
                 // Sends the raw double as text rather than transScore.
                 mView.commitPaperSuccess(userScore.toString())
         }, { throwable ->
            mView.hideDialog()
            throwable.printStackTrace()
            mView.commitPaperFailed()
            ToastUtils.showShort(WebManager.setThrowable(throwable))
         })
      // Ties the subscription to the base presenter so it is disposed along with it.
      addDispose(disposable)
   }

   override fun refresh() {

   }


}
