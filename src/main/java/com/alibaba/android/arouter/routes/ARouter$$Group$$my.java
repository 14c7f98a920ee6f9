package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_my.activity.AboutActivity;
import com.lorlezo.module_my.activity.AccountCancellationActivity;
import com.lorlezo.module_my.activity.AppraiseActivity;
import com.lorlezo.module_my.activity.ConvertCenterActivity;
import com.lorlezo.module_my.activity.CustomCenterActivity;
import com.lorlezo.module_my.activity.DelevopActivity;
import com.lorlezo.module_my.activity.EditOrderAddressActivity;
import com.lorlezo.module_my.activity.EditUserInfoActivity;
import com.lorlezo.module_my.activity.EditUserInfoSingleActivity;
import com.lorlezo.module_my.activity.EditWorkUnitHospitalActivity;
import com.lorlezo.module_my.activity.FeedBackActivity;
import com.lorlezo.module_my.activity.FunctionIntroductionActivity;
import com.lorlezo.module_my.activity.IdentityAuthenticationActivity;
import com.lorlezo.module_my.activity.IdentityChooseDepartmentActivity;
import com.lorlezo.module_my.activity.IdentityChooseWorkUnitActivity;
import com.lorlezo.module_my.activity.InviteFriendsActivity;
import com.lorlezo.module_my.activity.InviteFriendsAgentActivity;
import com.lorlezo.module_my.activity.InviteFriendsAllActivity;
import com.lorlezo.module_my.activity.MechanismCodeActivity;
import com.lorlezo.module_my.activity.MessageActivity;
import com.lorlezo.module_my.activity.ModifyUserPwdActivity;
import com.lorlezo.module_my.activity.ModifyUserPwdNextActivity;
import com.lorlezo.module_my.activity.MyCommentActivity;
import com.lorlezo.module_my.activity.MyCouponActivity;
import com.lorlezo.module_my.activity.MyExportActivity;
import com.lorlezo.module_my.activity.MyOrderDetailActivity;
import com.lorlezo.module_my.activity.MyOrderFlowActivity;
import com.lorlezo.module_my.activity.MyOrderNewActivity;
import com.lorlezo.module_my.activity.MyReceivedPraiseActivity;
import com.lorlezo.module_my.activity.PaySuccessActivity;
import com.lorlezo.module_my.activity.ReceiveCommentForMyActivity;
import com.lorlezo.module_my.activity.RewardCenterActivity;
import com.lorlezo.module_my.activity.RewardCenterListActivity;
import com.lorlezo.module_my.activity.SelectWorkPlaceProvinceActivity;
import com.lorlezo.module_my.activity.SettingActivity;
import com.lorlezo.module_my.activity.UserAttentionAndFansActivity;
import com.lorlezo.module_my.activity.UserHomePageActivity;
import com.lorlezo.module_my.activity.UserInvitationCommentActivity;
import com.lorlezo.module_my.activity.UserQuestionCommentActivity;

import java.util.Map;

/**
 * Route table for the "my" group, with thirty-nine entries. Each key starts with "/my/" and passes
 * "my" as its group. Several keys here do not match the name of the class they open, so look up
 * the target by its key and not by its class name.
 */
