/*
 * Holds one sheet entry of a category list as a plain bean whose accessors only read and write the
 * fields. It implements Serializable, and every field is a String, so the whole entry passes
 * through Java serialization.
 */
package com.lorlezo.lib_model.bean.tiku;

import java.io.Serializable;

/**
 * A question sheet in a sheet category list, and whether it is unlocked (is_unlock "1").
 */
public class TiKuQuestionSheetMoreBean implements Serializable {
    /**
     * No field has a default, so anything absent from the data reads as null, including is_unlock.
     */
    private String sheet_id;
    private String sheet_title;
    private String sheet_type;
    private String img_url;
    private String is_level;
    private String is_unlock;

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getSheet_title() {
        return sheet_title;
    }

    public void setSheet_title(String sheet_title) {
        this.sheet_title = sheet_title;
    }

    public String getSheet_type() {
        return sheet_type;
    }

    public void setSheet_type(String sheet_type) {
        this.sheet_type = sheet_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIs_level() {
        return is_level;
    }

    public void setIs_level(String is_level) {
        this.is_level = is_level;
    }

    public String getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }
}
