package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_my.fragment.ModifyUserNickFragment;

import java.util.Map;

/**
 * Route table for the "module_my" group: module_my; its one route is a fragment, which the caller
 * pushes itself. Each key starts with "/module_my/" and passes "module_my" as its group.
 */
public class ARouter$$Group$$module_my implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/module_my/ModifyUserNickFragment", RouteMeta.build(RouteType.FRAGMENT, ModifyUserNickFragment.class, "/module_my/modifyusernickfragment", "module_my", null, -1, -2147483648));
  }
}
