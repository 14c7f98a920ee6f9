/*
 * Holds one cached record of a user's answer in online question practice. The record carries where
 * the answer belongs (user, app, book, chapter, tab, sheet) and its result data, such as score and
 * right and wrong counts. Every field except id is a String, so numbers and flags are kept as
 * text, and only getRemoveRightCount turns one into an int. A record is built either with the
 * 18-argument constructor or with the no-argument constructor followed by setters; any field the
 * chosen path does not set stays null. Field declarations are spread through the class, with one
 * group after the methods.
 */
package com.lorlezo.lib_model.bean.tiku;

/**
 * 在线做题用户答案缓存Bean类
 */

public class OnlineUserAnswerCacheBean {
    /**
     * Long rather than long, so a record can exist with no id yet: the no-argument constructor
     * leaves it null, and getId returns that null as is.
     */
    private Long id;
    /**
     * 做题后返回的试题id
     */
    private String question_id;
    private String question_ti_type;
    /**
     * 用户做题答案
     */
    private String answer;
    /**
     * 用户答案是否正确
     */
    private String is_right;
    /**
     * 用户id
     */
    private String user_id;
    /**
     * 产品类型
     */
    private String app_type;
    /**
     * 应用id
     */
    private String app_id;
    /**
     * 标签
     */
    private String tab_key;
    /**
     * 章节id
     */
    private String chapter_id;
    /**
     * 章节父id
     */
    private String chapter_parent_id;
    /**
     * 做题入库时间
     */
    private String ctime;
    /**
     * 教材id
     */
    private String book_id;

    /**
     * 移除出去做题播放的x次做对的试题
     */
    private String remove_right_count;
    /**
     * 用户答案
     */
    private String user_answer;
    /**
     * 用户得分
     */
    private String score;
    /**
     * 正确答案
     */
    private String right_answer;
    /**
     * 标签 单元/模考卷
     */
    private String tab_type;

