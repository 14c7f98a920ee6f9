/*
 * Plain holder for one home-page tab as the reply describes it; each accessor just reads or writes
 * a String field with no conversion or check. Every value, including is_show and position, stays
 * text, so visibility or ordering tests must compare or parse strings.
 */
package com.lorlezo.lib_model.bean.tiku;

/**
 * A tab of the question-bank home page (chapters, past papers, random practice ...). type says
 * which kind of page it opens; is_show "1" = shown.
 */
public class QuestionTab {
    /**
     * No field has a default, so a value missing from the reply stays null.
     */
    private String id;
    private String key;
    private String type;
    private String value;
    private String is_show;
    private String img_url;
    /**
     * position is text: compared as strings, "10" sorts before "2", so numeric order needs parsing
     * first.
     */
    private String position;
    private String and_url;
    private String school_is_search;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAnd_url() {
        return and_url;
    }

    public void setAnd_url(String and_url) {
        this.and_url = and_url;
    }

    public String getSchool_is_search() {
        return school_is_search;
    }

    public void setSchool_is_search(String school_is_search) {
        this.school_is_search = school_is_search;
    }
}
