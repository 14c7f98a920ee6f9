/*
 * Writes tourist and user bank lists through TiKuOnLineHelper, clears greenDAO's cached entities
 * and reads the lists back, so each value read comes from the database. Rewriting the user list
 * replaces it and leaves the tourist banks alone.
 */
package com.lorlezo.lib_model.help

import com.lorlezo.lib_model.bean.linetiku.TiKuOnlineTabInfo
import com.lorlezo.lorlezo.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chosen question banks are kept in SQLite (greenDAO), guests' and the user's apart. */
@RunWith(RobolectricTestRunner::class)
class BankStoreTest {
    /**
     * Each bank gets a list field, user_profile, to check that lists are stored and read back in
     * their order.
     */
    private fun bank(appType: String, type: Int) = TiKuOnlineTabInfo().apply {
        app_id = "westernmd_1011"; app_type = appType; title = appType; this.type = type
        user_profile = listOf("school", "major")
    }

    @Test
    fun banksSurviveTheTripThroughTheDatabase() {
        check(RuntimeEnvironment.getApplication() is MyApplication)
        TiKuOnLineHelper.setTouristsTiKu(listOf(bank("zhuanshuo", 1)))
        TiKuOnLineHelper.setUserTiKu(listOf(bank("xueshuo", 2), bank("zhuanshuo", 2)))
        // Clears the session's identity cache, so the gets below load rows rather than returning
        // the objects just saved.
        SqLiteHelper.getTiKuOnlineDaoSession().clear()

        assertEquals(listOf("zhuanshuo"), TiKuOnLineHelper.getTouristsTiKu().map { it.app_type })
        val user = TiKuOnLineHelper.getUserTiKu()
        assertEquals(listOf("xueshuo", "zhuanshuo"), user.map { it.app_type })
        assertEquals(listOf("school", "major"), user[0].user_profile)

        TiKuOnLineHelper.setUserTiKu(listOf(bank("xueshuo", 2)))
        assertEquals(listOf("xueshuo"), TiKuOnLineHelper.getUserTiKu().map { it.app_type })
        assertEquals(1, TiKuOnLineHelper.getTouristsTiKu().size)
    }
}
