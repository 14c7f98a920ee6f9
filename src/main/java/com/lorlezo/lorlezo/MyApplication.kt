package com.lorlezo.lorlezo

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.lorlezo.lib_model.base.BaseApplication
import com.tencent.mmkv.MMKV

class MyApplication : BaseApplication() {

    override fun onCreate() {
        MMKV.initialize(this)
        // The route tables must be known before BaseApplication.onCreate runs ARouter.init.
        registerRoutes()
        super.onCreate()
    }

    /**
     * The SDKs that may start only after the user has accepted the privacy policy.
     */
    fun initOtherSDK() {
        initHotFix()
    }

    /**
     * ARouter finds its tables by scanning the dex or through a Gradle plugin, neither of which
     * this build has: every ARouter$$Root$$<module> names its groups, and each group is handed to
     * LogisticsCenter before ARouter.init ("arouterapi" is ARouter's own root).
     */
    private fun registerRoutes() {
        val groups = LinkedHashMap<String, Class<out IRouteGroup>>()
        for (root in ROUTE_ROOTS) {
            (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$root")
                .getConstructor().newInstance() as IRouteRoot).loadInto(groups)
        }
        for ((group, groupClass) in groups) {
            LogisticsCenter.addRouteGroupDynamic(group, groupClass.getConstructor().newInstance())
        }
    }

    companion object {
        private val ROUTE_ROOTS = listOf("arouterapi", "app")

        @JvmStatic
        fun getMyApplication(): MyApplication = instance as MyApplication
    }
}
