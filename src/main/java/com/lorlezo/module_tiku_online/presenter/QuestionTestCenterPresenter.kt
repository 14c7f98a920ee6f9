package com.lorlezo.module_tiku_online.presenter

import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.QuestionConstants
import com.lorlezo.lib_model.base.presenter.BasePresenter
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.SheetInfoNewBean
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.help.WebManager
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.TransUtils
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_tiku_online.contract.QuestionTestCenterContract
import com.lorlezo.module_tiku_online.helper.DetailUtils
import org.greenrobot.eventbus.EventBus

/**
 * The test-centre sheet being answered (its info comes as the "sheet_info" JSON extra). Holds the
 * parts of the shown question being read aloud.
 */
class QuestionTestCenterPresenter : BasePresenter<QuestionTestCenterContract.View>(), QuestionTestCenterContract.Presenter {

    private var sheetInfoBean: SheetInfoNewBean? = null
    var voicePlayList: MutableList<String> = mutableListOf()
    var currentPlayIndex = 0
    /**
     * When the reader last moved on, to skip a second "done" for the same part.
     */
    var playTempTime = 0L

    @JvmName("sheetInfoBeanOf") fun getSheetInfoBean() = sheetInfoBean
    @JvmName("voicePlayListOf") fun getVoicePlayList() = voicePlayList
    @JvmName("currentPlayIndexOf") fun getCurrentPlayIndex() = currentPlayIndex
    @JvmName("currentPlayIndexSet") fun setCurrentPlayIndex(index: Int) {
        currentPlayIndex = index
    }

    override fun initData(bundle: Bundle?) {
        sheetInfoBean = bundle?.getString("sheet_info")?.takeIf { it.isNotEmpty() }?.let {
            GsonUtils.fromJson(it, SheetInfoNewBean::class.java)
        }
    }

    /**
     * Sends the chosen answers of the sheet; with none chosen there is nothing to send.
     */
    override fun addUserAnswer(app_id: String?, app_type: String?, user_id: String?, tab_key: String, tab_type: String, sheet_id: String, sheet_type_id: String?) {
        val answers = mutableListOf<Any>()
        // The screen answers the points it took from QuestionConstants' child list: its callers, the
        // test centre's cards, open it with is_child_question.
        QuestionConstants.getChildQuestionList().forEach { question ->
            val answer = DetailUtils.getAnswer(question.option)
            if (answer.isNotEmpty()) {
                question.user_answer = answer
                TransUtils.questionBeanToOnlineCacheBean(question, tab_key)?.let { answers.add(it) }
            }
        }
        if (answers.isEmpty()) {
            mView.addUserAnswerSuccess()
            return
        }
        mView.showWaitDialog("提交答题记录")
        addDispose(AllModelSingleton.iiKuLineModel.submitTCRealAnswer(sheet_id, user_id, GsonUtils.toJson(answers), app_id, app_type)
            .ioToMainThread()
            .subscribe({
                mView.hideDialog()
                EventBus.getDefault().post("ADD_TC_USER_ANSWER_SUCCESS")
                mView.addUserAnswerSuccess()
            }, {
                mView.hideDialog()
                mView.addUserAnswerFailed()
            }))
    }

    override fun collectOrUnCollect(appId: String, appType: String, bean: QuestionBean) {
        val isColl = bean.is_collect == "1"
        addDispose(AllModelSingleton.iiKuLineModel.addSheetQuestionCollect(appId, appType, sheetInfoBean?.id ?: "",
            UserUtils.getUserIDByAppId(appId), bean.question_id ?: "", if (isColl) "0" else "1", sheetInfoBean?.sheet_type ?: "")
            .ioToMainThread()
            .subscribe({
                ToastUtils.showShort(if (isColl) "已取消收藏" else "收藏成功")
                mView.refreshCollectState(bean.question_id ?: "", !isColl)
            }, {
                ToastUtils.showShort(WebManager.setThrowable(it))
            }))
    }

    /**
     * Shows the upgrade offer (its price) when the bank's goods can be upgraded.
     */
    override fun checkGoodsCanLevel(app_id: String?, app_type: String?) {
        addDispose(AllModelSingleton.iiKuLineModel.checkGoodsCanLevel(app_id, app_type, GOODS_TYPE)
            .ioToMainThread()
            .subscribe({
                if (it.is_level == "1") mView.showLevelTopAd(it.money ?: "")
            }, {}))
    }

    override fun clearSeeIndex(list: List<QuestionBean>) {
        list.forEach { it.seeIndex.clear() }
    }

    /**
     * The parts read aloud: the title, then each option; an index past the last part is handed on
     * as it is, so the view stops there.
     */
    override fun changePlayText(list: List<QuestionBean>, currentQuestion: QuestionBean, playIndex: Int) {
        voicePlayList = mutableListOf<String>().apply {
            add(currentQuestion.title ?: "")
            currentQuestion.option?.forEach { add("${it.key ?: ""}，${it.title ?: ""}") }
        }
        currentPlayIndex = playIndex.coerceAtLeast(0)
        mView.playListText(voicePlayList, currentPlayIndex)
    }

    companion object {
        private const val GOODS_TYPE = "1"
    }
}
