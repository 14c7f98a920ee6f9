package com.lorlezo.lib_model.bean.linetiku;

/**
 * An answer the user gave to a book question, passed to the answer card as JSON. Written in Java
 * because callers use both is_right and is_right().
 */
public class BookAnswerBean {
    private String question_id = "";
    private String answer = "";
    public String is_right = "";

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String is_right() {
        return is_right;
    }

    public void set_right(String is_right) {
        this.is_right = is_right;
    }
}
