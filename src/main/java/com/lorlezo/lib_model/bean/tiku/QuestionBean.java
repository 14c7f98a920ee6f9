/*
 * Holds one exam question as a mutable bean: question text and media, chapter placement, answer
 * and explanation text, per-user statistics and detail-page state. It can be bound to a greenDAO
 * DaoSession through __setDaoSession. After that, delete, refresh and update go through the
 * QuestionBeanDao, and getOption loads the question's OptionBean rows by question_id and caches
 * them until resetOption clears them. Several text getters rewrite "&&" to a newline in the stored
 * field as they read it, and a few return "" or "-1" in place of null. getItemType lets a
 * multi-item list adapter tell an entry whose id is -1 from a real question.
 */
package com.lorlezo.lib_model.bean.tiku;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionMedia;
import com.lorlezo.lib_model.bean.linetiku.OnlineQuestionNumberBean;
import com.lorlezo.lib_model.greendao.gen.DaoSession;
import com.lorlezo.lib_model.greendao.gen.QuestionBeanDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Transient;

public class QuestionBean implements Serializable, MultiItemEntity {
    /**
     * Fixed serialVersionUID; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 6925963490237084753L;

    /**
     * Almost every value here, counts and yes/no flags included, is kept as a String, so callers
     * parse them themselves and must expect null for anything never set.
     */
    private String tab_type;
    private String tab_key;
    private String question_id;
    private String title;
    private String title_img;
    private String s_num;
    private String number;
    private String chapter_id;
    private String chapter_parent_id;
    private String year;
    private String type;
    private String answer;
    private String difficulty;
    private String media_id;
    private String question_type;
    private String score;
    private String unit;
    private String syllabus;
    private String restoren;
    private String explainn;
    private String is_high_test;
    private String recovery;
    private String number_number;
    private String media_url;
    private String media_img;
    private String chapter_title;
    private String chapter_parent_title;
    private String is_case;
    /**
     * Starts as "" rather than null, but the long constructor and setChapter_disorder_id overwrite
     * it with whatever they are given, and its getter passes null through unchanged.
     */
    private String chapter_disorder_id = "";
    private String chapter_disorder_title;
    /**
     * Also starts as "", and its getter additionally maps a later null back to "".
     */
    private String chapter_disorder_parent_id = "";
    private String chapter_disorder_parent_title;
    private String questionTiType;
    private String blanks_answer;
    private String materials_id;
    private String title_id;
    private String title_num;
    private String title_vod_url;
    private String title_vod_img_url;
    private String source;
    private String test_type_show;
    /**
     * No default, so getMedia returns null until setMedia is called.
     */
    private List<OnlineQuestionMedia> media;
    private String exam_source;
    private String point_id;
    private String page_number;
    /**
     * Created empty for every instance; getSeeIndex hands out this same set, so callers that add
     * indexes to it change this bean directly.
     */
    private HashSet<Integer> seeIndex = new HashSet<>();
    private String exam_title;
    private String sheet_id;
    private String cate_title;
    private List<String> latex_data;
    private List<String> question_img;
    private String is_chop;
    private boolean is_checked;
    private String remove_right_count;
    private String sheet_type;
    private String correction_count;

    private String explain_count;
    private String restoren_count;
    private String ctime;
    private String answer_img;
    private String answer_text;
    private String score_rule_type;
    private String rule_score;
    private String app_id;
    private String app_type;

    private boolean isBY;
    public String getTab_type() {
        return tab_type;
    }

    public void setTab_type(String tab_type) {
        this.tab_type = tab_type;
    }

    //增加一个索引
    private int cacheIndex = 0;

    /**
     * Plain int that starts at 0 and is never changed by this class itself.
     */
    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    private String right_percent;

    public String getRight_percent() {
        return right_percent;
    }

    public void setRight_percent(String right_percent) {
        this.right_percent = right_percent;
    }

    private String question_type_tips;

    public String getQuestion_type_tips() {
        return question_type_tips;
    }

    public void setQuestion_type_tips(String question_type_tips) {
        this.question_type_tips = question_type_tips;
    }

    private List<OnlineQuestionNumberBean> question_list;

    public List<OnlineQuestionNumberBean> getQuestion_list() {
        return question_list;
    }

