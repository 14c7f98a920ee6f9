package com.lorlezo.lib_model;

import com.lorlezo.lib_model.bean.linetiku.RandomChapter;
import com.lorlezo.lib_model.bean.online.EnQuestionBean;
import com.lorlezo.lib_model.bean.online.OnLineChapterBean;
import com.lorlezo.lib_model.bean.tiku.MaterialsBean;
import com.lorlezo.lib_model.bean.tiku.NextChapterBean;
import com.lorlezo.lib_model.bean.tiku.QuestionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions handed from a list screen to the question screen it opens (they are too big for the
 * intent): the page stores them here before navigating and the next page reads them. Callers use
 * both the fields and the getters/setters.
 */
public class QuestionConstants {
    public static List<QuestionBean> questionList = new ArrayList<>();
    /** Sub-questions of a case question. */
    public static List<QuestionBean> childQuestionList = new ArrayList<>();
    /** Materials (case texts) the questions refer to. */
    public static List<MaterialsBean> material = new ArrayList<>();
    /** The chapters of the list in order, for "go on with the next chapter". */
    public static List<NextChapterBean> nextChapters = new ArrayList<>();
    /** The chapters of a test-centre list in order. */
    public static List<NextChapterBean> TCNextChapters = new ArrayList<>();
    public static List<RandomChapter> randomChapters = new ArrayList<>();
    public static List<EnQuestionBean> enQuestionList = new ArrayList<>();
    /** Chapters of the cheat sheet being opened. */
    public static List<OnLineChapterBean> CSChapter = new ArrayList<>();

    public static List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public static void setQuestionList(List<QuestionBean> list) {
        questionList = list != null ? list : new ArrayList<>();
    }

    /** The questions of the question-detail screen opened from a message. */
    public static void setTKQuestionList(List<QuestionBean> list) {
        setQuestionList(list);
    }

    public static List<QuestionBean> getChildQuestionList() {
        return childQuestionList;
    }

    public static void setChildQuestionList(List<QuestionBean> list) {
        childQuestionList = list != null ? list : new ArrayList<>();
    }

    public static List<MaterialsBean> getMaterialsBeanList() {
        return material;
    }

    public static void setMaterial(List<MaterialsBean> list) {
        material = list != null ? list : new ArrayList<>();
    }

    public static List<NextChapterBean> getNextChapters() {
        return nextChapters;
    }

    public static void setNextChapters(List<NextChapterBean> list) {
        nextChapters = list != null ? list : new ArrayList<>();
    }

    public static void setTCNextChapter(List<NextChapterBean> list) {
        TCNextChapters = list != null ? list : new ArrayList<>();
    }

    public static List<RandomChapter> getRandomChapters() {
        return randomChapters;
    }

    public static void setRandomChapters(List<RandomChapter> list) {
        randomChapters = list != null ? list : new ArrayList<>();
    }

    public static List<EnQuestionBean> getEnQuestionList() {
        return enQuestionList;
    }

    public static void setEnQuestionList(List<EnQuestionBean> list) {
        enQuestionList = list != null ? list : new ArrayList<>();
    }

    public static void setCSChapter(List<OnLineChapterBean> list) {
        CSChapter = list != null ? list : new ArrayList<>();
    }

    /**
     * The chapter after chapterId in nextChapters that has questions (count not empty or "0"),
     * or null when chapterId is the last one with questions or is not in the list.
     */
    public static NextChapterBean checkNextChapter(String chapterId) {
        boolean found = false;
        for (NextChapterBean bean : nextChapters) {
            if (found) {
                String count = bean.getCount();
                if (count != null && !count.isEmpty() && !"0".equals(count)) {
                    return bean;
                }
            } else if (bean.getChapter_id() != null && bean.getChapter_id().equals(chapterId)) {
                found = true;
            }
        }
        return null;
    }
}
