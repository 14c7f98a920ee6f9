package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_tiku_online.activity.english.EnglishQuestionActivity;
import com.lorlezo.module_tiku_online.activity.english.EnglishSheetActivity;

import java.util.Map;

/**
 * Route table for the "on" group: the English sheet and question screens of module_tiku_online. Each key
 * starts with "/on/" and passes "on" as its group.
 */
public class ARouter$$Group$$on implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/on/ESActivity", RouteMeta.build(RouteType.ACTIVITY, EnglishSheetActivity.class, "/on/esactivity", "on", null, -1, -2147483648));
    atlas.put("/on/EQActivity", RouteMeta.build(RouteType.ACTIVITY, EnglishQuestionActivity.class, "/on/eqactivity", "on", null, -1, -2147483648));
  }
}
