package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 英语做题用户答案缓存
 */
@Entity
public class ENUserAnswerCacheBean {
    @Id(autoincrement = true)
    private Long id;
    /** 试卷id */
    private String sheet_id;
    private String question_id;
    private String app_type;
    private String app_id;
    /** 用户答案 */
    private String answer;
    /** 大用户id */
    private String user_id;
    /** 1 正确 */
    private String is_right;
    /** 秒级时间戳 */
    private String ctime;

    @Generated(hash = -1544032969)
    public ENUserAnswerCacheBean(Long id, String sheet_id, String question_id, String app_type, String app_id, String answer, String user_id, String is_right, String ctime) {
        this.id = id;
        this.sheet_id = sheet_id;
        this.question_id = question_id;
        this.app_type = app_type;
        this.app_id = app_id;
        this.answer = answer;
        this.user_id = user_id;
        this.is_right = is_right;
        this.ctime = ctime;
    }

    @Generated(hash = -272374120)
    public ENUserAnswerCacheBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSheet_id() {
        return this.sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getQuestion_id() {
        return this.question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getApp_type() {
        return this.app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getApp_id() {
        return this.app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIs_right() {
        return this.is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getCtime() {
        return this.ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
