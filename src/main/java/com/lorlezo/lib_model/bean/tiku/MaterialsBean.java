package com.lorlezo.lib_model.bean.tiku;

import java.io.Serializable;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 材料题的材料
 */
@Entity
public class MaterialsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    /** 材料id，对应试题的materials_id */
    private String materials_id;
    /** 材料内容 */
    private String title;
    private String title_img;

    @Generated(hash = 1503832072)
    public MaterialsBean(Long id, String materials_id, String title, String title_img) {
        this.id = id;
        this.materials_id = materials_id;
        this.title = title;
        this.title_img = title_img;
    }

    @Generated(hash = 986743028)
    public MaterialsBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMaterials_id() {
        return this.materials_id;
    }

    public void setMaterials_id(String materials_id) {
        this.materials_id = materials_id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_img() {
        return this.title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }
}
