package com.lorlezo.lib_model.bean.hospital;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 医院考试的题型
 */
@Entity
public class HospitalQuestionTypeBean {
    @Id(autoincrement = true)
    private Long id;
    private String app_type;
    /** 题型 */
    private String type;
    private String title;

    @Generated(hash = 96180014)
    public HospitalQuestionTypeBean(Long id, String app_type, String type, String title) {
        this.id = id;
        this.app_type = app_type;
        this.type = type;
        this.title = title;
    }

    @Generated(hash = 247916016)
    public HospitalQuestionTypeBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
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
}
