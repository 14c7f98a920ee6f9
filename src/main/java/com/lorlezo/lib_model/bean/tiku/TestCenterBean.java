package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 考点
 */
@Entity
public class TestCenterBean {
    @Id(autoincrement = true)
    private Long id;
    private String point_id;
    private String title;
    private String app_type;

    @Generated(hash = -309282321)
    public TestCenterBean(Long id, String point_id, String title, String app_type) {
        this.id = id;
        this.point_id = point_id;
        this.title = title;
        this.app_type = app_type;
    }

    @Generated(hash = 1567157213)
    public TestCenterBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPoint_id() {
        return this.point_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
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
