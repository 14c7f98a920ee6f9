package com.lorlezo.lib_model.help;

import com.blankj.utilcode.util.GsonUtils;
import com.lorlezo.lib_model.bean.course.ItemVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The video tree of the course being watched (vodList) and the entries the player is to play
 * (playVodList). Callers read them as fields or through the getters.
 */
public class CourseHelper {

    public static List<ItemVideoBean> vodList = new ArrayList<>();
    public static List<ItemVideoBean> playVodList = new ArrayList<>();

    public static List<ItemVideoBean> getVodList() {
        return vodList;
    }

    public static void setVodList(List<ItemVideoBean> list) {
        vodList = list != null ? list : new ArrayList<>();
    }

    public static List<ItemVideoBean> getPlayVodList() {
        return playVodList;
    }

    public static void setPlayVodList(List<ItemVideoBean> list) {
        playVodList = list != null ? list : new ArrayList<>();
    }

    /**
     * A deep copy of a chapter entry (with its children), so that the player's changes to it (for
     * example the trial flags) do not reach the course tree.
     */
    public static ItemVideoBean copyItemVideoChapterBean(ItemVideoBean bean) {
        return GsonUtils.fromJson(GsonUtils.toJson(bean), ItemVideoBean.class);
    }
}
