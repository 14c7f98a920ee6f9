package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_forum.activity.ExperienceItemDetailsActivity;
import com.lorlezo.module_forum.activity.ForumCollAMyCActivity;
import com.lorlezo.module_forum.activity.ForumItemDetailsActivity;
import com.lorlezo.module_forum.activity.PersonalHomePageActivity;

import java.util.Map;

/**
 * Route table for the module_forum group. Every key here starts with "/module_forum/" and every
 * entry passes "module_forum" as its group. A route added to this table must keep both that prefix
 * and that group name, or it stops belonging to the group it is listed under.
 */
public class ARouter$$Group$$module_forum implements IRouteGroup {
  /**
   * Fills the caller's map in place and returns nothing. The same four keys are put on every
   * call, so a second call leaves the map's contents unchanged. Any entry already in the map under
   * one of these paths is replaced.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the path's letter case, while the third argument is the same path in lower
    // case. For example, "/module_forum/AnnouncementDetailsActivity" becomes
    // "/module_forum/announcementdetailsactivity". Every entry passes null, -1 and -2147483648
    // (Integer.MIN_VALUE) as its last three arguments, so a new entry should follow the same
    // pattern.
    atlas.put("/module_forum/ExperienceItemDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, ExperienceItemDetailsActivity.class, "/module_forum/experienceitemdetailsactivity", "module_forum", null, -1, -2147483648));
    atlas.put("/module_forum/ForumCollAMyCActivity", RouteMeta.build(RouteType.ACTIVITY, ForumCollAMyCActivity.class, "/module_forum/forumcollamycactivity", "module_forum", null, -1, -2147483648));
    atlas.put("/module_forum/ForumItemDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, ForumItemDetailsActivity.class, "/module_forum/forumitemdetailsactivity", "module_forum", null, -1, -2147483648));
    // Keys are listed in alphabetical order. The order carries no meaning for the map as long as
    // no key repeats.
    atlas.put("/module_forum/PersonalHomePageActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalHomePageActivity.class, "/module_forum/personalhomepageactivity", "module_forum", null, -1, -2147483648));
  }
}