    public String getTab_type() {
        return tab_type;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public void setRight_answer(String right_answer) {
        this.right_answer = right_answer;
    }

    /**
     * 做对数
     */
    private String right_num;
    /**
     * 做错数
     */
    private String wrong_num;
    /**
     * 试卷id
     */
    private String sheet_id;

    /**
     * right_num, wrong_num and sheet_id are not constructor parameters, so after the 18-argument
     * constructor these getters return null until the matching setters run.
     */
    public String getRight_num() {
        return right_num;
    }

    public void setRight_num(String right_num) {
        this.right_num = right_num;
    }

    public String getWrong_num() {
        return wrong_num;
    }

    public void setWrong_num(String wrong_num) {
        this.wrong_num = wrong_num;
    }

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getS_num() {
        return s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The score is stored and returned as text; nothing here checks that it is numeric or works it
     * out from right_answer and user_answer.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIs_case() {
        return is_case;
    }

    public void setIs_case(String is_case) {
        this.is_case = is_case;
    }

    public String getChapter_disorder_id() {
        return chapter_disorder_id;
    }

    public void setChapter_disorder_id(String chapter_disorder_id) {
        this.chapter_disorder_id = chapter_disorder_id;
    }

    public String getChapter_disorder_parent_id() {
        return chapter_disorder_parent_id;
    }

    public void setChapter_disorder_parent_id(String chapter_disorder_parent_id) {
        this.chapter_disorder_parent_id = chapter_disorder_parent_id;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber_number() {
        return number_number;
    }

    public void setNumber_number(String number_number) {
        this.number_number = number_number;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    /**
     * ctime is returned as the stored string; no date parsing or format check happens here.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_parent_id() {
        return chapter_parent_id;
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    /**
     * Like the other count fields, correction_count holds its number as text and is returned
     * without parsing.
     */
    public String getCorrection_count() {
        return correction_count;
    }

    public void setCorrection_count(String correction_count) {
        this.correction_count = correction_count;
    }

    public String getExplain_count() {
        return explain_count;
    }

    public void setExplain_count(String explain_count) {
        this.explain_count = explain_count;
    }

    public String getRestoren_count() {
        return restoren_count;
    }

    public void setRestoren_count(String restoren_count) {
        this.restoren_count = restoren_count;
    }

    /**
     * Copies its 18 arguments into the matching fields in order; answer and user_answer are
     * separate parameters and fields, and neither is derived from the other. Everything declared
     * elsewhere, such as right_num, sheet_id, is_case or the count fields, is left null.
     */
    public OnlineUserAnswerCacheBean(Long id, String question_id, String question_ti_type, String answer, String is_right, String user_id, String app_type, String app_id, String tab_key, String chapter_id, String chapter_parent_id, String ctime, String book_id, String remove_right_count, String user_answer, String score, String right_answer, String tab_type) {
        this.id = id;
        this.question_id = question_id;
        this.question_ti_type = question_ti_type;
        this.answer = answer;
        this.is_right = is_right;
        this.user_id = user_id;
        this.app_type = app_type;
        this.app_id = app_id;
        this.tab_key = tab_key;
        this.chapter_id = chapter_id;
        this.chapter_parent_id = chapter_parent_id;
        this.ctime = ctime;
        this.book_id = book_id;
        this.remove_right_count = remove_right_count;
        this.user_answer = user_answer;
        this.score = score;
        this.right_answer = right_answer;
        this.tab_type = tab_type;
    }

    /**
     * Leaves every field null, including id, so callers fill the record entirely through setters.
     */
    public OnlineUserAnswerCacheBean() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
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

    public String getQuestion_ti_type() {
        return this.question_ti_type;
    }

    public void setQuestion_ti_type(String question_ti_type) {
        this.question_ti_type = question_ti_type;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getIs_right() {
        return this.is_right;
    }

    /**
     * is_right is free text; this class never compares answer or user_answer with right_answer to
     * set it.
     */
    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getIs_chop() {
        return is_chop;
    }

    public void setIs_chop(String is_chop) {
        this.is_chop = is_chop;
    }

    /**
     * Returns the raw text as stored; to get a number, use getRemoveRightCount, which handles null
     * and empty text.
     */
    public String getRemove_right_count() {
        return remove_right_count;
    }

    public void setRemove_right_count(String remove_right_count) {
        this.remove_right_count = remove_right_count;
    }

    public String getScore_rule_type() {
        return score_rule_type;
    }

    public void setScore_rule_type(String score_rule_type) {
        this.score_rule_type = score_rule_type;
    }

    public String getRule_score() {
        return rule_score;
    }

    public void setRule_score(String rule_score) {
        this.rule_score = rule_score;
    }

    /**
     * Gives remove_right_count as an int: null or empty text yields 0, and otherwise the text is
     * parsed, so "3" yields 3. Text that is not a plain integer, such as "abc", " 3" or "3.0",
     * makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    public int getRemoveRightCount() {
        // The null test must come first; with the order reversed, isEmpty would be called on null
        // and throw NullPointerException.
        if (remove_right_count == null || remove_right_count.isEmpty()) {
            return 0;
        } else {
            // A value beyond the int range, such as "3000000000", also throws
            // NumberFormatException rather than wrapping around.
            int removeRightCount = Integer.parseInt(remove_right_count);
            return removeRightCount;
        }
    }

    /**
     * This field and the rest below are not constructor parameters, so they are set only through
     * their setters and are otherwise null.
     */
    private String is_case;//病案类型题目的大题id
    private String chapter_disorder_id;
    private String chapter_disorder_parent_id;
    private String media_id;//媒体文件id
    private String number;//题目序号，理论题是题目标题序号，病例和共用题干是题目小标题序号
    private String number_number;//病例和共用题干的题目小标题的序号
    private String question_type;
    private String type;
    /**
     * 年份
     */
    private String year;
    /**
     * 数据库类型
     */
    private String dbType;
    /**
     * 修正数
     */
    private String correction_count;
    /**
     * 解析数
     */
    private String explain_count;
    /**
     * 复原数
     */
    private String restoren_count;

    /**
     * s_num, unit and is_chop, like score_rule_type and rule_score, are plain text with a getter
     * and setter only; no method here reads them.
     */
    private String s_num;
    private String unit;
    private String is_chop;//抽题变量标记
    private String score_rule_type; //得分规则
    private String rule_score; //规则得分
}
