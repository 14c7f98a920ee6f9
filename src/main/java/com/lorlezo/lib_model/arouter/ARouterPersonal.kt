/*
 * Holds the ARouter path strings for the user's own pages, each in the "my" group. Navigation
 * matches the string exactly against the path in the target page's @Route annotation, so the
 * constant's name plays no part in routing.
 */
package com.lorlezo.lib_model.arouter

object ARouterPersonal {
    const val SettingActivity = "/my/SettingActivity"
    const val DelevopActivity = "/my/DelevopActivity"
    const val IdentityAuthenticationActivity = "/my/IdentityAuthenticationActivity"
    const val MessageActivity = "/my/MessageActivity"
    const val MyExportActivity = "/my/MyExportActivity"
    const val EditUserInfoActivity = "/my/EditUserInfoActivity"
    const val EditUserInfoSingleActivity = "/my/EditUserInfoSingleActivity"
    const val UserHomePageActivity = "/my/UserHomePageActivity"
    const val AppraiseActivity = "/my/AppraiseActivity"
    const val FeedBackActivity = "/my/FeedBackActivity"
    const val MyOrderNewActivity = "/my/MyOrderNewActivity"
    const val MyOrderDetailActivity = "/my/MyOrderDetailActivity"
    const val MyOrderFlowActivity = "/my/MyOrderFlowActivity"
    const val MyCouponActivity = "/my/MyCouponActivity"
    const val MyCommentActivity = "/my/MyCommentActivity"
    const val ReceiveCommentForMyActivity = "/my/ReceiveCommentForMyActivity"
    const val MyReceivedPraiseActivity = "/my/MyReceivedPraiseActivity"
    const val EditOrderAddressActivity = "/my/EditOrderAddressActivity"
    const val PaySuccessActivity = "/my/PaySuccessActivity"
    const val CustomCenterActivity = "/my/CustomCenterActivity"
    const val UserAttentionAndFansActivity = "/my/AttentionAndFansActivity"
    const val ModifyUserPwdActivity = "/my/ModifyUserPwdActivity"
    const val ModifyUserPwdNextActivity = "/my/ModifyUserPwdNextActivity"
    const val UserQuestionCommentActivity = "/my/UserQuestionCommentActivity"
    const val UserInvitationCommentActivity = "/my/UserInvitationCommentActivity"
    const val AccountCancellationActivity = "/my/AccountCancellationActivity"
    const val AboutActivity = "/my/AboutActivity"
    const val FunctionIntroductionActivity = "/my/FunctionIntroductionActivity"
    const val SelectWorkPlaceProvinceActivity = "/my/SelectWorkPlaceProvinceActivity"
    const val IdentityChooseWorkUnitActivity = "/my/IdentityChooseWorkUnitActivity"
    const val EditWorkUnitHospitalActivity = "/my/EditWorkUnitHospitalActivity"
    const val IdentitySelectDepartmenActivity = "/my/IdentitySelectDepartmenActivity"
    const val RewardCenterActivity = "/my/RewardCenterActivity"
    const val RewardCenterDActivity = "/my/RewardCenterDActivity"
    const val ConvertCenterActivity = "/my/ConvertCenterActivity"
    const val MechanismCodeActivity = "/my/MechanismCodeActivity"
    const val InviteFriendsActivity = "/my/InviteFriendsActivity"
    const val InviteFriendsAgentActivity = "/my/InviteFriendsAgentActivity"
    /**
     * These three invite paths differ only in their last segment, so each needs its own page
     * registered under that exact string.
     */
    const val InviteFriendsAllActivity = "/my/InviteFriendsAllActivity"
}
