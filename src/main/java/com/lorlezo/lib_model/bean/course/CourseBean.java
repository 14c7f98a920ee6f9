package com.lorlezo.lib_model.bean.course;

import java.util.List;

/**
 * A course as the video list page shows it: its info, its video tree and its live list, zipped from
 * three requests. Written in Java so the lists fit both the read-only lists the requests give and
 * the mutable lists CourseHelper keeps.
 */
public class CourseBean {
    private CourseClassBean info;
    private List<ItemVideoBean> videoList;
    private List<ItemLiveBean> liveList;

    public CourseClassBean getInfo() {
        return info;
    }

    public void setInfo(CourseClassBean info) {
        this.info = info;
    }

    public List<ItemVideoBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ItemVideoBean> videoList) {
        this.videoList = videoList;
    }

    public List<ItemLiveBean> getLiveList() {
        return liveList;
    }

    public void setLiveList(List<ItemLiveBean> liveList) {
        this.liveList = liveList;
    }
}
