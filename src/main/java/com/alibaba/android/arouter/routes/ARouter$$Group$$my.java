/*
 * Fills a caller-supplied map with this group's route entries. Each entry maps a path to an
 * ACTIVITY-type RouteMeta that names one activity class. The map's string keys are what the caller
 * uses to look up the entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_my.activity.DelevopActivity;
import com.lorlezo.module_my.activity.EditUserInfoActivity;
import com.lorlezo.module_my.activity.FeedBackActivity;
import com.lorlezo.module_my.activity.IdentityAuthenticationActivity;
import com.lorlezo.module_my.activity.IdentityChooseWorkUnitActivity;
import com.lorlezo.module_my.activity.MessageActivity;
import com.lorlezo.module_my.activity.ModifyUserPwdActivity;
import com.lorlezo.module_my.activity.ModifyUserPwdNextActivity;
import com.lorlezo.module_my.activity.MyCommentActivity;
import com.lorlezo.module_my.activity.MyOrderDetailActivity;
import com.lorlezo.module_my.activity.MyReceivedPraiseActivity;
import com.lorlezo.module_my.activity.ReceiveCommentForMyActivity;
import com.lorlezo.module_my.activity.SettingActivity;
import com.lorlezo.module_my.activity.UserHomePageActivity;

import java.util.Map;

/**
 * Route table for the "my" group, with fourteen entries. Each key starts with "/my/" and passes
 * "my" as its group.
 */
public class ARouter$$Group$$my implements IRouteGroup {
  /**
   * Writes straight into atlas and returns nothing, so atlas must be non-null. An existing entry
   * under one of these paths is replaced, and calling again leaves the same contents.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The third argument is the key in lower case, so "/my/DelevopActivity" gives
    // "/my/delevopactivity". Renaming a route means changing both strings together. The null, -1
    // and -2147483648 (Integer.MIN_VALUE) arguments are the same in every entry here.
    atlas.put("/my/DelevopActivity", RouteMeta.build(RouteType.ACTIVITY, DelevopActivity.class, "/my/delevopactivity", "my", null, -1, -2147483648));
    atlas.put("/my/EditUserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, EditUserInfoActivity.class, "/my/edituserinfoactivity", "my", null, -1, -2147483648));
    atlas.put("/my/FeedBackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackActivity.class, "/my/feedbackactivity", "my", null, -1, -2147483648));
    atlas.put("/my/IdentityAuthenticationActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityAuthenticationActivity.class, "/my/identityauthenticationactivity", "my", null, -1, -2147483648));
    atlas.put("/my/IdentityChooseWorkUnitActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityChooseWorkUnitActivity.class, "/my/identitychooseworkunitactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MessageActivity", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/my/messageactivity", "my", null, -1, -2147483648));
    // This key and the next are separate paths to two different activity classes. One key's text
    // is not a prefix rule for the other; each is looked up as a whole string.
    atlas.put("/my/ModifyUserPwdActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPwdActivity.class, "/my/modifyuserpwdactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ModifyUserPwdNextActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPwdNextActivity.class, "/my/modifyuserpwdnextactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyCommentActivity", RouteMeta.build(RouteType.ACTIVITY, MyCommentActivity.class, "/my/mycommentactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyOrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, MyOrderDetailActivity.class, "/my/myorderdetailactivity", "my", null, -1, -2147483648));
    atlas.put("/my/MyReceivedPraiseActivity", RouteMeta.build(RouteType.ACTIVITY, MyReceivedPraiseActivity.class, "/my/myreceivedpraiseactivity", "my", null, -1, -2147483648));
    atlas.put("/my/ReceiveCommentForMyActivity", RouteMeta.build(RouteType.ACTIVITY, ReceiveCommentForMyActivity.class, "/my/receivecommentformyactivity", "my", null, -1, -2147483648));
    atlas.put("/my/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/my/settingactivity", "my", null, -1, -2147483648));
    // All fourteen keys are distinct, so no put in this method overwrites another from it. Because
    // of that, the order of the puts does not change the final map.
    atlas.put("/my/UserHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, UserHomePageActivity.class, "/my/userhomepageactivity", "my", null, -1, -2147483648));
  }
}
