package com.lorlezo.lib_model.bean.course;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课程视频分类的观看记录
 */
@Entity
public class VideoCateHistoryBean {
    @Id(autoincrement = true)
    private Long id;
    /** 课程id */
    private String class_id;
    /** 分类id */
    private String cate_id;
    /** 最后观看的视频id */
    private String vod_id;
    private String big_user_id;

    @Generated(hash = -2041455351)
    public VideoCateHistoryBean(Long id, String class_id, String cate_id, String vod_id, String big_user_id) {
        this.id = id;
        this.class_id = class_id;
        this.cate_id = cate_id;
        this.vod_id = vod_id;
        this.big_user_id = big_user_id;
    }

    @Generated(hash = 2099650720)
    public VideoCateHistoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClass_id() {
        return this.class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getCate_id() {
        return this.cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getVod_id() {
        return this.vod_id;
    }

    public void setVod_id(String vod_id) {
        this.vod_id = vod_id;
    }

    public String getBig_user_id() {
        return this.big_user_id;
    }

    public void setBig_user_id(String big_user_id) {
        this.big_user_id = big_user_id;
    }
}
