package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 真题年份下的单元
 */
@Entity
public class YearUnitBean {
    @Id(autoincrement = true)
    private Long id;
    private String year;
    private String unit;
    private String app_type;

    @Generated(hash = -327013310)
    public YearUnitBean(Long id, String year, String unit, String app_type) {
        this.id = id;
        this.year = year;
        this.unit = unit;
        this.app_type = app_type;
    }

    @Generated(hash = 532602871)
    public YearUnitBean() {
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

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
