/*
 * Carries one live class's fields; the statuses are kept as text, so callers compare strings such
 * as "3" rather than numbers.
 */
package com.lorlezo.lib_model.bean.course;

/**
 * A live class of a course. live_status: "0" not started, "1" live, "2" replay being made, "3"
 * replay ready (aliyun_id). is_make is "1" once the user has booked it.
 */
public class ItemLiveBean {
    private String id = "";
    private String name = "";
    /**
     * live_status starts as "", which matches none of the listed states, so a bean whose status
     * was never set falls outside every case.
     */
    private String live_status = "";
    private String aliyun_id = "";
    private String rooms_id = "";
    private String is_make = "0";
    /**
     * is_unlock, like is_make, starts at "0" and is reached only through is_unlock() and
     * set_unlock().
     */
    private String is_unlock = "0";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getAliyun_id() {
        return aliyun_id;
    }

    public void setAliyun_id(String aliyun_id) {
        this.aliyun_id = aliyun_id;
    }

    public String getRooms_id() {
        return rooms_id;
    }

    public void setRooms_id(String rooms_id) {
        this.rooms_id = rooms_id;
    }

    public String is_make() {
        return is_make;
    }

    public void set_make(String is_make) {
        this.is_make = is_make;
    }

    public String is_unlock() {
        return is_unlock;
    }

    public void set_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }
}
