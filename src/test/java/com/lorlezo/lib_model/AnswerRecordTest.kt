package com.lorlezo.lib_model

import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.help.SqLiteHelper
import com.lorlezo.lib_model.help.SubmitAnswerHelper
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.Md5Util
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.lorlezo.TestServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The server's record of answers, through the app's models: what is answered wrong (as the
 * server judges it) is what the wrong-question book and the chapter counts show.
 */
@RunWith(RobolectricTestRunner::class)
class AnswerRecordTest {
    private val line get() = AllModelSingleton.getIiKuLineModel()

    private fun answer(questionId: String, userAnswer: String, claimedRight: String) = OnlineUserAnswerCacheBean().apply {
        question_id = questionId; user_answer = userAnswer; is_right = claimedRight
        app_id = "westernmd_1011"; app_type = "zhuanshuo"; tab_key = "chapter"; chapter_id = "101"; chapter_parent_id = "100"
    }

    @Test
    fun anAnswerTheServerJudgesWrongIsInTheWrongBookAndTheCounts() {
        TestServer.start()
        UserUtils.saveLoginInfoGlobal("13800138000", AllModelSingleton.getTKUserModel()
            .loginByPsd("123456", Md5Util.MD5Encode("device"), "13800138000").blockingFirst())
        val userId = UserUtils.getUserIDByAppId("westernmd_1011")
        // 1001 is D: "A" is wrong even when the app says right; 1002 is B
        val answers = listOf(answer("1001", "A", "1"), answer("1002", "B", "1"))
        line.addUserAnswer("westernmd_1011", "zhuanshuo", userId, "chapter",
            toJsonWithStrategy(answers, GsonStrategyUtils.userAnswerExclude)).blockingFirst()

        val wrong = line.getWrongChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", "", null, null, null).blockingFirst()
        assertEquals(listOf("100"), wrong.map { it.chapter_id })
        assertEquals(listOf("101"), wrong[0].list!!.map { it.chapter_id })
        assertEquals("1", wrong[0].list!![0].count)

        val chapters = line.getHomeChapterList(userId, "westernmd_1011", "zhuanshuo", "chapter", null, null, null, null, null, null)
            .blockingFirst()
        val chapter101 = chapters.single { it.chapter_id == "100" }.list!!.single { it.chapter_id == "101" }
        assertEquals("1" to "1", chapter101.right_count to chapter101.wrong_count)

        val card = line.getHomeAnswerCardData("101", "chapter", "4", "westernmd_1011", "zhuanshuo", userId, "", "", "", "", "")
            .blockingFirst().list!!
        assertEquals(mapOf("1001" to "A", "1002" to "B"), card.filter { it.user_answer.isNotEmpty() }.associate { it.question_id to it.user_answer })
    }

    @Test
    fun cachedAnswersThatTheServerRefusesStayCachedWithNoUnhandledError() {
        TestServer.logInWithABank()
        val cache = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao
        cache.insert(answer("1001", "A", "0").apply { user_id = UserUtils.getUserIDByAppId("westernmd_1011") })
        // the account has since logged in on another device: the server refuses the upload; an
        // error that nothing handles would end the app
        UserUtils.getUserInfo()!!.token = "expired"
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled += it }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            SubmitAnswerHelper.submitAllUserAnswer()
        } finally {
            RxJavaPlugins.reset()
        }
        // the cache outlives the test: it is emptied for the next
        val left = cache.loadAll().map { it.question_id }
        cache.deleteAll()
        assertEquals(listOf<Throwable>(), unhandled)
        assertEquals(listOf("1001"), left)
    }
}
