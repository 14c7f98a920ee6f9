/*
 * Carries a question's explanation video as a plain mutable bean: the ids that locate it, its full
 * and free durations, the play auth, and the unlock and share fields. Every accessor only reads or
 * writes its field, with no checks or conversion, and every field starts as null. is_unlock and
 * is_top each have a get-style getter and an is_x() reader that return the same field.
 */
package com.lorlezo.lib_model.bean.tiku;

import com.aliyun.player.source.VidAuth;

/**
 * The explanation video of a question (an Aliyun video), with its unlock state. vid_auth is set by
 * the app once the play auth is fetched.
 */
public class TiKuMediaBean {
    // The is_ flags are public: Kotlin callers read them both as fields and through is_x().
    private String id;
    private String media_id;
    private String aliyun_id;
    /**
     * duration and free_duration are kept as the text received and nothing here parses them, so
     * any numeric use has to parse them and handle bad input.
     */
    private String duration;
    private String free_duration;
    /**
     * Marked transient, so Java serialization and any serializer that honours the modifier skip
     * it. A bean rebuilt that way has a null vid_auth, and the auth must be fetched again.
     */
    private transient VidAuth vid_auth;
    public String is_unlock;
    public String is_top;
    private String unlock_type;
    private String unlock_mode;
    private String service_id;
    private String unlock_title;
    private String unlock_img;
    private String unlock_top_img;
    private String unlock_head;
    private String unlock_share_url;
    private String h5_share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getAliyun_id() {
        return aliyun_id;
    }

    public void setAliyun_id(String aliyun_id) {
        this.aliyun_id = aliyun_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFree_duration() {
        return free_duration;
    }

    public void setFree_duration(String free_duration) {
        this.free_duration = free_duration;
    }

    public VidAuth getVid_auth() {
        return vid_auth;
    }

    /**
     * Stores the reference as given; passing null clears the auth.
     */
    public void setVid_auth(VidAuth vid_auth) {
        this.vid_auth = vid_auth;
    }

    public String getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    /**
     * Reads the same field as getIs_unlock(), so either name gives the same value, including null.
     */
    public String is_unlock() {
        return is_unlock;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    /**
     * Reads the same field as getIs_top().
     */
    public String is_top() {
        return is_top;
    }

    public String getUnlock_type() {
        return unlock_type;
    }

    public void setUnlock_type(String unlock_type) {
        this.unlock_type = unlock_type;
    }

    public String getUnlock_mode() {
        return unlock_mode;
    }

    public void setUnlock_mode(String unlock_mode) {
        this.unlock_mode = unlock_mode;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getUnlock_title() {
        return unlock_title;
    }

    public void setUnlock_title(String unlock_title) {
        this.unlock_title = unlock_title;
    }

    public String getUnlock_img() {
        return unlock_img;
    }

    public void setUnlock_img(String unlock_img) {
        this.unlock_img = unlock_img;
    }

    public String getUnlock_top_img() {
        return unlock_top_img;
    }

    public void setUnlock_top_img(String unlock_top_img) {
        this.unlock_top_img = unlock_top_img;
    }

    public String getUnlock_head() {
        return unlock_head;
    }

    public void setUnlock_head(String unlock_head) {
        this.unlock_head = unlock_head;
    }

    public String getUnlock_share_url() {
        return unlock_share_url;
    }

    public void setUnlock_share_url(String unlock_share_url) {
        this.unlock_share_url = unlock_share_url;
    }

    public String getH5_share_url() {
        return h5_share_url;
    }

    public void setH5_share_url(String h5_share_url) {
        this.h5_share_url = h5_share_url;
    }
}
