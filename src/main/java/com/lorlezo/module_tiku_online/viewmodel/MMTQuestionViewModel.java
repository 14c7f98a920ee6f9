package com.lorlezo.module_tiku_online.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlezo.lib_model.bean.tiku.QuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared by a man-machine test screen and its question pages (scoped to the activity): the paper's
 * questions, the page shown, previous/next requests and the font scale.
 */
public class MMTQuestionViewModel extends ViewModel {
    private final MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    private final MutableLiveData<Boolean> previous = new MutableLiveData<>();
    private final MutableLiveData<Boolean> next = new MutableLiveData<>();
    private final MutableLiveData<Float> change = new MutableLiveData<>();
    private List<QuestionBean> list = new ArrayList<>();

    public MutableLiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }

    public MutableLiveData<Boolean> getPrevious() {
        return previous;
    }

    public MutableLiveData<Boolean> getNext() {
        return next;
    }

    /**
     * The font scale of the question text (1.0 normal).
     */
    public MutableLiveData<Float> getChange() {
        return change;
    }

    public List<QuestionBean> getList() {
        return list;
    }

    public void setList(List<QuestionBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }
}
