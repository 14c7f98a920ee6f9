/*
 * Carries one address through Serializable, so it can travel whole in a Bundle or other Java
 * serialization stream; each location level keeps a display name and an id in separate fields, and
 * nothing here keeps the two in step.
 */
package com.lorlezo.lib_model.bean.find;

import java.io.Serializable;

/**
 * A delivery address. buy_num is set on the order screen: how many units go to this address.
 */
public class AddressData implements Serializable {
    private String addr_id;
    private String addr_name;
    private String addr_mobile;
    /**
     * Province, city and region each pair a name field with an id field set by separate setters,
     * so updating one without its partner leaves them disagreeing.
     */
    private String addr_province;
    private String province_id;
    private String addr_city;
    private String city_id;
    private String addr_region;
    private String region_id;
    /**
     * addr_detail and addr_code are free text here; no format or length is checked before they are
     * stored.
     */
    private String addr_detail;
    private String addr_code;
    /**
     * A primitive int, unlike the String fields: it is never null and reads 0 until set, so an
     * unset quantity and an explicit 0 look the same.
     */
    private int buy_num;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getAddr_name() {
        return addr_name;
    }

    public void setAddr_name(String addr_name) {
        this.addr_name = addr_name;
    }

    public String getAddr_mobile() {
        return addr_mobile;
    }

    public void setAddr_mobile(String addr_mobile) {
        this.addr_mobile = addr_mobile;
    }

    public String getAddr_province() {
        return addr_province;
    }

    public void setAddr_province(String addr_province) {
        this.addr_province = addr_province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getAddr_city() {
        return addr_city;
    }

    public void setAddr_city(String addr_city) {
        this.addr_city = addr_city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getAddr_region() {
        return addr_region;
    }

    public void setAddr_region(String addr_region) {
        this.addr_region = addr_region;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getAddr_detail() {
        return addr_detail;
    }

    public void setAddr_detail(String addr_detail) {
        this.addr_detail = addr_detail;
    }

    public String getAddr_code() {
        return addr_code;
    }

    public void setAddr_code(String addr_code) {
        this.addr_code = addr_code;
    }

    public int getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(int buy_num) {
        this.buy_num = buy_num;
    }
}
