/*
 * Maps the four route keys of the "tiku" group to activities that live in module_tiku, the same
 * module whose other screens are registered under "module_tiku"; the group name, not the module,
 * decides which table a route belongs to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_tiku.activity.CommentReplyActivity;
import com.lorlezo.module_tiku.activity.CustomsClearanceTextbooksActivity;
import com.lorlezo.module_tiku.activity.DaKaRiLiActivity;
import com.lorlezo.module_tiku.activity.FindExamIntroduceActivity;

import java.util.Map;

/**
 * Route table for the "tiku" group: module_tiku screens under the short group name "tiku". Each key
 * starts with "/tiku/" and passes "tiku" as its group.
 */
public class ARouter$$Group$$tiku implements IRouteGroup {
  /**
   * Only puts into the given map; all four entries are activities with a null parameter map,
   * priority -1 and extra Integer.MIN_VALUE.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key's prefix "/tiku/" matches the group argument "tiku", and the path repeats the key
    // lower-cased.
    atlas.put("/tiku/CommentReplyActivity", RouteMeta.build(RouteType.ACTIVITY, CommentReplyActivity.class, "/tiku/commentreplyactivity", "tiku", null, -1, -2147483648));
    atlas.put("/tiku/CustomsClearanceTextbooksActivity", RouteMeta.build(RouteType.ACTIVITY, CustomsClearanceTextbooksActivity.class, "/tiku/customsclearancetextbooksactivity", "tiku", null, -1, -2147483648));
    atlas.put("/tiku/DaKaRiLiActivity", RouteMeta.build(RouteType.ACTIVITY, DaKaRiLiActivity.class, "/tiku/dakariliactivity", "tiku", null, -1, -2147483648));
    atlas.put("/tiku/FindExamIntroduceActivity", RouteMeta.build(RouteType.ACTIVITY, FindExamIntroduceActivity.class, "/tiku/findexamintroduceactivity", "tiku", null, -1, -2147483648));
  }
}
