/*
 * Gates navigation through a question list grouped by test_type_show, and submits the answered
 * sheet. The three check methods read the list and the current position and respond only by
 * calling back into the view. A move within one type goes ahead directly, while crossing into
 * another type or reaching the end shows a numbered dialog instead. commitSheetExamAnswer scores
 * each answered question and builds an answer record list and a wrong-answer list. It sends both
 * through TiKuLineModel in parallel and reports success only when both requests finish.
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
import com.lorlezo.module_tiku_online.contract.MMTOneQuestionContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MMTOneQuestionPresenter : BasePresenter<MMTOneQuestionContract.View>(), MMTOneQuestionContract.Presenter {

   /**
    * Model obtained from AllModelSingleton and used only by commitSheetExamAnswer.
    */
   private var mainModel: TiKuLineModel = AllModelSingleton.getIiKuLineModel()


   override fun checkNextQuestion(list: MutableList<QuestionBean>, currentPosition: Int) {
      // An empty list has lastIndex -1, so any non-negative position lands here and shows dialog
      // 5.
      if (currentPosition >= list.lastIndex){
         mView.showMMTDialog(5,"")
      } else if (list.lastIndex > currentPosition) {
         val currentBean = list[currentPosition]
         val nextBean = list[currentPosition + 1]
         // Only the step that leaves the current type is gated; the unanswered scan below chooses
         // dialog 2 if something is left and dialog 3 if everything is answered.
         if (currentBean.test_type_show != nextBean.test_type_show) {
            // unanswered questions of the current type
            val nullList = arrayListOf<QuestionBean>()
            list.forEach {
               // Scans the whole list, not only the questions before currentPosition, so an
               // unanswered question of this type anywhere counts.
               if (it.test_type_show == currentBean.test_type_show && checkEmpty(DetailUtils.getAnswer(it.option))) {
                  nullList.add(it)
               }
            }
            if (nullList.isNotEmpty()) {
               mView.showMMTDialog(2,"")
            } else {
               mView.showMMTDialog(3,"")
            }
         } else {
            mView.nextQuestion()
         }
      }
   }

   override fun checkPreviousQuestion(list: MutableList<QuestionBean>, currentPosition: Int) {
      // At position 0 nothing is called back.
      if (currentPosition > 0) {
         val currentBean = list[currentPosition]
         val prevBean = list[currentPosition - 1]
         // Stepping back across a type boundary is refused with dialog 2, and the view stays on
         // the current question.
         if (currentBean.test_type_show != prevBean.test_type_show) {
            mView.showMMTDialog(2,"")
         } else {
            mView.previousQuestion()
         }
      }
   }

   override fun checkQuestionCanChange(list: MutableList<QuestionBean>, currentPosition: Int, index: Int) {
      // Ignored silently: a negative target or the question already shown.
      if ((index < 0) || (currentPosition == index)) {
         return
      }
      // Out-of-range positions are also ignored rather than indexed.
      if ((list.lastIndex < currentPosition) || (list.lastIndex < index)) {
         return
      }
      val currentBean = list[currentPosition]
      val changedBean = list[index]
      if (currentBean.test_type_show != changedBean.test_type_show) {
         // Only forward jumps into another type can be allowed; a jump back into an earlier type
         // falls to the else branch and shows dialog 2.
         if (index >= currentPosition) {
            val nullList = arrayListOf<QuestionBean>()
            list.forEach {
               if (it.test_type_show == currentBean.test_type_show && checkEmpty(DetailUtils.getAnswer(it.option))) {
                  nullList.add(it)
               }
            }
            // a third type lies between the current and the target question
            for (i in currentPosition until index) {
               if (list.size > i) {
                  if ((list[i].test_type_show != currentBean.test_type_show) && (list[i].test_type_show != changedBean.test_type_show)) {

                     mView.showMMTDialog(2,"")
                     return
                  }
               }
            }
            if (nullList.isNotEmpty()) {
               mView.showMMTDialog(2,"")
            } else {
               // Reached only for a forward jump into the next type when every question of the
               // current type has an answer; the view asks for confirmation before changing.
               mView.showChangeTypeMMTDialog(index)
            }
         } else {
            mView.showMMTDialog(2,"")
         }
      } else {
         mView.changeQuestion(index)
      }
   }

   override fun commitSheetExamAnswer(appId: String?, appType: String?, userId: String?, sheetId: String?, sheetTypeId: String?, questionList: MutableList<QuestionBean>) {
      // All five ids are required; any null or empty one shows a short toast and no request is
      // made.
      if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appType) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(sheetId) || StringUtils.isEmpty(sheetTypeId)) {
         ToastUtils.showShort("参数错误")
         return
      }
      mView.showWaitDialog("加载中")
      val answerRecordList: ArrayList<OnlineUserAnswerCacheBean> = arrayListOf()
      val wrongList: ArrayList<OnlineUserAnswerCacheBean> = arrayListOf()
      var userScore = 0.0
      // Questions without an answer are skipped entirely, so they appear in neither the record
      // list nor the wrong list.
      questionList.forEach {
         val answer = DetailUtils.getAnswer(it.option)
         if (checkNotEmpty(answer)) {
            // Writes the answer back into the caller's QuestionBean before converting it.
            it.user_answer = answer
            val cacheBean = TransUtils.questionBeanToOnlineCacheBean(it)
            if (cacheBean != null) {
               try {
                  cacheBean.sheet_id = sheetId
                  // A null, "0" or empty chapter_id falls back to chapter_parent_id.
                  if ((cacheBean.chapter_id == null) || (cacheBean.chapter_id == "0") || (cacheBean.chapter_id == "")) {
                     cacheBean.chapter_id = cacheBean.chapter_parent_id
                  }
                  // Plain string equality decides correctness; a correct answer adds the
                  // question's score through Arith.add.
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
      // Formats with one decimal and a '.' separator whatever the device locale; with the default
      // half-even rounding, 3.75 becomes "3.8".
      val transScore = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).format(userScore)
      val commitAnswerSheetExamDB = mainModel.addSheetAnswerRecord(userId!!, appId!!, appType!!, sheetId!!, sheetTypeId!!, mJsonObject, transScore).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      val commitAnswerSheetExamWrongDB = mainModel.addSheetUserWrong(appId, appType, userId, sheetId, sheetTypeId, wrongList.toJsonWithStrategy(GsonStrategyUtils.userSheetWrongExclude)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      // zip emits only after both requests emit, so success needs both records saved; an error
      // from either goes to the error callback.
      val disposable = Observable.zip(commitAnswerSheetExamDB, commitAnswerSheetExamWrongDB, BiFunction<Any, Any, Boolean> { _, _ -> true })
              .subscribe({

                 // Passes correct (answered minus wrong), wrong and answered counts; 10 answered
                 // with 3 wrong gives 7, 3, 10.
                 DaKaHelper.recordQuestionAnswerCount(answerRecordList.size - wrongList.size, wrongList.size, answerRecordList.size)
                 mView.hideDialog()
                 // The view receives the unformatted double as text, e.g. "3.75", not transScore.
                 mView.commitPaperSuccess(userScore.toString())
         }, { throwable ->
            mView.hideDialog()
            throwable.printStackTrace()
            mView.commitPaperFailed()
            ToastUtils.showShort(WebManager.setThrowable(throwable))
         })
      // Registers the subscription with the base presenter so it is disposed along with it.
      addDispose(disposable)
   }

   override fun refresh() {

   }


}
