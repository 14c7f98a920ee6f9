/*
 * Holds what a test-centre question screen shares with its question pages. Plain fields keep the
 * question and material lists and string context such as the sheet, chapter, tab, comment source
 * and bank identifiers. LiveData channels carry the page index, the next request, the answer hint,
 * the font scale and the read-aloud requests, so observers react when any of them is set. setList
 * and setMaterialList replace null with a fresh empty list, so those getters never return null,
 * while the string setters store whatever they get. getCurrentQuestion joins the page index with
 * the list and treats an unset index as page 0.
 */
package com.lorlezo.module_tiku_online.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlezo.lib_model.bean.tiku.MaterialsBean;
import com.lorlezo.lib_model.bean.tiku.QuestionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared by the test-centre question screen and its pages (scoped to the activity): the questions
 * and materials, where they come from (sheet, chapter, tabs, bank), the page shown, "next", the
 * answer hint (isSee), the font scale, the read-aloud position and each question's tags.
 */
public class TiKuTestCenterViewModel extends ViewModel {
    private List<QuestionBean> list = new ArrayList<>();
    private List<MaterialsBean> materialList = new ArrayList<>();
    /**
     * The map object is final and never replaced, so an entry one page adds is seen by every other
     * holder of getTagMap; it starts empty and nothing here fills it.
     */
    private final Map<String, MutableLiveData<Object>> tagMap = new HashMap<>();
    /**
     * Has no value until a page sets one; getCurrentQuestion reads that unset state as index 0.
     */
    private final MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    private final MutableLiveData<Boolean> next = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isSee = new MutableLiveData<>();
    private final MutableLiveData<Float> change = new MutableLiveData<>();
    /**
     * A request to read aloud from the given part of the shown question.
     */
    private final MutableLiveData<Integer> playTCAllIndex = new MutableLiveData<>();
    /**
     * The part being read aloud, -1 when reading stopped.
     */
    private final MutableLiveData<Integer> playTCAllIndexChange = new MutableLiveData<>();
    private String tabKey = "";
    private String tabType = "";
    /**
     * Kept apart from tabKey and tabType; nothing here links the two pairs, so each pair has to be
     * set through its own setters.
     */
    private String tcRealTabKey = "";
    private String tcRealTabType = "";
    private String commentSource = "";
    private String sheetID = "";
    private String chapterId = "";
    private String chapterParentId = "";
    private String sheetTypeId = "";
    private String appType = "";
    private String appID = "";
    private String title = "";
    private String childTitle = "";
    /**
     * Zero until a caller sets it; nothing in this class measures it.
     */
    private int parentFragmentViewpagerHeight;

    public List<QuestionBean> getList() {
        return list;
    }

    public void setList(List<QuestionBean> list) {
        // A null list is replaced by a new empty ArrayList; a non-null list is stored as the same
        // object, so later changes the caller makes to it show here too.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<MaterialsBean> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MaterialsBean> materialList) {
        // Same rule as setList: null becomes a new empty list, and any other list is kept by
        // reference.
        this.materialList = materialList == null ? new ArrayList<>() : materialList;
    }

    /**
     * The tags of each question, by question id.
     */
    public Map<String, MutableLiveData<Object>> getTagMap() {
        return tagMap;
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }

    public MutableLiveData<Boolean> getNext() {
        return next;
    }

    public MutableLiveData<Boolean> isSee() {
        return isSee;
    }

    public MutableLiveData<Float> getChange() {
        return change;
    }

    public MutableLiveData<Integer> getPlayTCAllIndex() {
        return playTCAllIndex;
    }

    public MutableLiveData<Integer> getPlayTCAllIndexChange() {
        return playTCAllIndexChange;
    }

    /**
     * The question of the page shown, or null.
     */
    public QuestionBean getCurrentQuestion() {
        // With no value yet posted, the index counts as 0, so the first question is returned
        // before any page has reported its position.
        Integer position = currentPosition.getValue();
        int index = position == null ? 0 : position;
        // An empty list, a negative index or one at or past the end gives null; for example,
        // position 5 with 5 questions is out of range and returns null.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        // Unlike setList, there is no null check: a null key is stored as is, so getTabKey can
        // return null afterwards; the other string setters behave the same.
        this.tabKey = tabKey;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getTcRealTabKey() {
        return tcRealTabKey;
    }

    public void setTcRealTabKey(String tcRealTabKey) {
        this.tcRealTabKey = tcRealTabKey;
    }

    public String getTcRealTabType() {
        return tcRealTabType;
    }

    public void setTcRealTabType(String tcRealTabType) {
        this.tcRealTabType = tcRealTabType;
    }

    public String getCommentSource() {
        return commentSource;
    }

    public void setCommentSource(String commentSource) {
        this.commentSource = commentSource;
    }

    public String getSheetID() {
        return sheetID;
    }

    public void setSheetID(String sheetID) {
        this.sheetID = sheetID;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterParentId() {
        return chapterParentId;
    }

    public void setChapterParentId(String chapterParentId) {
        this.chapterParentId = chapterParentId;
    }

    public String getSheetTypeId() {
        return sheetTypeId;
    }

    public void setSheetTypeId(String sheetTypeId) {
        this.sheetTypeId = sheetTypeId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    /**
     * The height the question pages may use.
     */
    public int getParentFragmentViewpagerHeight() {
        return parentFragmentViewpagerHeight;
    }

    public void setParentFragmentViewpagerHeight(int parentFragmentViewpagerHeight) {
        this.parentFragmentViewpagerHeight = parentFragmentViewpagerHeight;
    }
}
