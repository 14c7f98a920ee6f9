package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 题型
 */
@Entity
public class QuestionTypeBean {
    @Id(autoincrement = true)
    private Long id;
    private String type;
    private String title;
    private String app_type;

    @Generated(hash = -297900698)
    public QuestionTypeBean(Long id, String type, String title, String app_type) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.app_type = app_type;
    }

    @Generated(hash = 1587160854)
    public QuestionTypeBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
