/*
 * A Serializable holder for one coupon's strings with plain getters and setters and no checks.
 */
package com.lorlezo.lib_model.bean.find;

import java.io.Serializable;

/**
 * A user coupon. less is the amount taken off the order.
 */
public class CouponItemBean implements Serializable {
    private String id;
    private String title;
    /**
     * less and full are Strings, so comparing them with an order total needs parsing and handling
     * of null or non-numeric text.
     */
    private String less;
    private String full;
    /**
     * end_time is kept as raw text; no date parsing happens here.
     */
    private String end_time;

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

    public String getLess() {
        return less;
    }

    public void setLess(String less) {
        this.less = less;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
