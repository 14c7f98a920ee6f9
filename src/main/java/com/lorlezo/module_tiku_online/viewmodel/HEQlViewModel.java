package com.lorlezo.module_tiku_online.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlezo.lib_model.bean.tiku.MaterialsBean;
import com.lorlezo.lib_model.bean.tiku.QuestionBean;
import com.lorlezo.module_tiku_online.helper.DetailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by a question screen of the daily practice or hospital exam and its question pages (scoped
 * to the activity): the questions and their case materials, the page shown, the "next" request,
 * the font scale, night mode and the cut state of the shown question.
 */
public class HEQlViewModel extends ViewModel {
    private List<QuestionBean> list = new ArrayList<>();
    private List<MaterialsBean> materialList = new ArrayList<>();
    private final MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    private final MutableLiveData<Boolean> next = new MutableLiveData<>();
    private final MutableLiveData<Float> change = new MutableLiveData<>();
    private final MutableLiveData<Boolean> night = new MutableLiveData<>();
    /**
     * The question id whose cut (斩) state the pages should show again.
     */
    private final MutableLiveData<String> cutStateChange = new MutableLiveData<>();
    private boolean dailyBackDialogShown;

    public List<QuestionBean> getList() {
        return list;
    }

    public void setList(List<QuestionBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public List<MaterialsBean> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<MaterialsBean> materialList) {
        this.materialList = materialList == null ? new ArrayList<>() : materialList;
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }

    public MutableLiveData<Boolean> getNext() {
        return next;
    }

    public MutableLiveData<Float> getChange() {
        return change;
    }

    public MutableLiveData<Boolean> getNight() {
        return night;
    }

    public MutableLiveData<String> getCutStateChange() {
        return cutStateChange;
    }

    /**
     * The question of the page shown, or null.
     */
    public QuestionBean getCurrentQuestion() {
        Integer position = currentPosition.getValue();
        int index = position == null ? 0 : position;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * How many questions have no chosen option; with [excludeCut] cut (斩) questions don't count.
     */
    public int getUndoQuestionNum(boolean excludeCut) {
        int count = 0;
        for (QuestionBean bean : list) {
            if (excludeCut && "1".equals(bean.getIs_chop())) {
                continue;
            }
            if (DetailUtils.INSTANCE.getAnswer(bean.getOption()).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    public boolean isShowDailyBackDialog() {
        return dailyBackDialogShown;
    }

    public void changeDailyBackDialogShow() {
        dailyBackDialogShown = true;
    }

    /**
     * The case material of a question, by its materials_id, or null.
     */
    public MaterialsBean getMaterial(String materialsId) {
        if (materialsId == null || materialsId.isEmpty() || "0".equals(materialsId)) {
            return null;
        }
        for (MaterialsBean bean : materialList) {
            if (materialsId.equals(bean.getMaterials_id())) {
                return bean;
            }
        }
        return null;
    }
}
