/*
 * Maps each group name to the class whose loadInto fills that group's routes, so the router can
 * find a group's table by name and build it only when a path in that group is used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app's route groups (one ARouter$$Group$$<group> table each), registered by MyApplication.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    /**
     * Only class objects are stored here, not instances; each key must equal the group string used
     * inside the matching table, e.g. "course" for ARouter$$Group$$course.
     */
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("app", ARouter$$Group$$app.class);
        routes.put("course", ARouter$$Group$$course.class);
        routes.put("find", ARouter$$Group$$find.class);
        routes.put("lib_model", ARouter$$Group$$lib_model.class);
        routes.put("module_forum", ARouter$$Group$$module_forum.class);
        routes.put("module_fushi", ARouter$$Group$$module_fushi.class);
        routes.put("module_my", ARouter$$Group$$module_my.class);
        routes.put("module_tiku", ARouter$$Group$$module_tiku.class);
        routes.put("my", ARouter$$Group$$my.class);
        routes.put("on", ARouter$$Group$$on.class);
        routes.put("online", ARouter$$Group$$online.class);
        routes.put("tiku", ARouter$$Group$$tiku.class);
    }
}
