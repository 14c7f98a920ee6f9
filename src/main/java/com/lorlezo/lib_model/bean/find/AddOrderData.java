/*
 * Holds one order's values as mutable fields behind paired getters and setters, with no
 * validation, conversion or derived state, so every field reads null until something sets it.
 */
package com.lorlezo.lib_model.bean.find;

/**
 * An order created by addOrder (or pulled again by getOrderActive), ready for payment.
 */
public class AddOrderData {
    private String orderid;
    /**
     * The amount is a String, so any sum, comparison or display formatting has to parse it first
     * and cope with null or non-numeric text.
     */
    private String order_amount;
    private String pay_type;
    private String pay_down_time;
    private String ctime;
    private String goods_id;
    private String courseType;
    /**
     * Typed Object rather than a concrete class, so a reader must check and cast its runtime type
     * before using it.
     */
    private Object agreement;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_down_time() {
        return pay_down_time;
    }

    public void setPay_down_time(String pay_down_time) {
        this.pay_down_time = pay_down_time;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public Object getAgreement() {
        return agreement;
    }

    public void setAgreement(Object agreement) {
        this.agreement = agreement;
    }
}
