/*
 * A click handler that opens the clicked ranking user's personal home page for the current app,
 * passing the signed-in user's big user id along.
 */
package com.lorlezo.module_find.adapter

import android.view.View
import com.lorlezo.lib_model.bean.find.RankItemData
import com.lorlezo.lib_model.help.TiKuOnLineHelper
import com.lorlezo.lib_model.util.ARouterUtils
import com.lorlezo.lib_model.util.UserUtils

internal class AdapterRankItemClick (val item:RankItemData,val rank:AdapterRank) :(View) ->Unit {
    /**
     * A null current app id or app type is sent as an empty string.
     */
    override fun invoke(it: View) {
        // the clicked item view carries the adapter's context
        ARouterUtils.goToPersonalHomePage(TiKuOnLineHelper.getCurrentAppId()
                ?: "", TiKuOnLineHelper.getCurrentAppType()
                ?: "", UserUtils.getBigUserID(), item.big_user_id, it.context)
    }
}
