package com.lorlezo.lib_model.bean.download;

import com.aliyun.player.source.VidAuth;

/**
 * A video download task: the video (id and title) and play auth it downloads with, where the file
 * goes, and where the task stands.
 */
public class AliyunDownloadMediaInfo {
    private VidAuth vidAuth;
    private String vid;
    private String title;
    private String savePath;
    private Status status = Status.Idle;

    public VidAuth getVidAuth() {
        return vidAuth;
    }

    public void setVidAuth(VidAuth vidAuth) {
        this.vidAuth = vidAuth;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * The states of a download task.
     */
    public enum Status {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }
}
