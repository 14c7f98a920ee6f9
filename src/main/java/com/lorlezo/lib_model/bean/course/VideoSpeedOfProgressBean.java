package com.lorlezo.lib_model.bean.course;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 视频播放进度
 */
@Entity
public class VideoSpeedOfProgressBean {
    @Id(autoincrement = true)
    private Long id;
    /** 视频id */
    private String vod_id;
    private String big_user_id;
    /** 已播放的毫秒数 */
    private long progress;

    @Generated(hash = -893156023)
    public VideoSpeedOfProgressBean(Long id, String vod_id, String big_user_id, long progress) {
        this.id = id;
        this.vod_id = vod_id;
        this.big_user_id = big_user_id;
        this.progress = progress;
    }

    @Generated(hash = -252116314)
    public VideoSpeedOfProgressBean() {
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

    public String getBig_user_id() {
        return this.big_user_id;
    }

    public void setBig_user_id(String big_user_id) {
        this.big_user_id = big_user_id;
    }

    public long getProgress() {
        return this.progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
