/*
 * Loads the page by zipping the question list with the first comment page, so the view gets one
 * combined row list only when both requests succeed. A failure of either shows a toast. Later
 * comment pages come from getMoreComment, using a page counter that each full load resets to 1.
 * The presenter also fetches per-question guess details, flips a comment's like locally after the
 * server call, and submits marks with a summed score. initData should run first, because every
 * request uses the ids it fills in. Each subscription is handed to addDispose.
 */
package com.lorlezo.module_fushi.presenter

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.comment.CommentData
import com.lorlezo.lib_model.bean.comment.CommentListItemBean
import com.lorlezo.lib_model.bean.fushi.AssessPointsQuestionListBean
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.detailAppType
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_fushi.adapter.AssessPointsQuestionItem
import com.lorlezo.module_fushi.adapter.AssessPointsSimpleItem
import com.lorlezo.module_fushi.contract.AssessPointsQuestionContract
import com.lorlezo.module_fushi.fragment.AssessPointsQuestionFragment
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Reads "sheet_id", "sheet_type", "app_id" and "app_type" from the arguments. The list is the
 * questions, the commit row, the comment title and the newest comments of the paper.
 */
class AssessPointsQuestionPresenter : BasePresenter<AssessPointsQuestionContract.View>(), AssessPointsQuestionContract.Presenter {

    /**
     * These ids stay empty until initData reads them from the bundle.
     */
    override var appId = ""
        private set
    override var appType = ""
        private set
    override var sheetId = ""
        private set
    override var sheetTypeId = ""
        private set
    /**
     * This is the last comment page loaded: 1 after getAccessPointsList, and raised only when a
     * further page succeeds.
     */
    private var page = 1
    /**
     * Repeated full loads still send the ads to the view only once for this presenter.
     */
    private var adShown = false

    override fun initData(bundle: Bundle?) {
        // A missing bundle or key leaves the sheet id empty.
        sheetId = bundle?.getString("sheet_id") ?: ""
        sheetTypeId = bundle?.getString("sheet_type") ?: ""
        appId = bundle?.getString("app_id").detailAppId()
        appType = bundle?.getString("app_type").detailAppType()
    }

    override fun getAccessPointsList() {
        val questions = AllModelSingleton.getIiKuLineModel().getAssessPointsQuestionList(sheetId, appId, appType)
        // zip emits only after both sources emit, and an error from either one reaches the single
        // error handler below.
        addDispose(Observable.zip(questions, comments(1),
            BiFunction<AssessPointsQuestionListBean, CommentData, Pair<AssessPointsQuestionListBean, CommentData>> { q, c -> q to c })
            .ioToMainThread()
            .subscribe({ (bean, commentData) ->
                page = 1
                // The ads go into a list header, added once.
                if (!adShown) {
                    // The flag is set before the view call, so a repeat load skips the ads even if
                    // that call throws.
                    adShown = true
                    mView.showSheetAD(bean.ad_list.orEmpty())
                }
                val rows = mutableListOf<MultiItemEntity>()
                bean.list.orEmpty().forEach { rows.add(AssessPointsQuestionItem(it)) }
                // The commit row appears only when there is at least one question; the comment
                // title row is always added.
                if (rows.isNotEmpty()) rows.add(AssessPointsSimpleItem(AssessPointsQuestionItem.TYPE_COMMIT))
                rows.add(AssessPointsSimpleItem(AssessPointsQuestionItem.TYPE_COMMENT_TITLE))
                // Comments become rows directly, after the title row.
                rows.addAll(commentData.list.orEmpty())
                mView.showAccessPointsList(rows)
                // A null count shows as "0".
                mView.commentCount(commentData.comment_count ?: "0")
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun getMoreComment() {
        // page + 1 is requested but page rises only on success, so a failed page is asked for
        // again next time.
        addDispose(comments(page + 1).ioToMainThread().subscribe({
            page++
            val list = it.list.orEmpty()
            // A full page means there may be more: 20 rows gives true and 13 gives false.
            mView.showMoreComment(list, list.size >= PAGE_SIZE)
        }, {
            // On error the view gets no rows and is told there is nothing more.
            mView.showMoreComment(listOf(), false)
        }))
    }

    /**
     * Comments are always requested sorted by "new", PAGE_SIZE per page.
     */
    private fun comments(toPage: Int) =
        AllModelSingleton.getCommentModel().getSheetCommentList(sheetId, "new", appId, appType, toPage, PAGE_SIZE)

    override fun getGuessRightDetails(item: AssessPointsQuestionItem) {
        // A null question id is sent as "".
        addDispose(AllModelSingleton.getIiKuLineModel().getAssessPointsDetails(item.question.id ?: "", sheetId, appId, appType)
            .ioToMainThread()
            .subscribe({
                mView.showGuessRightDialog(it)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun diggComment(bean: CommentListItemBean) {
        // When the user is not logged in, nothing is sent and nothing is shown.
        if (!UserUtils.isLogin()) return
        addDispose(AllModelSingleton.getCommentModel().diggSheetComment(bean.comment_id, sheetTypeId, sheetId, appId, appType)
            .ioToMainThread()
            .subscribe({
                // A missing or non-numeric count is treated as 0.
                val count = bean.digg_count?.toIntOrNull() ?: 0
                if (bean.is_digg == "1") {
                    bean.is_digg = "0"
                    // Unliking subtracts 1 but never goes below 0, so "3" becomes "2" and "0"
                    // stays "0".
                    bean.digg_count = maxOf(count - 1, 0).toString()
                } else {
                    bean.is_digg = "1"
                    // Liking adds 1, so "4" becomes "5".
                    bean.digg_count = (count + 1).toString()
                }
                (mView as? AssessPointsQuestionFragment)?.mAdapter?.notifyDataSetChanged()
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    override fun commit(data: List<MultiItemEntity>) {
        // When the user is not logged in, the submit is dropped without a message.
        if (!UserUtils.isLogin()) return
        val questions = data.filterIsInstance<AssessPointsQuestionItem>()
        // A single unmarked question blocks the whole submit.
        if (questions.any { it.isRight.isEmpty() }) {
            ToastUtils.showShort("请先标记每道题是否答对")
            return
        }
        // The estimate is the sum of the scores of the questions marked right.
        val score = questions.filter { it.isRight == "1" }.sumOf { it.question.score?.toDoubleOrNull() ?: 0.0 }
        // Whole numbers lose the decimal part: 12.0 becomes "12", while 12.5 stays "12.5".
        val scoreText = if (score % 1.0 == 0.0) score.toLong().toString() else score.toString()
        // This is a JSON array with one object per question holding its id, typed answer and mark.
        val answers = GsonUtils.toJson(questions.map {
            mapOf("id" to (it.question.id ?: ""), "answer" to it.answer, "is_right" to it.isRight)
        })
        // The wait dialog is hidden on both the success and the error path.
        mView.showWaitDialog("")
        addDispose(AllModelSingleton.getIiKuLineModel().commitAPQAnswer(sheetId, scoreText, answers, appId, appType)
            .ioToMainThread()
            .subscribe({
                mView.hideDialog()
                ToastUtils.showShort("提交成功，预估得分 $scoreText 分")
            }, {
                mView.hideDialog()
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    companion object {
        /**
         * This is also the has-more threshold in getMoreComment.
         */
        private const val PAGE_SIZE = 20
    }
}