    public void setQuestion_list(List<OnlineQuestionNumberBean> question_list) {
        this.question_list = question_list;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    /**
     * Requires a non-null id: getId returns a Long that is unboxed for the comparison with -1, so
     * a bean from the no-arg constructor that was never given an id throws NullPointerException
     * here.
     */
    @Override
    public int getItemType() {
        if (getId() == -1) {
            //如果Id为-1数据就为虚类数据
            return 1;
        } else {
            // Every other id, for example 42, gives item type 0.
            return 0;
        }
    }

    public String getIs_right() {
        return is_right;
    }

    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getCron_comment_count() {
        return cron_comment_count;
    }

    public void setCron_comment_count(String cron_comment_count) {
        this.cron_comment_count = cron_comment_count;
    }

    public String getUser_right_count() {
        return user_right_count;
    }

    public void setUser_right_count(String user_right_count) {
        this.user_right_count = user_right_count;
    }

    public String getUser_wrong_count() {
        return user_wrong_count;
    }

    public void setUser_wrong_count(String user_wrong_count) {
        this.user_wrong_count = user_wrong_count;
    }

    public String getRight_count() {
        return right_count;
    }

    public void setRight_count(String right_count) {
        this.right_count = right_count;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public void setWrong_count(String wrong_count) {
        this.wrong_count = wrong_count;
    }

    public String getIs_note() {
        return is_note;
    }

    public void setIs_note(String is_note) {
        this.is_note = is_note;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getIs_wrong() {
        return is_wrong;
    }

    public void setIs_wrong(String is_wrong) {
        this.is_wrong = is_wrong;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    /**
     * Backed by the primitive is_uncertain, so it reads false until set.
     */
    public boolean isUncertain() {
        return is_uncertain;
    }

    public void setUncertain(boolean uncertain) {
        is_uncertain = uncertain;
    }

    public String getDispute_content() {
        return dispute_content;
    }

    public void setDispute_content(String dispute_content) {
        this.dispute_content = dispute_content;
    }

    //增加的其他为数据 start
    private String user_right_count;
    //收藏总数
    private String collect_count;
    private String cron_comment_count;
    private String is_right;
    private String user_id;
    //做对总数
    private String right_count;
    //做错总数
    private String user_wrong_count;
    //错误总数
    private String wrong_count;
    //是否有批注
    private String is_note;
    //是否有写评论
    private String is_comment;
    //是否收藏
    private String is_collect;
    //是否是错题
    private String is_wrong;
    //评论数
    private String comment_count;
    //选择的答案
    private String user_answer;

    /**
     * Primitive, so unlike the String flags around it, it can never be null and starts as false.
     */
    private boolean is_uncertain;
    //纠错的内容
    private String dispute_content;

    //增加的其他为数据 end

    //List
    private List<OptionBean> option;
    /**
     * Parameter order does not follow field declaration order (score comes after
     * chapter_parent_title, and title_num comes before title_id), so callers must match parameters
     * by position. Fields not listed here, such as option, media and the detail-page state, keep
     * their declared defaults.
     */
    public QuestionBean(Long id, String question_id, String title, String title_img, String s_num, String number,
            String chapter_id, String chapter_parent_id, String year, String type, String answer,
            String difficulty, String media_id, String question_type, String unit, String syllabus,
            String restoren, String explainn, String is_high_test, String recovery, String number_number,
            String media_url, String media_img, String chapter_title, String chapter_parent_title, String score,
            String is_case, String chapter_disorder_id, String chapter_disorder_title, String chapter_disorder_parent_id,
            String chapter_disorder_parent_title, String blanks_answer, String questionTiType, String materials_id,
            String title_num, String title_id, String source) {
        this.id = id;
        this.question_id = question_id;
        this.title = title;
        this.title_img = title_img;
        this.s_num = s_num;
        this.number = number;
        this.chapter_id = chapter_id;
        this.chapter_parent_id = chapter_parent_id;
        this.year = year;
        this.type = type;
        this.answer = answer;
        this.difficulty = difficulty;
        this.media_id = media_id;
        this.question_type = question_type;
        this.unit = unit;
        this.syllabus = syllabus;
        this.restoren = restoren;
        this.explainn = explainn;
        this.is_high_test = is_high_test;
        this.recovery = recovery;
        this.number_number = number_number;
        this.media_url = media_url;
        this.media_img = media_img;
        this.chapter_title = chapter_title;
        this.chapter_parent_title = chapter_parent_title;
        this.score = score;
        this.is_case = is_case;
        // A null passed here replaces the "" default, and getChapter_disorder_id will then return
        // null.
        this.chapter_disorder_id = chapter_disorder_id;
        this.chapter_disorder_title = chapter_disorder_title;
        this.chapter_disorder_parent_id = chapter_disorder_parent_id;
        this.chapter_disorder_parent_title = chapter_disorder_parent_title;
        this.blanks_answer = blanks_answer;
        this.questionTiType = questionTiType;
        this.materials_id = materials_id;
        this.title_num = title_num;
        this.title_id = title_id;
        this.source = source;
    }

    /**
     * Leaves id null, so getItemType must not be called before setId.
     */
    public QuestionBean() {
    }

    /**
     * Builds a minimal bean with only id, question type and score; everything else keeps its
     * default, and an id of -1 here makes getItemType return 1.
     */
    public QuestionBean(Long id, String question_type, String score) {
        this.id = id;
        this.question_type = question_type;
        this.score = score;
    }

    /**
     * Returns the cached list if one is set. With no session attached, it returns a new empty list
     * on each call without storing it, so additions to that list are lost. With a session, it
     * queries OptionBeanDao by question_id (not by id) and caches the result. For example, a bound
     * bean with question_id "7" loads the options stored for "7" once, and later calls return that
     * same list until resetOption clears it.
     */
    public List<OptionBean> getOption() {
        if (option == null) {
            // daoSession is null when the bean was never bound or was unbound with
            // __setDaoSession(null).
            if (daoSession == null) {
                return new ArrayList<>();
            } else {
                // The query runs outside the lock, so two threads may both load; the check inside
                // the synchronized block keeps whichever list was stored first and drops the
                // other.
                List<OptionBean> optionBeanList = daoSession
                        .getOptionBeanDao()
                        ._queryQuestionBean_Option(question_id);
                // Locks on this, the same monitor resetOption uses, so a clear cannot slip in
                // between the null check and the assignment.
                synchronized (this) {
                    if (option == null) {
                        option = optionBeanList;
                    }
                }
            }
        }
        return option;
    }

    /**
     * A non-null list here bypasses the database query entirely; null makes the next getOption
     * load again.
     */
    public void setOption(List<OptionBean> option) {
        this.option = option;
    }

    /**
     * Boxed, so it can be null; -1 is the value getItemType maps to item type 1.
     */
    private Long id;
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

    /**
     * Rewrites the stored field, not just the returned value: "A&&B" becomes "A\nB" on the first
     * call and stays that way, so the field and anything later written from it hold the newline
     * form. A null or empty field returns "", although the field itself stays as it was.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title) && title.contains("&&")) {
            title = title.replace("&&", "\n");
        }
        if (TextUtils.isEmpty(title)) {
            return "";
        } else {
            return title;
        }
    }

    /**
     * Stores the raw text; "&&" markers are converted only on the next getTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_img() {
        return this.title_img;
    }

    public void setTitle_img(String title_img) {
        this.title_img = title_img;
    }

    public String getS_num() {
        return this.s_num;
    }

    public void setS_num(String s_num) {
        this.s_num = s_num;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    /**
     * Maps null to "" so callers can compare without a null check; an empty stored value also
     * comes back as "".
     */
    public String getChapter_parent_id() {
        if (chapter_parent_id == null) {
            return "";
        } else {
            return chapter_parent_id;
        }
    }

    public void setChapter_parent_id(String chapter_parent_id) {
        this.chapter_parent_id = chapter_parent_id;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDifficulty() {
        return this.difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getMedia_id() {
        return this.media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getQuestion_type() {
        return this.question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Same in-place "&&" to newline rewrite as getTitle, but a null field is returned as null
     * rather than "".
     */
    public String getSyllabus() {
        if (!TextUtils.isEmpty(syllabus) && syllabus.contains("&&")) {
            syllabus = syllabus.replace("&&", "\n");
        }
        return this.syllabus;
    }

    public void setSyllabus(String syllabus) {
        this.syllabus = syllabus;
    }

    /**
     * Same in-place rewrite; returns null when unset.
     */
    public String getRestoren() {
        if (!TextUtils.isEmpty(restoren) && restoren.contains("&&")) {
            restoren = restoren.replace("&&", "\n");
        }
        return this.restoren;
    }

    public void setRestoren(String restoren) {
        this.restoren = restoren;
    }

    /**
     * Same in-place rewrite; returns null when unset.
     */
    public String getExplainn() {
        if (!TextUtils.isEmpty(explainn) && explainn.contains("&&")) {
            explainn = explainn.replace("&&", "\n");
        }
        return this.explainn;
    }

    public void setExplainn(String explainn) {
        this.explainn = explainn;
    }

    public String getIs_high_test() {
        return this.is_high_test;
    }

    public void setIs_high_test(String is_high_test) {
        this.is_high_test = is_high_test;
    }

    /**
     * Same in-place rewrite; returns null when unset.
     */
    public String getRecovery() {
        if (!TextUtils.isEmpty(recovery) && recovery.contains("&&")) {
            recovery = recovery.replace("&&", "\n");
        }
        return this.recovery;
    }

    public void setRecovery(String recovery) {
        this.recovery = recovery;
    }

    public String getNumber_number() {
        return this.number_number;
    }

    public void setNumber_number(String number_number) {
        this.number_number = number_number;
    }

    public String getMedia_url() {
        return this.media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getMedia_img() {
        return this.media_img;
    }

    public void setMedia_img(String media_img) {
        this.media_img = media_img;
    }

    public String getChapter_title() {
        return this.chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getChapter_parent_title() {
        return this.chapter_parent_title;
    }

    public void setChapter_parent_title(String chapter_parent_title) {
        this.chapter_parent_title = chapter_parent_title;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either one yields the sentinel "-1"; for
     * example, "" gives "-1" and "1" gives "1".
     */
    public String getIs_case() {
        if(TextUtils.isEmpty(is_case) || is_case == null){
            return "-1";
        }
        return this.is_case;
    }

    public void setIs_case(String is_case) {
        this.is_case = is_case;
    }

    public String getChapter_disorder_id() {
        return this.chapter_disorder_id;
    }

    public void setChapter_disorder_id(String chapter_disorder_id) {
        this.chapter_disorder_id = chapter_disorder_id;
    }

    public String getChapter_disorder_title() {
        return this.chapter_disorder_title;
    }

    public void setChapter_disorder_title(String chapter_disorder_title) {
        this.chapter_disorder_title = chapter_disorder_title;
    }

    /**
     * Null maps to ""; because the field defaults to "", this only happens after a null was set.
     */
    public String getChapter_disorder_parent_id() {
        if (chapter_disorder_parent_id == null) {
            return "";
        } else {
            return chapter_disorder_parent_id;
        }
    }

    public void setChapter_disorder_parent_id(String chapter_disorder_parent_id) {
        this.chapter_disorder_parent_id = chapter_disorder_parent_id;
    }

    public String getChapter_disorder_parent_title() {
        return this.chapter_disorder_parent_title;
    }

    public void setChapter_disorder_parent_title(String chapter_disorder_parent_title) {
        this.chapter_disorder_parent_title = chapter_disorder_parent_title;
    }

    public String getBlanks_answer() {
        return this.blanks_answer;
    }

    public void setBlanks_answer(String blanks_answer) {
        this.blanks_answer = blanks_answer;
    }


    public String getQuestionTiType() {
        return questionTiType;
    }

    public void setQuestionTiType(String questionTiType) {
        this.questionTiType = questionTiType;
    }

    /**
     * Boxed Boolean starting at false; setContinue can store null.
     */
    private Boolean isContinue = false;

    /**
     * Returns the raw Boolean, which is null after setContinue(null); unboxing it directly in a
     * condition would throw.
     */
    public Boolean getContinue() {
        return isContinue;
    }

    /**
     * Primitive, so Kotlin callers can use the property form isContinue (with setContinue); null
     * reads as false.
     */
    public boolean isContinue() {
        return isContinue != null && isContinue;
    }

    /**
     * Accepts null, which getContinue passes through and isContinue reads as false.
     */
    public void setContinue(Boolean aContinue) {
        isContinue = aContinue;
    }

    //案例选项分组（不入库）
    @Transient
    private String option_id;

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    //详情页的评论与笔记状态（不入库）
    //评论数
    @Transient
    private String commentNum = "0";
    //是否还有更多评论
    @Transient
    private boolean is_comment_more;
    //是否按最热排序
    @Transient
    private boolean is_hot;
    //评论页码
    @Transient
    private int pageNum = 1;
    //笔记数
    @Transient
    private String note_count = "0";

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public boolean getIs_comment_more() {
        return is_comment_more;
    }

    public void setIs_comment_more(boolean is_comment_more) {
        this.is_comment_more = is_comment_more;
    }

    public boolean getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    /**
     * Starts at 1; this class never changes it.
     */
    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getNote_count() {
        return note_count;
    }

    public void setNote_count(String note_count) {
        this.note_count = note_count;
    }

    /**
     * Clears the cache under the same lock as getOption's assignment. The next getOption queries
     * again if a session is attached, or returns a fresh empty list if not.
     */
    public synchronized void resetOption() {
        option = null;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient QuestionBeanDao myDao;

    /**
     * delete, refresh and update all need myDao, which only __setDaoSession sets; on a bean
     * created with new and never bound, they throw DaoException instead of touching the database.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Same attachment check as delete before handing the bean to the DAO.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Same attachment check as delete before handing the bean to the DAO.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Binds or unbinds the bean. A non-null session also fetches the QuestionBeanDao so delete,
     * refresh and update work. Null clears both, after which getOption falls back to empty lists
     * unless a list is already cached.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getQuestionBeanDao() : null;
    }

    public String getMaterials_id() {
        return materials_id;
    }

    public void setMaterials_id(String materials_id) {
        this.materials_id = materials_id;
    }

    public String getTitle_id() {
        return title_id;
    }

    public void setTitle_id(String title_id) {
        this.title_id = title_id;
    }

    public String getTitle_num() {
        return title_num;
    }

    public void setTitle_num(String title_num) {
        this.title_num = title_num;
    }

    public String getTitle_vod_url() {
        return title_vod_url;
    }

    public void setTitle_vod_url(String title_vod_url) {
        this.title_vod_url = title_vod_url;
    }

    public String getTitle_vod_img_url() {
        return title_vod_img_url;
    }

    public void setTitle_vod_img_url(String title_vod_img_url) {
        this.title_vod_img_url = title_vod_img_url;
    }

    /**
     * Same in-place "&&" rewrite as getTitle; unlike getTitle, a null field comes back as null.
     */
    public String getSource() {
        if (!TextUtils.isEmpty(source) && source.contains("&&")) {
            source = source.replace("&&", "\n");
        }

        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTest_type_show() {
        return test_type_show;
    }

    public void setTest_type_show(String test_type_show) {
        this.test_type_show = test_type_show;
    }

    public List<OnlineQuestionMedia> getMedia() {
        return media;
    }

    public void setMedia(List<OnlineQuestionMedia> media) {
        this.media = media;
    }

    /**
     * Returns the live set, not a copy; it is null only after setSeeIndex(null).
     */
    public HashSet<Integer> getSeeIndex() {
        return seeIndex;
    }

    /**
     * Replaces the set that getSeeIndex returns; the previous set is no longer referenced by this
     * bean.
     */
    public void setSeeIndex(HashSet<Integer> seeIndex) {
        this.seeIndex = seeIndex;
    }

    public String getExam_source() {
        return exam_source;
    }

    public void setExam_source(String exam_source) {
        this.exam_source = exam_source;
    }

    public String getPoint_id() {
        return point_id;
    }

    public void setPoint_id(String point_id) {
        this.point_id = point_id;
    }

    public String getPage_number() {
        return page_number;
    }

    public void setPage_number(String page_number) {
        this.page_number = page_number;
    }

    /**
     * Same in-place "&&" rewrite as getTitle; a null field stays null.
     */
    public String getExam_title() {
        if (!TextUtils.isEmpty(exam_title) && exam_title.contains("&&")) {
            exam_title = exam_title.replace("&&", "\n");
        }
        return exam_title;
    }

    public void setExam_title(String exam_title) {
        this.exam_title = exam_title;
    }

    public String getSheet_id() {
        return sheet_id;
    }

    public void setSheet_id(String sheet_id) {
        this.sheet_id = sheet_id;
    }

    public String getCate_title() {
        return cate_title;
    }

    public void setCate_title(String cate_title) {
        this.cate_title = cate_title;
    }

    /**
     * Returns a new empty list when unset, without storing it, so items added to that list do not
     * reach this bean; use setLatex_data to attach a list.
     */
    public List<String> getLatex_data() {
        if (latex_data == null) {
            return new ArrayList<>();
        } else {
            return latex_data;
        }
    }

    public void setLatex_data(List<String> latex_data) {
        this.latex_data = latex_data;
    }

    /**
     * Unlike getLatex_data, returns null when unset.
     */
    public List<String> getQuestion_img() {
        return question_img;
    }

    public void setQuestion_img(List<String> question_img) {
        this.question_img = question_img;
    }

    public String getIs_chop() {
        return is_chop;
    }

    public void setIs_chop(String is_chop) {
        this.is_chop = is_chop;
    }

    /**
     * Primitive, so it reads false until set.
     */
    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public String getRemove_right_count() {
        return remove_right_count;
    }

    public void setRemove_right_count(String remove_right_count) {
        this.remove_right_count = remove_right_count;
    }

    public String getSheet_type() {
        return sheet_type;
    }

    public void setSheet_type(String sheet_type) {
        this.sheet_type = sheet_type;
    }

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

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }

    public String getAnswer_img() {
        return answer_img;
    }

    public void setAnswer_img(String answer_img) {
        this.answer_img = answer_img;
    }

    /**
     * Primitive flag, false until set.
     */
    public boolean isBY() {
        return isBY;
    }

    public void setBY(boolean BY) {
        isBY = BY;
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

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }
}
