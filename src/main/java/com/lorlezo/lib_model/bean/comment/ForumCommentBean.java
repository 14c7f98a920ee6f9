/*
 * Stores one comment's fields behind accessors; nothing here computes or checks a value, so the
 * bean holds whatever the parser or caller puts in. Replies nest as further ForumCommentBean
 * objects, one level per reply_comment list.
 */
package com.lorlezo.lib_model.bean.comment;

import java.util.List;

/**
 * A comment of a forum post, an experience or an exam-process page, with its likes and the user's
 * like and collect state, and its replies in reply_comment. orderType is the sort ("hot" or
 * "ctime") chosen on the section header row; showEmpty tells that row there are no comments.
 * Written in Java because callers use both the is_x and is_x() forms.
 */
public class ForumCommentBean {
    /**
     * Each String field starts as "", so a bean made by the no-argument constructor reads empty
     * text, not null, until something overwrites it.
     */
    private String id = "";
    private String comment_id = "";
    private String big_user_id = "";
    private String official_big_user_id = "";
    private String nickname = "";
    private String avatar = "";
    private String circle_id = "";
    private String content = "";
    private String img_url = "";
    private String ctime = "";
    private String digg_count = "";
    /**
     * is_digg and is_coll are public and start at "0"; the field and the is_digg()/is_coll()
     * methods read the same value, so a write through either form shows in both.
     */
    public String is_digg = "0";
    public String is_coll = "0";
    /**
     * orderType starts as "", which is neither "hot" nor "ctime", so no sort is marked until
     * setOrderType is called.
     */
    private String orderType = "";
    private boolean showEmpty = false;
    /**
     * reply_comment has no initial list, so getReply_comment() returns null until setReply_comment
     * is called.
     */
    private List<ForumCommentBean> reply_comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getBig_user_id() {
        return big_user_id;
    }

    public void setBig_user_id(String big_user_id) {
        this.big_user_id = big_user_id;
    }

    public String getOfficial_big_user_id() {
        return official_big_user_id;
    }

    public void setOfficial_big_user_id(String official_big_user_id) {
        this.official_big_user_id = official_big_user_id;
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

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String is_digg() {
        return is_digg;
    }

    /**
     * Setters store the text as given, without checking it against "0" or "1" and without
     * rejecting null.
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

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * showEmpty starts false, so no empty state is reported until setShowEmpty(true) is called.
     */
    public boolean isShowEmpty() {
        return showEmpty;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public List<ForumCommentBean> getReply_comment() {
        return reply_comment;
    }

    public void setReply_comment(List<ForumCommentBean> reply_comment) {
        this.reply_comment = reply_comment;
    }
}
