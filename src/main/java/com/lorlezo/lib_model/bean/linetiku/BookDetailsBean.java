/*
 * Holds one question-bank book as plain string fields, with getters and setters that store exactly
 * what they are given. Every field starts as "" except is_unlock, which starts as "0", so a new
 * instance returns no null until a setter stores one. The unlock flag uses
 * is_unlock()/set_unlock() instead of the getIs_unlock form.
 */
package com.lorlezo.lib_model.bean.linetiku;

/**
 * A book of the question bank: its cover, video and shop link, and what it opens once unlocked
 * (type "sheet" or "muster" with details_id).
 */
public class BookDetailsBean {
    private String title = "";
    private String type = "";
    private String details_id = "";
    /**
     * sheet_type and sheet_level are kept as text only; nothing in this class checks them against
     * type.
     */
    private String sheet_type = "";
    private String sheet_level = "";
    private String app_id = "";
    private String app_type = "";
    /**
     * and_url starts as "", so code that opens the shop link needs to test for empty text before
     * using it.
     */
    private String and_url = "";
    private String cover_img_url = "";
    private String cover_bg_img_url = "";
    /**
     * video_url and video_img_url are independent: an empty video_url does not clear the cover
     * image, and the reverse also holds.
     */
    private String video_url = "";
    private String video_img_url = "";
    private String is_unlock = "0";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetails_id() {
        return details_id;
    }

    public void setDetails_id(String details_id) {
        this.details_id = details_id;
    }

    public String getSheet_type() {
        return sheet_type;
    }

    public void setSheet_type(String sheet_type) {
        this.sheet_type = sheet_type;
    }

    public String getSheet_level() {
        return sheet_level;
    }

    public void setSheet_level(String sheet_level) {
        this.sheet_level = sheet_level;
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

    public String getAnd_url() {
        return and_url;
    }

    public void setAnd_url(String and_url) {
        this.and_url = and_url;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getCover_bg_img_url() {
        return cover_bg_img_url;
    }

    public void setCover_bg_img_url(String cover_bg_img_url) {
        this.cover_bg_img_url = cover_bg_img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img_url() {
        return video_img_url;
    }

    public void setVideo_img_url(String video_img_url) {
        this.video_img_url = video_img_url;
    }

    /**
     * Returns the flag as text; "1".equals(is_unlock()) is false both for the default "0" and for
     * null.
     */
    public String is_unlock() {
        return is_unlock;
    }

    public void set_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }
}
