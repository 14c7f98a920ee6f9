package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 章节下的年份
 */
@Entity
public class ChapterYearListBean {
    @Id(autoincrement = true)
    private Long id;
    private String chapter_id;
    private String year;
    private String app_type;

    @Generated(hash = 240807108)
    public ChapterYearListBean(Long id, String chapter_id, String year, String app_type) {
        this.id = id;
        this.chapter_id = chapter_id;
        this.year = year;
        this.app_type = app_type;
    }

    @Generated(hash = -1104458000)
    public ChapterYearListBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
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
