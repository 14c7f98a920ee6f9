/*
 * Keeps one SKU's values as strings behind JavaBean accessors. For each of the public is_ flags it
 * also adds an is_x() reader returning the same field, so a flag can be read directly, through
 * getIs_x() or through is_x(), and all three always see the same value. Nothing here parses or
 * validates; callers compare the strings themselves.
 */
package com.lorlezo.lib_model.bean.find;

import java.io.Serializable;

/**
 * One buyable property (SKU) of a goods item. Flags and numbers are strings, e.g. is_count "1"
 * with count "0" means sold out.
 */
public class GoodsOneItemData implements Serializable {
    // The is_ flags are public: Kotlin callers read them both as fields and through is_x().
    private String property_id;
    private String property_name;
    private String img_url;
    private String img;
    /**
     * Prices are Strings, so any sum, comparison or display needs parsing and a guard for null or
     * non-numeric text.
     */
    private String price;
    private String price_discount;
    private String price_discount_range;
    private String price_range;
    private String group_price;
    private String groupon_price;
    /**
     * weight is text too; arithmetic on it needs conversion first.
     */
    private String weight;
    /**
     * Public so code can read it as a field; setIs_count writes this same field, so a direct read
     * and getIs_count never disagree.
     */
    public String is_count;
    /**
     * count and count_alert are Strings, so "0" and "00" are different text yet the same number; a
     * string comparison and a numeric one can disagree.
     */
    private String count;
    private String count_alert;
    /**
     * is_all stays private and has no is_all() reader, unlike the public flags, so it is reachable
     * only through getIs_all and setIs_all.
     */
    private String is_all;
    public String is_qtt_new;
    public String is_address;
    public String is_delivery_price;

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_discount() {
        return price_discount;
    }

    public void setPrice_discount(String price_discount) {
        this.price_discount = price_discount;
    }

    public String getPrice_discount_range() {
        return price_discount_range;
    }

    public void setPrice_discount_range(String price_discount_range) {
        this.price_discount_range = price_discount_range;
    }

    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getGroupon_price() {
        return groupon_price;
    }

    public void setGroupon_price(String groupon_price) {
        this.groupon_price = groupon_price;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIs_count() {
        return is_count;
    }

    public void setIs_count(String is_count) {
        this.is_count = is_count;
    }

    /**
     * Same result as getIs_count; both return the one field, so a write through either the setter
     * or the public field shows in both.
     */
    public String is_count() {
        return is_count;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount_alert() {
        return count_alert;
    }

    public void setCount_alert(String count_alert) {
        this.count_alert = count_alert;
    }

    public String getIs_all() {
        return is_all;
    }

    public void setIs_all(String is_all) {
        this.is_all = is_all;
    }

    public String getIs_qtt_new() {
        return is_qtt_new;
    }

    public void setIs_qtt_new(String is_qtt_new) {
        this.is_qtt_new = is_qtt_new;
    }

    public String is_qtt_new() {
        return is_qtt_new;
    }

    public String getIs_address() {
        return is_address;
    }

    public void setIs_address(String is_address) {
        this.is_address = is_address;
    }

    /**
     * Alias of getIs_address, reading the same public field.
     */
    public String is_address() {
        return is_address;
    }

    public String getIs_delivery_price() {
        return is_delivery_price;
    }

    public void setIs_delivery_price(String is_delivery_price) {
        this.is_delivery_price = is_delivery_price;
    }

    public String is_delivery_price() {
        return is_delivery_price;
    }
}
