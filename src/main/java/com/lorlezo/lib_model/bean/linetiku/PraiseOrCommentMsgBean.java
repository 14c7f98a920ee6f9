/*
 * Holds one received like or comment as string fields behind plain getters and setters, with no
 * checks or derived values. Every field starts as "" except is_digg, which starts as "0", so a new
 * instance returns no null until a setter stores one. The like flag's accessors are is_digg() and
 * set_digg(), not getIs_digg().
 */
package com.lorlezo.lib_model.bean.linetiku;

/**
 * A like or a comment the user received: who sent it to whom (with the sender's avatar and
 * nickname), the comment text and time, and what it is on (t_type with t_id, question, sheet,
 * chapter). Written in Java because callers use is_digg() and set_digg().
 */
public class PraiseOrCommentMsgBean {
    private String app_id = "";
    private String app_type = "";
    /**
     * t_type and t_id are stored independently and nothing here keeps them matched, so a change to
     * one is paired with the other.
     */
    private String t_type = "";
    private String t_id = "";
    private String tab_key = "";
    /**
     * The question, comment, sheet and chapter ids are separate fields. Any of them stays ""
     * unless it is set, so test for empty text before using one.
     */
    private String question_id = "";
    private String comment_id = "";
    private String sheet_id = "";
    private String sheet_type = "";
    private String chapter_id = "";
    /**
     * chapter_parent_id is stored beside chapter_id, not derived from it.
     */
    private String chapter_parent_id = "";
    private String chapter_title = "";
    private String feedback_type = "";
    /**
     * The two user ids are held side by side with nothing to tell them apart but the field, so
     * swapping them in a setter call reverses who sent the message.
     */
    private String from_big_user_id = "";
    private String to_big_user_id = "";
    private String avatar = "";
    private String nickname = "";
    private String content = "";
    private String ctime = "";
    /**
     * reply_num and digg_count are text counts, so changing one means parsing it, changing the
     * number and writing it back as text: "4" plus one is stored as "5". The default "" is
     * rejected by Integer.parseInt.
     */
    private String reply_num = "";
    private String digg_count = "";
    /**
     * Starts as "0", and "1".equals(is_digg()) is false both for that default and for null, so a
     * new message reads as not liked.
     */
    private String is_digg = "0";

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getT_type() {
        return t_type;
    }

    public void setT_type(String t_type) {
        this.t_type = t_type;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getSheet_type() {
        return sheet_type;
    }

    public void setSheet_type(String sheet_type) {
        this.sheet_type = sheet_type;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getFeedback_type() {
        return feedback_type;
    }

    public void setFeedback_type(String feedback_type) {
        this.feedback_type = feedback_type;
    }

    public String getFrom_big_user_id() {
        return from_big_user_id;
    }

    public void setFrom_big_user_id(String from_big_user_id) {
        this.from_big_user_id = from_big_user_id;
    }

    public String getTo_big_user_id() {
        return to_big_user_id;
    }

    public void setTo_big_user_id(String to_big_user_id) {
        this.to_big_user_id = to_big_user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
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

    public void set_digg(String is_digg) {
        this.is_digg = is_digg;
    }
}
