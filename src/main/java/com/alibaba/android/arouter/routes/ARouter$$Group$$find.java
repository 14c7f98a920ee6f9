/*
 * Maps six route keys of the "find" group to RouteMeta entries naming activity classes of
 * module_find. loadInto writes into the caller's map and nothing else; any entry already held
 * under one of these keys is replaced by Map.put.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_find.activity.ConfirmOrderActivity;
import com.lorlezo.module_find.activity.DetailsOfTheGroupActivity;
import com.lorlezo.module_find.activity.QuantitongWebActivity;
import com.lorlezo.module_find.activity.RankActivity;
import com.lorlezo.module_find.activity.ShopDetailActivity;
import com.lorlezo.module_find.activity.ShopServiceAgreementActivity;

import java.util.Map;

/**
 * Route table for the "find" group: the shop and ranking screens of module_find. Each key starts
 * with "/find/" and passes "find" as its group.
 */
public class ARouter$$Group$$find implements IRouteGroup {
  /**
   * Every entry here is RouteType.ACTIVITY, so navigating to any of these keys starts an activity.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The last key segment matches the class's simple name, and the path argument is that key
    // lower-cased, e.g. "/find/ConfirmOrderActivity" becomes "/find/confirmorderactivity"; a
    // caller must use the key string exactly as written to reach this entry.
    atlas.put("/find/ConfirmOrderActivity", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/find/confirmorderactivity", "find", null, -1, -2147483648));
    atlas.put("/find/DetailsOfTheGroupActivity", RouteMeta.build(RouteType.ACTIVITY, DetailsOfTheGroupActivity.class, "/find/detailsofthegroupactivity", "find", null, -1, -2147483648));
    atlas.put("/find/QuantitongWebActivity", RouteMeta.build(RouteType.ACTIVITY, QuantitongWebActivity.class, "/find/quantitongwebactivity", "find", null, -1, -2147483648));
    atlas.put("/find/RankActivity", RouteMeta.build(RouteType.ACTIVITY, RankActivity.class, "/find/rankactivity", "find", null, -1, -2147483648));
    atlas.put("/find/ShopDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ShopDetailActivity.class, "/find/shopdetailactivity", "find", null, -1, -2147483648));
    atlas.put("/find/ShopServiceAgreementActivity", RouteMeta.build(RouteType.ACTIVITY, ShopServiceAgreementActivity.class, "/find/shopserviceagreementactivity", "find", null, -1, -2147483648));
  }
}
