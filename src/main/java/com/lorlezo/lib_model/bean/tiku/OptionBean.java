package com.lorlezo.lib_model.bean.tiku;

import java.io.Serializable;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 试题选项，按question_id属于QuestionBean
 */
@Entity
public class OptionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    /** 所属试题id */
    private String question_id;
    /** 选项标识，如 A */
    private String key;
    /** 选项内容 */
    private String title;
    /** 选项图片 */
    private String img;
    /** 1 选中, 2 未选中（界面状态，不入库） */
    @Transient
    private String isSelect;

    @Generated(hash = -559556076)
    public OptionBean(Long id, String question_id, String key, String title, String img) {
        this.id = id;
        this.question_id = question_id;
        this.key = key;
        this.title = title;
        this.img = img;
    }

    @Generated(hash = 2050820043)
    public OptionBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestion_id() {
        return this.question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }
}
