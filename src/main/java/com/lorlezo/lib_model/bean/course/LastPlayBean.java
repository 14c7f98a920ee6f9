/*
 * A plain holder of the last played media's fields with getters and setters; nothing is computed,
 * so its meaning comes entirely from the values the caller stores.
 */
package com.lorlezo.lib_model.bean.course;

/**
 * The last played media, kept in MMKV as JSON. broad_id picks where it came from ("1" collected
 * media, "2" a course video), media_type is "vod" or "mp3".
 */
public class LastPlayBean {
    private String broad_id = "";
    /**
     * media_type, app_id and app_type have no initial value, so they read null until set, while
     * the other fields read "".
     */
    private String media_type;
    private String media_id = "";
    private String app_id;
    private String app_type;
    private String cate_id = "";
    private String large_cate_id = "";
    private String cate_title = "";
    /**
     * is_chapter starts as "" and is read through is_chapter() and written through set_chapter(),
     * not a get/set pair.
     */
    private String is_chapter = "";

    public String getBroad_id() {
        return broad_id;
    }

    /**
     * Setters store the value as given, so passing null here replaces the "" default with null.
     */
    public void setBroad_id(String broad_id) {
        this.broad_id = broad_id;
    }

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getLarge_cate_id() {
        return large_cate_id;
    }

    public void setLarge_cate_id(String large_cate_id) {
        this.large_cate_id = large_cate_id;
    }

    public String getCate_title() {
        return cate_title;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }

    public String is_chapter() {
        return is_chapter;
    }

    public void set_chapter(String is_chapter) {
        this.is_chapter = is_chapter;
    }
}
