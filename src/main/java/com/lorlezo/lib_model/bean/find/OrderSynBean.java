/*
 * Holds the two strings returned when an order is synced, each null until set, with plain getters
 * and setters and no checks.
 */
package com.lorlezo.lib_model.bean.find;

/**
 * Result of syncing an order paid in another app.
 */
public class OrderSynBean {
    private String orderid;
    private String group_activity_id;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGroup_activity_id() {
        return group_activity_id;
    }

    public void setGroup_activity_id(String group_activity_id) {
        this.group_activity_id = group_activity_id;
    }
}
