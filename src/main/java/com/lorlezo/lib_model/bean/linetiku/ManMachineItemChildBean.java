/*
 * Holds one man-machine test paper as string fields with plain getters and setters. All fields
 * start as "" except is_unlock, which starts as "0". The times are text and must be parsed before
 * any arithmetic.
 */
package com.lorlezo.lib_model.bean.linetiku;

/**
 * A man-machine test paper: its sheet, exam length in minutes, the open window (date_start to
 * date_end) and the server time, all in seconds.
 */
public class ManMachineItemChildBean {
    private String id = "";
    private String sheet_id = "";
    private String sheet_title = "";
    private String sheet_type = "";
    /**
     * This value is in minutes, while the window fields are in seconds, so an exam_time of "90" is
     * 90 × 60 = 5400 seconds when set beside them.
     */
    private String exam_time = "";
    /**
     * Checking the window against current_time rather than the device clock keeps the check on the
     * server's time. With date_end "1000" and current_time "400", 1000 − 400 = 600 seconds, or ten
     * minutes, remain.
     */
    private String date_start = "";
    private String date_end = "";
    private String current_time = "";
    private String is_unlock = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getSheet_title() {
        return sheet_title;
    }

    public void setSheet_title(String sheet_title) {
        this.sheet_title = sheet_title;
    }

    public String getSheet_type() {
        return sheet_type;
    }

    public void setSheet_type(String sheet_type) {
        this.sheet_type = sheet_type;
    }

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String is_unlock() {
        return is_unlock;
    }

    public void set_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }
}
