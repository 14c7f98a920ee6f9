package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_fushi.activity.AssessPointsActivity;

import java.util.Map;

/**
 * Route table for the "module_fushi" group: the assessment-points screen of module_fushi. Each key
 * starts with "/module_fushi/" and passes "module_fushi" as its group.
 */
public class ARouter$$Group$$module_fushi implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_fushi/AssessPointsActivity", RouteMeta.build(RouteType.ACTIVITY, AssessPointsActivity.class, "/module_fushi/assesspointsactivity", "module_fushi", null, -1, -2147483648));
  }
}
