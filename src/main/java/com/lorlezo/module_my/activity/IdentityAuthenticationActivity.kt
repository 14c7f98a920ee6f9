/*
 * Hosts the identity authentication screen, showing the audit progress fragment when the stored
 * user's is_examine is "3" and the authentication form otherwise. It starts location tracking on
 * create and stops it on destroy, pairing the two calls on the same LocationClient instance.
 */
package com.lorlezo.module_my.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.amap.apis.utils.core.api.AMapUtilCoreApi
import com.lorlezo.gaodemap.LocationClient
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity
import com.lorlezo.lib_model.util.UserUtils
import com.lorlezo.module_my.R
import com.lorlezo.module_my.fragment.identityauther.IdentityAuditProgressFragment
import com.lorlezo.module_my.fragment.identityauther.IdentityAuthenticationFragment

class IdentityAuthenticationActivity : BaseFragmentActivity() {
    var fragment: IdentityAuthenticationFragment = IdentityAuthenticationFragment()
    var fragmentAudit: IdentityAuditProgressFragment = IdentityAuditProgressFragment()

    override fun initFragment(): Fragment {
        // Missing user info also falls through to the form, since null never equals "3".
        return if (UserUtils.getUserInfo()?.is_examine == "3") fragmentAudit else fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultTitle("身份认证")
        changeBarThemeBlue()
        changeBgColor(R.color.blue_3982f7)
        LocationClient.getInstance(this).initLocation()
        AMapUtilCoreApi.setCollectInfoEnable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationClient.getInstance(this).destroyLocation()
    }
}
