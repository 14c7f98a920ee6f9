/*
 * Registers the five course screens under the "course" group so the router can resolve each route
 * key to its activity once this table is loaded. loadInto only adds to the map it is given and
 * keeps no state, so calling it twice just puts the same five entries again.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_course.activity.CourseGroupActivity;
import com.lorlezo.module_course.activity.CourseShopDetailActivity;
import com.lorlezo.module_course.activity.CourseVideoDownActivity;
import com.lorlezo.module_course.activity.CourseVideoListActivity;
import com.lorlezo.module_course.activity.NetVideoPlayActivity;

import java.util.Map;

/**
 * Route table for the "course" group: the course screens of module_course. Each key starts with
 * "/course/" and passes "course" as its group.
 */
public class ARouter$$Group$$course implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the class's own case, while the path stored in RouteMeta is the same
    // string lower-cased; the null, -1 and Integer.MIN_VALUE arguments fill RouteMeta.build's
    // parameter-type map, priority and extra.
    atlas.put("/course/CourseGroupActivity", RouteMeta.build(RouteType.ACTIVITY, CourseGroupActivity.class, "/course/coursegroupactivity", "course", null, -1, -2147483648));
    atlas.put("/course/CourseShopDetailActivity", RouteMeta.build(RouteType.ACTIVITY, CourseShopDetailActivity.class, "/course/courseshopdetailactivity", "course", null, -1, -2147483648));
    atlas.put("/course/CourseVideoDownActivity", RouteMeta.build(RouteType.ACTIVITY, CourseVideoDownActivity.class, "/course/coursevideodownactivity", "course", null, -1, -2147483648));
    atlas.put("/course/CourseVideoListActivity", RouteMeta.build(RouteType.ACTIVITY, CourseVideoListActivity.class, "/course/coursevideolistactivity", "course", null, -1, -2147483648));
    atlas.put("/course/NetVideoPlayActivity", RouteMeta.build(RouteType.ACTIVITY, NetVideoPlayActivity.class, "/course/netvideoplayactivity", "course", null, -1, -2147483648));
  }
}
