package com.lorlezo.lib_model.bean.linetiku;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 用户选择的题库（type 1: 游客, type 2: 登录用户）
 */
@Entity
public class TiKuOnlineTabInfo {
    @Id(autoincrement = true)
    private Long id;
    /** 题库id */
    private String tiku_id;
    private String app_id;
    private String app_type;
    private String title;
    private String short_title;
    /** 1 游客题库, 2 用户题库 */
    private int type;
    private String sign_string;
    private String encry_prefix;
    /** 需要完善的用户资料项 */
    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> user_profile;

    @Generated(hash = 796097600)
    public TiKuOnlineTabInfo(Long id, String tiku_id, String app_id, String app_type, String title, String short_title, int type, String sign_string, String encry_prefix, List<String> user_profile) {
        this.id = id;
        this.tiku_id = tiku_id;
        this.app_id = app_id;
        this.app_type = app_type;
        this.title = title;
        this.short_title = short_title;
        this.type = type;
        this.sign_string = sign_string;
        this.encry_prefix = encry_prefix;
        this.user_profile = user_profile;
    }

    @Generated(hash = 988757961)
    public TiKuOnlineTabInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTiku_id() {
        return this.tiku_id;
    }

    public void setTiku_id(String tiku_id) {
        this.tiku_id = tiku_id;
    }

    public String getApp_id() {
        return this.app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_title() {
        return this.short_title;
    }

    public void setShort_title(String short_title) {
        this.short_title = short_title;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign_string() {
        return this.sign_string;
    }

    public void setSign_string(String sign_string) {
        this.sign_string = sign_string;
    }

    public String getEncry_prefix() {
        return this.encry_prefix;
    }

    public void setEncry_prefix(String encry_prefix) {
        this.encry_prefix = encry_prefix;
    }

    public List<String> getUser_profile() {
        return this.user_profile;
    }

    public void setUser_profile(List<String> user_profile) {
        this.user_profile = user_profile;
    }

    /** Stores a string list as a JSON array. */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        private static final Gson GSON = new Gson();

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            List<String> list = GSON.fromJson(databaseValue, new TypeToken<List<String>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            return GSON.toJson(entityProperty);
        }
    }
}
