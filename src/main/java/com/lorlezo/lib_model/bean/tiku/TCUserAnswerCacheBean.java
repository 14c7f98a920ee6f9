package com.lorlezo.lib_model.bean.tiku;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 考点测试用户答案缓存
 */
@Entity
public class TCUserAnswerCacheBean {
    @Id(autoincrement = true)
    private Long id;
    private String sheet_id;
    /** 考点id */
    private String point_id;
    private String question_id;
    private String app_type;
    private String app_id;
    /** 用户答案 */
    private String answer;
    private String user_id;
    /** 1 正确 */
    private String is_right;
    /** 秒级时间戳 */
    private String ctime;
    /** 移出错题已做对次数 */
    private String remove_right_count;

    @Generated(hash = -755225202)
    public TCUserAnswerCacheBean(Long id, String sheet_id, String point_id, String question_id, String app_type, String app_id, String answer, String user_id, String is_right, String ctime, String remove_right_count) {
        this.id = id;
        this.sheet_id = sheet_id;
        this.point_id = point_id;
        this.question_id = question_id;
        this.app_type = app_type;
        this.app_id = app_id;
        this.answer = answer;
        this.user_id = user_id;
        this.is_right = is_right;
        this.ctime = ctime;
        this.remove_right_count = remove_right_count;
    }

    @Generated(hash = 570180242)
    public TCUserAnswerCacheBean() {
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

    public String getPoint_id() {
        return this.point_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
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

    public String getRemove_right_count() {
        return this.remove_right_count;
    }

    public void setRemove_right_count(String remove_right_count) {
        this.remove_right_count = remove_right_count;
    }

    /**
     * remove_right_count as a number; null or empty gives 0.
     */
    public int getRemoveRightCount() {
        if (remove_right_count == null || remove_right_count.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(remove_right_count);
    }
}
