package com.lorlezo.lib_model.bean.download;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 已下载的视频
 */
@Entity
public class CacheVideoBean {
    @Id(autoincrement = true)
    private Long id;
    /** 视频id */
    private String vod_id;
    private String title;
    /** 本地文件路径 */
    private String save_path;

    @Generated(hash = 1784069889)
    public CacheVideoBean(Long id, String vod_id, String title, String save_path) {
        this.id = id;
        this.vod_id = vod_id;
        this.title = title;
        this.save_path = save_path;
    }

    @Generated(hash = 1081742063)
    public CacheVideoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVod_id() {
        return this.vod_id;
    }

    public void setVod_id(String vod_id) {
        this.vod_id = vod_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSave_path() {
        return this.save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }
}