public class ARouter$$Group$$my implements IRouteGroup {
  /**
   * Map.put replaces an earlier value stored under the same key. Two entries with the same path
   * would leave only the later one, and no error is raised. All keys in this method are currently
   * distinct, so each one adds a new route.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As in the other group tables, the third argument is the key in lower case. For example,
    // "/my/AboutActivity" becomes "/my/aboutactivity". The last three arguments are null, -1 and
    // -2147483648 on every line.
    atlas.put("/my/AboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/my/aboutactivity", "my", null, -1, -2147483648));
    atlas.put("/my/AccountCancellationActivity", RouteMeta.build(RouteType.ACTIVITY, AccountCancellationActivity.class, "/my/accountcancellationactivity", "my", null, -1, -2147483648));
    atlas.put("/my/AppraiseActivity", RouteMeta.build(RouteType.ACTIVITY, AppraiseActivity.class, "/my/appraiseactivity", "my", null, -1, -2147483648));
    // The key names no class of that exact name: "/my/AttentionAndFansActivity" opens
    // UserAttentionAndFansActivity. Callers reach the screen through this string. Renaming the
    // class only changes the class reference here, but changing the key breaks every caller that
    // still uses the old path.
    atlas.put("/my/AttentionAndFansActivity", RouteMeta.build(RouteType.ACTIVITY, UserAttentionAndFansActivity.class, "/my/attentionandfansactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ConvertCenterActivity", RouteMeta.build(RouteType.ACTIVITY, ConvertCenterActivity.class, "/my/convertcenteractivity", "my", null, -1, -2147483648));
    atlas.put("/my/CustomCenterActivity", RouteMeta.build(RouteType.ACTIVITY, CustomCenterActivity.class, "/my/customcenteractivity", "my", null, -1, -2147483648));
    atlas.put("/my/DelevopActivity", RouteMeta.build(RouteType.ACTIVITY, DelevopActivity.class, "/my/delevopactivity", "my", null, -1, -2147483648));
    atlas.put("/my/EditOrderAddressActivity", RouteMeta.build(RouteType.ACTIVITY, EditOrderAddressActivity.class, "/my/editorderaddressactivity", "my", null, -1, -2147483648));
    atlas.put("/my/EditUserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, EditUserInfoActivity.class, "/my/edituserinfoactivity", "my", null, -1, -2147483648));
    atlas.put("/my/EditUserInfoSingleActivity", RouteMeta.build(RouteType.ACTIVITY, EditUserInfoSingleActivity.class, "/my/edituserinfosingleactivity", "my", null, -1, -2147483648));
    atlas.put("/my/EditWorkUnitHospitalActivity", RouteMeta.build(RouteType.ACTIVITY, EditWorkUnitHospitalActivity.class, "/my/editworkunithospitalactivity", "my", null, -1, -2147483648));
    atlas.put("/my/FeedBackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackActivity.class, "/my/feedbackactivity", "my", null, -1, -2147483648));
    atlas.put("/my/FunctionIntroductionActivity", RouteMeta.build(RouteType.ACTIVITY, FunctionIntroductionActivity.class, "/my/functionintroductionactivity", "my", null, -1, -2147483648));
    atlas.put("/my/IdentityAuthenticationActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityAuthenticationActivity.class, "/my/identityauthenticationactivity", "my", null, -1, -2147483648));
    atlas.put("/my/IdentityChooseWorkUnitActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityChooseWorkUnitActivity.class, "/my/identitychooseworkunitactivity", "my", null, -1, -2147483648));
    // The key and the class differ here too. "/my/IdentitySelectDepartmenActivity" opens
    // IdentityChooseDepartmentActivity. The key must stay exactly as callers spell it, and its
    // lower-case copy must stay in step with it.
    atlas.put("/my/IdentitySelectDepartmenActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityChooseDepartmentActivity.class, "/my/identityselectdepartmenactivity", "my", null, -1, -2147483648));
    atlas.put("/my/InviteFriendsActivity", RouteMeta.build(RouteType.ACTIVITY, InviteFriendsActivity.class, "/my/invitefriendsactivity", "my", null, -1, -2147483648));
    atlas.put("/my/InviteFriendsAgentActivity", RouteMeta.build(RouteType.ACTIVITY, InviteFriendsAgentActivity.class, "/my/invitefriendsagentactivity", "my", null, -1, -2147483648));
    atlas.put("/my/InviteFriendsAllActivity", RouteMeta.build(RouteType.ACTIVITY, InviteFriendsAllActivity.class, "/my/invitefriendsallactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MechanismCodeActivity", RouteMeta.build(RouteType.ACTIVITY, MechanismCodeActivity.class, "/my/mechanismcodeactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MessageActivity", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/my/messageactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ModifyUserPwdActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPwdActivity.class, "/my/modifyuserpwdactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ModifyUserPwdNextActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPwdNextActivity.class, "/my/modifyuserpwdnextactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyCommentActivity", RouteMeta.build(RouteType.ACTIVITY, MyCommentActivity.class, "/my/mycommentactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyCouponActivity", RouteMeta.build(RouteType.ACTIVITY, MyCouponActivity.class, "/my/mycouponactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyExportActivity", RouteMeta.build(RouteType.ACTIVITY, MyExportActivity.class, "/my/myexportactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyOrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderDetailActivity.class, "/my/myorderdetailactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyOrderFlowActivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderFlowActivity.class, "/my/myorderflowactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyOrderNewActivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderNewActivity.class, "/my/myordernewactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyReceivedPraiseActivity", RouteMeta.build(RouteType.ACTIVITY, MyReceivedPraiseActivity.class, "/my/myreceivedpraiseactivity", "my", null, -1, -2147483648));
    atlas.put("/my/PaySuccessActivity", RouteMeta.build(RouteType.ACTIVITY, PaySuccessActivity.class, "/my/paysuccessactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ReceiveCommentForMyActivity", RouteMeta.build(RouteType.ACTIVITY, ReceiveCommentForMyActivity.class, "/my/receivecommentformyactivity", "my", null, -1, -2147483648));
    // The two reward routes are crossed. The key "/my/RewardCenterActivity" opens
    // RewardCenterListActivity, not the class named RewardCenterActivity.
    atlas.put("/my/RewardCenterActivity", RouteMeta.build(RouteType.ACTIVITY, RewardCenterListActivity.class, "/my/rewardcenteractivity", "my", null, -1, -2147483648));
    // The class RewardCenterActivity is reached only through "/my/RewardCenterDActivity". Swapping
    // either key or class on these two lines would change which screen each existing path opens.
    atlas.put("/my/RewardCenterDActivity", RouteMeta.build(RouteType.ACTIVITY, RewardCenterActivity.class, "/my/rewardcenterdactivity", "my", null, -1, -2147483648));
    atlas.put("/my/SelectWorkPlaceProvinceActivity", RouteMeta.build(RouteType.ACTIVITY, SelectWorkPlaceProvinceActivity.class, "/my/selectworkplaceprovinceactivity", "my", null, -1, -2147483648));
    atlas.put("/my/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/my/settingactivity", "my", null, -1, -2147483648));
    // Keys run in alphabetical order by path, not by class name. That is why
    // "/my/AttentionAndFansActivity" sits near the top while its class starts with "User".
    atlas.put("/my/UserHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, UserHomePageActivity.class, "/my/userhomepageactivity", "my", null, -1, -2147483648));
    atlas.put("/my/UserInvitationCommentActivity", RouteMeta.build(RouteType.ACTIVITY, UserInvitationCommentActivity.class, "/my/userinvitationcommentactivity", "my", null, -1, -2147483648));
    atlas.put("/my/UserQuestionCommentActivity", RouteMeta.build(RouteType.ACTIVITY, UserQuestionCommentActivity.class, "/my/userquestioncommentactivity", "my", null, -1, -2147483648));
  }
}
