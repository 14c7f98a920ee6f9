/*
 * Plain holder for one news entry as the service returns it; each getter and setter reads or
 * writes its field with no check, trimming or conversion.
 */
package com.lorlezo.lib_model.bean.tiku;

/**
 * A news item. is_unlock "0" means it is locked behind the goods service_id; otherwise url opens
 * it.
 */
public class InformationData {
    /**
     * No field has a default, so any value the reply leaves out stays null rather than empty.
     */
    private String id;
    private String title;
    private String img_url;
    /**
     * ctime is kept as received text; nothing here parses it into a time.
     */
    private String ctime;
    private String url;
    private String service_id;
    /**
     * is_unlock is a String, so the locked case is a text comparison with "0", not a number test.
     */
    private String is_unlock;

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

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }
}
