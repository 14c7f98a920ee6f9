/*
 * Carries one forum post as plain string fields behind getters and setters, with no checks or
 * derived values: each setter stores exactly what it is given, null included. Apart from img_url
 * and url_view, every field starts as an empty string or "0", so a new instance reads as non-null
 * text until a setter stores null. The yes/no fields are strings, and their accessors drop the is
 * prefix from the setter name (is_digg() pairs with set_digg).
 */
package com.lorlezo.lib_model.bean.forum;

import java.io.Serializable;
import java.util.List;

/**
 * A forum post: author, category, text or h5 page (is_h5 "1" shows url_view), images, share info,
 * counts and the user's like, collect, comment and follow state. Serializable so the edit page can
 * receive it. Written in Java because callers use the is_x()/set_x() forms.
 */
public class ForumItemDetailBean implements Serializable {
    private String id = "";
    private String title = "";
    private String des = "";
    private String content = "";
    private String category_id = "";
    private String category_title = "";
    /**
     * Starts as null, not an empty list, so code that counts or shows the images has to check for
     * null first. Serializing the post also needs the stored list to be serializable, as ArrayList
     * is.
     */
    private List<String> img_url;
    private String big_user_id = "";
    private String nickname = "";
    private String avatar = "";
    private String hospital = "";
    private String colleges_name = "";
    private String identity_type = "";
    /**
     * ctime and create_time are two separate values; neither is filled from the other, so each
     * stays empty until it is set on its own.
     */
    private String ctime = "";
    private String create_time = "";
    /**
     * Unlike the other text fields this one starts as null, so a post whose url_view was never set
     * returns null here.
     */
    private String url_view;
    private String share_title = "";
    private String share_url = "";
    /**
     * The three counts are text, so changing one means parsing it, doing the arithmetic and
     * writing the new text back: "12" plus one is stored as "13". A new instance's "" is rejected
     * by Integer.parseInt.
     */
    private String comment_count = "";
    private String digg_count = "";
    private String collection_count = "";
    /**
     * Each flag is text, so compare it with equals; == on these strings checks identity, not
     * content.
     */
    private String is_official = "0";
    /**
     * is_examine starts as "" while the other flags start as "0", so on a new instance it matches
     * neither "0" nor "1".
     */
    private String is_examine = "";
    private String is_h5 = "0";
    private String is_digg = "0";
    private String is_coll = "0";
    private String is_comment = "0";
    private String is_follow = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public List<String> getImg_url() {
        return img_url;
    }

    public void setImg_url(List<String> img_url) {
        this.img_url = img_url;
    }

    public String getBig_user_id() {
        return big_user_id;
    }

    public void setBig_user_id(String big_user_id) {
        this.big_user_id = big_user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getColleges_name() {
        return colleges_name;
    }

    public void setColleges_name(String colleges_name) {
        this.colleges_name = colleges_name;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUrl_view() {
        return url_view;
    }

    public void setUrl_view(String url_view) {
        this.url_view = url_view;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getCollection_count() {
        return collection_count;
    }

    public void setCollection_count(String collection_count) {
        this.collection_count = collection_count;
    }

    /**
     * Returns the stored text itself, not a boolean. A test is written as
     * "1".equals(is_official()), which also stays false when the field holds null.
     */
    public String is_official() {
        return is_official;
    }

    public void set_official(String is_official) {
        this.is_official = is_official;
    }

    public String is_examine() {
        return is_examine;
    }

    public void set_examine(String is_examine) {
        this.is_examine = is_examine;
    }

    public String is_h5() {
        return is_h5;
    }

    public void set_h5(String is_h5) {
        this.is_h5 = is_h5;
    }

    public String is_digg() {
        return is_digg;
    }

    public void set_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public String is_coll() {
        return is_coll;
    }

    public void set_coll(String is_coll) {
        this.is_coll = is_coll;
    }

    public String is_comment() {
        return is_comment;
    }

    public void set_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String is_follow() {
        return is_follow;
    }

    public void set_follow(String is_follow) {
        this.is_follow = is_follow;
    }
}
