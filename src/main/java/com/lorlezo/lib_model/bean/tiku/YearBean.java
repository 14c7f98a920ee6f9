package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 真题年份
 */
@Entity
public class YearBean {
    @Id(autoincrement = true)
    private Long id;
    private String year;
    private String app_type;

    @Generated(hash = 875059867)
    public YearBean(Long id, String year, String app_type) {
        this.id = id;
        this.year = year;
        this.app_type = app_type;
    }

    @Generated(hash = -1987527853)
    public YearBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
