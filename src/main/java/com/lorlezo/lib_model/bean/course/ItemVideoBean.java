package com.lorlezo.lib_model.bean.course;

import android.text.TextUtils;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A node of a course's video tree: a chapter (no aliyun_id, children in list) or a video.
 * item_level is the depth and item_type the row type (0 top chapter, 1 nested chapter, 2 video).
 * is_check is 0 unchecked, 1 checked, 2 not selectable; vod_speed is the played progress. Written
 * in Java because callers use both the field and the is_x()/set_x() forms.
 */
public class ItemVideoBean extends AbstractExpandableItem<ItemVideoBean> implements MultiItemEntity {
    private String id = "";
    private String title = "";
    private String count = "";
    private String aliyun_id;
    private String course_id = "";
    private String parent_id = "";
    private String parent_name = "";
    private int item_level;
    private int item_type;
    private int is_check;
    private String is_unlock = "0";
    private boolean is_try_see;
    private String vod_speed = "";
    private List<ItemVideoBean> list;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAliyun_id() {
        return aliyun_id;
    }

    public void setAliyun_id(String aliyun_id) {
        this.aliyun_id = aliyun_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public int getItem_level() {
        return item_level;
    }

    public void setItem_level(int item_level) {
        this.item_level = item_level;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int is_check() {
        return is_check;
    }

    public void set_check(int is_check) {
        this.is_check = is_check;
    }

    public String is_unlock() {
        return is_unlock;
    }

    public void set_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    public boolean is_try_see() {
        return is_try_see;
    }

    public void set_try_see(boolean is_try_see) {
        this.is_try_see = is_try_see;
    }

    public String getVod_speed() {
        return vod_speed;
    }

    public void setVod_speed(String vod_speed) {
        this.vod_speed = vod_speed;
    }

    public List<ItemVideoBean> getList() {
        return list;
    }

    public void setList(List<ItemVideoBean> list) {
        this.list = list;
    }

    /**
     * A node with an aliyun id is a video; one without is a chapter.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(aliyun_id);
    }

    @Override
    public int getLevel() {
        return item_level;
    }

    @Override
    public int getItemType() {
        return item_type;
    }

    @Override
    public List<ItemVideoBean> getSubItems() {
        return list;
    }
}
