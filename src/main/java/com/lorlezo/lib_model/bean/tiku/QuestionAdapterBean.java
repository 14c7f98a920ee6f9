/*
 * Wraps questions for a list adapter: itemQType picks the row kind, question suits a single entry
 * and questionList a group. Every accessor is a plain get or set with no validation, so nothing
 * stops both or neither being set.
 */
package com.lorlezo.lib_model.bean.tiku;

import java.util.List;

/**
 * An entry of a question list: a single question (itemQType 1), or a group of questions sharing a
 * case title (2) or case options (3).
 */
public class QuestionAdapterBean {
    /**
     * An int defaulting to 0, which matches none of the types 1, 2 or 3 until set.
     */
    private int itemQType;
    private QuestionBean question;
    private List<QuestionBean> questionList;
    private String questionId;
    private String questionParentId;
    private String type;
    /**
     * Also a plain int defaulting to 0; nothing here keeps it in step with a list position.
     */
    private int questionIndex;

    public int getItemQType() {
        return itemQType;
    }

    public void setItemQType(int itemQType) {
        this.itemQType = itemQType;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public List<QuestionBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionBean> questionList) {
        this.questionList = questionList;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionParentId() {
        return questionParentId;
    }

    public void setQuestionParentId(String questionParentId) {
        this.questionParentId = questionParentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
}
