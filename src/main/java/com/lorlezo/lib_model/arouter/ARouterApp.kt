/*
 * Holds the ARouter path strings for app-wide pages, one constant per target page, for use with
 * ARouter's build() and with the @Route annotation on each page. ARouter uses the first path
 * segment as the route group, so these paths fall into the groups "module_model", "app",
 * "module_tiku", "module_fushi" and "lib_model". The group comes from the path, not from this
 * object, so a constant here can point into any group.
 */
package com.lorlezo.lib_model.arouter

object ARouterApp {
    const val CustomerWebViewActivity = "/module_model/CustomerWebViewActivity"
    const val ScreenShotShareActivity = "/module_model/ScreenShotShareActivity"
    const val AgentShareActivity = "/module_model/AgentShareActivity"
    const val WebViewActivity = "/module_model/WebViewActivity"
    const val PhotoViewActivity = "/module_model/PhotoViewActivity"
    const val LocalWebViewActivity = "/module_model/LocalWebViewActivity"
    const val BeKnockedDownActivity = "/app/BeKnockedDownActivity"
    const val SplashActivity = "/app/SplashActivity"
    const val WelcomeActivity = "/app/WelcomeActivity"
    const val HomePageActivity = "/app/HomePageActivity"
    const val TiKuSheetDetailsActivity = "/module_tiku/TiKuSheetDetailsActivity"
    const val TestSheetDetailsActivity = "/module_tiku/TestSheetDetailsActivity"
    const val TiKuSheetWrongActivity = "/module_tiku/TiKuSheetWrongActivity"
    const val TiKuSheetAnswerCardActivity = "/module_tiku/TiKuSheetAnswerCardActivity"
    const val TiKuSheetCollectActivity = "/module_tiku/TiKuSheetCollectActivity"
    const val TiKuSheetMoreActivity = "/module_tiku/TiKuSheetMoreActivity"
    /**
     * This path sits in the "module_fushi" group, unlike the "module_tiku" paths around it; the
     * target page must declare this same path.
     */
    const val MocKaoMaterialActivity = "/module_fushi/MocKaoMaterialActivity"
    /**
     * This path sits in the "module_tiku" group even though it is listed among the "module_fushi"
     * paths.
     */
    const val NewsDetailActivity = "/module_tiku/NewsDetailActivity"
    const val ChuShiRankActivity = "/module_fushi/ChuShiRankActivity"
    const val ChuShiMaterialListActivity = "/module_fushi/ChuShiMaterialListActivity"
    const val ChuShiMaterialActivity = "/module_fushi/ChuShiMaterialActivity"
    const val ChuShiCJActivity = "/module_fushi/ChuShiCJActivity"
    const val SchoolListActivity = "/module_fushi/SchoolListActivity"
    const val SchoolMajorDetailActivity = "/module_fushi/SchoolMajorDetailActivity"
    /**
     * From here to the end, every path uses the "lib_model" group.
     */
    const val PrivacyAgreementActivity = "/lib_model/PrivacyAgreementActivity"
    const val MessageInfoActivity = "/lib_model/MessageInfoActivity"
    const val LeaveMessageActivity = "/lib_model/LeaveMessageActivity"
    const val ScanQrCodeActivity = "/lib_model/ScanQrCodeActivity"

}
