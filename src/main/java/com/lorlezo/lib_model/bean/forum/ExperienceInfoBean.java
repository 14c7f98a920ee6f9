/*
 * Holds one experience post's display, counter and unlock values as strings and implements
 * UnlockBean, so it can be handed to code that takes that type. Most fields use getX and setX, but
 * the yes/no flags use is_x() readers and set_x() writers with no getIs_x or setIs_x, so callers
 * must use those forms. Several fields start with a default rather than null, and those defaults
 * decide what a reader sees before the server or a caller fills them in.
 */
package com.lorlezo.lib_model.bean.forum;

import com.lorlezo.lib_model.bean.app.UnlockBean;

/**
 * An experience post: its page url, counts, the user's like and collect state, and how it is
 * unlocked (UnlockBean). Written in Java because callers use the is_x() forms.
 */
public class ExperienceInfoBean implements UnlockBean {
    private String url;
    /**
     * comment_count and digg_num are counts stored as text; changing one after a like or comment
     * means parsing it, adjusting it and writing back a String.
     */
    private String comment_count;
    private String digg_num;
    /**
     * is_digg, is_coll and is_unlock start as "0" rather than null, so comparing a fresh
     * instance's flag with a string literal never meets null.
     */
    private String is_digg = "0";
    private String is_coll = "0";
    private String is_unlock = "0";
    private String unlock_type;
    private String service_id;
    private String unlock_title;
    private String unlock_img;
    private String unlock_top_img;
    private String unlock_head;
    private String unlock_share_url;
    private String invite_url;
    private String invite_num;
    private String praise_title_a;
    private String praise_title_b;
    private String unlock_invite_num;
    private String down_time;
    private String wx_num;
    /**
     * is_pay and is_qtt have no default, unlike the flags around them, so their readers return
     * null until set_pay or set_qtt runs.
     */
    private String is_pay;
    /**
     * is_top defaults to "1", the opposite of the "0" defaults above, so an instance whose top
     * flag was never set reads "1".
     */
    private String is_top = "1";
    private String is_qtt;
    private String qtt_url;
    private String qtt_service_ids;
    private String qtt_text;
    /**
     * tabKey, appId and appType start as "" while tabType starts null, so an emptiness check and a
     * null check give different answers across these related fields.
     */
    private String tabKey = "";
    private String tabType;
    private String appId = "";
    private String appType = "";
    private String unlock_mode;
    private String service_prompt_title;
    private String double_unlock_type;
    private String double_chapter_id;
    private String h5_share_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getDigg_num() {
        return digg_num;
    }

    public void setDigg_num(String digg_num) {
        this.digg_num = digg_num;
    }

    /**
     * Returns a String and has no get prefix, so neither bean introspection nor Kotlin treats it
     * as an is_digg property; code must call this method by name.
     */
    public String is_digg() {
        return is_digg;
    }

    /**
     * Writes the field is_digg() returns; there is no setIs_digg, so binding that looks for a
     * bean-style setter will not find this one.
     */
    public void set_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public String is_coll() {
        return is_coll;
    }

    public void set_coll(String is_coll) {
        this.is_coll = is_coll;
    }

    /**
     * Returns the stored string unchanged; nothing here maps it to a boolean, so callers compare
     * it with the literal values they expect.
     */
    public String is_unlock() {
        return is_unlock;
    }

    public void set_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    public String getUnlock_type() {
        return unlock_type;
    }

    public void setUnlock_type(String unlock_type) {
        this.unlock_type = unlock_type;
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

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public String getPraise_title_a() {
        return praise_title_a;
    }

    public void setPraise_title_a(String praise_title_a) {
        this.praise_title_a = praise_title_a;
    }

    public String getPraise_title_b() {
        return praise_title_b;
    }

    public void setPraise_title_b(String praise_title_b) {
        this.praise_title_b = praise_title_b;
    }

    public String getUnlock_invite_num() {
        return unlock_invite_num;
    }

    public void setUnlock_invite_num(String unlock_invite_num) {
        this.unlock_invite_num = unlock_invite_num;
    }

    public String getDown_time() {
        return down_time;
    }

    public void setDown_time(String down_time) {
        this.down_time = down_time;
    }

    public String getWx_num() {
        return wx_num;
    }

    public void setWx_num(String wx_num) {
        this.wx_num = wx_num;
    }

    /**
     * May return null, since is_pay has no default.
     */
    public String is_pay() {
        return is_pay;
    }

    public void set_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String is_top() {
        return is_top;
    }

    /**
     * Can replace the "1" default with any value, null included.
     */
    public void set_top(String is_top) {
        this.is_top = is_top;
    }

    /**
     * Returns null until set_qtt runs; qtt_url, qtt_service_ids and qtt_text are separate fields
     * with no check that they agree with this flag.
     */
    public String is_qtt() {
        return is_qtt;
    }

    public void set_qtt(String is_qtt) {
        this.is_qtt = is_qtt;
    }

    public String getQtt_url() {
        return qtt_url;
    }

    public void setQtt_url(String qtt_url) {
        this.qtt_url = qtt_url;
    }

    public String getQtt_service_ids() {
        return qtt_service_ids;
    }

    public void setQtt_service_ids(String qtt_service_ids) {
        this.qtt_service_ids = qtt_service_ids;
    }

    public String getQtt_text() {
        return qtt_text;
    }

    public void setQtt_text(String qtt_text) {
        this.qtt_text = qtt_text;
    }

    /**
     * Returns "" rather than null until setTabKey runs, because of the field default.
     */
    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    /**
     * Returns null until setTabType runs; unlike tabKey it has no default.
     */
    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getUnlock_mode() {
        return unlock_mode;
    }

    public void setUnlock_mode(String unlock_mode) {
        this.unlock_mode = unlock_mode;
    }

    public String getService_prompt_title() {
        return service_prompt_title;
    }

    public void setService_prompt_title(String service_prompt_title) {
        this.service_prompt_title = service_prompt_title;
    }

    public String getDouble_unlock_type() {
        return double_unlock_type;
    }

    public void setDouble_unlock_type(String double_unlock_type) {
        this.double_unlock_type = double_unlock_type;
    }

    public String getDouble_chapter_id() {
        return double_chapter_id;
    }

    public void setDouble_chapter_id(String double_chapter_id) {
        this.double_chapter_id = double_chapter_id;
    }

    public String getH5_share_url() {
        return h5_share_url;
    }

    public void setH5_share_url(String h5_share_url) {
        this.h5_share_url = h5_share_url;
    }
}
