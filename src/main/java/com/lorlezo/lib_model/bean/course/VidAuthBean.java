/*
 * Pairs a play auth string with the meta of the video it authorises; both start non-null.
 */
package com.lorlezo.lib_model.bean.course;

/**
 * The play auth of an aliyun video and the video it is for.
 */
public class VidAuthBean {
    private String playAuth = "";
    /**
     * videoMeta starts as an empty VideoMeta, so getVideoMeta().getVideoId() gives "" rather than
     * failing before a value is set.
     */
    private VideoMeta videoMeta = new VideoMeta();

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public VideoMeta getVideoMeta() {
        return videoMeta;
    }

    public void setVideoMeta(VideoMeta videoMeta) {
        this.videoMeta = videoMeta;
    }

    public static class VideoMeta {
        private String videoId = "";

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }
}
