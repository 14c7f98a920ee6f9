/*
 * Maps four route keys to activity RouteMeta entries for the "lib_model" group; loadInto only
 * writes into the map it is handed and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.lib_model.activity.LoginActivity;
import com.lorlezo.lib_model.activity.LoginByMsgCodeActivity;
import com.lorlezo.lib_model.activity.LoginOneClickActivity;
import com.lorlezo.lib_model.activity.ModifyUserPsdActivity;

import java.util.Map;

/**
 * Route table for the "lib_model" group: the login screens of lib_model. Each key starts with
 * "/lib_model/" and passes "lib_model" as its group.
 */
public class ARouter$$Group$$lib_model implements IRouteGroup {
  /**
   * The router calls this with the group's map when a path in "lib_model" is first needed, so
   * these entries exist only after that call.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "lib_model" matches the key ARouter$$Root$$app registers this class under,
    // and the path is the key lower-cased.
    atlas.put("/lib_model/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/lib_model/loginactivity", "lib_model", null, -1, -2147483648));
    atlas.put("/lib_model/LoginByMsgCodeActivity", RouteMeta.build(RouteType.ACTIVITY, LoginByMsgCodeActivity.class, "/lib_model/loginbymsgcodeactivity", "lib_model", null, -1, -2147483648));
    atlas.put("/lib_model/LoginOneClickActivity", RouteMeta.build(RouteType.ACTIVITY, LoginOneClickActivity.class, "/lib_model/loginoneclickactivity", "lib_model", null, -1, -2147483648));
    atlas.put("/lib_model/ModifyUserPsdActivity", RouteMeta.build(RouteType.ACTIVITY, ModifyUserPsdActivity.class, "/lib_model/modifyuserpsdactivity", "lib_model", null, -1, -2147483648));
  }
}
