/*
 * Fills the router's map with nine route keys for the module_tiku group, each pointing at an
 * activity of that module. Eight distinct classes back the nine keys, because two keys lead to the
 * same screen. The method only puts entries into the map it is given; the order of the puts does
 * not matter for lookup, but a repeated key would keep the later entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_tiku.activity.ECReplyActivity;
import com.lorlezo.module_tiku.activity.ErrorCorrectionActivity;
import com.lorlezo.module_tiku.activity.ErrorCorrectionListActivity;
import com.lorlezo.module_tiku.activity.TestSheetDetailsActivity;
import com.lorlezo.module_tiku.activity.TiKuSheetAnswerCardActivity;
import com.lorlezo.module_tiku.activity.TiKuSheetDetailsActivity;
import com.lorlezo.module_tiku.activity.TiKuWebQuestionDetailsActivity;
import com.lorlezo.module_tiku.activity.TiKuSheetMoreActivity;

import java.util.Map;

/**
 * Route table for the "module_tiku" group: the sheet and error-report screens of module_tiku. Each
 * key starts with "/module_tiku/" and passes "module_tiku" as its group.
 */
public class ARouter$$Group$$module_tiku implements IRouteGroup {
  /**
   * Called with the map for this group; it adds the nine entries and returns nothing.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As in every entry, the path argument is the key lower-cased and the last three arguments are
    // a null parameter map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/module_tiku/ECReplyActivity", RouteMeta.build(RouteType.ACTIVITY, ECReplyActivity.class, "/module_tiku/ecreplyactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/ErrorCorrectionActivity", RouteMeta.build(RouteType.ACTIVITY, ErrorCorrectionActivity.class, "/module_tiku/errorcorrectionactivity", "module_tiku", null, -1, -2147483648));
    // An alias: "/module_tiku/NewErrorCorrectionActivity" opens ErrorCorrectionActivity, the same
    // class as the entry above, so both keys start the same screen and only their stored paths
    // differ.
    atlas.put("/module_tiku/NewErrorCorrectionActivity", RouteMeta.build(RouteType.ACTIVITY, ErrorCorrectionActivity.class, "/module_tiku/newerrorcorrectionactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/ErrorCorrectionListActivity", RouteMeta.build(RouteType.ACTIVITY, ErrorCorrectionListActivity.class, "/module_tiku/errorcorrectionlistactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/TestSheetDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, TestSheetDetailsActivity.class, "/module_tiku/testsheetdetailsactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/TiKuSheetAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuSheetAnswerCardActivity.class, "/module_tiku/tikusheetanswercardactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/TiKuSheetDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuSheetDetailsActivity.class, "/module_tiku/tikusheetdetailsactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/TiKuWebQuestionDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuWebQuestionDetailsActivity.class, "/module_tiku/tikuwebquestiondetailsactivity", "module_tiku", null, -1, -2147483648));
    atlas.put("/module_tiku/TiKuSheetMoreActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuSheetMoreActivity.class, "/module_tiku/tikusheetmoreactivity", "module_tiku", null, -1, -2147483648));
  }
}
