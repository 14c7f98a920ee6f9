// Stand-in for the app's server (see AppServer): its data.
package com.lorlezo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The server's data: seeded from its data file (apps and their sign secrets, users, question banks
 * with their tabs, chapter trees, sheets (test-centre points too), English vocabulary, courses and shop, forum posts and exam processes, questions; the users' sheet hand-ins, study days, addresses, coupons and follows), plus what the requests record (sessions, codes,
 * answers, wrong questions, random papers, hand-ins, estimates, orders, unlocked goods, forum diggs (with when), collections and reports, follows, feedback). Every reply is computed from here. JSON names are the
 * beans' names.
 */
final class Store {

    /** Every field of OnlineQuestionBean: the bean has no no-arg constructor, so Gson leaves out
     * any field the reply lacks as null, even the non-null ones. Lists and flags are set apart. */
    private static final String[] QUESTION_FIELDS = {"answer", "blanks_answer", "chapter_disorder_id",
            "chapter_disorder_parent_id", "chapter_id", "chapter_parent_id", "chapter_parent_title", "chapter_title",
            "collect_count", "comment_count", "cron_comment_count", "ctime", "difficulty", "explain", "explain_img",
            "explainn", "explainn_img", "is_case", "is_coll", "is_comment", "is_del", "is_high_test", "is_note",
            "is_right", "is_wrong", "media_id", "media_img", "number", "question_id", "question_type", "recovery",
            "recovery_img", "related_question", "restore", "restore_img", "restoren", "right_count", "s_a", "s_a_img",
            "s_b", "s_b_img", "s_c", "s_c_img", "s_d", "s_d_img", "s_e", "s_e_img", "s_num", "score", "syllabus",
            "tags_remarks", "title", "title_img", "type", "user_answer", "user_right_count", "user_wrong_count",
            "wrong_count", "year", "year_id", "year_parent_id", "right_percent", "materials_id", "title_id",
            "title_num", "question_type_tips", "tab_key", "tab_type", "page_num", "source", "test_type_show",
            "dispute_content", "section_id", "section_title", "user_id", "title_vod_url", "title_vod_img_url",
            "exam_source", "point_id", "page_number", "exam_title", "sheet_id", "cate_title", "is_chop",
            "base_chapter_parent_id", "base_chapter_parent_title", "base_chapter_id", "base_chapter_title",
            "remove_right_count", "sheet_type", "correction_count", "explain_count", "restoren_count", "answer_text",
            "answer_img", "score_rule_type", "rule_score"};
    private static final String[] QUESTION_LISTS = {"option", "question_list", "media", "latex_data", "question_img"};
    private static final String[] QUESTION_FLAGS = {"isContinue", "is_b_y"};

    /** Every field of EnSheetBean's constructor (the unlock fields of UnlockBean): the bean has no
     * no-arg constructor, so a field the reply lacks would be null (as above). */
    private static final String[] EN_SHEET_FIELDS = {"is_unlock", "unlock_type", "service_id", "unlock_title",
            "unlock_img", "unlock_top_img", "unlock_head", "unlock_share_url", "invite_url", "invite_num",
            "praise_title_a", "praise_title_b", "unlock_invite_num", "down_time", "wx_num", "is_pay", "is_top",
            "is_qtt", "qtt_url", "qtt_service_ids", "qtt_text", "tabKey", "tabType", "appId", "appType",
            "unlock_mode", "service_prompt_title", "double_unlock_type", "double_chapter_id", "h5_share_url"};

    /** Every String field of EditUserBean (a data class without a no-arg constructor, as above). */
    private static final String[] USER_FIELDS = {"app_id", "app_type", "is_new_user", "is_have_password",
            "is_choose_apptype", "big_user_id", "nickname", "password", "password_salt", "avatar", "status",
            "last_time", "postgraduate_id", "postgraduate_name", "postgraduate_major_id", "postgraduate_major_name",
            "colleges_type", "colleges_id", "colleges_name", "major_id", "major_name", "work_unit_hospital",
            "education", "hospital", "test_time", "work_time", "is_official", "is_edit", "identity", "last_app_id",
            "registration_id", "uuid", "user_id", "postgraduate_date", "postgraduate_date_down", "is_remove_wrong",
            "is_agent", "random_range_status", "token", "mobile", "mobile_2", "is_invite_agent", "mobile_desc",
            "identity_type", "department_id", "department_name", "is_examine", "examine_edit", "email"};

    /** A user: the seed profile, the session token, and what the user has answered. */
    static final class User {
        final JsonObject profile;
        String token = "";
        boolean isNew;
        /** The user's answer record of each question, by question_id. */
        final Map<String, Answer> answers = new HashMap<>();
        /** The question banks the user has picked (TiKuOnLineGroupBean). */
        JsonArray banks = new JsonArray();
        /** The user's wrong-question book: every question once answered wrong, in order. */
        final Set<String> wrong = new LinkedHashSet<>();
        /** How many times in a row each question was last answered right (a redo keeps it). */
        final Map<String, Integer> rightInARow = new HashMap<>();
        /** Chapters the user unlocked (tiku/add_unlock), and banks whose start script ran. */
        final Set<String> unlocked = new HashSet<>();
        final Set<String> started = new HashSet<>();
        /** The place in each bank's tab ("app_type/tab_key/type"): where practice goes on. */
        final Map<String, String> records = new HashMap<>();
        /** Per day ("yyyy-MM-dd"): seconds of study, questions answered right and wrong. */
        final Map<String, int[]> study = new HashMap<>();
        /** The questions answered in a day that check the day in (打卡); 0: the store's default. */
        int checkinTarget;
        /** The questions the user collected and those the user cut (斩题), by question_id. */
        final Set<String> collected = new LinkedHashSet<>();
        final Set<String> chopped = new LinkedHashSet<>();
        /** The answers the user wrote (QuestionEnterAnswerBean), by question_id. */
        final Map<String, JsonObject> entered = new HashMap<>();
        /** Random practice per bank (app_type): the settings last drawn with (RandomHBean), the
         * banks where the user drew a paper, and the user's papers, the last saved first. */
        final Map<String, JsonObject> randomConfigs = new HashMap<>();
        final Set<String> randomDrawn = new HashSet<>();
        final List<RandomPaper> papers = new ArrayList<>();
        /** The sheets the user unlocked (tiku/add_sheet_unlock), by sheet_id. */
        final Set<String> unlockedSheets = new HashSet<>();
        /** The questions the user took out of a sheet's wrong list (sheet_clear_wrong_answer), as
         * sheet_id/question_id, until answered on the sheet again. */
        final Set<String> sheetWrongRemoved = new HashSet<>();
        /** English vocabulary: the user's record of each word (by question_id) and the words in the
         * user's English wrong list (生词本), in order. */
        final Map<String, Answer> enAnswers = new HashMap<>();
        final Set<String> enWrong = new LinkedHashSet<>();
        /** The user's daily practice rounds (每日一练, add_daily_log), in the order done. */
        final List<DailyRound> dailyRounds = new ArrayList<>();
        /** The man-machine papers the user handed in (人机对话), the last handed in first. */
        final List<HandIn> handIns = new ArrayList<>();
        /** The other sheets (试卷) the user handed in (sheet/add_exam_answer), the last handed in
         * first; the progress saved on each (MKRecordBean, by "app_type/sheet_id"); and the sheets
         * the user started (add_sheet_user_num) or handed in, by sheet_id. */
        final List<HandIn> sheetHandIns = new ArrayList<>();
        final Map<String, JsonObject> sheetRecords = new HashMap<>();
        final Set<String> startedSheets = new HashSet<>();
        /** The sheets the user collected (add_sheet_cate_coll), by sheet_id. */
        final Set<String> collectedSheets = new HashSet<>();
        /** The user's estimate of each assess-points paper (估分, sheet_fraction): {score,
         * answer_json}, by "app_type/sheet_id". */
        final Map<String, JsonObject> estimates = new HashMap<>();
        /** The lectures the user collected (lecture_coll), by lecture_id. */
        final Set<String> collectedLectures = new HashSet<>();
        /** The user's test-centre answers (考点测试, add_test_answer): the last answer to each
         * point (by point_id) and to each real question of a point (by "point_id/question_id"). */
        final Map<String, Answer> testAnswers = new HashMap<>();
        /** The user's question notes (笔记), the last written first. */
        final List<Note> notes = new ArrayList<>();
        /** The comments (by comment_id) the user digged, opposed and collected (in the order
         * collected), and the user's reports of comments. */
        final Set<String> diggedComments = new HashSet<>();
        final Set<String> opposedComments = new HashSet<>();
        final Set<String> collectedComments = new LinkedHashSet<>();
        final List<JsonObject> commentReports = new ArrayList<>();
        /** The corrections and replies (by question_feedback_id) the user digged and opposed, and
         * the user's reports of them. */
        final Set<String> diggedCorrections = new HashSet<>();
        final Set<String> opposedCorrections = new HashSet<>();
        final List<JsonObject> correctionReports = new ArrayList<>();
        /** Courses (课程): the course and group ids the user bought (seed: bought_courses), the
         * videos the user collected, the seconds played of each video (by vod id), the last played
         * record (LastPlayBean; null: none), the lives the user booked, and the user's video
         * notes (tab_key "course"), the last written first. */
        final Set<String> boughtCourses = new HashSet<>();
        final Set<String> collectedVideos = new LinkedHashSet<>();
        final Map<String, String> videoProgress = new HashMap<>();
        JsonObject lastPlay;
        final Set<String> bookedLives = new HashSet<>();
        final List<Note> courseNotes = new ArrayList<>();
        /** The user's answers to the questions of each video (VodUACacheBean), by vod id, then
         * question_id. */
        final Map<String, Map<String, JsonObject>> vodAnswers = new HashMap<>();
        /** The shop (商城): the user's delivery addresses (AddressData; seed: addresses, default
         * "1" the default one), the user's coupons (seed: coupons: id, title, full, less,
         * end_time yyyy-MM-dd, goods_ids: the goods it is for, none: any; used_by: the order it
         * went to), the goods the user unlocked for free (add_unlock_order), and the user's
         * orders, the last placed first (all unpaid: no payment is ever made here). */
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final Set<String> unlockedGoods = new LinkedHashSet<>();
        final List<Order> orders = new ArrayList<>();
        /** The forum (论坛): the posts (circle ids) the user digged and collected (in the order
         * collected), the experience posts digged, collected (in that order) and unlocked by
         * sharing, the users followed (big_user_id; seed: follows), and the posts and comments
         * hidden from the user (屏蔽). */
        final Set<String> diggedCircles = new HashSet<>();
        final Set<String> collectedCircles = new LinkedHashSet<>();
        final Set<String> diggedExperiences = new HashSet<>();
        final Set<String> collectedExperiences = new LinkedHashSet<>();
        final Set<String> unlockedExperiences = new HashSet<>();
        final Set<String> followed = new HashSet<>();
        final Set<String> hiddenCircles = new HashSet<>();
        final Set<String> hiddenComments = new HashSet<>();
        /** When (epoch seconds) the user digged each post ("circle/" + id) and comment ("comment/"
         * + id) still digged (seed: diggs, each a circle_id or comment_id and its ctime). */
        final Map<String, Long> diggTimes = new HashMap<>();

        User(JsonObject profile) {
            this.profile = profile;
        }

        String bigUserId() {
            return str(profile, "big_user_id");
        }
    }

    /** One user's record of one question: the last answer and how often it was right or wrong. */
    static final class Answer {
        String userAnswer = "";
        boolean right;
        int rightCount;
        int wrongCount;
    }

    /** One daily practice round: its day and bank, the questions, and the counts the app judged. */
    static final class DailyRound {
        final java.time.LocalDate day;
        final String appType;
        final List<String> questionIds = new ArrayList<>();
        final int right;
        final int wrong;
        final int accuracy;

        DailyRound(java.time.LocalDate day, String appType, int right, int wrong, int accuracy) {
            this.day = day;
            this.appType = appType;
            this.right = right;
            this.wrong = wrong;
            this.accuracy = accuracy;
        }
    }

    /** A man-machine paper (or another sheet) the user handed in: its bank and kind (the home
     * item's type; a sheet's sheet_type), the user's answers by question_id, the score judged from
     * them (and that of the first hand-in), and when (yyyy-MM-dd HH:mm, and epoch milliseconds). */
    static final class HandIn {
        final String sheetId;
        final String appType;
        final String type;
        final Map<String, String> answers = new LinkedHashMap<>();
        double score;
        double firstScore;
        String answerTime = "";
        long handedAt;

        HandIn(String sheetId, String appType, String type) {
            this.sheetId = sheetId;
            this.appType = appType;
            this.type = type;
        }
    }

    /** A random paper (随机组题) the user saved: its questions in order with the user's answer to
     * each ("" when not answered), and the counts judged from those answers. */
    static final class RandomPaper {
        final String id;
        final String appType;
        String tabKey = "";
        String title = "";
        String answerType = "";
        String randomType = "";
        String sheetRandomType = "";
        final Map<String, String> answers = new LinkedHashMap<>();
        int right;
        int wrong;
        int undone;
        String dateTime = "";

        RandomPaper(String id, String appType) {
            this.id = id;
            this.appType = appType;
        }
    }

    /** A note the user wrote on a question of a bank: its tab and kind (type), the comment it is
     * on, its text and pictures (comma separated), the sheet when written on a sheet's question,
     * and when (yyyy-MM-dd HH:mm); a course note is on a video (vodId) at vodTime seconds. */
    static final class Note {
        final String id;
        final String appType;
        String appId = "";
        String questionId = "";
        String tabKey = "";
        String type = "";
        String commentId = "";
        String commentContent = "";
        String content = "";
        String imgUrl = "";
        String sheetId = "";
        String sheetType = "";
        String cdate = "";
        String vodId = "";
        String vodTime = "";

        Note(String id, String appType) {
            this.id = id;
            this.appType = appType;
        }
    }

    /** An order the user placed in the shop: the goods, the SKUs (property ids) and quantity, the
     * delivery fee, the address (addr_id) and parcels ([{addr_id, quantity}]), the coupon (id,
     * "" for none), the amount (all as computed by the store), the pay type chosen, when (epoch
     * seconds) and its pay status ("0": unpaid; a payment is never made here, so it stays so). */
    static final class Order {
        final String orderId;
        final String goodsId;
        final String propertyIds;
        final int quantity;
        final String fee;
        final String addrId;
        final JsonArray parcels;
        final String couponId;
        final String amount;
        final String payType;
        final String orderImg;
        final long ctime;
        String payStatus = "0";

        Order(String orderId, String goodsId, String propertyIds, int quantity, String fee, String addrId,
              JsonArray parcels, String couponId, String amount, String payType, String orderImg, long ctime) {
            this.orderId = orderId;
            this.goodsId = goodsId;
            this.propertyIds = propertyIds;
            this.quantity = quantity;
            this.fee = fee;
            this.addrId = addrId;
            this.parcels = parcels;
            this.couponId = couponId;
            this.amount = amount;
            this.payType = payType;
            this.orderImg = orderImg;
            this.ctime = ctime;
        }
    }

    /** An uploaded file: its bytes and the content type it is served with. */
    static final class Upload {
        final byte[] bytes;
        final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** A comment on a question of a bank's tab, or (sheetId not "") on a question or test-centre
     * point of a sheet, or (tabKey one of FORUM_TABS) on a forum post, an experience post or an
     * exam's process (questionId its id), or a reply to one (parentId its comment_id, "0" for a comment): its author
     * (big_user_id), text, time (epoch seconds) and the seed's digg, oppose and collect counts, to
     * which the store's users add theirs. */
    static final class Comment {
        final String id;
        final String parentId;
        final String questionId;
        final String sheetId;
        final String appType;
        final String tabKey;
        final String chapterId;
        final String bigUserId;
        String content;
        String imgUrl;
        final long ctime;
        final int digg;
        final int oppose;
        final int coll;

        Comment(JsonObject seed) {
            id = str(seed, "comment_id");
            parentId = str(seed, "parent_id").isEmpty() ? "0" : str(seed, "parent_id");
            questionId = str(seed, "question_id");
            sheetId = str(seed, "sheet_id");
            appType = str(seed, "app_type");
            tabKey = str(seed, "tab_key");
            chapterId = str(seed, "chapter_id");
            bigUserId = str(seed, "big_user_id");
            content = str(seed, "content");
            imgUrl = str(seed, "img_url");
            ctime = Long.parseLong(str(seed, "ctime"));
            digg = count(seed, "digg_count");
            oppose = count(seed, "oppos_num");
            coll = count(seed, "coll_num");
        }

        boolean isReply() {
            return !parentId.equals("0");
        }

        private static int count(JsonObject seed, String name) {
            return str(seed, name).isEmpty() ? 0 : Integer.parseInt(str(seed, name));
        }
    }

    /** An error correction (纠错) on a question of a bank, keyed by the question and its
     * feedback_type ("1" the question, "2" the restore, "3" the analysis), or a reply (parentId the
     * question_feedback_id it answers, "0" for a correction; correctionId the correction it belongs
     * to, its own id for a correction): author, text, pictures (comma separated), time (epoch
     * seconds), status ("2" adopted) and the seed's digg and oppose counts. */
    static final class Correction {
        final String id;
        final String parentId;
        final String correctionId;
        final String questionId;
        final String sheetId;
        final String appType;
        final String tabKey;
        final String feedbackType;
        final String bigUserId;
        String content;
        String imgUrl;
        String status;
        final long ctime;
        final int digg;
        final int oppose;

        Correction(String id, String parentId, String correctionId, String questionId, String sheetId,
                   String appType, String tabKey, String feedbackType, String bigUserId, String content,
                   String imgUrl, String status, long ctime, int digg, int oppose) {
            this.id = id;
            this.parentId = parentId;
            this.correctionId = correctionId;
            this.questionId = questionId;
            this.sheetId = sheetId;
            this.appType = appType;
            this.tabKey = tabKey;
            this.feedbackType = feedbackType;
            this.bigUserId = bigUserId;
            this.content = content;
            this.imgUrl = imgUrl;
            this.status = status;
            this.ctime = ctime;
            this.digg = digg;
            this.oppose = oppose;
        }

        boolean isReply() {
            return !parentId.equals("0");
        }
    }

    private final JsonArray apps;
    private final JsonArray banks;
    /** The messages of the home search bar (per app_type) and the users' notices. */
    private final JsonArray searchMessages;
    private final JsonArray notices;
    /** The tags a user may put on a question, and who put which on each question. */
    private final JsonArray tags;
    /** The shared material of each case-study group (CaseTitlesBean), by title_id. */
    private final JsonArray cases;
    /** The schools of the school picker (OnLineSchoolData) and the version of that list
     * (school_time). */
    private final JsonArray schools;
    private final String schoolTime;
    /** The profile form's options (OnLineUserInfoBean: work_time, edu_data), seed: edu_work. */
    private final JsonObject eduWork;
    private final Map<String, Map<String, Set<String>>> questionTags = new HashMap<>();
    /** The reasons a comment can be reported for (OnLineReportData), and every question comment
     * and reply, in seed order. */
    private final JsonArray reportTags;
    private final List<Comment> comments = new ArrayList<>();
    /** Every error correction and reply, in the order written. */
    private final List<Correction> corrections = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** Chapter id to its node and to its parent's id, over every bank and tab. */
    private final Map<String, JsonObject> chapters = new HashMap<>();
    private final Map<String, String> chapterParents = new HashMap<>();
    /** Answers of all users per question: {right, wrong}; and per English word ("B" right). */
    private final Map<String, int[]> totals = new HashMap<>();
    private final Map<String, int[]> enTotals = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The codes sent by user/sendemailcode, by e-mail (lower case). */
    private final Map<String, String> emailCodes = new HashMap<>();
    /** How often each course video was played (vod_play_num), by vod id, over all users. */
    private final Map<String, Integer> videoPlays = new HashMap<>();
    /** The handouts of each materials export (vod_export), by export id; and the next id. */
    private final Map<String, List<JsonObject>> exports = new HashMap<>();
    private int nextExportId = 1;
    /** The uploaded files (upload/...), by stored name ("<n>.<ext>"); and the next n. */
    private final Map<String, Upload> uploads = new HashMap<>();
    private int nextUploadId = 1;
    private final Random random = new SecureRandom();
    /** The id of the next random paper, over all users. */
    private int nextPaperId = 1;
    /** The id of the next note, over all users. */
    private int nextNoteId = 1;
    /** The number of the next shop order, over all users. */
    private int nextOrderNo = 1;
    /** The id of the next comment or reply (after the seed's). */
    private int nextCommentId = 1;
    /** The id of the next correction or reply (after the seed's). */
    private int nextCorrectionId = 1;
    /** The daily check-in target of a user who has set none (the seed's checkin_question_num). */
    private final int checkinDefault;
    /** The users gagged (禁言) in the forum: big_user_id to the epoch second the gag ends. */
    private final Map<String, Long> gags = new HashMap<>();
    /** The feedback the users sent (意见反馈, addFeedback), in the order sent. */
    private final List<JsonObject> feedbacks = new ArrayList<>();

    private Store(JsonObject seed) {
        apps = seed.getAsJsonArray("apps");
        banks = seed.getAsJsonArray("banks");
        searchMessages = seed.getAsJsonArray("search_messages");
        notices = seed.getAsJsonArray("notices");
        tags = seed.getAsJsonArray("tags");
        cases = seed.getAsJsonArray("cases");
        schools = seed.has("schools") ? seed.getAsJsonArray("schools") : new JsonArray();
        schoolTime = str(seed, "school_time");
        eduWork = seed.getAsJsonObject("edu_work");
        reportTags = seed.has("report_tags") ? seed.getAsJsonArray("report_tags") : new JsonArray();
        checkinDefault = Integer.parseInt(str(seed, "checkin_question_num"));
        for (JsonElement c : seed.has("comments") ? seed.getAsJsonArray("comments") : new JsonArray()) {
            comments.add(new Comment(c.getAsJsonObject()));
            nextCommentId = Math.max(nextCommentId, Integer.parseInt(str(c.getAsJsonObject(), "comment_id")) + 1);
        }
        for (JsonElement c : seed.has("corrections") ? seed.getAsJsonArray("corrections") : new JsonArray()) {
            JsonObject o = c.getAsJsonObject();
            String id = str(o, "question_feedback_id");
            String parentId = str(o, "parent_id").isEmpty() ? "0" : str(o, "parent_id");
            String correctionId = id;
            for (Correction p : corrections) {
                if (p.id.equals(parentId)) {
                    correctionId = p.correctionId;
                }
            }
            corrections.add(new Correction(id, parentId, correctionId, str(o, "question_id"), str(o, "sheet_id"),
                    str(o, "app_type"), str(o, "tab_key"), str(o, "feedback_type"), str(o, "big_user_id"),
                    str(o, "content"), str(o, "img_url"), str(o, "status").isEmpty() ? "1" : str(o, "status"),
                    Long.parseLong(str(o, "ctime")), Comment.count(o, "digg_count"), Comment.count(o, "oppos_num")));
            nextCorrectionId = Math.max(nextCorrectionId, Integer.parseInt(id) + 1);
        }
        for (JsonElement b : banks) {
            for (Map.Entry<String, JsonElement> tab : b.getAsJsonObject().getAsJsonObject("chapters").entrySet()) {
                indexChapters(tab.getValue().getAsJsonArray(), "0");
            }
        }
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            questions.put(str(q.getAsJsonObject(), "question_id"), q.getAsJsonObject());
        }
        // a seed user's sheet hand-ins (app_type, sheet_id, answer records, answer_time) are judged
        // as handed in then, and the user's study days (day yyyy-MM-dd, study_time in seconds,
        // right_count, wrong_count) are the user's study of those days; they are not part of the
        // profile
        java.time.format.DateTimeFormatter minutes = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            User user = new User(u.getAsJsonObject());
            JsonElement studyDays = user.profile.remove("study_days");
            for (JsonElement d : studyDays == null ? new JsonArray() : studyDays.getAsJsonArray()) {
                JsonObject day = d.getAsJsonObject();
                user.study.put(java.time.LocalDate.parse(str(day, "day")).toString(), new int[]{
                        Integer.parseInt(str(day, "study_time")), Integer.parseInt(str(day, "right_count")),
                        Integer.parseInt(str(day, "wrong_count"))});
            }
            JsonElement handIns = user.profile.remove("sheet_hand_ins");
            for (JsonElement h : handIns == null ? new JsonArray() : handIns.getAsJsonArray()) {
                JsonObject handIn = h.getAsJsonObject();
                judgeSheet(user, bank("", str(handIn, "app_type")), str(handIn, "sheet_id"),
                        handIn.getAsJsonArray("answer"), java.time.LocalDateTime.parse(str(handIn, "answer_time"), minutes));
            }
            JsonElement bought = user.profile.remove("bought_courses");
            for (JsonElement id : bought == null ? new JsonArray() : bought.getAsJsonArray()) {
                user.boughtCourses.add(id.getAsString());
            }
            JsonElement addresses = user.profile.remove("addresses");
            for (JsonElement a : addresses == null ? new JsonArray() : addresses.getAsJsonArray()) {
                user.addresses.add(a.getAsJsonObject().deepCopy());
            }
            JsonElement coupons = user.profile.remove("coupons");
            for (JsonElement coupon : coupons == null ? new JsonArray() : coupons.getAsJsonArray()) {
                user.coupons.add(coupon.getAsJsonObject().deepCopy());
            }
            JsonElement follows = user.profile.remove("follows");
            for (JsonElement id : follows == null ? new JsonArray() : follows.getAsJsonArray()) {
                user.followed.add(id.getAsString());
            }
            JsonElement diggs = user.profile.remove("diggs");
            for (JsonElement d : diggs == null ? new JsonArray() : diggs.getAsJsonArray()) {
                JsonObject digg = d.getAsJsonObject();
                boolean circle = digg.has("circle_id");
                String id = str(digg, circle ? "circle_id" : "comment_id");
                (circle ? user.diggedCircles : user.diggedComments).add(id);
                user.diggTimes.put((circle ? "circle/" : "comment/") + id, Long.parseLong(str(digg, "ctime")));
            }
            users.add(user);
        }
    }

    /** The store seeded from a class-path resource (e.g. "/server-seed.json"). */
    static Store load(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed not on the class path: " + resource);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void indexChapters(JsonArray nodes, String parentId) {
        for (JsonElement n : nodes) {
            JsonObject node = n.getAsJsonObject();
            chapters.put(str(node, "chapter_id"), node);
            chapterParents.put(str(node, "chapter_id"), parentId);
            if (node.has("list")) {
                indexChapters(node.getAsJsonArray("list"), str(node, "chapter_id"));
            }
        }
    }

    // ---- apps and sessions ----

    /** The sign secret of an app, compared ignoring case as TiKuOnLineHelper.getSignByAppId does
     * (the last match wins); "" for an app it doesn't know, as the app itself signs then. */
    synchronized String secretOf(String appId) {
        String secret = "";
        for (JsonElement a : apps) {
            if (str(a.getAsJsonObject(), "app_id").equalsIgnoreCase(appId == null ? "" : appId)) {
                secret = str(a.getAsJsonObject(), "sign");
            }
        }
        return secret;
    }

    /** The user whose session this token is, or null. */
    synchronized User userByToken(String token) {
        for (User u : users) {
            if (!u.token.isEmpty() && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private User userByPhone(String phone) {
        for (User u : users) {
            if (str(u.profile, "mobile").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Password login: password is the MD5 the app sends. A new session ends any older one. */
    synchronized User loginByPassword(String phone, String password) {
        User user = userByPhone(phone);
        if (user == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "该手机号未注册，请使用验证码登录");
        }
        String stored = user.profile.has("password_md5") ? str(user.profile, "password_md5")
                : str(user.profile, "password").isEmpty() ? "" : Protocol.md5(str(user.profile, "password"));
        if (stored.isEmpty() || !stored.equals(password)) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号或密码错误");
        }
        user.isNew = false;
        return startSession(user);
    }

    /** user/set_new_user_pwd: the first password (its MD5) of a user who logged in by code;
     * refused once the user has one. */
    synchronized void setFirstPassword(User user, String passwordMd5) {
        if (!str(user.profile, "password").isEmpty() || user.profile.has("password_md5")) {
            throw new ApiError(ApiError.BAD_REQUEST, "该账号已设置密码");
        }
        user.profile.addProperty("password_md5", passwordMd5);
    }

    /** user/set_user_pwd: the new password (its MD5, as the login sends it) of the phone the SMS
     * code was sent to. */
    synchronized void resetPassword(String phone, String passwordMd5, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(ApiError.BAD_REQUEST, "短信验证码错误");
        }
        User user = userByPhone(phone);
        if (user == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "该手机号未注册，请使用验证码登录");
        }
        smsCodes.remove(phone);
        user.profile.addProperty("password_md5", passwordMd5);
    }

    /** SMS-code login: the code last sent to this phone (used once); a new phone registers. */
    synchronized User loginBySmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(ApiError.BAD_REQUEST, "短信验证码错误");
        }
        smsCodes.remove(phone);
        User user = userByPhone(phone);
        if (user == null) {
            user = register(phone);
        } else {
            user.isNew = false;
        }
        return startSession(user);
    }

    private User register(String phone) {
        int next = 10001;
        for (User u : users) {
            next = Math.max(next, Integer.parseInt(u.bigUserId()) + 1);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("big_user_id", String.valueOf(next));
        profile.addProperty("mobile", phone);
        profile.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        JsonArray accounts = new JsonArray();
        int index = 0;
        for (JsonElement a : apps) {
            JsonObject account = new JsonObject();
            account.addProperty("app_id", str(a.getAsJsonObject(), "app_id"));
            account.addProperty("user_id", String.valueOf(next * 10 + index++));
            accounts.add(account);
        }
        profile.add("list", accounts);
        JsonObject firstBank = banks.get(0).getAsJsonObject();
        profile.addProperty("app_id", str(firstBank, "app_id"));
        profile.addProperty("app_type", str(firstBank, "app_type"));
        User user = new User(profile);
        user.isNew = true;
        users.add(user);
        return user;
    }

    private User startSession(User user) {
        user.token = randomHex(32);
        return user;
    }

    /** user/login_out: the session ends (its token is no longer valid). */
    synchronized void endSession(User user) {
        user.token = "";
    }

    /** A new image code for this phone (replacing an older one). */
    synchronized String newImageCode(String phone) {
        String code = randomDigits(4);
        imageCodes.put(phone, code);
        return code;
    }

    /** Sends (stores) an SMS code if imageCode is the one shown for this phone; null if not. */
    synchronized String sendSmsCode(String phone, String imageCode) {
        String shown = imageCodes.get(phone);
        if (shown == null || !shown.equalsIgnoreCase(imageCode)) {
            return null;
        }
        imageCodes.remove(phone);
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        return code;
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(java.util.Locale.ROOT);
    }

    private User userByEmail(String email) {
        for (User u : users) {
            if (!emailKey(email).isEmpty() && emailKey(str(u.profile, "email")).equals(emailKey(email))) {
                return u;
            }
        }
        return null;
    }

    /** user/checkuseremail: type "1" (reset) wants a user with this e-mail; any other type (bind)
     * wants no user but me to have it. */
    synchronized void checkEmail(String email, String type, User me) {
        User owner = userByEmail(email);
        if (type.equals("1") && owner == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "该邮箱未绑定账号");
        }
        if (!type.equals("1") && owner != null && owner != me) {
            throw new ApiError(ApiError.BAD_REQUEST, "该邮箱已被绑定");
        }
    }

    /** user/sendemailcode: sends (stores) a code for a user's e-mail; the reply is that e-mail. */
    synchronized String sendEmailCode(String email) {
        if (userByEmail(email) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "该邮箱未绑定账号");
        }
        String code = randomDigits(6);
        emailCodes.put(emailKey(email), code);
        return code;
    }

    /** user/set_user_pwd_byemail: the new password (sent as typed; kept as its MD5, as
     * resetPassword keeps it) of the user the e-mail code was sent to. */
    synchronized void resetPasswordByEmail(String email, String password, String code) {
        String sent = emailCodes.get(emailKey(email));
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(ApiError.BAD_REQUEST, "邮箱验证码错误");
        }
        User user = userByEmail(email);
        if (user == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "该邮箱未绑定账号");
        }
        emailCodes.remove(emailKey(email));
        user.profile.addProperty("password_md5", Protocol.md5(password));
    }

    /** user/setuserinfo: each profile field sent with a value replaces the user's (an empty one
     * keeps it; the account's own fields stay); the reply is the profile as at login. */
    synchronized JsonObject editProfile(User user, Map<String, String> params) {
        List<String> fields = new ArrayList<>(Arrays.asList(USER_FIELDS));
        fields.add("sex");
        fields.removeAll(Arrays.asList("app_id", "big_user_id", "password", "password_salt", "token", "mobile",
                "user_id", "is_official", "uuid"));
        for (String f : fields) {
            String value = params.get(f);
            if (value != null && !value.isEmpty()) {
                user.profile.addProperty(f, value);
            }
        }
        return userJson(user, "");
    }

    /** The fields of user/my/add_authentication kept in the profile (userJson replies them). */
    private static final String[] AUTHENTICATION_FIELDS = {"identity_type", "prove_img_type", "prove_img_url",
            "colleges_type", "colleges_id", "colleges_name", "major_id", "major_name", "hospital", "department_id",
            "department_name"};

    /** user/my/add_authentication: each field sent replaces the user's (an empty one clears it, an
     * absent one keeps it); is_examine becomes "1" for a student with a school, else "0". Refused
     * for a student without a school or an employee without a work unit. */
    synchronized void addAuthentication(User user, Map<String, String> params) {
        String type = params.getOrDefault("identity_type", "");
        if (!type.equals("1") && !type.equals("2")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择身份信息");
        }
        String school = params.getOrDefault("colleges_name", "");
        if (type.equals("1") && school.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择所在院校");
        }
        if (type.equals("2") && params.getOrDefault("hospital", "").isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择所在单位");
        }
        for (String f : AUTHENTICATION_FIELDS) {
            if (params.containsKey(f)) {
                user.profile.addProperty(f, params.get(f));
            }
        }
        user.profile.addProperty("is_examine", type.equals("1") && !school.isEmpty() ? "1" : "0");
    }

    /** The login reply (EditUserBean): the profile, its per-app accounts and the session token. */
    synchronized JsonObject userJson(User user, String uuid) {
        JsonObject out = new JsonObject();
        for (String f : USER_FIELDS) {
            out.addProperty(f, "");
        }
        for (Map.Entry<String, JsonElement> e : user.profile.entrySet()) {
            if (!e.getKey().startsWith("password") && !e.getKey().equals("list")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String phone = str(user.profile, "mobile");
        out.addProperty("is_new_user", user.isNew ? "1" : "0");
        out.addProperty("is_have_password", str(user.profile, "password").isEmpty()
                && !user.profile.has("password_md5") ? "0" : "1");
        out.addProperty("is_choose_apptype", str(user.profile, "app_type").isEmpty() ? "0" : "1");
        out.addProperty("token", user.token);
        out.addProperty("uuid", uuid);
        out.addProperty("mobile", Protocol.encryptPhone(phone));
        out.addProperty("mobile_2", phone);
        out.addProperty("last_time", now());
        out.addProperty("last_app_id", str(user.profile, "app_id"));
        JsonArray list = new JsonArray();
        for (JsonElement a : user.profile.getAsJsonArray("list")) {
            JsonObject account = a.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("app_id", str(account, "app_id"));
            item.addProperty("user_id", str(account, "user_id"));
            item.addProperty("is_official", str(user.profile, "is_official"));
            JsonObject info = new JsonObject();
            info.addProperty("user_id", str(account, "user_id"));
            info.addProperty("is_official", str(user.profile, "is_official"));
            item.add("info", info);
            list.add(item);
            out.addProperty(str(account, "app_id") + "_userid", str(account, "user_id"));
            if (str(account, "app_id").equals(str(user.profile, "app_id"))) {
                out.addProperty("user_id", str(account, "user_id"));
            }
        }
        out.add("list", list);
        return out;
    }

    // ---- question banks ----

    /** The bank of this app_type (and app_id when given). */
    synchronized JsonObject bank(String appId, String appType) {
        for (JsonElement b : banks) {
            JsonObject bank = b.getAsJsonObject();
            if (str(bank, "app_type").equals(appType)
                    && (appId.isEmpty() || str(bank, "app_id").equalsIgnoreCase(appId))) {
                return bank;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "题库不存在");
    }

    /** A bank as the user's bank list shows it (TiKuOnLineGroupBean). */
    synchronized JsonObject bankInfo(JsonObject bank) {
        JsonObject out = new JsonObject();
        out.addProperty("id", str(bank.getAsJsonObject("home_tab"), "id"));
        out.addProperty("app_id", str(bank, "app_id"));
        out.addProperty("app_type", str(bank, "app_type"));
        out.addProperty("title", str(bank, "title"));
        out.addProperty("short_title", str(bank, "title"));
        out.addProperty("sign_string", "");
        out.addProperty("encry_prefix", "");
        out.add("user_profile", new JsonArray());
        out.addProperty("p_ids", "");
        return out;
    }

    synchronized void setBanks(User user, JsonArray banks) {
        user.banks = banks;
    }

    /** The bank's home settings and tabs (HomeTabResult). */
    synchronized JsonObject homeTabs(JsonObject bank) {
        return bank.getAsJsonObject("home_tab").deepCopy();
    }

    /**
     * The chapter tree of a tab (OnLineChapterBean, nested through list) with, per chapter, the
     * number of questions (count) and of those the user last answered right and wrong. With
     * wrongOnly, only the questions of the user's wrong book count, and empty chapters are left out.
     */
    synchronized JsonArray chapterTree(JsonObject bank, String tabKey, User user, String year, boolean wrongOnly) {
        JsonArray roots = bank.getAsJsonObject("chapters").getAsJsonArray(tabKey);
        if (roots == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有这个栏目: " + tabKey);
        }
        if (wrongOnly && user == null) {
            return new JsonArray();
        }
        return tree(roots, bank, tabKey, user, year, wrongOnly, "0");
    }

    private JsonArray tree(JsonArray nodes, JsonObject bank, String tabKey, User user, String year,
                           boolean wrongOnly, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement n : nodes) {
            JsonObject node = n.getAsJsonObject();
            List<JsonObject> qs = questionsOf(bank, tabKey, str(node, "chapter_id"), year, wrongOnly ? user : null);
            if (wrongOnly && qs.isEmpty()) {
                continue;
            }
            JsonObject chapter = new JsonObject();
            for (Map.Entry<String, JsonElement> e : node.entrySet()) {
                if (!e.getKey().equals("list")) {
                    chapter.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            chapter.addProperty("is_unlock", unlockOf(node, user));
            chapter.addProperty("parent_id", parentId);
            int right = 0;
            int wrong = 0;
            for (JsonObject q : qs) {
                Answer a = user == null ? null : user.answers.get(str(q, "question_id"));
                if (a != null) {
                    if (a.right) right++;
                    else wrong++;
                }
            }
            chapter.addProperty("count", String.valueOf(qs.size()));
            chapter.addProperty("right_count", String.valueOf(wrongOnly ? 0 : right));
            chapter.addProperty("wrong_count", String.valueOf(wrongOnly ? qs.size() : wrong));
            if (node.has("list")) {
                JsonArray children = tree(node.getAsJsonArray("list"), bank, tabKey, user, year, wrongOnly,
                        str(node, "chapter_id"));
                if (children.size() > 0) {
                    chapter.add("list", children);
                }
            }
            out.add(chapter);
        }
        return out;
    }

    /** The questions of a tab in a chapter and its sub-chapters ("" or "0": the whole tab), of a
     * year when given, and only those in wrongBookOf's wrong book when that is not null. */
    private List<JsonObject> questionsOf(JsonObject bank, String tabKey, String chapterId, String year,
                                         User wrongBookOf) {
        Set<String> ids = new HashSet<>();
        boolean all = chapterId.isEmpty() || chapterId.equals("0");
        if (!all) {
            collectChapterIds(chapterId, ids);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (str(q, "app_type").equals(str(bank, "app_type")) && str(q, "tab_key").equals(tabKey)
                    && (all || ids.contains(str(q, "chapter_id")))
                    && (year.isEmpty() || str(q, "year").equals(year))
                    && (wrongBookOf == null || wrongBookOf.wrong.contains(str(q, "question_id")))) {
                out.add(q);
            }
        }
        return out;
    }

    /** Whether a chapter is open to the user: "1" once the user unlocked it, else "0" under a
     * locked chapter, else its seed is_unlock ("1" when the seed has none). */
    private String unlockOf(JsonObject node, User user) {
        if (user != null && user.unlocked.contains(str(node, "chapter_id"))) {
            return "1";
        }
        JsonObject parent = chapters.get(chapterParents.get(str(node, "chapter_id")));
        if (parent != null && unlockOf(parent, user).equals("0")) {
            return "0";
        }
        return node.has("is_unlock") ? str(node, "is_unlock") : "1";
    }

    private void collectChapterIds(String chapterId, Set<String> ids) {
        ids.add(chapterId);
        JsonObject node = chapters.get(chapterId);
        if (node != null && node.has("list")) {
            for (JsonElement child : node.getAsJsonArray("list")) {
                collectChapterIds(str(child.getAsJsonObject(), "chapter_id"), ids);
            }
        }
    }

    /**
     * The questions of a chapter as the answer card takes them (OnlineQuestionBean): the seed
     * question with the chapter titles, everyone's counts, and the user's last answer; refused
     * for a chapter locked to the user.
     */
    synchronized JsonArray questionList(JsonObject bank, String tabKey, String chapterId, User user,
                                        String year, boolean wrongOnly) {
        if (wrongOnly && user == null) {
            return new JsonArray();
        }
        if (!wrongOnly && chapters.containsKey(chapterId) && unlockOf(chapters.get(chapterId), user).equals("0")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        JsonArray out = new JsonArray();
        int number = 1;
        for (JsonObject q : questionsOf(bank, tabKey, chapterId, year, wrongOnly ? user : null)) {
            out.add(questionJson(q, user, number++));
        }
        return out;
    }

    private JsonObject questionJson(JsonObject q, User user, int number) {
        JsonObject out = new JsonObject();
        for (String f : QUESTION_FIELDS) {
            out.addProperty(f, "");
        }
        for (String f : QUESTION_LISTS) {
            out.add(f, new JsonArray());
        }
        for (String f : QUESTION_FLAGS) {
            out.addProperty(f, false);
        }
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        String id = str(q, "question_id");
        for (JsonElement o : out.getAsJsonArray("option")) {
            JsonObject option = o.getAsJsonObject();
            option.addProperty("question_id", id);
            out.addProperty("s_" + str(option, "key").toLowerCase(), str(option, "title"));
        }
        String chapterId = str(q, "chapter_id");
        String parentId = chapterParents.containsKey(chapterId) ? chapterParents.get(chapterId) : "0";
        out.addProperty("chapter_title", chapters.containsKey(chapterId) ? str(chapters.get(chapterId), "title") : "");
        out.addProperty("chapter_parent_id", parentId);
        out.addProperty("chapter_parent_title", chapters.containsKey(parentId) ? str(chapters.get(parentId), "title") : "");
        // the place in the bank's chapter tree that reviews group by
        for (String f : new String[]{"chapter_id", "chapter_title", "chapter_parent_id", "chapter_parent_title"}) {
            out.addProperty("base_" + f, str(out, f));
        }
        out.addProperty("number", String.valueOf(number));
        out.addProperty("s_num", String.valueOf(number));
        int[] total = totals.containsKey(id) ? totals.get(id) : new int[2];
        out.addProperty("right_count", String.valueOf(total[0]));
        out.addProperty("wrong_count", String.valueOf(total[1]));
        int answered = total[0] + total[1];
        out.addProperty("right_percent", String.valueOf(answered == 0 ? 0 : total[0] * 100 / answered));
        Answer a = user == null ? null : user.answers.get(id);
        out.addProperty("user_answer", a == null ? "" : a.userAnswer);
        out.addProperty("is_right", a == null ? "" : a.right ? "1" : "0");
        out.addProperty("user_right_count", String.valueOf(a == null ? 0 : a.rightCount));
        out.addProperty("user_wrong_count", String.valueOf(a == null ? 0 : a.wrongCount));
        out.addProperty("is_wrong", user != null && user.wrong.contains(id) ? "1" : "0");
        int collectors = 0;
        for (User u : users) {
            collectors += u.collected.contains(id) ? 1 : 0;
        }
        out.addProperty("collect_count", String.valueOf(collectors));
        out.addProperty("is_coll", user != null && user.collected.contains(id) ? "1" : "0");
        out.addProperty("is_chop", user != null && user.chopped.contains(id) ? "1" : "0");
        out.addProperty("is_note", user != null && user.notes.stream().anyMatch(n -> n.questionId.equals(id)) ? "1" : "0");
        List<Comment> on = commentsOn(str(q, "app_type"), str(q, "sheet_id"), id);
        out.addProperty("comment_count", String.valueOf(on.size()));
        out.addProperty("is_comment", wroteOne(user, on) ? "1" : "0");
        int correctionCount = 0;
        for (Correction c : corrections) {
            correctionCount += !c.isReply() && c.questionId.equals(id) && c.appType.equals(str(q, "app_type")) ? 1 : 0;
        }
        out.addProperty("correction_count", String.valueOf(correctionCount));
        out.addProperty("remove_right_count", String.valueOf(user == null ? 0 : user.rightInARow.getOrDefault(id, 0)));
        return out;
    }

    /**
     * Records the answers of an add_answer request (a JSON array of the app's answer records): the
     * user's answer (user_answer, else answer) is checked against the question's answer, counted
     * for the user and for everyone, and a wrong one goes into the user's wrong book. Records of
     * unknown questions or without an answer are skipped. Returns how many were recorded.
     */
    synchronized int recordAnswers(User user, JsonArray records) {
        int recorded = 0;
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            String id = str(record, "question_id");
            JsonObject q = questions.get(id);
            String given = givenAnswer(record);
            if (q == null || given.isEmpty()) {
                continue;
            }
            boolean right = given.equals(str(q, "answer"));
            Answer a = user.answers.get(id);
            if (a == null) {
                a = new Answer();
                user.answers.put(id, a);
            }
            a.userAnswer = given;
            a.right = right;
            if (right) a.rightCount++;
            else a.wrongCount++;
            user.rightInARow.put(id, right ? user.rightInARow.getOrDefault(id, 0) + 1 : 0);
            int[] total = totals.get(id);
            if (total == null) {
                total = new int[2];
                totals.put(id, total);
            }
            total[right ? 0 : 1]++;
            if (!right) {
                user.wrong.add(id);
            }
            recorded++;
        }
        return recorded;
    }

    /** The user's answer in an answer record: user_answer, else answer (the random records). */
    private static String givenAnswer(JsonObject record) {
        return str(record, "user_answer").isEmpty() ? str(record, "answer") : str(record, "user_answer");
    }

    /** Puts the questions of add_wrong_answer's records into the user's wrong book. */
    synchronized int addWrong(User user, JsonArray records) {
        int added = 0;
        for (JsonElement r : records) {
            String id = str(r.getAsJsonObject(), "question_id");
            if (questions.containsKey(id) && user.wrong.add(id)) {
                added++;
            }
        }
        return added;
    }

    /** Keeps the user's place (record_str, the question last answered) in a bank's tab, per record type. */
    synchronized void keepRecord(User user, JsonObject bank, String tabKey, String type, String recordStr) {
        user.records.put(str(bank, "app_type") + "/" + tabKey + "/" + type, recordStr);
    }

    /** QuestionRecordBean: the record kept for the bank's tab and type, "" when none. */
    synchronized JsonObject record(User user, JsonObject bank, String tabKey, String type) {
        JsonObject out = new JsonObject();
        out.addProperty("record_str", user.records.getOrDefault(str(bank, "app_type") + "/" + tabKey + "/" + type, ""));
        return out;
    }

    /** Adds an answering session to the user's study of today (seconds and questions). */
    synchronized void addStudy(User user, int seconds, int right, int wrong) {
        int[] day = user.study.computeIfAbsent(java.time.LocalDate.now().toString(), k -> new int[3]);
        day[0] += seconds;
        day[1] += right;
        day[2] += wrong;
    }

    /** Collects the question, or takes a collected one back out. */
    synchronized void toggleCollect(User user, String questionId) {
        known(questionId);
        if (!user.collected.add(questionId)) {
            user.collected.remove(questionId);
        }
    }

    /** Cuts the question (斩题): it is marked as mastered. */
    synchronized void chop(User user, String questionId) {
        known(questionId);
        user.chopped.add(questionId);
    }

    /** Restores cut questions: these (comma separated), else every one in these chapters. */
    synchronized void unchop(User user, String questionIds, String chapterIds) {
        Set<String> chapterSet = new HashSet<>();
        for (String id : chapterIds.split(",")) {
            if (!id.isEmpty()) collectChapterIds(id, chapterSet);
        }
        List<String> ids = java.util.Arrays.asList(questionIds.split(","));
        user.chopped.removeIf(id -> questionIds.isEmpty() ? chapterSet.contains(str(questions.get(id), "chapter_id"))
                : ids.contains(id));
    }

    /** The user's cut questions of a tab in a chapter and its sub-chapters ("": the whole tab), as
     * the answer card takes them. */
    synchronized JsonArray cutQuestions(User user, JsonObject bank, String tabKey, String chapterId) {
        JsonArray out = new JsonArray();
        for (JsonObject q : questionsOf(bank, tabKey, chapterId, "", null)) {
            if (user.chopped.contains(str(q, "question_id"))) {
                out.add(questionJson(q, user, out.size() + 1));
            }
        }
        return out;
    }

    /** Keeps the answer the user wrote for a question; empty text and file take it back. */
    synchronized void enterAnswer(User user, String questionId, String text, String file) {
        known(questionId);
        if (text.isEmpty() && file.isEmpty()) {
            user.entered.remove(questionId);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("question_id", questionId);
        answer.addProperty("answer_text", text);
        answer.addProperty("answer_file", file);
        user.entered.put(questionId, answer);
    }

    /** The answers the user wrote for these questions (comma separated). */
    synchronized JsonArray enteredAnswers(User user, String questionIds) {
        JsonArray out = new JsonArray();
        for (String id : questionIds.split(",")) {
            if (user.entered.containsKey(id)) {
                out.add(user.entered.get(id).deepCopy());
            }
        }
        return out;
    }

    /** Takes the question out of the user's wrong book. */
    /** The user's setting of how many right answers in a row take a question out of the wrong
     * book, sent back with the user as is_remove_wrong. */
    synchronized void saveRemoveStatus(User user, String status) {
        user.profile.addProperty("is_remove_wrong", status);
    }

    synchronized void removeWrong(User user, String questionId) {
        user.wrong.remove(questionId);
    }

    private void known(String questionId) {
        if (!questions.containsKey(questionId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
    }

    /** Clears the user's answer records (清除作答记录) of the bank's questions (their answers and
     * right-in-a-row counts), and with wrongToo also the bank's questions in the user's wrong book. */
    synchronized void clearAnswers(User user, JsonObject bank, boolean wrongToo) {
        java.util.function.Predicate<String> ofBank = id -> questions.containsKey(id)
                && str(questions.get(id), "app_type").equals(str(bank, "app_type"));
        user.answers.keySet().removeIf(ofBank);
        user.rightInARow.keySet().removeIf(ofBank);
        if (wrongToo) {
            user.wrong.removeIf(ofBank);
        }
    }

    /** Redo: the user's answers to these questions are dropped, so they show as not done. */
    synchronized void redo(User user, String[] questionIds) {
        for (String id : questionIds) {
            user.answers.remove(id);
        }
    }

    /** Unlocks a locked chapter of a bank for the user; refused for a chapter the bank lacks. */
    synchronized void unlockChapter(User user, JsonObject bank, String tabKey, String chapterId) {
        if (!tabChapterIds(bank, tabKey).contains(chapterId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "章节不存在");
        }
        user.unlocked.add(chapterId);
    }

    /** The ids of a tab's chapters and of their sub-chapters. */
    private Set<String> tabChapterIds(JsonObject bank, String tabKey) {
        JsonArray roots = bank.getAsJsonObject("chapters").getAsJsonArray(tabKey);
        Set<String> ids = new HashSet<>();
        for (JsonElement root : roots == null ? new JsonArray() : roots) {
            collectChapterIds(str(root.getAsJsonObject(), "chapter_id"), ids);
        }
        return ids;
    }

    /**
     * ItemDoubleBuyBean list of a chapter of the tab locked with a choice of unlocks (unlock_mode
     * "3"/"4", unlock/unlock_list with unlock_type "1", a chapter): its free unlock (is_free "1",
     * titled by its unlock_title) when it has an unlock_type, then the goods of its service_id
     * and qtt_service_ids, by name and first SKU's price (service_id: the goods id the buy opens).
     */
    synchronized JsonArray unlockList(JsonObject bank, String unlockType, String tabKey, String chapterId) {
        if (!unlockType.equals("1") || !tabChapterIds(bank, tabKey).contains(chapterId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "解锁项不存在");
        }
        JsonObject chapter = chapters.get(chapterId);
        JsonArray out = new JsonArray();
        if (!str(chapter, "unlock_type").isEmpty()) {
            out.add(doubleBuyItem("", str(chapter, "unlock_title"), "0.00", "1"));
        }
        for (String serviceId : (str(chapter, "service_id") + "," + str(chapter, "qtt_service_ids")).split(",")) {
            if (!serviceId.isEmpty()) {
                JsonObject goods = goodsOf(serviceId, true)[1];
                out.add(doubleBuyItem(str(goods, "goods_id"), str(goods, "goods_name"),
                        str(arrayOf(goods, "skus").get(0).getAsJsonObject(), "price"), "0"));
            }
        }
        return out;
    }

    private static JsonObject doubleBuyItem(String serviceId, String title, String price, String isFree) {
        JsonObject item = new JsonObject();
        item.addProperty("service_id", serviceId);
        item.addProperty("title", title);
        item.addProperty("price", price);
        item.addProperty("is_free", isFree);
        return item;
    }

    /** The start script of a bank runs once per user: whether this was the first time. */
    synchronized JsonObject startUp(User user, JsonObject bank) {
        JsonObject out = new JsonObject();
        out.addProperty("is_first", user.started.add(str(bank, "app_type")) ? "1" : "0");
        return out;
    }

    /** The questions of a bank whose title holds every word of the keyword, one page of them. */
    synchronized JsonArray search(JsonObject bank, String keyword, User user, int page, int pageSize) {
        String[] words = keyword.trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            boolean all = str(q, "app_type").equals(str(bank, "app_type"));
            for (String word : words) {
                all = all && str(q, "title").contains(word);
            }
            if (all) {
                found.add(q);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(found.size(), page * pageSize); i++) {
            out.add(questionJson(found.get(i), user, i + 1));
        }
        return out;
    }

    /** TiKuQuestionSheetBean list: the bank's sheet categories with their sheets, open or not to
     * the user (null for a guest). */
    synchronized JsonArray sheets(JsonObject bank, User user) {
        JsonArray out = new JsonArray();
        JsonArray categories = bank.getAsJsonArray("sheets");
        for (JsonElement c : categories == null ? new JsonArray() : categories) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            for (JsonElement s : category.getAsJsonArray("sheet_list")) {
                s.getAsJsonObject().addProperty("is_unlock", sheetUnlockOf(s.getAsJsonObject(), user));
            }
            int count = category.getAsJsonArray("sheet_list").size();
            category.addProperty("sheet_num", String.valueOf(count));
            category.addProperty("is_more", count > Integer.parseInt(str(category, "show_num")) ? "1" : "0");
            out.add(category);
        }
        return out;
    }

    /** SheetGroupBean: one sheet category (cate_info) with its sheets, open or not to the user. */
    synchronized JsonObject sheetCategory(JsonObject bank, User user, String categoryId) {
        for (JsonElement c : sheets(bank, user)) {
            JsonObject category = c.getAsJsonObject();
            if (str(category, "cate_id").equals(categoryId)) {
                JsonObject info = new JsonObject();
                info.addProperty("cate_id", categoryId);
                info.addProperty("cate_title", str(category, "cate_title"));
                JsonObject out = new JsonObject();
                out.add("cate_info", info);
                out.add("list", category.get("sheet_list"));
                return out;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "分类不存在");
    }

    /** BookDetailsBean: a book of the bank, with the bank's ids (a sheet's book opens its sheet). */
    synchronized JsonObject bookInfo(JsonObject bank, String bookId) {
        JsonObject books = bank.getAsJsonObject("books");
        if (books == null || !books.has(bookId)) {
            throw new ApiError(ApiError.NOT_FOUND, "图书不存在");
        }
        JsonObject book = books.getAsJsonObject(bookId).deepCopy();
        book.addProperty("app_id", str(bank, "app_id"));
        book.addProperty("app_type", str(bank, "app_type"));
        return book;
    }

    /** HomeSearchMsgBean: the messages of the bank's home search bar. */
    synchronized JsonArray searchMessages(JsonObject bank) {
        JsonArray out = new JsonArray();
        for (JsonElement m : searchMessages) {
            if (str(m.getAsJsonObject(), "app_type").equals(str(bank, "app_type"))) {
                out.add(m.deepCopy());
            }
        }
        return out;
    }

    /** UserMessageNumsVo: the user's unread notices, by kind (message, comment, digg); none is
     * read yet: the message list (personMessages) does not mark them read, and no endpoint that
     * would is served. */
    synchronized JsonObject messageNums(User user) {
        Map<String, Integer> unread = new HashMap<>();
        for (JsonElement n : notices) {
            JsonObject notice = n.getAsJsonObject();
            if (str(notice, "big_user_id").equals(user.bigUserId())) {
                unread.merge(str(notice, "kind"), 1, Integer::sum);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("message_num", String.valueOf(unread.getOrDefault("message", 0)));
        out.addProperty("user_comment_num", String.valueOf(unread.getOrDefault("comment", 0)));
        out.addProperty("user_digg_num", String.valueOf(unread.getOrDefault("digg", 0)));
        return out;
    }

    /** HomeMessageItemBean list: one page (from 1) of the user's messages (the notices of kind
     * "message"), the newest first. */
    synchronized JsonArray personMessages(User user, int page, int pageSize) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement n : notices) {
            JsonObject notice = n.getAsJsonObject();
            if (str(notice, "big_user_id").equals(user.bigUserId()) && str(notice, "kind").equals("message")) {
                mine.add(notice);
            }
        }
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "ctime")), Long.parseLong(str(a, "ctime"))));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(mine.size(), page * pageSize); i++) {
            JsonObject m = new JsonObject();
            for (String f : new String[]{"id", "title", "content"}) {
                m.addProperty(f, str(mine.get(i), f));
            }
            m.addProperty("ctime", publishTime(Long.parseLong(str(mine.get(i), "ctime"))));
            out.add(m);
        }
        return out;
    }

    /** TiKuQuestionTagBean list: every tag, how many users put it on the question, and whether this user did. */
    synchronized JsonArray questionTags(User user, String questionId) {
        Map<String, Set<String>> byTag = questionTags.getOrDefault(questionId, new HashMap<>());
        JsonArray out = new JsonArray();
        for (JsonElement t : tags) {
            JsonObject tag = t.getAsJsonObject().deepCopy();
            Set<String> users = byTag.getOrDefault(str(tag, "tags_id"), new HashSet<>());
            tag.addProperty("number", String.valueOf(users.size()));
            tag.addProperty("is_choice", users.contains(user.bigUserId()) ? "1" : "0");
            out.add(tag);
        }
        return out;
    }

    /** The user's tags on the question become tagIds (comma separated, "" for none). */
    synchronized void setQuestionTags(User user, String questionId, String tagIds) {
        known(questionId);
        Map<String, Set<String>> byTag = questionTags.computeIfAbsent(questionId, k -> new HashMap<>());
        for (Set<String> users : byTag.values()) {
            users.remove(user.bigUserId());
        }
        for (String id : tagIds.split(",")) {
            if (!id.isEmpty()) {
                byTag.computeIfAbsent(id, k -> new HashSet<>()).add(user.bigUserId());
            }
        }
    }

    /** CaseTitlesBean list: the materials of these case groups (title_ids comma separated). */
    synchronized JsonArray caseTitles(String titleIds) {
        List<String> ids = java.util.Arrays.asList(titleIds.split(","));
        JsonArray out = new JsonArray();
        for (JsonElement c : cases) {
            if (ids.contains(str(c.getAsJsonObject(), "title_id"))) {
                out.add(c.deepCopy());
            }
        }
        return out;
    }

    /** Every bank, as the bank list shows it. */
    synchronized JsonArray allBanks() {
        JsonArray out = new JsonArray();
        for (JsonElement b : banks) {
            out.add(bankInfo(b.getAsJsonObject()));
        }
        return out;
    }

    // ---- sheets and English vocabulary (voca, sheet_type "100") ----

    /** The bank's sheet of this id, of any category or a man-machine paper; refused for a sheet
     * the bank lacks. */
    private static JsonObject sheetOf(JsonObject bank, String sheetId) {
        JsonArray categories = bank.getAsJsonArray("sheets");
        for (JsonElement c : categories == null ? new JsonArray() : categories) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sheet_list")) {
                if (str(s.getAsJsonObject(), "sheet_id").equals(sheetId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        JsonObject item = machineItemOf(bank, sheetId);
        if (item != null) {
            return machinePaper(item, sheetId);
        }
        throw new ApiError(ApiError.BAD_REQUEST, "试卷不存在");
    }

    /** The bank's English sheet (sheet_type "100") of this id; refused for any other. */
    private static JsonObject vocaSheet(JsonObject bank, String sheetId) {
        JsonObject sheet = sheetOf(bank, sheetId);
        if (!str(sheet, "sheet_type").equals("100")) {
            throw new ApiError(ApiError.BAD_REQUEST, "试卷不存在");
        }
        return sheet;
    }

    /** What the seed keeps of an English sheet beyond its list entry (desc, unlock settings, words). */
    private static JsonObject vocaOf(JsonObject bank, String sheetId) {
        JsonObject voca = bank.getAsJsonObject("voca");
        return voca != null && voca.has(sheetId) ? voca.getAsJsonObject(sheetId) : new JsonObject();
    }

    /** The words of an English sheet, in seed order. */
    private static List<JsonObject> wordsOf(JsonObject bank, String sheetId) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray words = vocaOf(bank, sheetId).getAsJsonArray("words");
        for (JsonElement w : words == null ? new JsonArray() : words) {
            out.add(w.getAsJsonObject());
        }
        return out;
    }

    /** Whether a sheet is open to the user: "1" once the user unlocked it, else its seed
     * is_unlock ("1" when the seed has none). */
    private static String sheetUnlockOf(JsonObject sheet, User user) {
        if (user != null && user.unlockedSheets.contains(str(sheet, "sheet_id"))) {
            return "1";
        }
        return sheet.has("is_unlock") ? str(sheet, "is_unlock") : "1";
    }

    /** Unlocks a sheet of the bank for the user; refused for a sheet the bank lacks. */
    synchronized void unlockSheet(User user, JsonObject bank, String sheetId) {
        sheetOf(bank, sheetId);
        user.unlockedSheets.add(sheetId);
    }

    /**
     * EnSheetBean: the sheet's seed fields and unlock settings, open or not to the user; its
     * words (question_num) and how many of them the user answered (answer_num); is_level "1" when
     * its words carry chapters.
     */
    synchronized JsonObject vocaSheetDetails(User user, JsonObject bank, String sheetId) {
        JsonObject sheet = vocaSheet(bank, sheetId);
        JsonObject voca = vocaOf(bank, sheetId);
        JsonObject out = new JsonObject();
        for (String f : EN_SHEET_FIELDS) {
            out.addProperty(f, str(voca, f));
        }
        List<JsonObject> words = wordsOf(bank, sheetId);
        int answered = 0;
        boolean chapters = false;
        for (JsonObject w : words) {
            answered += user.enAnswers.containsKey(str(w, "question_id")) ? 1 : 0;
            chapters |= !str(w, "chapter_title").isEmpty();
        }
        out.addProperty("is_unlock", sheetUnlockOf(sheet, user));
        out.addProperty("is_pay", "0");
        out.addProperty("tabKey", "sheet");
        out.addProperty("appId", str(bank, "app_id"));
        out.addProperty("appType", str(bank, "app_type"));
        out.addProperty("sheet_id", sheetId);
        out.addProperty("sheet_title", str(sheet, "sheet_title"));
        out.addProperty("desc", str(voca, "desc"));
        out.addProperty("is_level", chapters ? "1" : "0");
        out.addProperty("question_num", String.valueOf(words.size()));
        out.addProperty("answer_num", String.valueOf(answered));
        out.addProperty("app_id", str(bank, "app_id"));
        out.addProperty("app_type", str(bank, "app_type"));
        out.addProperty("tab_key", "sheet");
        out.addProperty("note_all_num", "0");
        return out;
    }

    /**
     * EnQuestionBean list: the words of an English sheet the user has unlocked (wrongOnly: those
     * in the user's English wrong list), always in seed order, whatever order the app asks for.
     */
    synchronized JsonArray vocaWords(User user, JsonObject bank, String sheetId, boolean wrongOnly) {
        if (!sheetUnlockOf(vocaSheet(bank, sheetId), user).equals("1")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        JsonArray out = new JsonArray();
        for (JsonObject w : wordsOf(bank, sheetId)) {
            if (!wrongOnly || user.enWrong.contains(str(w, "question_id"))) {
                out.add(wordJson(w, user));
            }
        }
        return out;
    }

    /** EnQuestionBean list holding the one word of the sheet; refused for a word it lacks. */
    synchronized JsonArray vocaWord(User user, JsonObject bank, String sheetId, String questionId) {
        vocaSheet(bank, sheetId);
        for (JsonObject w : wordsOf(bank, sheetId)) {
            if (str(w, "question_id").equals(questionId)) {
                JsonArray out = new JsonArray();
                out.add(wordJson(w, user));
                return out;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
    }

    /** A word as EnQuestionBean: its chapter, the user's last answer and the known ("B") and
     * not-known counts of everyone and of the user. */
    private JsonObject wordJson(JsonObject word, User user) {
        String id = str(word, "question_id");
        int[] total = enTotals.containsKey(id) ? enTotals.get(id) : new int[2];
        Answer a = user.enAnswers.get(id);
        JsonObject out = new JsonObject();
        out.addProperty("question_id", id);
        out.addProperty("chapter_title", str(word, "chapter_title"));
        out.addProperty("user_answer", a == null ? "" : a.userAnswer);
        out.addProperty("right_count", String.valueOf(total[0]));
        out.addProperty("wrong_count", String.valueOf(total[1]));
        out.addProperty("user_right_count", String.valueOf(a == null ? 0 : a.rightCount));
        out.addProperty("user_wrong_count", String.valueOf(a == null ? 0 : a.wrongCount));
        return out;
    }

    /**
     * Records the rows of voca/add_answer (ENUserAnswerCacheBean: question_id, answer): "B" (the
     * user knows the word) counts right, any other answer wrong, for the user and for everyone.
     * Rows of words the sheet lacks or without an answer are skipped.
     */
    synchronized void recordVocaAnswers(User user, JsonObject bank, String sheetId, JsonArray records) {
        Set<String> ids = vocaWordIds(bank, sheetId);
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            String id = str(record, "question_id");
            String given = givenAnswer(record);
            if (!ids.contains(id) || given.isEmpty()) {
                continue;
            }
            boolean right = given.equals("B");
            Answer a = user.enAnswers.computeIfAbsent(id, k -> new Answer());
            a.userAnswer = given;
            a.right = right;
            if (right) a.rightCount++;
            else a.wrongCount++;
            enTotals.computeIfAbsent(id, k -> new int[2])[right ? 0 : 1]++;
        }
    }

    /** Puts the words of voca/add_wrong_answer's rows (those of the sheet) into the user's English wrong list. */
    synchronized void addVocaWrong(User user, JsonObject bank, String sheetId, JsonArray records) {
        Set<String> ids = vocaWordIds(bank, sheetId);
        for (JsonElement r : records) {
            String id = str(r.getAsJsonObject(), "question_id");
            if (ids.contains(id)) {
                user.enWrong.add(id);
            }
        }
    }

    /** Takes these words (question_ids comma separated) out of the user's English wrong list. */
    synchronized void removeVocaWrong(User user, JsonObject bank, String sheetId, String questionIds) {
        vocaSheet(bank, sheetId);
        for (String id : questionIds.split(",")) {
            user.enWrong.remove(id.trim());
        }
    }

    /** The question_ids of an English sheet's words; refused for a sheet that is not one. */
    private static Set<String> vocaWordIds(JsonObject bank, String sheetId) {
        vocaSheet(bank, sheetId);
        Set<String> ids = new HashSet<>();
        for (JsonObject w : wordsOf(bank, sheetId)) {
            ids.add(str(w, "question_id"));
        }
        return ids;
    }

    // ---- man-machine test (人机对话, tab_key "man_machine", sheet_type "90") ----

    /** The bank's man-machine settings: home items, muster (tabs of items of papers), unlock
     * settings per paper; empty when the bank has none. */
    private static JsonObject machineOf(JsonObject bank) {
        JsonObject mm = bank.getAsJsonObject("man_machine");
        return mm == null ? new JsonObject() : mm;
    }

    /** The muster item (ManMachineItemBean) holding the paper sheetId, or null. */
    private static JsonObject machineItemOf(JsonObject bank, String sheetId) {
        JsonArray muster = machineOf(bank).getAsJsonArray("muster");
        for (JsonElement tab : muster == null ? new JsonArray() : muster) {
            for (JsonElement item : tab.getAsJsonObject().getAsJsonArray("list")) {
                if (machinePaper(item.getAsJsonObject(), sheetId) != null) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The paper sheetId (ManMachineItemChildBean) of a muster item, or null. */
    private static JsonObject machinePaper(JsonObject item, String sheetId) {
        for (JsonElement p : item.getAsJsonArray("list")) {
            if (str(p.getAsJsonObject(), "sheet_id").equals(sheetId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** The muster item of a man-machine paper of the bank; refused for any other sheet. */
    private static JsonObject machineItem(JsonObject bank, String sheetId) {
        JsonObject item = machineItemOf(bank, sheetId);
        if (item == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "试卷不存在");
        }
        return item;
    }

    /** The questions of a man-machine paper, in seed order. */
    private List<JsonObject> machineQuestionsOf(JsonObject bank, String sheetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (str(q, "app_type").equals(str(bank, "app_type")) && str(q, "tab_key").equals("man_machine")
                    && str(q, "sheet_id").equals(sheetId)) {
                out.add(q);
            }
        }
        return out;
    }

    /** A question's score field as a number (0 when it has none). */
    private static double scoreOf(JsonObject q) {
        try {
            return Double.parseDouble(str(q, "score"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String oneDecimal(double d) {
        return String.format(java.util.Locale.ROOT, "%.1f", d);
    }

    /** ManMachineItemBean list of the home_list man_machine tab: the bank's home items, is_answer
     * "1" when the user handed in a paper of the item's type. */
    synchronized JsonArray machineHome(User user, JsonObject bank) {
        JsonArray items = machineOf(bank).getAsJsonArray("items");
        if (items == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有这个栏目: man_machine");
        }
        JsonArray out = new JsonArray();
        for (JsonElement i : items) {
            JsonObject item = i.getAsJsonObject().deepCopy();
            boolean answered = false;
            for (HandIn h : user.handIns) {
                answered |= h.appType.equals(str(bank, "app_type")) && h.type.equals(str(item, "type"));
            }
            item.addProperty("is_answer", answered ? "1" : "0");
            out.add(item);
        }
        return out;
    }

    /** ManMachineTabBean list: the bank's muster, each paper open or not to the user, with the
     * server's time (seconds) that its open window (date_start, date_end) is checked against. */
    synchronized JsonArray machineMuster(User user, JsonObject bank) {
        JsonArray muster = machineOf(bank).getAsJsonArray("muster");
        JsonArray out = muster == null ? new JsonArray() : muster.deepCopy();
        for (JsonElement tab : out) {
            for (JsonElement item : tab.getAsJsonObject().getAsJsonArray("list")) {
                for (JsonElement p : item.getAsJsonObject().getAsJsonArray("list")) {
                    p.getAsJsonObject().addProperty("is_unlock", sheetUnlockOf(p.getAsJsonObject(), user));
                    p.getAsJsonObject().addProperty("current_time", String.valueOf(System.currentTimeMillis() / 1000));
                }
            }
        }
        return out;
    }

    /** OnlineQuestionBean list: the questions of a man-machine paper the user may open, numbered
     * 1..n, unanswered. */
    synchronized JsonArray machineQuestions(User user, JsonObject bank, String sheetId) {
        if (!sheetUnlockOf(machinePaper(machineItem(bank, sheetId), sheetId), user).equals("1")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        JsonArray out = new JsonArray();
        for (JsonObject q : machineQuestionsOf(bank, sheetId)) {
            JsonObject question = questionJson(q, user, out.size() + 1);
            question.addProperty("user_answer", "");
            question.addProperty("is_right", "");
            out.add(question);
        }
        return out;
    }

    /** SheetQuestionBean of a man-machine paper handed in (its review): the paper's questions with
     * the answers of the user's last hand-in, judged; refused for any other sheet (see sheetQuestions). */
    synchronized JsonObject machineReviewQuestions(User user, JsonObject bank, String sheetId) {
        machineItem(bank, sheetId);
        HandIn last = null;
        for (HandIn h : user.handIns) {
            if (last == null && h.sheetId.equals(sheetId) && h.appType.equals(str(bank, "app_type"))) {
                last = h;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : machineQuestionsOf(bank, sheetId)) {
            JsonObject question = questionJson(q, user, list.size() + 1);
            String given = last == null ? "" : last.answers.getOrDefault(str(q, "question_id"), "");
            question.addProperty("user_answer", given);
            question.addProperty("is_right", given.isEmpty() ? "" : given.equals(str(q, "answer")) ? "1" : "0");
            list.add(question);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("material", new JsonArray());
        return out;
    }

    /** SheetInfoNewBean of a man-machine paper: its fields, and the unlock fields UnlockHelper.init
     * reads (the paper's unlock settings, else the tab's unlock_type), open or not to the user. */
    synchronized JsonObject machineSheetDetail(User user, JsonObject bank, String sheetId) {
        JsonObject paper = machinePaper(machineItem(bank, sheetId), sheetId);
        JsonObject unlocks = machineOf(bank).getAsJsonObject("unlock");
        JsonObject unlock = unlocks != null && unlocks.has(sheetId) ? unlocks.getAsJsonObject(sheetId) : new JsonObject();
        JsonObject out = new JsonObject();
        for (String f : EN_SHEET_FIELDS) {
            out.addProperty(f, str(unlock, f));
        }
        for (String f : new String[]{"id", "sheet_id", "sheet_title", "sheet_type", "exam_time", "date_start",
                "date_end", "current_time"}) {
            out.addProperty(f, str(paper, f));
        }
        out.addProperty("is_unlock", sheetUnlockOf(paper, user));
        out.addProperty("unlock_type", str(unlock, "unlock_type").isEmpty() ? "0" : str(unlock, "unlock_type"));
        out.addProperty("is_pay", "0");
        out.addProperty("is_qtt", "0");
        out.addProperty("tabKey", "man_machine");
        out.addProperty("appId", str(bank, "app_id"));
        out.addProperty("appType", str(bank, "app_type"));
        out.addProperty("tab_key", "man_machine");
        out.addProperty("question_type", "");
        out.addProperty("cache_topic_num", String.valueOf(machineQuestionsOf(bank, sheetId).size()));
        return out;
    }

    /** Judges the records (question_id of these questions, user_answer else answer) into the
     * hand-in: its answers, its score (and first score) the sum of the score fields of the right
     * ones. Returns the records judged. */
    private static JsonArray judge(HandIn h, List<JsonObject> questions, JsonArray records) {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonObject q : questions) {
            byId.put(str(q, "question_id"), q);
        }
        JsonArray counted = new JsonArray();
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            JsonObject q = byId.get(str(record, "question_id"));
            String given = givenAnswer(record);
            if (q == null || given.isEmpty()) {
                continue;
            }
            h.answers.put(str(q, "question_id"), given);
            h.score += given.equals(str(q, "answer")) ? scoreOf(q) : 0;
            counted.add(record);
        }
        h.firstScore = h.score;
        return counted;
    }

    /**
     * Records the user's hand-in of a man-machine paper (add_sheet_answer): each record's answer
     * (question_id of the paper, user_answer else answer) judged against the question's; the
     * score is the sum of the score fields of the right ones. The answers are also counted as
     * recordAnswers counts them. A later hand-in of the same paper replaces the earlier one,
     * keeping its first score.
     */
    synchronized void handIn(User user, JsonObject bank, String sheetId, JsonArray records) {
        JsonObject item = machineItem(bank, sheetId);
        HandIn h = new HandIn(sheetId, str(bank, "app_type"), str(item, "type"));
        JsonArray counted = judge(h, machineQuestionsOf(bank, sheetId), records);
        for (HandIn earlier : new ArrayList<>(user.handIns)) {
            if (earlier.sheetId.equals(sheetId) && earlier.appType.equals(h.appType)) {
                h.firstScore = earlier.firstScore;
                user.handIns.remove(earlier);
            }
        }
        h.answerTime = java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        h.handedAt = System.currentTimeMillis();
        user.handIns.add(0, h);
        recordAnswers(user, counted);
    }

    /** MachineReviewBean list: the user's handed-in man-machine papers of the bank, the last
     * handed in first, with the judged score and the paper's total. */
    synchronized JsonArray machineReview(User user, JsonObject bank) {
        JsonArray out = new JsonArray();
        for (HandIn h : user.handIns) {
            if (!h.appType.equals(str(bank, "app_type"))) {
                continue;
            }
            JsonObject paper = machinePaper(machineItem(bank, h.sheetId), h.sheetId);
            double total = 0;
            for (JsonObject q : machineQuestionsOf(bank, h.sheetId)) {
                total += scoreOf(q);
            }
            JsonObject review = new JsonObject();
            review.addProperty("sheet_id", h.sheetId);
            review.addProperty("sheet_title", str(paper, "sheet_title"));
            review.addProperty("sheet_type", str(paper, "sheet_type"));
            review.addProperty("score", oneDecimal(h.score));
            review.addProperty("total_score", oneDecimal(total));
            review.addProperty("first_score", oneDecimal(h.firstScore));
            review.addProperty("answer_time", h.answerTime);
            out.add(review);
        }
        return out;
    }

    // ---- sheets (试卷, e.g. sheet_type "50"): details, questions, progress, hand-ins, rankings ----

    /** Whether the sheet is a man-machine paper of the bank (served as such by the sheet endpoints). */
    synchronized boolean isMachinePaper(JsonObject bank, String sheetId) {
        return machineItemOf(bank, sheetId) != null;
    }

    /** What the seed keeps of a sheet beyond its list entry (exam texts and settings, unlock settings). */
    private static JsonObject examOf(JsonObject bank, String sheetId) {
        JsonObject exams = bank.getAsJsonObject("exams");
        return exams != null && exams.has(sheetId) ? exams.getAsJsonObject(sheetId) : new JsonObject();
    }

    /** The questions of a sheet (tab_key "sheet"), in seed order. */
    private List<JsonObject> sheetQuestionsOf(JsonObject bank, String sheetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (str(q, "app_type").equals(str(bank, "app_type")) && str(q, "tab_key").equals("sheet")
                    && str(q, "sheet_id").equals(sheetId)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The bank's sheet of this id, refused while it is locked to the user. */
    private static JsonObject openSheet(User user, JsonObject bank, String sheetId) {
        JsonObject sheet = sheetOf(bank, sheetId);
        if (!sheetUnlockOf(sheet, user).equals("1")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        return sheet;
    }

    /** The user's last hand-in of the bank's sheet, or null (also for a guest). */
    private static HandIn lastSheetHandIn(User user, JsonObject bank, String sheetId) {
        for (HandIn h : user == null ? new ArrayList<HandIn>() : user.sheetHandIns) {
            if (h.sheetId.equals(sheetId) && h.appType.equals(str(bank, "app_type"))) {
                return h;
            }
        }
        return null;
    }

    /** A score as the sheet pages show it: "6" for a whole number, else one decimal ("4.5"). */
    private static String points(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : oneDecimal(d);
    }

    /**
     * SheetInfoNewBean of a sheet of the bank: a man-machine paper's as machineSheetDetail gives
     * it; for any other sheet its list fields, the seed's exam texts and settings (exam_time in
     * minutes, the open window date_start..date_end in seconds; desc, and for a test-centre sheet
     * its trial is_test_see and the tab its points' real questions are from, question_source_key
     * and _type) and unlock fields (unlock_type "0" when none), open or not to the user, collected
     * or not (is_coll); its questions' count and total score, the users who started it, the
     * server's time (seconds); and the user's last hand-in of it (is_answer, score, button_type
     * "1" once handed in).
     */
    synchronized JsonObject sheetDetail(User user, JsonObject bank, String sheetId) {
        if (isMachinePaper(bank, sheetId)) {
            return machineSheetDetail(user, bank, sheetId);
        }
        JsonObject sheet = sheetOf(bank, sheetId);
        JsonObject exam = examOf(bank, sheetId);
        JsonObject out = new JsonObject();
        for (String f : EN_SHEET_FIELDS) {
            out.addProperty(f, str(exam, f));
        }
        for (String f : new String[]{"sheet_id", "sheet_title", "sheet_type", "img_url", "is_level"}) {
            out.addProperty(f, str(sheet, f));
        }
        for (String f : new String[]{"exam_title", "explain", "exam_words", "exam_time", "date_start", "date_end",
                "sheet_style", "question_type", "score_explain", "desc", "is_test_see", "question_source_key",
                "question_source_type", "export_file_url"}) {
            out.addProperty(f, str(exam, f));
        }
        out.addProperty("is_coll", user != null && user.collectedSheets.contains(sheetId) ? "1" : "0");
        out.addProperty("id", sheetId);
        out.addProperty("is_exam", str(exam, "is_exam").equals("1") ? "1" : "0");
        out.addProperty("is_ranking", str(exam, "is_ranking").equals("1") ? "1" : "0");
        out.addProperty("is_unlock", sheetUnlockOf(sheet, user));
        out.addProperty("unlock_type", str(exam, "unlock_type").isEmpty() ? "0" : str(exam, "unlock_type"));
        out.addProperty("is_pay", "0");
        out.addProperty("is_qtt", "0");
        out.addProperty("tabKey", "sheet");
        out.addProperty("tabType", "100");
        out.addProperty("appId", str(bank, "app_id"));
        out.addProperty("appType", str(bank, "app_type"));
        out.addProperty("tab_key", "sheet");
        out.addProperty("tab_type", "100");
        double total = 0;
        List<JsonObject> qs = sheetQuestionsOf(bank, sheetId);
        for (JsonObject q : qs) {
            total += scoreOf(q);
        }
        out.addProperty("cache_topic_num", String.valueOf(qs.size()));
        out.addProperty("cache_total_score", points(total));
        int started = 0;
        for (User u : users) {
            started += u.startedSheets.contains(sheetId) ? 1 : 0;
        }
        out.addProperty("cache_user_num", String.valueOf(started));
        int commentCount = 0;
        for (Comment c : comments) {
            commentCount += !c.isReply() && c.sheetId.equals(sheetId) && c.appType.equals(str(bank, "app_type")) ? 1 : 0;
        }
        out.addProperty("comment_count", String.valueOf(commentCount));
        out.addProperty("current_time", now());
        HandIn last = lastSheetHandIn(user, bank, sheetId);
        out.addProperty("is_answer", last == null ? "0" : "1");
        out.addProperty("button_type", last == null ? "0" : "1");
        out.addProperty("score", last == null ? "0" : points(last.score));
        return out;
    }

    /**
     * SheetQuestionBean of a sheet of the bank: a man-machine paper's review as
     * machineReviewQuestions gives it; for any other sheet the user has unlocked, its questions
     * with the answers of the user's last hand-in of it, else the user's practice answers,
     * judged ("" without one): those of a
     * chapter when chapterId is given (not "0"), only those wrong in that hand-in with wrongOnly,
     * only those the user collected with collectedOnly; numbered 1..n.
     */
    synchronized JsonObject sheetQuestions(User user, JsonObject bank, String sheetId, String chapterId,
                                           boolean wrongOnly, boolean collectedOnly) {
        if (isMachinePaper(bank, sheetId)) {
            return machineReviewQuestions(user, bank, sheetId);
        }
        openSheet(user, bank, sheetId);
        HandIn last = lastSheetHandIn(user, bank, sheetId);
        Set<String> chapterSet = new HashSet<>();
        if (!chapterId.isEmpty() && !chapterId.equals("0")) {
            collectChapterIds(chapterId, chapterSet);
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : sheetQuestionsOf(bank, sheetId)) {
            String id = str(q, "question_id");
            Answer practised = user.answers.get(id);
            String given = last != null ? last.answers.getOrDefault(id, "")
                    : practised == null ? "" : practised.userAnswer;
            boolean wrong = !given.isEmpty() && !given.equals(str(q, "answer"));
            if ((!chapterSet.isEmpty() && !chapterSet.contains(str(q, "chapter_id")))
                    || (wrongOnly && (!wrong || user.sheetWrongRemoved.contains(sheetId + "/" + id)))
                    || (collectedOnly && !user.collected.contains(id))) {
                continue;
            }
            JsonObject question = questionJson(q, user, list.size() + 1);
            question.addProperty("user_answer", given);
            question.addProperty("is_right", given.isEmpty() ? "" : wrong ? "0" : "1");
            list.add(question);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("material", new JsonArray());
        return out;
    }

    /** Forgets the user's practice answers to these of the sheet's questions (a redo); a hand-in
     * stays as it was. */
    synchronized void clearSheetAnswers(User user, JsonObject bank, String sheetId, String questionIds) {
        openSheet(user, bank, sheetId);
        Set<String> ids = new HashSet<>(Arrays.asList(questionIds.split(",")));
        for (JsonObject q : sheetQuestionsOf(bank, sheetId)) {
            if (ids.contains(str(q, "question_id"))) {
                user.answers.remove(str(q, "question_id"));
            }
        }
    }

    /** Records practice answers on a sheet the user has unlocked (not a man-machine paper) as
     * recordAnswers does, those of the sheet's questions only. */
    synchronized void recordSheetAnswers(User user, JsonObject bank, String sheetId, JsonArray records) {
        openSheet(user, bank, sheetId);
        Set<String> ids = new HashSet<>();
        for (JsonObject q : sheetQuestionsOf(bank, sheetId)) {
            ids.add(str(q, "question_id"));
        }
        JsonArray own = new JsonArray();
        for (JsonElement r : records) {
            if (r.isJsonObject() && ids.contains(str(r.getAsJsonObject(), "question_id"))) {
                own.add(r);
                user.sheetWrongRemoved.remove(sheetId + "/" + str(r.getAsJsonObject(), "question_id"));
            }
        }
        recordAnswers(user, own);
    }

    /** Takes a question out of the user's wrong list of a sheet the user has unlocked. */
    synchronized void removeSheetWrong(User user, JsonObject bank, String sheetId, String questionId) {
        openSheet(user, bank, sheetId);
        user.sheetWrongRemoved.add(sheetId + "/" + questionId);
    }

    /**
     * Judges a hand-in of a sheet (not a man-machine paper) as handIn judges a paper's: each
     * record's answer (question_id of the sheet, user_answer else answer) against the question's,
     * the score the sum of the score fields of the right ones (whatever score the app sent), the
     * answers also counted as recordAnswers counts them. It becomes the user's last hand-in of
     * the sheet, handed in at "at", replacing an earlier one but keeping its first score; the
     * sheet counts as started and its saved progress is dropped. Returns the hand-in.
     */
    private HandIn judgeSheet(User user, JsonObject bank, String sheetId, JsonArray records,
                              java.time.LocalDateTime at) {
        JsonObject sheet = sheetOf(bank, sheetId);
        HandIn h = new HandIn(sheetId, str(bank, "app_type"), str(sheet, "sheet_type"));
        JsonArray counted = judge(h, sheetQuestionsOf(bank, sheetId), records);
        HandIn earlier = lastSheetHandIn(user, bank, sheetId);
        if (earlier != null) {
            h.firstScore = earlier.firstScore;
            user.sheetHandIns.remove(earlier);
        }
        h.answerTime = at.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        h.handedAt = at.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        user.sheetHandIns.add(0, h);
        user.startedSheets.add(sheetId);
        user.sheetRecords.remove(str(bank, "app_type") + "/" + sheetId);
        recordAnswers(user, counted);
        return h;
    }

    /** Records the user's hand-in (sheet/add_exam_answer, exam_type "2") of a sheet the user has
     * unlocked, judged as judgeSheet says; refused for a man-machine paper (add_sheet_answer). */
    synchronized void handInSheet(User user, JsonObject bank, String sheetId, JsonArray records) {
        if (isMachinePaper(bank, sheetId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "试卷类型错误");
        }
        openSheet(user, bank, sheetId);
        judgeSheet(user, bank, sheetId, records, java.time.LocalDateTime.now());
    }

    /** Keeps the user's progress on a sheet the user has unlocked (add_sheet_record): its
     * answers so far as a JSON list of {question_id, answer} (the records with an answer, user_answer
     * else answer), and the seconds spent. */
    synchronized void keepSheetRecord(User user, JsonObject bank, String sheetId, JsonArray records, int seconds) {
        openSheet(user, bank, sheetId);
        JsonArray kept = new JsonArray();
        for (JsonElement r : records) {
            JsonObject record = r.isJsonObject() ? r.getAsJsonObject() : null;
            if (record != null && !str(record, "question_id").isEmpty() && !givenAnswer(record).isEmpty()) {
                JsonObject item = new JsonObject();
                item.addProperty("question_id", str(record, "question_id"));
                item.addProperty("answer", givenAnswer(record));
                kept.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("record_str", kept.toString());
        out.addProperty("answer_time", String.valueOf(seconds));
        user.sheetRecords.put(str(bank, "app_type") + "/" + sheetId, out);
    }

    /** MKRecordBean: the progress the user saved on the bank's sheet, empty strings when none. */
    synchronized JsonObject sheetRecord(User user, JsonObject bank, String sheetId) {
        sheetOf(bank, sheetId);
        JsonObject kept = user.sheetRecords.get(str(bank, "app_type") + "/" + sheetId);
        if (kept != null) {
            return kept.deepCopy();
        }
        JsonObject out = new JsonObject();
        out.addProperty("record_str", "");
        out.addProperty("answer_time", "");
        return out;
    }

    /** The user started the bank's sheet (counted once per user in cache_user_num). */
    synchronized void startSheet(User user, JsonObject bank, String sheetId) {
        sheetOf(bank, sheetId);
        user.startedSheets.add(sheetId);
    }

    /** The users with a hand-in of the bank's sheet (of this postgraduate target when not null),
     * the best last hand-in first, the earlier handed in first among equal scores. */
    private List<User> ranking(JsonObject bank, String sheetId, String postgraduateId) {
        sheetOf(bank, sheetId);
        List<User> out = new ArrayList<>();
        for (User u : users) {
            if (lastSheetHandIn(u, bank, sheetId) != null
                    && (postgraduateId == null || str(u.profile, "postgraduate_id").equals(postgraduateId))) {
                out.add(u);
            }
        }
        out.sort((a, b) -> {
            HandIn x = lastSheetHandIn(a, bank, sheetId);
            HandIn y = lastSheetHandIn(b, bank, sheetId);
            int byScore = Double.compare(y.score, x.score);
            return byScore != 0 ? byScore : Long.compare(x.handedAt, y.handedAt);
        });
        return out;
    }

    /** RankData: the ranking of the sheet's hand-ins (of users with this postgraduate target when
     * not null) as RankItemData, each user with the score of the last hand-in. */
    synchronized JsonObject sheetRank(JsonObject bank, String sheetId, String postgraduateId) {
        JsonArray list = new JsonArray();
        for (User u : ranking(bank, sheetId, postgraduateId)) {
            JsonObject item = new JsonObject();
            item.addProperty("big_user_id", u.bigUserId());
            item.addProperty("nickname", str(u.profile, "nickname"));
            item.addProperty("avatar", str(u.profile, "avatar"));
            item.addProperty("score", points(lastSheetHandIn(u, bank, sheetId).score));
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /** UserRankData: the user's place in that ranking (a1, "0" when not in it), the score of the
     * user's last hand-in ("0" without one) and how many are ranked (total_ranking). */
    synchronized JsonObject userSheetRank(User user, JsonObject bank, String sheetId, String postgraduateId) {
        List<User> ranked = ranking(bank, sheetId, postgraduateId);
        HandIn last = lastSheetHandIn(user, bank, sheetId);
        JsonObject out = new JsonObject();
        out.addProperty("a1", String.valueOf(ranked.indexOf(user) + 1));
        out.addProperty("score", last == null ? "0" : points(last.score));
        out.addProperty("total_ranking", String.valueOf(ranked.size()));
        return out;
    }

    /** Collects the bank's sheet for the user unless isColl (the state the app shows) is "1",
     * then takes it back out; the sheet's new is_coll ("1" collected). */
    synchronized String toggleSheetCollect(User user, JsonObject bank, String sheetId, String isColl) {
        sheetOf(bank, sheetId);
        if (isColl.equals("1")) {
            user.collectedSheets.remove(sheetId);
        } else {
            user.collectedSheets.add(sheetId);
        }
        return user.collectedSheets.contains(sheetId) ? "1" : "0";
    }

    /** Collects a question of the bank's sheet for the user (a question of the sheet, or of a
     * test-centre sheet a point or a point's real question), or takes it back out (collect
     * false); refused for any other question. */
    synchronized void collectSheetQuestion(User user, JsonObject bank, String sheetId, String questionId,
                                           boolean collect) {
        Set<String> ids = new HashSet<>();
        for (JsonObject q : sheetQuestionsOf(bank, sheetId)) {
            ids.add(str(q, "question_id"));
        }
        if (str(sheetOf(bank, sheetId), "sheet_type").equals("80")) {
            for (JsonObject chapter : testChaptersOf(bank, sheetId)) {
                for (JsonElement p : chapter.getAsJsonArray("points")) {
                    ids.add(str(p.getAsJsonObject(), "point_id"));
                    ids.addAll(pointQuestionIds(p.getAsJsonObject()));
                }
            }
        }
        if (!ids.contains(questionId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
        if (collect) {
            user.collected.add(questionId);
        } else {
            user.collected.remove(questionId);
        }
    }

    // ---- assess-points papers (估分: the bank's estimate, by sheet_id: title and questions, each
    // id, title, score and the points related to it, each id, title, score) ----

    /** The id of the bank's estimate paper sheetId, "" for the bank's first; refused for an
     * unknown one. */
    private static String estimateId(JsonObject bank, String sheetId) {
        JsonObject papers = bank.has("estimate") ? bank.getAsJsonObject("estimate") : new JsonObject();
        if (sheetId.isEmpty() && papers.size() > 0) {
            return papers.keySet().iterator().next();
        }
        if (!papers.has(sheetId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "试卷不存在");
        }
        return sheetId;
    }

    /** An estimate question or point as AssessPointsDetails (id, title, score). */
    private static JsonObject estimateItem(JsonObject seed) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "title", "score"}) {
            out.addProperty(f, str(seed, f));
        }
        return out;
    }

    /** AssessPointsQuestionListBean of the bank's estimate paper (sheetId as estimateId takes it):
     * its questions in seed order, and no ads (none in the store). */
    synchronized JsonObject estimateQuestions(JsonObject bank, String sheetId) {
        JsonArray list = new JsonArray();
        for (JsonElement q : arrayOf(bank.getAsJsonObject("estimate").getAsJsonObject(estimateId(bank, sheetId)),
                "questions")) {
            list.add(estimateItem(q.getAsJsonObject()));
        }
        JsonObject out = new JsonObject();
        out.add("ad_list", new JsonArray());
        out.add("list", list);
        return out;
    }

    /** The points (AssessPointsDetails) related to a question of the bank's estimate paper;
     * refused for a question the paper lacks. */
    synchronized JsonArray estimatePoints(JsonObject bank, String sheetId, String questionId) {
        for (JsonElement q : arrayOf(bank.getAsJsonObject("estimate").getAsJsonObject(estimateId(bank, sheetId)),
                "questions")) {
            if (str(q.getAsJsonObject(), "id").equals(questionId)) {
                JsonArray out = new JsonArray();
                for (JsonElement p : arrayOf(q.getAsJsonObject(), "points")) {
                    out.add(estimateItem(p.getAsJsonObject()));
                }
                return out;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
    }

    /** Keeps the user's estimate of the bank's estimate paper (sheet_fraction): the score and the
     * answers (the app's JSON text), replacing an earlier one; refused for a score not a number. */
    synchronized void keepEstimate(User user, JsonObject bank, String sheetId, String score, String answers) {
        try {
            Double.parseDouble(score);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "score 不是数字");
        }
        JsonObject estimate = new JsonObject();
        estimate.addProperty("score", score);
        estimate.addProperty("answer_json", answers);
        user.estimates.put(str(bank, "app_type") + "/" + estimateId(bank, sheetId), estimate);
    }

    // ---- test-centre sheets (考点测试, sheet_type "80") ----

    /** The chapters of the bank's test-centre sheet in seed order, each with its points (考点:
     * point_id, the point's own question, and question_ids, the bank's real questions testing
     * it); refused for any other sheet. */
    private static List<JsonObject> testChaptersOf(JsonObject bank, String sheetId) {
        JsonObject centres = bank.getAsJsonObject("test_centers");
        if (!str(sheetOf(bank, sheetId), "sheet_type").equals("80") || centres == null || !centres.has(sheetId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该试卷不是考点测试");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : centres.getAsJsonArray(sheetId)) {
            out.add(c.getAsJsonObject());
        }
        return out;
    }

    /** The chapters of the test-centre sheet open to the user: all once the sheet is, else the
     * first alone when the sheet offers a trial (is_test_see "1"); refused while locked without. */
    private static List<JsonObject> openTestChapters(User user, JsonObject bank, String sheetId) {
        List<JsonObject> chapters = testChaptersOf(bank, sheetId);
        if (sheetUnlockOf(sheetOf(bank, sheetId), user).equals("1")) {
            return chapters;
        }
        if (!str(examOf(bank, sheetId), "is_test_see").equals("1")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        return chapters.subList(0, Math.min(1, chapters.size()));
    }

    /** The ids of the real questions of a point. */
    private static List<String> pointQuestionIds(JsonObject point) {
        List<String> out = new ArrayList<>();
        for (JsonElement id : point.getAsJsonArray("question_ids")) {
            out.add(id.getAsString());
        }
        return out;
    }

    /**
     * A point of a chapter of a test-centre sheet as the test-centre screen takes it
     * (OnlineQuestionBean numbered n): question_id and point_id its point_id, its question (title,
     * type, option, answer, explainn ...) with everyone's counts and the user's collect and
     * comments as questionJson gives them; user_answer and the user's counts of the user's answers
     * to the point, is_right the user's state of the point ("1" mastered: the user's last answers
     * to it and to its real questions all right, "0" to review: one wrong, "" none), and
     * question_list its real questions with the user's last answer to each here.
     */
    private JsonObject pointJson(JsonObject bank, String sheetId, JsonObject chapter, JsonObject point, User user,
                                 int number) {
        String id = str(point, "point_id");
        JsonObject q = point.deepCopy();
        q.remove("question_ids");
        q.addProperty("question_id", id);
        q.addProperty("app_type", str(bank, "app_type"));
        q.addProperty("sheet_id", sheetId);
        q.addProperty("sheet_type", "80");
        q.addProperty("chapter_id", str(chapter, "chapter_id"));
        JsonObject out = questionJson(q, user, number);
        out.addProperty("chapter_title", str(chapter, "title"));
        out.addProperty("base_chapter_title", str(chapter, "title"));
        Answer own = user == null ? null : user.testAnswers.get(id);
        out.addProperty("user_answer", own == null ? "" : own.userAnswer);
        out.addProperty("user_right_count", String.valueOf(own == null ? 0 : own.rightCount));
        out.addProperty("user_wrong_count", String.valueOf(own == null ? 0 : own.wrongCount));
        String state = own == null ? "" : own.right ? "1" : "0";
        JsonArray list = new JsonArray();
        for (String questionId : pointQuestionIds(point)) {
            Answer a = user == null ? null : user.testAnswers.get(id + "/" + questionId);
            JsonObject item = new JsonObject();
            item.addProperty("question_id", questionId);
            item.addProperty("point_id", id);
            item.addProperty("is_right", a == null ? "" : a.right ? "1" : "0");
            item.addProperty("user_answer", a == null ? "" : a.userAnswer);
            list.add(item);
            if (a != null) {
                state = state.equals("0") || !a.right ? "0" : "1";
            }
        }
        out.addProperty("is_right", state);
        out.add("question_list", list);
        return out;
    }

    /**
     * SheetChapterData of the bank's test-centre sheet for the user: its chapters (flat, parent_id
     * "0") with the points of the tab: all, or only those to review (wrongOnly), mastered
     * (rightOnly), commented on by the user (commentedOnly) or collected (collectedOnly), as
     * pointJson judges them; under a filter, chapters without such points are left out. count:
     * the points listed, right_count and wrong_count: those mastered and to review, question_num:
     * their real questions.
     */
    synchronized JsonObject testChapters(User user, JsonObject bank, String sheetId, boolean wrongOnly,
                                         boolean rightOnly, boolean commentedOnly, boolean collectedOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject chapter : testChaptersOf(bank, sheetId)) {
            int count = 0;
            int right = 0;
            int wrong = 0;
            int questionNum = 0;
            for (JsonElement p : chapter.getAsJsonArray("points")) {
                JsonObject point = pointJson(bank, sheetId, chapter, p.getAsJsonObject(), user, 0);
                String state = str(point, "is_right");
                if ((wrongOnly && !state.equals("0")) || (rightOnly && !state.equals("1"))
                        || (commentedOnly && !str(point, "is_comment").equals("1"))
                        || (collectedOnly && !str(point, "is_coll").equals("1"))) {
                    continue;
                }
                count++;
                right += state.equals("1") ? 1 : 0;
                wrong += state.equals("0") ? 1 : 0;
                questionNum += point.getAsJsonArray("question_list").size();
            }
            if (count == 0 && (wrongOnly || rightOnly || commentedOnly || collectedOnly)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("chapter_id", str(chapter, "chapter_id"));
            item.addProperty("parent_id", "0");
            item.addProperty("title", str(chapter, "title"));
            item.addProperty("count", String.valueOf(count));
            item.addProperty("right_count", String.valueOf(right));
            item.addProperty("wrong_count", String.valueOf(wrong));
            item.addProperty("question_num", String.valueOf(questionNum));
            item.add("list", new JsonArray());
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /**
     * TiKuOnlineAnswerCardBean: the points of a chapter of the bank's test-centre sheet (of every
     * chapter open to the user when chapterId is "" or "0") as pointJson gives them to the user,
     * numbered 1..n; refused for a chapter the sheet lacks or that is locked to the user.
     */
    synchronized JsonObject testPoints(User user, JsonObject bank, String sheetId, String chapterId) {
        boolean all = chapterId.isEmpty() || chapterId.equals("0");
        if (!all && testChaptersOf(bank, sheetId).stream().noneMatch(c -> str(c, "chapter_id").equals(chapterId))) {
            throw new ApiError(ApiError.BAD_REQUEST, "章节不存在");
        }
        JsonArray list = new JsonArray();
        boolean open = all;
        for (JsonObject chapter : openTestChapters(user, bank, sheetId)) {
            if (all || str(chapter, "chapter_id").equals(chapterId)) {
                open = true;
                for (JsonElement p : chapter.getAsJsonArray("points")) {
                    list.add(pointJson(bank, sheetId, chapter, p.getAsJsonObject(), user, list.size() + 1));
                }
            }
        }
        if (!open) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先解锁");
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        return out;
    }

    /**
     * Records the answers of an add_test_answer request on the points open to the user of the
     * bank's test-centre sheet (user_answer, else answer): a record of a point (question_id its
     * point_id) is judged against the point's answer and counted in everyone's counts of it; a
     * record of a point's real question (question_id with its point_id, or without one the first
     * open point testing it) against the question's, and also counted as recordAnswers counts it.
     * Other records and those without an answer are skipped.
     */
    synchronized void recordTestAnswers(User user, JsonObject bank, String sheetId, JsonArray records) {
        Map<String, JsonObject> points = new LinkedHashMap<>();
        for (JsonObject chapter : openTestChapters(user, bank, sheetId)) {
            for (JsonElement p : chapter.getAsJsonArray("points")) {
                points.put(str(p.getAsJsonObject(), "point_id"), p.getAsJsonObject());
            }
        }
        JsonArray real = new JsonArray();
        for (JsonElement r : records) {
            JsonObject record = r.isJsonObject() ? r.getAsJsonObject() : new JsonObject();
            String id = str(record, "question_id");
            String given = givenAnswer(record);
            JsonObject point = points.get(str(record, "point_id").isEmpty() ? id : str(record, "point_id"));
            for (JsonObject p : points.values()) {
                if (point == null && str(record, "point_id").isEmpty() && pointQuestionIds(p).contains(id)) {
                    point = p;
                }
            }
            if (point == null || given.isEmpty()) {
                continue;
            }
            String pointId = str(point, "point_id");
            if (id.equals(pointId)) {
                boolean right = given.equals(str(point, "answer"));
                judgeTest(user, pointId, given, right);
                totals.computeIfAbsent(pointId, k -> new int[2])[right ? 0 : 1]++;
            } else if (pointQuestionIds(point).contains(id) && questions.containsKey(id)) {
                judgeTest(user, pointId + "/" + id, given, given.equals(str(questions.get(id), "answer")));
                real.add(record);
            }
        }
        recordAnswers(user, real);
    }

    /** Keeps the user's answer under this key of the user's test-centre answers. */
    private static void judgeTest(User user, String key, String given, boolean right) {
        Answer a = user.testAnswers.computeIfAbsent(key, k -> new Answer());
        a.userAnswer = given;
        a.right = right;
        if (right) a.rightCount++;
        else a.wrongCount++;
    }

    // ---- lecture sheets (通关教材, sheet_type "70") ----

    /** The bank's lecture of this id: {its sheet's list entry, its chapter, the lecture}; null
     * when the bank lacks it. */
    private static JsonObject[] findLecture(JsonObject bank, String lectureId) {
        JsonObject lectures = bank.getAsJsonObject("lectures");
        for (Map.Entry<String, JsonElement> sheet : lectures == null ? new JsonObject().entrySet() : lectures.entrySet()) {
            for (JsonElement c : sheet.getValue().getAsJsonArray()) {
                for (JsonElement l : c.getAsJsonObject().getAsJsonArray("sections")) {
                    if (str(l.getAsJsonObject(), "lecture_id").equals(lectureId)) {
                        return new JsonObject[]{sheetOf(bank, sheet.getKey()), c.getAsJsonObject(), l.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** As findLecture; refused for a lecture the bank lacks. */
    private static JsonObject[] lectureOf(JsonObject bank, String lectureId) {
        JsonObject[] found = findLecture(bank, lectureId);
        if (found == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "讲义不存在");
        }
        return found;
    }

    /** ItemTextBooksChildBean of a lecture for the user (null for a guest): its page (pageUrl +
     * its id), the comments on it (not replies), whether the user collected it and commented on it. */
    private JsonObject lectureJson(JsonObject bank, JsonObject sheet, JsonObject lecture, User user, String pageUrl) {
        String id = str(lecture, "lecture_id");
        List<Comment> on = commentsOn(str(bank, "app_type"), str(sheet, "sheet_id"), id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("lecture_id", id);
        out.addProperty("title", str(lecture, "title"));
        out.addProperty("lecture_title", str(lecture, "title"));
        out.addProperty("url", pageUrl + id);
        out.addProperty("commentCount", String.valueOf(on.size()));
        out.addProperty("is_collection", user != null && user.collectedLectures.contains(id) ? "1" : "0");
        out.addProperty("is_comment", wroteOne(user, on) ? "1" : "0");
        return out;
    }

    /** TextBooksBean of the bank's lecture sheet: its chapters in seed order, each with the
     * sheet's unlock fields for the user as sheetDetail gives them and its lectures (lectureSection);
     * count: the lectures in all. Refused for any other sheet. */
    synchronized JsonObject lectureChapters(User user, JsonObject bank, String sheetId, String pageUrl) {
        JsonObject sheet = sheetOf(bank, sheetId);
        JsonObject lectures = bank.getAsJsonObject("lectures");
        if (!str(sheet, "sheet_type").equals("70") || lectures == null || !lectures.has(sheetId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "该试卷不是通关教材");
        }
        JsonObject detail = sheetDetail(user, bank, sheetId);
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonElement c : lectures.getAsJsonArray(sheetId)) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("id", str(c.getAsJsonObject(), "id"));
            chapter.addProperty("title", str(c.getAsJsonObject(), "title"));
            for (String f : EN_SHEET_FIELDS) {
                chapter.add(f, detail.get(f));
            }
            JsonArray sections = new JsonArray();
            for (JsonElement l : c.getAsJsonObject().getAsJsonArray("sections")) {
                sections.add(lectureJson(bank, sheet, l.getAsJsonObject(), user, pageUrl));
                count++;
            }
            chapter.add("lectureSection", sections);
            list.add(chapter);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", String.valueOf(count));
        out.add("list", list);
        return out;
    }

    /** ItemTextBooksChildBean of the bank's lecture of this id for the user. */
    synchronized JsonObject lectureDetail(User user, JsonObject bank, String lectureId, String pageUrl) {
        JsonObject[] l = lectureOf(bank, lectureId);
        return lectureJson(bank, l[0], l[2], user, pageUrl);
    }

    /** Collects the bank's lecture for the user, or takes it back out; returns the new state ("1" collected). */
    synchronized String toggleLectureCollect(User user, JsonObject bank, String lectureId) {
        toggle(user.collectedLectures, str(lectureOf(bank, lectureId)[2], "lecture_id"));
        return user.collectedLectures.contains(lectureId) ? "1" : "0";
    }

    /** The page of a lecture of any bank (its title, text and a 做题 link per question); null
     * for an unknown lecture. */
    synchronized String lecturePage(String lectureId) {
        for (JsonElement b : banks) {
            JsonObject[] l = findLecture(b.getAsJsonObject(), lectureId);
            if (l != null) {
                StringBuilder links = new StringBuilder();
                for (JsonElement q : l[2].getAsJsonArray("question_ids")) {
                    links.append("<p><a href=\"javascript:android.toQuestion('").append(q.getAsString())
                            .append("')\">做题</a></p>");
                }
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width, initial-scale=1\"><title>" + html(str(l[2], "title"))
                        + "</title></head><body><h3>" + html(str(l[2], "title")) + "</h3><p>"
                        + html(str(l[2], "content")) + "</p>" + links + "</body></html>";
            }
        }
        return null;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** CommentData of the comments on a lecture (sheet comments on its sheet with the lecture as
     * question), only the user's own with mineOnly: type "1" newest first, "2" most digged first. */
    synchronized JsonObject lectureComments(User user, JsonObject bank, String lectureId, boolean mineOnly,
                                            String type, int page, int pageSize) {
        return sheetComments(user, bank, str(lectureOf(bank, lectureId)[0], "sheet_id"), lectureId, mineOnly,
                type.equals("1") ? "new" : type.equals("2") ? "hot" : type, page, pageSize);
    }

    /** The user's error report on a lecture: a correction (feedback_type "1") with the lecture as
     * its question, on its sheet. */
    synchronized void addLectureCorrection(User user, JsonObject bank, String lectureId, String content) {
        addCorrection(user, bank, "", lectureId, str(lectureOf(bank, lectureId)[0], "sheet_id"), "sheet", "1",
                content.trim(), "");
    }

    // ---- random practice (随机组题) ----

    /**
     * TiKuRandomBean: per requested tab key (comma separated) the bank has a home tab and a
     * chapter tree for, that tab with its chapters (RandomChapter, locked as chapterTree shows
     * them to the user); the bank's random settings; and the settings the user last drew with in
     * this bank and whether the user has drawn a paper here.
     */
    synchronized JsonObject randomData(User user, JsonObject bank, String tabKeys) {
        JsonArray tabs = new JsonArray();
        List<String> keys = new ArrayList<>();
        for (String key : tabKeys.split(",")) {
            JsonObject homeTab = homeTabOf(bank, key);
            JsonArray roots = bank.getAsJsonObject("chapters").getAsJsonArray(key);
            if (homeTab == null || roots == null || keys.contains(key)) {
                continue;
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("id", str(homeTab, "id"));
            tab.addProperty("key", key);
            tab.addProperty("type", str(homeTab, "type"));
            tab.addProperty("rand_title", str(homeTab, "value"));
            tab.addProperty("is_rand_year", "0");
            tab.addProperty("is_show", "1");
            tab.addProperty("is_rand_exam", "0");
            tab.addProperty("catalogue_title", "学科章节");
            tab.add("chapter_list", randomChapters(roots, user));
            tabs.add(tab);
            keys.add(key);
        }
        JsonObject settings = bank.has("random") ? bank.getAsJsonObject("random") : new JsonObject();
        JsonObject out = new JsonObject();
        out.add("question_tab", tabs);
        out.add("book_chapter", new JsonArray());
        out.addProperty("is_rand_year", str(settings, "is_rand_year").isEmpty() ? "0" : str(settings, "is_rand_year"));
        out.addProperty("rand_unlock_type",
                str(settings, "rand_unlock_type").isEmpty() ? "1" : str(settings, "rand_unlock_type"));
        out.addProperty("service_id", str(settings, "service_id"));
        out.addProperty("is_unlock", "0");
        out.addProperty("is_rand_question", user.randomDrawn.contains(str(bank, "app_type")) ? "1" : "0");
        JsonObject history = user.randomConfigs.get(str(bank, "app_type"));
        if (history != null) {
            out.add("pro_history", history.deepCopy());
        }
        out.addProperty("pro_history_syn", false);
        out.addProperty("pro_show_dialog", false);
        out.addProperty("history_tab_index", history == null ? 0 : Math.max(0, keys.indexOf(str(history, "tab_key"))));
        return out;
    }

    /** The bank's home tab of this key, or null. */
    private static JsonObject homeTabOf(JsonObject bank, String key) {
        for (JsonElement t : bank.getAsJsonObject("home_tab").getAsJsonArray("question_tab")) {
            if (str(t.getAsJsonObject(), "key").equals(key)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** RandomChapter list: the chapters with their sub-chapters in list, open or not to the user. */
    private JsonArray randomChapters(JsonArray nodes, User user) {
        JsonArray out = new JsonArray();
        for (JsonElement n : nodes) {
            JsonObject node = n.getAsJsonObject();
            JsonObject chapter = new JsonObject();
            chapter.addProperty("chapter_id", str(node, "chapter_id"));
            chapter.addProperty("title", str(node, "title"));
            chapter.addProperty("is_unlock", unlockOf(node, user));
            chapter.add("list", node.has("list") ? randomChapters(node.getAsJsonArray("list"), user) : new JsonArray());
            out.add(chapter);
        }
        return out;
    }

    /** Keeps the settings the user drew with in this bank (RandomHBean), for the next visit. */
    synchronized void keepRandomConfig(User user, JsonObject bank, JsonObject config) {
        user.randomConfigs.put(str(bank, "app_type"), config.deepCopy());
    }

    /**
     * The questions a random draw picks from: the bank's questions of the tab in these chapters
     * (comma separated, each with its sub-chapters); of these types (comma separated, matched
     * with type) and question types (matched with question_type), "" or "all" being any; and by
     * cut: "0" or "" all, "1" those the user has not cut, "2" those the user cut.
     */
    private List<JsonObject> randomPool(User user, JsonObject bank, String tabKey, String chapterIds,
                                        String types, String questionTypes, String isChop) {
        if (!bank.getAsJsonObject("chapters").has(tabKey)) {
            throw new ApiError(ApiError.BAD_REQUEST, "没有这个栏目: " + tabKey);
        }
        Set<String> chapterSet = new HashSet<>();
        for (String id : chapterIds.split(",")) {
            if (!id.trim().isEmpty()) {
                collectChapterIds(id.trim(), chapterSet);
            }
        }
        if (chapterSet.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择章节");
        }
        Set<String> typeSet = choices(types);
        Set<String> questionTypeSet = choices(questionTypes);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questionsOf(bank, tabKey, "0", "", null)) {
            boolean cut = user.chopped.contains(str(q, "question_id"));
            if (chapterSet.contains(str(q, "chapter_id"))
                    && (typeSet.isEmpty() || typeSet.contains(str(q, "type")))
                    && (questionTypeSet.isEmpty() || questionTypeSet.contains(str(q, "question_type")))
                    && !(isChop.equals("1") && cut) && !(isChop.equals("2") && !cut)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The values of a comma separated filter; none (any value) for "" or "all". */
    private static Set<String> choices(String list) {
        Set<String> out = new HashSet<>();
        for (String v : list.split(",")) {
            if (!v.trim().isEmpty() && !v.trim().equals("all")) {
                out.add(v.trim());
            }
        }
        return out;
    }

    /** Whether the question is of the source a draw takes from (wrong, collection, unfinished,
     * finished; any other: all), as the user's answers, wrong book and collection say. */
    private static boolean ofSource(User user, String questionId, String source) {
        switch (source) {
            case "wrong": return user.wrong.contains(questionId);
            case "collection": return user.collected.contains(questionId);
            case "unfinished": return !user.answers.containsKey(questionId);
            case "finished": return user.answers.containsKey(questionId);
            default: return true;
        }
    }

    /** RandomProQNumBean: how many questions a draw with these filters has, in all and per source. */
    synchronized JsonObject randomCount(User user, JsonObject bank, String tabKey, String chapterIds,
                                        String types, String questionTypes, String isChop) {
        List<JsonObject> pool = randomPool(user, bank, tabKey, chapterIds, types, questionTypes, isChop);
        String[][] fields = {{"all_num", "all"}, {"wrong_num", "wrong"}, {"not_num", "unfinished"},
                {"coll_num", "collection"}, {"do_num", "finished"}};
        JsonObject out = new JsonObject();
        for (String[] f : fields) {
            int n = 0;
            for (JsonObject q : pool) {
                n += ofSource(user, str(q, "question_id"), f[1]) ? 1 : 0;
            }
            out.addProperty(f[0], String.valueOf(n));
        }
        return out;
    }

    /**
     * TiKuOnlineAnswerCardBean of a new random paper: at most num questions of the draw's source,
     * shuffled, unanswered and numbered 1..n; is_title_question "1" when one belongs to a case
     * group. A paper drawn marks the bank as one the user has drawn in.
     */
    synchronized JsonObject drawRandom(User user, JsonObject bank, String tabKey, String chapterIds, String types,
                                       String questionTypes, String isChop, String source, int num) {
        List<JsonObject> drawn = new ArrayList<>();
        for (JsonObject q : randomPool(user, bank, tabKey, chapterIds, types, questionTypes, isChop)) {
            if (ofSource(user, str(q, "question_id"), source)) {
                drawn.add(q);
            }
        }
        java.util.Collections.shuffle(drawn, random);
        JsonArray list = new JsonArray();
        boolean caseQuestion = false;
        for (JsonObject q : drawn.subList(0, Math.min(num, drawn.size()))) {
            JsonObject question = questionJson(q, user, list.size() + 1);
            question.addProperty("user_answer", "");
            question.addProperty("is_right", "");
            caseQuestion |= !str(q, "title_id").isEmpty() && !str(q, "title_id").equals("0");
            list.add(question);
        }
        if (list.size() > 0) {
            user.randomDrawn.add(str(bank, "app_type"));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        out.add("answer_text", new JsonArray());
        out.addProperty("is_title_question", caseQuestion ? "1" : "0");
        return out;
    }

    /**
     * Saves a random paper of the user (post_random_log): a new one when randomId is empty, else
     * the user's paper of that id. Its questions and the user's answers are the records' (the
     * app's RDUserAnswerCacheBean rows: question_id, answer), in order; each answer is judged
     * against the question's. Returns RandomIdBean: the paper's id and counts.
     */
    synchronized JsonObject savePaper(User user, JsonObject bank, String randomId, String tabKey, String title,
                                      String answerType, String randomType, String sheetRandomType,
                                      JsonArray records) {
        RandomPaper paper = randomId.isEmpty() ? null : paperOf(user, bank, randomId);
        Map<String, String> answers = new LinkedHashMap<>();
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            known(str(record, "question_id"));
            answers.put(str(record, "question_id"), givenAnswer(record));
        }
        if (paper == null) {
            paper = new RandomPaper(String.valueOf(nextPaperId++), str(bank, "app_type"));
        }
        paper.tabKey = tabKey;
        paper.title = title.isEmpty() ? paper.title : title;
        paper.answerType = answerType;
        paper.randomType = randomType;
        paper.sheetRandomType = sheetRandomType;
        paper.answers.clear();
        paper.answers.putAll(answers);
        paper.right = 0;
        paper.wrong = 0;
        paper.undone = 0;
        for (Map.Entry<String, String> a : answers.entrySet()) {
            if (a.getValue().isEmpty()) paper.undone++;
            else if (a.getValue().equals(str(questions.get(a.getKey()), "answer"))) paper.right++;
            else paper.wrong++;
        }
        paper.dateTime = java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        user.papers.remove(paper);
        user.papers.add(0, paper);
        JsonObject out = new JsonObject();
        out.addProperty("random_id", paper.id);
        out.addProperty("right_num", String.valueOf(paper.right));
        out.addProperty("wrong_num", String.valueOf(paper.wrong));
        out.addProperty("no_answer_num", String.valueOf(paper.undone));
        return out;
    }

    /** The user's random paper of this id in this bank; refused for any other. */
    private static RandomPaper paperOf(User user, JsonObject bank, String randomId) {
        for (RandomPaper p : user.papers) {
            if (p.id.equals(randomId) && p.appType.equals(str(bank, "app_type"))) {
                return p;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "试卷不存在");
    }

    /**
     * TiKuOnlineAnswerCardBean of a saved paper: its questions in order, each with the answer
     * the paper keeps and whether it was right, numbered 1..n; the answers the user wrote for
     * them; random_mode the paper's random_type.
     */
    synchronized JsonObject paperCard(User user, JsonObject bank, String randomId) {
        RandomPaper paper = paperOf(user, bank, randomId);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> a : paper.answers.entrySet()) {
            JsonObject q = questions.get(a.getKey());
            JsonObject question = questionJson(q, user, list.size() + 1);
            question.addProperty("user_answer", a.getValue());
            question.addProperty("is_right",
                    a.getValue().isEmpty() ? "" : a.getValue().equals(str(q, "answer")) ? "1" : "0");
            list.add(question);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        out.add("answer_text", enteredAnswers(user, String.join(",", paper.answers.keySet())));
        out.addProperty("random_mode", paper.randomType);
        return out;
    }

    /** RandomHistoryBean list: one page (from 1) of the user's papers in this bank, the last saved first. */
    synchronized JsonArray papers(User user, JsonObject bank, int page, int pageSize) {
        List<RandomPaper> mine = new ArrayList<>();
        for (RandomPaper p : user.papers) {
            if (p.appType.equals(str(bank, "app_type"))) {
                mine.add(p);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(mine.size(), page * pageSize); i++) {
            RandomPaper p = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", p.id);
            item.addProperty("tab_key", p.tabKey);
            item.addProperty("random_title", p.title);
            item.addProperty("answer_type", p.answerType);
            item.addProperty("random_type", p.randomType);
            item.addProperty("sheet_random_type", p.sheetRandomType);
            item.addProperty("right_num", String.valueOf(p.right));
            item.addProperty("wrong_num", String.valueOf(p.wrong));
            item.addProperty("undone_num", String.valueOf(p.undone));
            item.addProperty("date_time", p.dateTime);
            item.addProperty("question_str", questionStr(p));
            item.addProperty("is_new", "0");
            out.add(item);
        }
        return out;
    }

    /** What a paper holds, as its history row shows it: "共4题：A1型题、X型题". */
    private String questionStr(RandomPaper paper) {
        Set<String> types = new LinkedHashSet<>();
        for (String id : paper.answers.keySet()) {
            if (!str(questions.get(id), "question_type").isEmpty()) {
                types.add(str(questions.get(id), "question_type"));
            }
        }
        return "共" + paper.answers.size() + "题" + (types.isEmpty() ? "" : "：" + String.join("、", types));
    }

    /** Renames the user's paper; refused for an empty name. */
    synchronized void renamePaper(User user, JsonObject bank, String randomId, String title) {
        if (title.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "试卷名称不可为空");
        }
        paperOf(user, bank, randomId).title = title;
    }

    /** Deletes these papers (ids comma separated) of the user in this bank. */
    synchronized void deletePapers(User user, JsonObject bank, String randomIds) {
        List<String> ids = java.util.Arrays.asList(randomIds.split(","));
        user.papers.removeIf(p -> ids.contains(p.id) && p.appType.equals(str(bank, "app_type")));
    }

    // ---- question notes (笔记) ----

    /** QuestionDetailBean: list holding the bank's question of this id, numbered as in its
     * chapter (its tab when it has none); refused for a question the bank lacks. */
    synchronized JsonObject questionDetail(JsonObject bank, String questionId, User user) {
        JsonObject q = questions.get(questionId);
        if (q == null || !str(q, "app_type").equals(str(bank, "app_type"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
        List<JsonObject> chapter = questionsOf(bank, str(q, "tab_key"), str(q, "chapter_id"), "", null);
        JsonArray list = new JsonArray();
        list.add(questionJson(q, user, chapter.indexOf(q) + 1));
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        return out;
    }

    /** Adds a note of the user on a question of the bank (on a sheet's question when sheetId is
     * not empty), dated now; it comes first in the user's notes. */
    synchronized void addNote(User user, JsonObject bank, String questionId, String tabKey, String type,
                              String commentId, String commentContent, String content, String imgUrl,
                              String sheetId, String sheetType) {
        Note n = new Note(String.valueOf(nextNoteId++), str(bank, "app_type"));
        n.appId = str(bank, "app_id");
        n.questionId = questionId;
        n.tabKey = tabKey;
        n.type = type;
        n.commentId = commentId;
        n.commentContent = commentContent;
        n.content = content;
        n.imgUrl = imgUrl;
        n.sheetId = sheetId;
        n.sheetType = sheetType;
        n.cdate = java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        user.notes.add(0, n);
    }

    /** The user's note of this id in this bank; refused for any other. */
    private static Note noteOf(User user, JsonObject bank, String noteId) {
        for (Note n : user.notes) {
            if (n.id.equals(noteId) && n.appType.equals(str(bank, "app_type"))) {
                return n;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "笔记不存在");
    }

    /** Rewrites the text and pictures of the user's note. */
    synchronized void updateNote(User user, JsonObject bank, String noteId, String content, String imgUrl) {
        Note n = noteOf(user, bank, noteId);
        n.content = content;
        n.imgUrl = imgUrl;
    }

    /** Deletes the user's note. */
    synchronized void deleteNote(User user, JsonObject bank, String noteId) {
        user.notes.remove(noteOf(user, bank, noteId));
    }

    /** NoteListBean list: one page of the user's notes on a question, of this tab and type when
     * given (a sheet note has no tab, so it is of every tab), the last written first. */
    synchronized JsonArray questionNotes(User user, JsonObject bank, String questionId, String tabKey, String type,
                                         int page, int pageSize) {
        return notePage(user, bank, n -> n.questionId.equals(questionId)
                && (tabKey.isEmpty() || n.tabKey.isEmpty() || n.tabKey.equals(tabKey))
                && (type.isEmpty() || n.type.equals(type)), page, pageSize);
    }

    /** NoteListBean list: one page of the user's notes on the questions of a tab in a chapter and
     * its sub-chapters ("" or "0": the whole tab) whose text holds every word of the keyword, the
     * last written first. */
    synchronized JsonArray chapterNotes(User user, JsonObject bank, String tabKey, String chapterId, String keyword,
                                        int page, int pageSize) {
        Set<String> ids = new HashSet<>();
        for (JsonObject q : questionsOf(bank, tabKey, chapterId, "", null)) {
            ids.add(str(q, "question_id"));
        }
        return notePage(user, bank, n -> ids.contains(n.questionId) && hasWords(n.content, keyword), page, pageSize);
    }

    /** NoteListBean list: one page of the user's notes in the bank whose text holds every word of
     * the keyword, the last written first. */
    synchronized JsonArray notes(User user, JsonObject bank, String keyword, int page, int pageSize) {
        return notePage(user, bank, n -> hasWords(n.content, keyword), page, pageSize);
    }

    /** NoteListBean list: one page of the user's notes on a sheet's questions (on this one when
     * questionId is not empty), the last written first. */
    synchronized JsonArray sheetNotes(User user, JsonObject bank, String sheetId, String questionId,
                                      int page, int pageSize) {
        return notePage(user, bank, n -> n.sheetId.equals(sheetId)
                && (questionId.isEmpty() || n.questionId.equals(questionId)), page, pageSize);
    }

    /** Whether the text holds every word of the keyword (any text for a blank keyword). */
    private static boolean hasWords(String text, String keyword) {
        for (String word : keyword.trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** One page (from 1) of the user's notes in the bank that pass the filter, as NoteListBean. */
    private JsonArray notePage(User user, JsonObject bank, java.util.function.Predicate<Note> filter,
                               int page, int pageSize) {
        List<Note> mine = new ArrayList<>();
        for (Note n : user.notes) {
            if (n.appType.equals(str(bank, "app_type")) && filter.test(n)) {
                mine.add(n);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(mine.size(), page * pageSize); i++) {
            out.add(noteJson(user, bank, mine.get(i)));
        }
        return out;
    }

    /** A note as NoteListBean: every field its constructor needs (type above all, which cannot be
     * null), the question's title, the tab's type and the user's id in the note's app. */
    private JsonObject noteJson(User user, JsonObject bank, Note n) {
        JsonObject out = new JsonObject();
        out.addProperty("id", n.id);
        out.addProperty("user_id", "");
        for (JsonElement a : user.profile.getAsJsonArray("list")) {
            if (str(a.getAsJsonObject(), "app_id").equalsIgnoreCase(n.appId)) {
                out.addProperty("user_id", str(a.getAsJsonObject(), "user_id"));
            }
        }
        out.addProperty("app_id", n.appId);
        out.addProperty("question_id", n.questionId);
        out.addProperty("question_title", str(questions.get(n.questionId), "title"));
        out.addProperty("tab_key", n.tabKey);
        JsonObject tab = homeTabOf(bank, n.tabKey);
        out.addProperty("tab_type", tab == null ? "" : str(tab, "type"));
        out.addProperty("type", n.type);
        out.addProperty("content", n.content);
        out.addProperty("note_img_url", n.imgUrl);
        out.addProperty("comment_id", n.commentId);
        out.addProperty("comment_content", n.commentContent);
        out.addProperty("comment_img", "");
        out.addProperty("comment_img_url", "");
        out.addProperty("sheet_id", n.sheetId);
        out.addProperty("sheet_type", n.sheetType);
        out.addProperty("cdate", n.cdate);
        return out;
    }

    // ---- question comments (评论) ----

    /** The comments (not replies) on a question or lecture of a sheet ("" for none) in a bank (not the forum's). */
    private List<Comment> commentsOn(String appType, String sheetId, String questionId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (!c.isReply() && c.questionId.equals(questionId) && c.appType.equals(appType) && c.sheetId.equals(sheetId)
                    && !FORUM_TABS.contains(c.tabKey)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether the user (null for a guest) wrote one of these comments. */
    private static boolean wroteOne(User user, List<Comment> list) {
        return user != null && list.stream().anyMatch(c -> c.bigUserId.equals(user.bigUserId()));
    }

    /** The bank's comment or reply of this id; refused for any other. */
    private Comment commentOf(JsonObject bank, String commentId) {
        for (Comment c : comments) {
            if (c.id.equals(commentId) && c.appType.equals(str(bank, "app_type"))) {
                return c;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "评论不存在");
    }

    /** The bank's question comments and replies (not on sheets) of a tab (any tab but the
     * forum's when empty) that pass the filter, newest first. */
    private List<Comment> commentsOf(JsonObject bank, String tabKey, java.util.function.Predicate<Comment> filter) {
        return commentsOf(bank, c -> c.sheetId.isEmpty()
                && (tabKey.isEmpty() ? !FORUM_TABS.contains(c.tabKey) : c.tabKey.equals(tabKey)) && filter.test(c));
    }

    /** The bank's comments and replies (on sheets or not) that pass the filter, newest first. */
    private List<Comment> commentsOf(JsonObject bank, java.util.function.Predicate<Comment> filter) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.appType.equals(str(bank, "app_type")) && filter.test(c)) {
                out.add(c);
            }
        }
        out.sort((a, b) -> a.ctime != b.ctime ? Long.compare(b.ctime, a.ctime)
                : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
        return out;
    }

    /** The replies to a comment, oldest first. */
    private List<Comment> repliesOf(Comment comment) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.parentId.equals(comment.id) && c.appType.equals(comment.appType)) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(a.ctime, b.ctime));
        return out;
    }

    /** Those of these comments the user collected, the last collected first (none for a guest). */
    private static List<Comment> collectedOf(User user, List<Comment> list) {
        List<Comment> out = new ArrayList<>();
        List<String> ids = user == null ? new ArrayList<>() : new ArrayList<>(user.collectedComments);
        java.util.Collections.reverse(ids);
        for (String id : ids) {
            for (Comment c : list) {
                if (c.id.equals(id)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** How many of the store's users keep the comment in this set of theirs. */
    private int usersWith(Comment c, java.util.function.Function<User, Set<String>> set) {
        return usersWith(c.id, set);
    }

    /** How many of the store's users keep this id in this set of theirs. */
    private int usersWith(String id, java.util.function.Function<User, Set<String>> set) {
        int n = 0;
        for (User u : users) {
            n += set.apply(u).contains(id) ? 1 : 0;
        }
        return n;
    }

    private int diggCount(Comment c) {
        return c.digg + usersWith(c, u -> u.diggedComments);
    }

    /** Sorts comments most digged first (stable: ties keep their order). */
    private void sortHot(List<Comment> list) {
        list.sort((a, b) -> diggCount(b) - diggCount(a));
    }

    /** When a comment was written as the list shows it: 刚刚, N分钟前, N小时前, else its day. */
    private static String publishTime(long ctime) {
        long ago = System.currentTimeMillis() / 1000 - ctime;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        return java.time.Instant.ofEpochSecond(ctime).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    /**
     * A comment as CommentListItemBean for the asking user (null for a guest): its author's
     * profile and account (user_id) in the bank's app, everyone's counts and the user's flags, and
     * for a comment its replies (replay, oldest first; not those hidden from the user) in the same
     * shape; a forum comment names its post (circle_id or experience_id). Every field a string.
     */
    private JsonObject commentJson(Comment c, User user, JsonObject bank) {
        JsonObject profile = new JsonObject();
        String userId = "";
        for (User u : users) {
            if (u.bigUserId().equals(c.bigUserId)) {
                profile = u.profile;
                for (JsonElement a : u.profile.getAsJsonArray("list")) {
                    if (str(a.getAsJsonObject(), "app_id").equalsIgnoreCase(str(bank, "app_id"))) {
                        userId = str(a.getAsJsonObject(), "user_id");
                    }
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", c.id);
        out.addProperty("question_id", c.questionId);
        out.addProperty("chapter_id", c.chapterId);
        out.addProperty("sheet_id", c.sheetId);
        if (c.tabKey.equals("circle") || c.tabKey.equals("experience")) {
            out.addProperty(c.tabKey.equals("circle") ? "circle_id" : "experience_id", c.questionId);
        }
        out.addProperty("user_id", userId);
        out.addProperty("big_user_id", c.bigUserId);
        for (String f : new String[]{"nickname", "avatar", "location", "colleges_name", "hospital", "identity_type",
                "is_examine"}) {
            out.addProperty(f, str(profile, f));
        }
        out.addProperty("is_official", str(profile, "is_official").isEmpty() ? "0" : str(profile, "is_official"));
        out.addProperty("content", c.content);
        out.addProperty("img_url", c.imgUrl);
        out.addProperty("ctime", String.valueOf(c.ctime));
        out.addProperty("publish_time", publishTime(c.ctime));
        out.addProperty("is_del", "0");
        out.addProperty("digg_count", String.valueOf(diggCount(c)));
        out.addProperty("is_digg", user != null && user.diggedComments.contains(c.id) ? "1" : "0");
        out.addProperty("oppos_num", String.valueOf(c.oppose + usersWith(c, u -> u.opposedComments)));
        out.addProperty("is_oppos", user != null && user.opposedComments.contains(c.id) ? "1" : "0");
        out.addProperty("coll_num", String.valueOf(c.coll + usersWith(c, u -> u.collectedComments)));
        out.addProperty("is_coll", user != null && user.collectedComments.contains(c.id) ? "1" : "0");
        List<Comment> replies = c.isReply() ? new ArrayList<>() : repliesOf(c);
        out.addProperty("reply_num", String.valueOf(replies.size()));
        JsonArray replay = new JsonArray();
        for (Comment r : replies) {
            if (user == null || !user.hiddenComments.contains(r.id)) {
                replay.add(commentJson(r, user, bank));
            }
        }
        out.add("replay", replay);
        return out;
    }

    /** CommentData: one page (from 1) of these comments, comment_count how many there are in all. */
    private JsonObject commentPage(List<Comment> all, User user, JsonObject bank, int page, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(all.size(), page * pageSize); i++) {
            list.add(commentJson(all.get(i), user, bank));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("comment_count", String.valueOf(all.size()));
        return out;
    }

    /**
     * CommentData of a question's comments in a tab (any tab when empty): type "new" newest
     * first; "hot" and "new_hot" (the question screen's hot section) most digged first; "coll"
     * the comments and replies on it the user collected, the last collected first. Refused for
     * any other type.
     */
    synchronized JsonObject questionComments(User user, JsonObject bank, String tabKey, String questionId, String type,
                                             int page, int pageSize) {
        List<Comment> list = commentsOf(bank, tabKey, c -> c.questionId.equals(questionId) && !c.isReply());
        switch (type) {
            case "new":
                break;
            case "hot":
            case "new_hot":
                sortHot(list);
                break;
            case "coll":
                list = collectedOf(user, commentsOf(bank, tabKey, c -> c.questionId.equals(questionId)));
                break;
            default:
                throw new ApiError(ApiError.BAD_REQUEST, "type 参数错误");
        }
        return commentPage(list, user, bank, page, pageSize);
    }

    /** CommentData of the user's own comments on a question in a tab: type "hot" most digged
     * first, else newest first. */
    synchronized JsonObject myQuestionComments(User user, JsonObject bank, String tabKey, String questionId,
                                               String type, int page, int pageSize) {
        List<Comment> list = commentsOf(bank, tabKey, c -> !c.isReply() && c.questionId.equals(questionId)
                && c.bigUserId.equals(user.bigUserId()));
        if (type.equals("hot")) {
            sortHot(list);
        }
        return commentPage(list, user, bank, page, pageSize);
    }

    /**
     * CommentData of someone's comments in a bank's tab (any when empty), on one question when
     * questionId is not empty, newest first: those of the user look_big_user_id names, else of
     * the account look_user_id names, else ("" or "0") the asking user's. Refused for an unknown user.
     */
    synchronized JsonObject userComments(User user, JsonObject bank, String tabKey, String questionId,
                                         String lookUserId, String lookBigUserId, int page, int pageSize) {
        String bigUserId = user.bigUserId();
        if (!lookBigUserId.isEmpty() && !lookBigUserId.equals("0")) {
            bigUserId = lookBigUserId;
        } else if (!lookUserId.isEmpty() && !lookUserId.equals("0")) {
            bigUserId = null;
            for (User u : users) {
                for (JsonElement a : u.profile.getAsJsonArray("list")) {
                    if (str(a.getAsJsonObject(), "user_id").equals(lookUserId)) {
                        bigUserId = u.bigUserId();
                    }
                }
            }
        }
        String who = bigUserId;
        if (who == null || users.stream().noneMatch(u -> u.bigUserId().equals(who))) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        return commentPage(commentsOf(bank, tabKey, c -> !c.isReply() && c.bigUserId.equals(who)
                && (questionId.isEmpty() || c.questionId.equals(questionId))), user, bank, page, pageSize);
    }

    /** CommentData of the comments and replies the user collected in a bank's tab (any when
     * empty), in a chapter and its sub-chapters unless chapterId is "" or "0", the last collected first. */
    synchronized JsonObject collectedComments(User user, JsonObject bank, String tabKey, String chapterId,
                                              int page, int pageSize) {
        Set<String> chapterIds = new HashSet<>();
        boolean all = chapterId.isEmpty() || chapterId.equals("0");
        if (!all) {
            collectChapterIds(chapterId, chapterIds);
        }
        return commentPage(collectedOf(user, commentsOf(bank, tabKey, c -> all || chapterIds.contains(c.chapterId))),
                user, bank, page, pageSize);
    }

    /** CommentData of the comments in a bank's tab (any when empty), on one question when
     * questionId is not empty, whose text holds every word of the keywords, newest first. */
    synchronized JsonObject searchComments(User user, JsonObject bank, String tabKey, String questionId,
                                           String keywords, int page, int pageSize) {
        return commentPage(commentsOf(bank, tabKey, c -> !c.isReply()
                && (questionId.isEmpty() || c.questionId.equals(questionId)) && hasWords(c.content, keywords)),
                user, bank, page, pageSize);
    }

    /** CommentData of a comment's replies, oldest first: info the comment itself, comment_count
     * its replies in all. */
    synchronized JsonObject commentReplies(User user, JsonObject bank, String commentId, int page, int pageSize) {
        Comment comment = commentOf(bank, commentId);
        JsonObject out = commentPage(repliesOf(comment), user, bank, page, pageSize);
        out.add("info", commentJson(comment, user, bank));
        return out;
    }

    /**
     * Posts the user's comment on a question of the bank in a tab (tab "course": on a course
     * video of the bank), or (commentId neither empty nor "0") a reply to that question comment,
     * on its question; returns the new comment_id. Refused with neither text nor picture, or for
     * a question (video) of another bank.
     */
    synchronized String addComment(User user, JsonObject bank, String commentId, String questionId, String tabKey,
                                   String content, String imgUrl) {
        requireText(content, imgUrl);
        if (!commentId.isEmpty() && !commentId.equals("0")) {
            Comment parent = commentOf(bank, commentId);
            if (!parent.sheetId.isEmpty() || FORUM_TABS.contains(parent.tabKey)) {
                throw new ApiError(ApiError.BAD_REQUEST, "评论不存在");
            }
            return postComment(user, bank, parent, parent.questionId, "", parent.tabKey, parent.chapterId, content,
                    imgUrl);
        }
        if (tabKey.equals("course")) {
            // on a course video of the bank (question_id the video's id; chapter_id its course's)
            JsonObject[] v = videoOf(x -> str(x, "id").equals(questionId));
            if (!str(v[0], "app_type").equals(str(bank, "app_type"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "视频不存在");
            }
            return postComment(user, bank, null, questionId, "", tabKey, str(v[1], "id"), content, imgUrl);
        }
        JsonObject q = questions.get(questionId);
        if (q == null || !str(q, "app_type").equals(str(bank, "app_type"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
        return postComment(user, bank, null, questionId, "", tabKey, str(q, "chapter_id"), content, imgUrl);
    }

    /** Refuses a comment with neither text nor picture. */
    private static void requireText(String content, String imgUrl) {
        if (content.trim().isEmpty() && imgUrl.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入评论内容");
        }
    }

    /** Stores the user's comment (a reply to parent's thread when parent is not null) and returns
     * its comment_id. */
    private String postComment(User user, JsonObject bank, Comment parent, String questionId, String sheetId,
                               String tabKey, String chapterId, String content, String imgUrl) {
        JsonObject seed = new JsonObject();
        String id = String.valueOf(nextCommentId++);
        seed.addProperty("comment_id", id);
        seed.addProperty("parent_id", parent == null ? "0" : parent.isReply() ? parent.parentId : parent.id);
        seed.addProperty("question_id", questionId);
        seed.addProperty("sheet_id", sheetId);
        seed.addProperty("app_type", str(bank, "app_type"));
        seed.addProperty("tab_key", tabKey);
        seed.addProperty("chapter_id", chapterId);
        seed.addProperty("big_user_id", user.bigUserId());
        seed.addProperty("content", content);
        seed.addProperty("img_url", imgUrl);
        seed.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        comments.add(new Comment(seed));
        return id;
    }

    private static void toggle(Set<String> set, String id) {
        if (!set.add(id)) {
            set.remove(id);
        }
    }

    /** Digs the bank's comment (or reply) for the user, or takes the digg back. */
    synchronized void toggleCommentDigg(User user, JsonObject bank, String commentId) {
        toggleDigg(user, false, commentOf(bank, commentId).id);
    }

    /** Digs a post (circle) or a comment for the user, noting when, or takes the digg back. */
    private static void toggleDigg(User user, boolean circle, String id) {
        Set<String> set = circle ? user.diggedCircles : user.diggedComments;
        String key = (circle ? "circle/" : "comment/") + id;
        if (set.add(id)) {
            user.diggTimes.put(key, System.currentTimeMillis() / 1000);
        } else {
            set.remove(id);
            user.diggTimes.remove(key);
        }
    }

    /** Opposes the bank's comment (or reply) for the user, or takes the opposition back. */
    synchronized void toggleCommentOppose(User user, JsonObject bank, String commentId) {
        toggle(user.opposedComments, commentOf(bank, commentId).id);
    }

    /** Collects the bank's comment (or reply) for the user, or takes it back out. */
    synchronized void toggleCommentCollect(User user, JsonObject bank, String commentId) {
        toggle(user.collectedComments, commentOf(bank, commentId).id);
    }

    /** OnLineReportBean: the reasons a comment can be reported for (type "1": with a remark). */
    synchronized JsonObject reportTags() {
        JsonObject out = new JsonObject();
        out.add("list", reportTags.deepCopy());
        return out;
    }

    /** Records the user's report of the bank's comment: its type, reason and remark. */
    synchronized void reportComment(User user, JsonObject bank, String commentId, String type, String tagsId,
                                    String tagsName, String content) {
        JsonObject report = new JsonObject();
        report.addProperty("comment_id", commentOf(bank, commentId).id);
        report.addProperty("type", type);
        report.addProperty("tags_id", tagsId);
        report.addProperty("tags_name", tagsName);
        report.addProperty("content", content);
        report.addProperty("ctime", now());
        user.commentReports.add(report);
    }

    // ---- sheet comments (试卷评论) ----

    /** The bank's sheet comment or reply of this id, on that sheet unless sheetId is "" or "0";
     * refused for any other. */
    private Comment sheetCommentOf(JsonObject bank, String sheetId, String commentId) {
        Comment c = commentOf(bank, commentId);
        if (c.sheetId.isEmpty() || (!sheetId.isEmpty() && !sheetId.equals("0") && !c.sheetId.equals(sheetId))) {
            throw new ApiError(ApiError.BAD_REQUEST, "评论不存在");
        }
        return c;
    }

    /** The user's own sheet comment or reply of this id; refused for anyone else's. */
    private Comment ownSheetComment(User user, JsonObject bank, String sheetId, String commentId) {
        Comment c = sheetCommentOf(bank, sheetId, commentId);
        if (!c.bigUserId.equals(user.bigUserId())) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能修改或删除自己的评论");
        }
        return c;
    }

    /**
     * CommentData of the comments on a sheet of the bank, on one question (or test-centre point)
     * of it when questionId is not empty, only the user's own with mineOnly: type "" or "new"
     * newest first, "hot" and "new_hot" most digged first. Refused for an unknown sheet or type.
     */
    synchronized JsonObject sheetComments(User user, JsonObject bank, String sheetId, String questionId,
                                          boolean mineOnly, String type, int page, int pageSize) {
        sheetOf(bank, sheetId);
        return paperComments(user, bank, sheetId, questionId, mineOnly, type, page, pageSize);
    }

    /** CommentData of the comments on a sheet of the bank as sheetComments takes them, or on the
     * bank's estimate paper (估分) when sheetId is "" or names one (as estimateId takes it): those
     * stored under the paper's id. Refused for an id that is neither. */
    synchronized JsonObject sheetOrEstimateComments(User user, JsonObject bank, String sheetId, String type,
                                                    int page, int pageSize) {
        JsonObject papers = bank.getAsJsonObject("estimate");
        if (!sheetId.isEmpty() && (papers == null || !papers.has(sheetId))) {
            return sheetComments(user, bank, sheetId, "", false, type, page, pageSize);
        }
        return paperComments(user, bank, estimateId(bank, sheetId), "", false, type, page, pageSize);
    }

    /** CommentData of the comments stored under a paper id, as sheetComments takes them. */
    private JsonObject paperComments(User user, JsonObject bank, String sheetId, String questionId,
                                     boolean mineOnly, String type, int page, int pageSize) {
        List<Comment> list = commentsOf(bank, c -> !c.isReply() && c.sheetId.equals(sheetId)
                && (questionId.isEmpty() || c.questionId.equals(questionId))
                && (!mineOnly || c.bigUserId.equals(user.bigUserId())));
        switch (type) {
            case "":
            case "new":
                break;
            case "hot":
            case "new_hot":
                sortHot(list);
                break;
            default:
                throw new ApiError(ApiError.BAD_REQUEST, "type 参数错误");
        }
        return commentPage(list, user, bank, page, pageSize);
    }

    /** CommentData of the comments on the points of a test-centre chapter (its chapter_id in the
     * bank's test_centers), newest first; refused for an unknown chapter. */
    synchronized JsonObject testChapterComments(User user, JsonObject bank, String chapterId, int page, int pageSize) {
        JsonObject centres = bank.getAsJsonObject("test_centers");
        Set<String> points = new HashSet<>();
        String sheetId = null;
        for (Map.Entry<String, JsonElement> sheet : centres == null ? new JsonObject().entrySet() : centres.entrySet()) {
            for (JsonElement chapter : sheet.getValue().getAsJsonArray()) {
                if (str(chapter.getAsJsonObject(), "chapter_id").equals(chapterId)) {
                    sheetId = sheet.getKey();
                    for (JsonElement p : chapter.getAsJsonObject().getAsJsonArray("points")) {
                        points.add(str(p.getAsJsonObject(), "point_id"));
                    }
                }
            }
        }
        if (sheetId == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "章节不存在");
        }
        String sheet = sheetId;
        return commentPage(commentsOf(bank, c -> !c.isReply() && c.sheetId.equals(sheet)
                && points.contains(c.questionId)), user, bank, page, pageSize);
    }

    /** CommentData of a sheet comment's replies, oldest first: info the comment itself,
     * comment_count its replies in all. */
    synchronized JsonObject sheetCommentReplies(User user, JsonObject bank, String sheetId, String commentId,
                                                int page, int pageSize) {
        Comment comment = sheetCommentOf(bank, sheetId, commentId);
        JsonObject out = commentPage(repliesOf(comment), user, bank, page, pageSize);
        out.add("info", commentJson(comment, user, bank));
        return out;
    }

    /**
     * Posts the user's comment on a question of a sheet of the bank (one of the bank's questions,
     * a point of a test-centre sheet or a lecture of a lecture sheet), or (commentId neither empty
     * nor "0") a reply to that sheet comment, on its question and sheet; returns the new
     * comment_id. Refused with neither
     * text nor picture, for an unknown sheet or a question the bank lacks.
     */
    synchronized String addSheetComment(User user, JsonObject bank, String commentId, String sheetId,
                                        String questionId, String content, String imgUrl) {
        requireText(content, imgUrl);
        if (!commentId.isEmpty() && !commentId.equals("0")) {
            Comment parent = sheetCommentOf(bank, "", commentId);
            return postComment(user, bank, parent, parent.questionId, parent.sheetId, parent.tabKey, parent.chapterId,
                    content, imgUrl);
        }
        JsonObject sheet = sheetOf(bank, sheetId);
        String chapterId = null;
        JsonObject q = questions.get(questionId);
        JsonObject[] lecture = findLecture(bank, questionId);
        if (q != null && str(q, "app_type").equals(str(bank, "app_type"))) {
            chapterId = str(q, "chapter_id");
        } else if (str(sheet, "sheet_type").equals("80")) {
            for (JsonObject chapter : testChaptersOf(bank, sheetId)) {
                for (JsonElement p : chapter.getAsJsonArray("points")) {
                    if (str(p.getAsJsonObject(), "point_id").equals(questionId)) {
                        chapterId = str(chapter, "chapter_id");
                    }
                }
            }
        } else if (lecture != null && str(lecture[0], "sheet_id").equals(sheetId)) {
            chapterId = str(lecture[1], "id");
        }
        if (chapterId == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
        return postComment(user, bank, null, questionId, sheetId, "sheet", chapterId, content, imgUrl);
    }

    /** Changes the text and picture of the user's own sheet comment; refused with neither. */
    synchronized void editSheetComment(User user, JsonObject bank, String sheetId, String commentId, String content,
                                       String imgUrl) {
        Comment c = ownSheetComment(user, bank, sheetId, commentId);
        requireText(content, imgUrl);
        c.content = content;
        c.imgUrl = imgUrl;
    }

    /** Deletes the user's own sheet comment with its replies (a reply alone). */
    synchronized void deleteSheetComment(User user, JsonObject bank, String sheetId, String commentId) {
        Comment c = ownSheetComment(user, bank, sheetId, commentId);
        comments.removeIf(r -> r == c || (r.parentId.equals(c.id) && r.appType.equals(c.appType)));
    }

    /** Digs the bank's sheet comment (or reply) for the user, or takes the digg back. */
    synchronized void toggleSheetCommentDigg(User user, JsonObject bank, String sheetId, String commentId) {
        toggle(user.diggedComments, sheetCommentOf(bank, sheetId, commentId).id);
    }

    /** Opposes the bank's sheet comment (or reply) for the user, or takes the opposition back. */
    synchronized void toggleSheetCommentOppose(User user, JsonObject bank, String sheetId, String commentId) {
        toggle(user.opposedComments, sheetCommentOf(bank, sheetId, commentId).id);
    }

    // ---- the forum (论坛): posts (circles), experience posts (经验贴), exam processes (报考流程) ----

    /** The comment tabs of the forum: on a post ("circle"), an experience post ("experience") or
     * an exam's process ("exam_process"), question_id the post's, experience post's or exam's id;
     * the question comment lists of any tab leave them out. */
    private static final Set<String> FORUM_TABS = new HashSet<>(Arrays.asList("circle", "experience", "exam_process"));

    /** The bank's posts (tab "circle") or experience posts (tab "experience"), seed: forum. */
    private static JsonArray postsOf(JsonObject bank, String tab) {
        JsonObject forum = bank.getAsJsonObject("forum");
        String key = tab.equals("circle") ? "circles" : "experiences";
        return forum != null && forum.has(key) ? forum.getAsJsonArray(key) : new JsonArray();
    }

    /** The bank's post or experience post of this id; refused for any other. */
    private static JsonObject postOf(JsonObject bank, String tab, String id) {
        for (JsonElement p : postsOf(bank, tab)) {
            if (str(p.getAsJsonObject(), "id").equals(id)) {
                return p.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, tab.equals("circle") ? "帖子不存在" : "经验贴不存在");
    }

    /** The bank's exam of this id (its title and steps; seed: exam_process.exams); refused for any other. */
    private static JsonObject examProcessOf(JsonObject bank, String examId) {
        JsonObject process = bank.getAsJsonObject("exam_process");
        JsonObject exams = process == null ? null : process.getAsJsonObject("exams");
        if (exams == null || !exams.has(examId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "报考流程不存在");
        }
        return exams.getAsJsonObject(examId);
    }

    /** The user of this big_user_id, or of this account (user_id) when byAccount; null for none. */
    private User userById(String id, boolean byAccount) {
        for (User u : users) {
            if (!byAccount && u.bigUserId().equals(id)) {
                return u;
            }
            for (JsonElement a : byAccount ? u.profile.getAsJsonArray("list") : new JsonArray()) {
                if (str(a.getAsJsonObject(), "user_id").equals(id)) {
                    return u;
                }
            }
        }
        return null;
    }

    private static boolean isOfficial(User user) {
        return str(user.profile, "is_official").equals("1");
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    /** The comments (not replies) on a post, experience post or exam (tab) of the bank, newest
     * first, without those hidden from the user (null: a guest). */
    private List<Comment> postComments(JsonObject bank, String tab, String postId, User user) {
        return commentsOf(bank, c -> !c.isReply() && c.tabKey.equals(tab) && c.questionId.equals(postId)
                && (user == null || !user.hiddenComments.contains(c.id)));
    }

    /** The bank's comment or reply of this id of the tab, on that post unless postId is "" or
     * "0"; refused for any other. */
    private Comment forumCommentOf(JsonObject bank, String tab, String postId, String commentId) {
        Comment c = commentOf(bank, commentId);
        if (!c.tabKey.equals(tab) || !(postId.isEmpty() || postId.equals("0") || c.questionId.equals(postId))) {
            throw new ApiError(ApiError.BAD_REQUEST, "评论不存在");
        }
        return c;
    }

    private int circleDiggs(JsonObject circle) {
        return Comment.count(circle, "digg_count") + usersWith(str(circle, "id"), u -> u.diggedCircles);
    }

    /** A post as ForumItemDetailBean for the user (null for a guest): its author's profile, the
     * counts (the seed's with the store's users' diggs and collections) and the user's flags;
     * ctime as the list shows it, create_time in epoch seconds. */
    private JsonObject circleJson(JsonObject circle, User user, JsonObject bank) {
        String id = str(circle, "id");
        User author = userById(str(circle, "big_user_id"), false);
        JsonObject profile = author == null ? new JsonObject() : author.profile;
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "title", "content", "category_id", "category_title", "big_user_id"}) {
            out.addProperty(f, str(circle, f));
        }
        out.addProperty("des", str(circle, "content"));
        out.add("img_url", circle.has("img_url") ? circle.get("img_url").deepCopy() : new JsonArray());
        for (String f : new String[]{"nickname", "avatar", "hospital", "colleges_name", "identity_type", "is_examine"}) {
            out.addProperty(f, str(profile, f));
        }
        out.addProperty("is_official", flag(str(profile, "is_official").equals("1")));
        out.addProperty("ctime", publishTime(Long.parseLong(str(circle, "ctime"))));
        out.addProperty("create_time", str(circle, "ctime"));
        out.addProperty("is_h5", "0");
        out.addProperty("share_title", str(circle, "title"));
        out.addProperty("share_url", "");
        List<Comment> on = postComments(bank, "circle", id, null);
        out.addProperty("comment_count", String.valueOf(on.size()));
        out.addProperty("digg_count", String.valueOf(circleDiggs(circle)));
        out.addProperty("collection_count", String.valueOf(Comment.count(circle, "coll_num")
                + usersWith(id, u -> u.collectedCircles)));
        out.addProperty("is_digg", flag(user != null && user.diggedCircles.contains(id)));
        out.addProperty("is_coll", flag(user != null && user.collectedCircles.contains(id)));
        out.addProperty("is_comment", flag(wroteOne(user, on)));
        out.addProperty("is_follow", flag(user != null && user.followed.contains(str(circle, "big_user_id"))));
        return out;
    }

    /** ForumItemDetailBean of the bank's post for the user (null for a guest). */
    synchronized JsonObject circleDetail(User user, JsonObject bank, String circleId) {
        return circleJson(postOf(bank, "circle", circleId), user, bank);
    }

    /**
     * ForumItemDetailBean list: one page (from 1) of the bank's posts in a category (its own or
     * its parent's id; any when "" or "0") not hidden from the user, newest first: type "" or "0"
     * all, "1" those of the user bigUserId names (the asking user when "" or "0"), "2" those that
     * user collected (the last collected first), "3" those that user digged, "4" most digged
     * first. Refused for an unknown user or type.
     */
    synchronized JsonArray circleList(User user, JsonObject bank, String categoryId, String type, String bigUserId,
                                      int page, int pageSize) {
        boolean self = bigUserId.isEmpty() || bigUserId.equals("0");
        User who = self ? user : userById(bigUserId, false);
        if (who == null && (type.equals("1") || type.equals("2") || type.equals("3"))) {
            throw self ? new ApiError(ApiError.NOT_LOGGED_IN, "请先登录") : new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : postsOf(bank, "circle")) {
            JsonObject p = e.getAsJsonObject();
            if ((categoryId.isEmpty() || categoryId.equals("0") || categoryId.equals(str(p, "category_id"))
                    || categoryId.equals(str(p, "category_parent_id")))
                    && (user == null || !user.hiddenCircles.contains(str(p, "id")))) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "ctime")), Long.parseLong(str(a, "ctime"))));
        switch (type) {
            case "":
            case "0":
                break;
            case "1":
                list.removeIf(p -> !str(p, "big_user_id").equals(who.bigUserId()));
                break;
            case "2":
                List<String> ids = new ArrayList<>(who.collectedCircles);
                java.util.Collections.reverse(ids);
                list.removeIf(p -> !ids.contains(str(p, "id")));
                list.sort((a, b) -> ids.indexOf(str(a, "id")) - ids.indexOf(str(b, "id")));
                break;
            case "3":
                list.removeIf(p -> !who.diggedCircles.contains(str(p, "id")));
                break;
            case "4":
                list.sort((a, b) -> circleDiggs(b) - circleDiggs(a));
                break;
            default:
                throw new ApiError(ApiError.BAD_REQUEST, "type 参数错误");
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(list.size(), page * pageSize); i++) {
            out.add(circleJson(list.get(i), user, bank));
        }
        return out;
    }

    /** Digs the bank's post for the user, or takes the digg back. */
    synchronized void toggleCircleDigg(User user, JsonObject bank, String circleId) {
        toggleDigg(user, true, str(postOf(bank, "circle", circleId), "id"));
    }

    /** Collects the bank's post for the user, or takes it back out. */
    synchronized void toggleCircleCollect(User user, JsonObject bank, String circleId) {
        toggle(user.collectedCircles, str(postOf(bank, "circle", circleId), "id"));
    }

    /** Deletes the bank's post with its comments: the author's own, or any for an official. */
    synchronized void deleteCircle(User user, JsonObject bank, String circleId) {
        JsonObject circle = postOf(bank, "circle", circleId);
        if (!str(circle, "big_user_id").equals(user.bigUserId()) && !isOfficial(user)) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的帖子");
        }
        postsOf(bank, "circle").remove(circle);
        comments.removeIf(c -> c.tabKey.equals("circle") && c.questionId.equals(circleId)
                && c.appType.equals(str(bank, "app_type")));
    }

    /** OnLineReportBean: the reasons a post or forum comment can be reported for (type "1": with
     * the user's own words; seed: forum.report_tags). */
    synchronized JsonObject forumReportTags(JsonObject bank) {
        JsonObject forum = bank.getAsJsonObject("forum");
        JsonObject out = new JsonObject();
        out.add("list", forum != null && forum.has("report_tags") ? forum.getAsJsonArray("report_tags").deepCopy()
                : new JsonArray());
        return out;
    }

    /**
     * Records the user's report of the bank's post (circleId) or, commentId not "", of a comment
     * on a post (on that one unless circleId is "") or on an experience post: a reason of the
     * forum's tags and/or the user's words. A report without a tag in the words "屏蔽" is the
     * app's 屏蔽: the post or comment is hidden from the user from then on. Refused with neither
     * tag nor words, or for an unknown tag, post or comment.
     */
    synchronized void reportForum(User user, JsonObject bank, String commentId, String circleId, String tagsId,
                                  String content) {
        if (tagsId.isEmpty() && content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择举报原因");
        }
        boolean known = tagsId.isEmpty();
        for (JsonElement t : forumReportTags(bank).getAsJsonArray("list")) {
            known |= str(t.getAsJsonObject(), "tags_id").equals(tagsId);
        }
        if (!known) {
            throw new ApiError(ApiError.BAD_REQUEST, "举报原因不存在");
        }
        boolean hide = tagsId.isEmpty() && content.equals("屏蔽");
        JsonObject report = new JsonObject();
        if (!commentId.isEmpty()) {
            Comment c = commentOf(bank, commentId);
            if (!(c.tabKey.equals("circle") && (circleId.isEmpty() || c.questionId.equals(circleId)))
                    && !(c.tabKey.equals("experience") && circleId.isEmpty())) {
                throw new ApiError(ApiError.BAD_REQUEST, "评论不存在");
            }
            report.addProperty("comment_id", c.id);
            if (hide) {
                user.hiddenComments.add(c.id);
            }
        } else {
            String id = str(postOf(bank, "circle", circleId), "id");
            report.addProperty("circle_id", id);
            if (hide) {
                user.hiddenCircles.add(id);
            }
        }
        report.addProperty("tags_id", tagsId);
        report.addProperty("tags_content", content);
        report.addProperty("ctime", now());
        user.commentReports.add(report);
    }

    /**
     * CommentData of the comments on the bank's post or experience post (tab "circle" or
     * "experience"), without those hidden from the user: type "hot" most digged first, "new" or
     * "" newest first; on the first page the thread of firstId (a comment or one of its replies)
     * comes first. Refused for an unknown post or type.
     */
    synchronized JsonObject forumComments(User user, JsonObject bank, String tab, String postId, String type,
                                          String firstId, int page, int pageSize) {
        postOf(bank, tab, postId);
        List<Comment> list = postComments(bank, tab, postId, user);
        switch (type) {
            case "":
            case "new":
                break;
            case "hot":
                sortHot(list);
                break;
            default:
                throw new ApiError(ApiError.BAD_REQUEST, "type 参数错误");
        }
        if (page == 1 && !firstId.isEmpty()) {
            for (Comment c : new ArrayList<>(list)) {
                if (c.id.equals(firstId) || repliesOf(c).stream().anyMatch(r -> r.id.equals(firstId))) {
                    list.remove(c);
                    list.add(0, c);
                }
            }
        }
        return commentPage(list, user, bank, page, pageSize);
    }

    /** CommentData of the comments and replies on the bank's posts by the user lookBigUserId
     * names (the asking user when "" or "0"), newest first. Refused for an unknown user. */
    synchronized JsonObject userForumComments(User user, JsonObject bank, String lookBigUserId, int page, int pageSize) {
        String who = lookBigUserId.isEmpty() || lookBigUserId.equals("0") ? user.bigUserId() : lookBigUserId;
        if (userById(who, false) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        return commentPage(commentsOf(bank, c -> c.tabKey.equals("circle") && c.bigUserId.equals(who)), user, bank,
                page, pageSize);
    }

    /** Posts the user's comment on a post of the tab (already known to the bank) or, commentId
     * neither "" nor "0", a reply in the thread of that comment on it; returns its comment_id.
     * Refused with neither text nor picture (emptyMessage), and while the user is gagged. */
    private String addForumComment(User user, JsonObject bank, String tab, String postId, String commentId,
                                   String content, String imgUrl, String emptyMessage) {
        if (content.trim().isEmpty() && imgUrl.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, emptyMessage);
        }
        if (gags.getOrDefault(user.bigUserId(), 0L) > System.currentTimeMillis() / 1000) {
            throw new ApiError(ApiError.BAD_REQUEST, "您已被禁言，暂时不能发表评论");
        }
        Comment parent = commentId.isEmpty() || commentId.equals("0") ? null
                : forumCommentOf(bank, tab, postId, commentId);
        return postComment(user, bank, parent, postId, "", tab, "", content, imgUrl);
    }

    /** Posts the user's comment (or, commentId not "" or "0", a reply) on the bank's post or
     * experience post (tab "circle" or "experience"); returns its comment_id. Refused for an
     * unknown post or comment, an empty comment, and while the user is gagged. */
    synchronized String addPostComment(User user, JsonObject bank, String tab, String postId, String commentId,
                                       String content, String imgUrl) {
        postOf(bank, tab, postId);
        return addForumComment(user, bank, tab, postId, commentId, content, imgUrl, "评论内容不能为空");
    }

    /** Changes the text and picture (null: kept) of the user's own comment of the tab (on that
     * post unless postId is "" or "0"); refused with neither. */
    synchronized void editForumComment(User user, JsonObject bank, String tab, String postId, String commentId,
                                       String content, String imgUrl) {
        Comment c = forumCommentOf(bank, tab, postId, commentId);
        if (!c.bigUserId.equals(user.bigUserId())) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能修改自己的评论");
        }
        String img = imgUrl == null ? c.imgUrl : imgUrl;
        if (content.trim().isEmpty() && img.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "评论内容不能为空");
        }
        c.content = content;
        c.imgUrl = img;
    }

    /** Deletes a comment of the tab (on that post unless postId is "" or "0") with its replies (a
     * reply alone): the user's own, or any for an official. */
    synchronized void deleteForumComment(User user, JsonObject bank, String tab, String postId, String commentId) {
        Comment c = forumCommentOf(bank, tab, postId, commentId);
        if (!c.bigUserId.equals(user.bigUserId()) && !isOfficial(user)) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的评论");
        }
        comments.removeIf(r -> r == c || (r.parentId.equals(c.id) && r.appType.equals(c.appType)));
    }

    /** Digs a comment of the tab (on that post unless postId is "" or "0") for the user, or takes the digg back. */
    synchronized void toggleForumCommentDigg(User user, JsonObject bank, String tab, String postId, String commentId) {
        toggleDigg(user, false, forumCommentOf(bank, tab, postId, commentId).id);
    }

    /** Collects a comment on a post for the user, or takes it back out. */
    synchronized void toggleForumCommentCollect(User user, JsonObject bank, String circleId, String commentId) {
        toggle(user.collectedComments, forumCommentOf(bank, "circle", circleId, commentId).id);
    }

    /**
     * CircleUserInfoBean of a user (toUserId: a big_user_id, else an account's user_id; the asking
     * user when "" or "0") for the asking user (null for a guest): the profile, whether the asker
     * follows the user (attention_status "1"), the user's followers (fans_num) and comments on the
     * bank's posts. Refused for an unknown user.
     */
    synchronized JsonObject circleUserInfo(User user, JsonObject bank, String toUserId) {
        User who = toUserId.isEmpty() || toUserId.equals("0") ? user : userById(toUserId, false);
        who = who != null ? who : userById(toUserId, true);
        if (who == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        String bigUserId = who.bigUserId();
        JsonObject out = new JsonObject();
        out.addProperty("big_user_id", bigUserId);
        out.addProperty("user_id", "");
        for (JsonElement a : who.profile.getAsJsonArray("list")) {
            if (str(a.getAsJsonObject(), "app_id").equalsIgnoreCase(str(bank, "app_id"))) {
                out.addProperty("user_id", str(a.getAsJsonObject(), "user_id"));
            }
        }
        for (String f : new String[]{"nickname", "avatar", "colleges_name", "postgraduate_name"}) {
            out.addProperty(f, str(who.profile, f));
        }
        out.addProperty("is_official", flag(isOfficial(who)));
        out.addProperty("attention_status", flag(user != null && user.followed.contains(bigUserId)));
        out.addProperty("fans_num", String.valueOf(users.stream().filter(u -> u.followed.contains(bigUserId)).count()));
        out.addProperty("comment_num", String.valueOf(commentsOf(bank, c -> c.tabKey.equals("circle")
                && c.bigUserId.equals(bigUserId)).size()));
        return out;
    }

    /**
     * An official gags (禁言) a user (toBigUserId, else the account toUserId) for days days ("0"
     * or "永久": for ever; the app may send its label, "3天"): the user's forum comments are
     * refused until then. Refused for anyone but an official, an unknown user or a wrong days.
     */
    synchronized void gag(User user, String toBigUserId, String toUserId, String days) {
        if (!isOfficial(user)) {
            throw new ApiError(ApiError.BAD_REQUEST, "只有管理员可以禁言");
        }
        User who = !toBigUserId.isEmpty() && !toBigUserId.equals("0") ? userById(toBigUserId, false)
                : userById(toUserId, true);
        if (who == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        String d = days.equals("永久") ? "0" : days.replace("天", "");
        if (!d.matches("\\d{1,5}")) {
            throw new ApiError(ApiError.BAD_REQUEST, "禁言天数错误");
        }
        long n = Long.parseLong(d);
        gags.put(who.bigUserId(), n == 0 ? Long.MAX_VALUE : System.currentTimeMillis() / 1000 + n * 86400);
    }

    /**
     * ExperienceInfoBean of the bank's experience post for the user (null for a guest): its page
     * (pageUrl + id), counts (the seed's diggs with the store's users'), the user's flags, and its
     * unlock settings: open when the seed's is_unlock is "1" or the user shared it.
     */
    synchronized JsonObject experienceInfo(User user, JsonObject bank, String id, String pageUrl) {
        JsonObject e = postOf(bank, "experience", id);
        JsonObject out = new JsonObject();
        for (String f : EN_SHEET_FIELDS) {
            if (e.has(f)) {
                out.addProperty(f, str(e, f));
            }
        }
        out.addProperty("appId", str(bank, "app_id"));
        out.addProperty("appType", str(bank, "app_type"));
        out.addProperty("url", pageUrl + id);
        out.addProperty("comment_count", String.valueOf(postComments(bank, "experience", id, null).size()));
        out.addProperty("digg_num", String.valueOf(Comment.count(e, "digg_num") + usersWith(id, u -> u.diggedExperiences)));
        out.addProperty("is_digg", flag(user != null && user.diggedExperiences.contains(id)));
        out.addProperty("is_coll", flag(user != null && user.collectedExperiences.contains(id)));
        out.addProperty("is_unlock", flag(str(e, "is_unlock").equals("1")
                || (user != null && user.unlockedExperiences.contains(id))));
        return out;
    }

    /** ExperienceBean list: one page (from 1) of the bank's experience posts of a category
     * (cate_id; any when "" or "0") whose title holds every word of the keyword, newest first;
     * with collectedOnly only those the user collected, the last collected first. */
    synchronized JsonArray experienceList(User user, JsonObject bank, String cateId, String keyword,
                                          boolean collectedOnly, int page, int pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement x : postsOf(bank, "experience")) {
            JsonObject e = x.getAsJsonObject();
            if ((cateId.isEmpty() || cateId.equals("0") || cateId.equals(str(e, "cate_id")))
                    && hasWords(str(e, "title"), keyword)) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong(str(b, "ctime")), Long.parseLong(str(a, "ctime"))));
        if (collectedOnly) {
            List<String> ids = new ArrayList<>(user.collectedExperiences);
            java.util.Collections.reverse(ids);
            list.removeIf(e -> !ids.contains(str(e, "id")));
            list.sort((a, b) -> ids.indexOf(str(a, "id")) - ids.indexOf(str(b, "id")));
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(list.size(), page * pageSize); i++) {
            JsonObject e = new JsonObject();
            e.addProperty("id", str(list.get(i), "id"));
            e.addProperty("title", str(list.get(i), "title"));
            out.add(e);
        }
        return out;
    }

    /** Digs the bank's experience post for the user, or takes the digg back. */
    synchronized void toggleExperienceDigg(User user, JsonObject bank, String id) {
        toggle(user.diggedExperiences, str(postOf(bank, "experience", id), "id"));
    }

    /** Collects the bank's experience post for the user, or takes it back out. */
    synchronized void toggleExperienceCollect(User user, JsonObject bank, String id) {
        toggle(user.collectedExperiences, str(postOf(bank, "experience", id), "id"));
    }

    /** The user shared the bank's experience post (share_type, any): it is unlocked for the user. */
    synchronized void shareExperience(User user, JsonObject bank, String id) {
        user.unlockedExperiences.add(str(postOf(bank, "experience", id), "id"));
    }

    /** The page of an experience post of any bank (its title and text); null for an unknown one. */
    synchronized String experiencePage(String id) {
        for (JsonElement b : banks) {
            for (JsonElement x : postsOf(b.getAsJsonObject(), "experience")) {
                JsonObject e = x.getAsJsonObject();
                if (str(e, "id").equals(id)) {
                    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                            + "content=\"width=device-width, initial-scale=1\"><title>" + html(str(e, "title"))
                            + "</title></head><body><h3>" + html(str(e, "title")) + "</h3><p>"
                            + html(str(e, "content")) + "</p></body></html>";
                }
            }
        }
        return null;
    }

    /** ItemTKExamDetailsBean list: the steps (title, content) of the bank's exam. */
    synchronized JsonArray examProcess(JsonObject bank, String examId) {
        return examProcessOf(bank, examId).getAsJsonArray("steps").deepCopy();
    }

    /** TKExamBean: the bank's sign-up options (registration) and the combinations that qualify
     * (requirement), seed: exam_process. */
    synchronized JsonObject examSignUp(JsonObject bank) {
        JsonObject process = bank.getAsJsonObject("exam_process");
        JsonObject out = new JsonObject();
        out.add("registration", process != null && process.has("registration")
                ? process.get("registration").deepCopy() : new JsonObject());
        out.add("requirement", process != null && process.has("requirement")
                ? process.get("requirement").deepCopy() : new JsonArray());
        return out;
    }

    /** Posts the user's comment (or, commentId not "" or "0", a reply) on the bank's exam process;
     * returns its comment_id. Refused for an unknown exam or comment, an empty comment, and
     * while the user is gagged. */
    synchronized String addExamComment(User user, JsonObject bank, String examId, String commentId, String content,
                                       String imgUrl) {
        examProcessOf(bank, examId);
        return addForumComment(user, bank, "exam_process", examId, commentId, content, imgUrl, "请输入评论内容");
    }

    // ---- comments and likes received (收到的评论 / 收到的赞) ----

    /** A page of the received lists (they ask for no page size). */
    private static final int MESSAGE_PAGE = 20;

    /** The bank's post of this id's author (big_user_id); "" for none. */
    private static String circleAuthor(JsonObject bank, String circleId) {
        for (JsonElement p : postsOf(bank, "circle")) {
            if (str(p.getAsJsonObject(), "id").equals(circleId)) {
                return str(p.getAsJsonObject(), "big_user_id");
            }
        }
        return "";
    }

    /** The comment a reply is in the thread of; null for a comment (or a parent gone). */
    private Comment parentOf(Comment c) {
        for (Comment p : comments) {
            if (c.isReply() && p.id.equals(c.parentId) && p.appType.equals(c.appType)) {
                return p;
            }
        }
        return null;
    }

    /**
     * The t_type under which someone else's comment c reaches the user me in the received
     * comments, "" when it doesn't: "22" a comment on me's post, "23" a reply in the thread of
     * me's comment on a post, "26" one in the thread of me's comment on an exam process, "21" one
     * in the thread of me's question comment (not on a sheet or a course video). Experience posts
     * have no t_type the app acts on (and no author).
     */
    private String receivedType(JsonObject bank, Comment c, String me) {
        Comment parent = parentOf(c);
        boolean toMe = parent != null && parent.bigUserId.equals(me);
        switch (c.tabKey) {
            case "circle":
                return toMe ? "23" : !c.isReply() && circleAuthor(bank, c.questionId).equals(me) ? "22" : "";
            case "exam_process":
                return toMe ? "26" : "";
            case "experience":
            case "course":
                return "";
            default:
                return toMe && c.sheetId.isEmpty() ? "21" : "";
        }
    }

    /** A PraiseOrCommentMsgBean of the bank: its t_type, from whom (his nickname and avatar) to
     * whom, the text, and what it is on (question_id: the post, exam or question; comment_id and
     * t_id: the comment, or the post liked). */
    private JsonObject messageRow(JsonObject bank, String tType, String from, String to, String questionId,
                                  String commentId, String content) {
        User sender = userById(from, false);
        JsonObject row = new JsonObject();
        row.addProperty("app_id", str(bank, "app_id"));
        row.addProperty("app_type", str(bank, "app_type"));
        row.addProperty("t_type", tType);
        row.addProperty("t_id", commentId.isEmpty() ? questionId : commentId);
        row.addProperty("question_id", questionId);
        row.addProperty("comment_id", commentId);
        row.addProperty("from_big_user_id", from);
        row.addProperty("to_big_user_id", to);
        row.addProperty("nickname", sender == null ? "" : str(sender.profile, "nickname"));
        row.addProperty("avatar", sender == null ? "" : str(sender.profile, "avatar"));
        row.addProperty("content", content);
        return row;
    }

    /**
     * PraiseOrCommentMsgBean list: one page (from 1) of the comments others wrote to the user in
     * the bank (see receivedType; not those hidden from the user), newest first, each with its
     * diggs (is_digg: the user's) and replies; ctime as the list shows it.
     */
    synchronized JsonArray receivedComments(User user, JsonObject bank, int page) {
        String me = user.bigUserId();
        List<Comment> list = commentsOf(bank, c -> !c.bigUserId.equals(me) && !user.hiddenComments.contains(c.id)
                && !receivedType(bank, c, me).isEmpty());
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * MESSAGE_PAGE); i < Math.min(list.size(), page * MESSAGE_PAGE); i++) {
            Comment c = list.get(i);
            JsonObject row = messageRow(bank, receivedType(bank, c, me), c.bigUserId, me, c.questionId, c.id, c.content);
            row.addProperty("tab_key", c.tabKey);
            row.addProperty("chapter_id", c.chapterId);
            row.addProperty("ctime", publishTime(c.ctime));
            row.addProperty("reply_num", String.valueOf(c.isReply() ? 0 : repliesOf(c).size()));
            row.addProperty("digg_count", String.valueOf(diggCount(c)));
            row.addProperty("is_digg", flag(user.diggedComments.contains(c.id)));
            out.add(row);
        }
        return out;
    }

    /**
     * PraiseOrCommentMsgBean list: one page (from 1) of the diggs others gave the user's posts
     * (t_type "31", content the title) and comments in the bank (content the comment's text; "37"
     * on a post, "36" on an exam process, "32" on a question, not on a sheet or course video),
     * the last digged first; nickname and avatar the digger's, ctime when, as the list shows it.
     */
    synchronized JsonArray receivedDiggs(User user, JsonObject bank, int page) {
        String me = user.bigUserId();
        List<JsonObject> rows = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (User u : users) {
            if (u == user) {
                continue;
            }
            for (JsonElement p : postsOf(bank, "circle")) {
                String id = str(p.getAsJsonObject(), "id");
                if (u.diggedCircles.contains(id) && str(p.getAsJsonObject(), "big_user_id").equals(me)) {
                    rows.add(messageRow(bank, "31", u.bigUserId(), me, id, "", str(p.getAsJsonObject(), "title")));
                    times.add(u.diggTimes.getOrDefault("circle/" + id, 0L));
                }
            }
            for (Comment c : commentsOf(bank, c -> c.bigUserId.equals(me) && u.diggedComments.contains(c.id))) {
                String type = c.tabKey.equals("circle") ? "37" : c.tabKey.equals("exam_process") ? "36"
                        : !FORUM_TABS.contains(c.tabKey) && !c.tabKey.equals("course") && c.sheetId.isEmpty() ? "32" : "";
                if (!type.isEmpty()) {
                    JsonObject row = messageRow(bank, type, u.bigUserId(), me, c.questionId, c.id, c.content);
                    row.addProperty("tab_key", c.tabKey);
                    row.addProperty("chapter_id", c.chapterId);
                    rows.add(row);
                    times.add(u.diggTimes.getOrDefault("comment/" + c.id, 0L));
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> Long.compare(times.get(b), times.get(a)));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * MESSAGE_PAGE); i < Math.min(order.size(), page * MESSAGE_PAGE); i++) {
            JsonObject row = rows.get(order.get(i));
            row.addProperty("ctime", publishTime(times.get(order.get(i))));
            out.add(row);
        }
        return out;
    }

    // ---- the school picker (院校列表) ----

    /** OnLineSchoolListBean: the seed's whole school list (every OnLineSchoolData field a string)
     * and its version (school_time), for every picker type and whatever time the app cached, so
     * the app always gets a non-empty list to cache. */
    /** tiku/get_edu_work: the working-years and education options of the profile form. */
    synchronized JsonObject eduWork() {
        return eduWork.deepCopy();
    }

    synchronized JsonObject schoolList() {
        JsonArray data = new JsonArray();
        for (JsonElement s : schools) {
            JsonObject out = new JsonObject();
            for (String f : new String[]{"id", "province_id", "is_benke", "is_zhuanke", "is_kaoyan", "province_name",
                    "school_id", "school_title", "school_logo", "school_type"}) {
                out.addProperty(f, str(s.getAsJsonObject(), f));
            }
            data.add(out);
        }
        JsonObject out = new JsonObject();
        out.addProperty("school_time", schoolTime);
        out.add("school_data", data);
        return out;
    }

    // ---- users' home pages (个人主页) and follows ----

    /** The user of this big_user_id, else of this account (user_id); the asking user (null: a
     * guest) when "" or "0". Refused for none. */
    private User homeUser(User user, String id) {
        User who = id.isEmpty() || id.equals("0") ? user : userById(id, false);
        who = who != null ? who : userById(id, true);
        if (who == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        return who;
    }

    /** PersonHomeInfoVo of a user (toId, see homeUser) for the asking user (null for a guest):
     * the account in the app appId, profile, whether the asker follows him (is_follow "1"), how
     * many he follows (follow_num) and follow him (fans_num). */
    synchronized JsonObject userHome(User user, String appId, String toId) {
        User who = homeUser(user, toId);
        String bigUserId = who.bigUserId();
        JsonObject out = new JsonObject();
        out.addProperty("user_id", "");
        for (JsonElement a : who.profile.getAsJsonArray("list")) {
            if (str(a.getAsJsonObject(), "app_id").equalsIgnoreCase(appId)) {
                out.addProperty("user_id", str(a.getAsJsonObject(), "user_id"));
            }
        }
        out.addProperty("big_user_id", bigUserId);
        out.addProperty("nickname", str(who.profile, "nickname"));
        out.addProperty("avatar", str(who.profile, "avatar"));
        out.addProperty("is_follow", flag(user != null && user.followed.contains(bigUserId)));
        out.addProperty("follow_num", String.valueOf(who.followed.size()));
        out.addProperty("fans_num", String.valueOf(users.stream().filter(u -> u.followed.contains(bigUserId)).count()));
        return out;
    }

    /** The user follows another (toId: a big_user_id, else an account's user_id), or stops
     * following him; returns is_follow now ("1" following). Refused for an unknown user or oneself. */
    synchronized String toggleFollow(User user, String toId) {
        if (toId.isEmpty() || toId.equals("0")) {
            throw new ApiError(ApiError.BAD_REQUEST, "用户不存在");
        }
        User who = homeUser(user, toId);
        if (who == user) {
            throw new ApiError(ApiError.BAD_REQUEST, "不能关注自己");
        }
        toggle(user.followed, who.bigUserId());
        return flag(user.followed.contains(who.bigUserId()));
    }

    // ---- feedback (意见反馈) ----

    /** Keeps the user's feedback: its text, the picture's and the log file's URLs (uploaded
     * before; "" for none), and when. Refused without text. */
    synchronized void addFeedback(User user, String content, String fileUrl, String imgUrl) {
        if (content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "反馈内容不能为空");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("big_user_id", user.bigUserId());
        feedback.addProperty("content", content);
        feedback.addProperty("img_url", imgUrl);
        feedback.addProperty("file_url", fileUrl);
        feedback.addProperty("ctime", now());
        feedbacks.add(feedback);
    }

    // ---- error corrections (纠错) ----

    /** The bank's correction or reply of this id; refused for any other. */
    private Correction correctionOf(JsonObject bank, String id) {
        for (Correction c : corrections) {
            if (c.id.equals(id) && c.appType.equals(str(bank, "app_type"))) {
                return c;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "纠错不存在");
    }

    /** The user's own correction or reply of this id in the bank; refused for anyone else's. */
    private Correction ownCorrection(User user, JsonObject bank, String id) {
        Correction c = correctionOf(bank, id);
        if (!c.bigUserId.equals(user.bigUserId())) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能修改或删除自己的纠错");
        }
        return c;
    }

    /** What a correction's reply list holds: for a correction every reply in its thread, for a
     * reply the replies to it; oldest first. */
    private List<Correction> correctionReplies(Correction c) {
        List<Correction> out = new ArrayList<>();
        for (Correction r : corrections) {
            if (r.isReply() && (c.isReply() ? r.parentId.equals(c.id) : r.correctionId.equals(c.id))) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(a.ctime, b.ctime));
        return out;
    }

    /** How many of the store's users keep the correction in this set of theirs. */
    private int usersWithCorrection(Correction c, java.util.function.Function<User, Set<String>> set) {
        int n = 0;
        for (User u : users) {
            n += set.apply(u).contains(c.id) ? 1 : 0;
        }
        return n;
    }

    /** A correction or reply as ErrorCBean for the asking user (null for a guest): its author's
     * profile, everyone's counts and the user's flags. Every field a string. */
    private JsonObject correctionJson(Correction c, User user) {
        JsonObject profile = new JsonObject();
        for (User u : users) {
            if (u.bigUserId().equals(c.bigUserId)) {
                profile = u.profile;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("question_feedback_id", c.id);
        out.addProperty("parent_id", c.parentId);
        out.addProperty("question_id", c.questionId);
        out.addProperty("sheet_id", c.sheetId);
        out.addProperty("big_user_id", c.bigUserId);
        for (String f : new String[]{"nickname", "avatar", "hospital", "colleges_name", "identity_type", "is_examine",
                "location"}) {
            out.addProperty(f, str(profile, f));
        }
        out.addProperty("is_official", str(profile, "is_official").isEmpty() ? "0" : str(profile, "is_official"));
        out.addProperty("publish_time", publishTime(c.ctime));
        out.addProperty("content", c.content);
        out.addProperty("img_url", c.imgUrl);
        out.addProperty("status", c.status);
        out.addProperty("reward", "0");
        out.addProperty("alr_report", user != null && user.correctionReports.stream()
                .anyMatch(r -> str(r, "t_id").equals(c.id)) ? "1" : "0");
        out.addProperty("reply_num", String.valueOf(correctionReplies(c).size()));
        out.addProperty("digg_count", String.valueOf(c.digg + usersWithCorrection(c, u -> u.diggedCorrections)));
        out.addProperty("is_digg", user != null && user.diggedCorrections.contains(c.id) ? "1" : "0");
        out.addProperty("oppos_num", String.valueOf(c.oppose + usersWithCorrection(c, u -> u.opposedCorrections)));
        out.addProperty("is_oppos", user != null && user.opposedCorrections.contains(c.id) ? "1" : "0");
        return out;
    }

    /** One page (from 1) of these corrections as ErrorCBean. */
    private JsonArray correctionPage(List<Correction> all, User user, int page, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(all.size(), page * pageSize); i++) {
            out.add(correctionJson(all.get(i), user));
        }
        return out;
    }

    /** ErrorCBean list: one page of the bank's corrections (not replies) of a question of one
     * feedback_type (any when empty), newest first. */
    synchronized JsonArray questionCorrections(User user, JsonObject bank, String questionId, String feedbackType,
                                               int page, int pageSize) {
        List<Correction> list = new ArrayList<>();
        for (Correction c : corrections) {
            if (!c.isReply() && c.appType.equals(str(bank, "app_type")) && c.questionId.equals(questionId)
                    && (feedbackType.isEmpty() || c.feedbackType.equals(feedbackType))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.ctime, a.ctime));
        return correctionPage(list, user, page, pageSize);
    }

    /** ErrorCBean of the bank's correction or reply of this id. */
    synchronized JsonObject correctionInfo(User user, JsonObject bank, String id) {
        return correctionJson(correctionOf(bank, id), user);
    }

    /** ErrorCBean list: one page of the replies of a correction (its whole thread) or of a reply
     * (those to it), oldest first. */
    synchronized JsonArray correctionReplyPage(User user, JsonObject bank, String id, int page, int pageSize) {
        return correctionPage(correctionReplies(correctionOf(bank, id)), user, page, pageSize);
    }

    /** Adds the user's correction of a question (or lecture) of the bank (replyTo empty), or a reply to the
     * correction or reply replyTo, in that one's thread and on its question; dated now. Refused
     * without text and pictures, or for an unknown question or feedback_type. */
    synchronized void addCorrection(User user, JsonObject bank, String replyTo, String questionId, String sheetId,
                                    String tabKey, String feedbackType, String content, String imgUrl) {
        if (content.trim().isEmpty() && imgUrl.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入内容");
        }
        String id = String.valueOf(nextCorrectionId++);
        long ctime = System.currentTimeMillis() / 1000;
        if (!replyTo.isEmpty()) {
            Correction p = correctionOf(bank, replyTo);
            corrections.add(new Correction(id, p.id, p.correctionId, p.questionId, p.sheetId, p.appType, p.tabKey,
                    p.feedbackType, user.bigUserId(), content, imgUrl, "1", ctime, 0, 0));
            return;
        }
        JsonObject q = questions.get(questionId);
        if ((q == null || !str(q, "app_type").equals(str(bank, "app_type"))) && findLecture(bank, questionId) == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
        }
        if (!feedbackType.matches("[123]")) {
            throw new ApiError(ApiError.BAD_REQUEST, "feedback_type 参数错误");
        }
        corrections.add(new Correction(id, "0", id, questionId, sheetId, str(bank, "app_type"), tabKey, feedbackType,
                user.bigUserId(), content, imgUrl, "1", ctime, 0, 0));
    }

    /**
     * The user's error report on a question by part (提交纠错): what is wrong in the stem and
     * otherwise becomes a correction of the question (feedback_type "1"), what is wrong in the
     * analysis one of its analysis ("3"). Refused when all three are empty.
     */
    synchronized void addErrorReport(User user, JsonObject bank, String questionId, String sheetId, String tabKey,
                                     String title, String explain, String other) {
        String question = (title.trim() + "\n" + other.trim()).trim();
        if (question.isEmpty() && explain.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入纠错内容");
        }
        if (!question.isEmpty()) {
            addCorrection(user, bank, "", questionId, sheetId, tabKey, "1", question, "");
        }
        if (!explain.trim().isEmpty()) {
            addCorrection(user, bank, "", questionId, sheetId, tabKey, "3", explain.trim(), "");
        }
    }

    /** Rewrites the text and pictures of the user's own correction or reply. */
    synchronized void editCorrection(User user, JsonObject bank, String id, String content, String imgUrl) {
        Correction c = ownCorrection(user, bank, id);
        c.content = content;
        c.imgUrl = imgUrl;
    }

    /** Deletes the user's own correction (with its thread) or reply. */
    synchronized void deleteCorrection(User user, JsonObject bank, String id) {
        Correction c = ownCorrection(user, bank, id);
        corrections.removeIf(r -> r == c || (!c.isReply() && r.correctionId.equals(c.id)));
    }

    /** Records the user's report of the bank's correction or reply: its reason and remark. */
    synchronized void reportCorrection(User user, JsonObject bank, String id, String tagsId, String content) {
        JsonObject report = new JsonObject();
        report.addProperty("t_id", correctionOf(bank, id).id);
        report.addProperty("tags_id", tagsId);
        report.addProperty("content", content);
        report.addProperty("ctime", now());
        user.correctionReports.add(report);
    }

    /** An official user adopts a correction or a reply: it and its correction (whose badge the
     * lists show) get status "2". Refused for anyone else. */
    synchronized void adoptCorrection(User user, JsonObject bank, String id) {
        if (!str(user.profile, "is_official").equals("1")) {
            throw new ApiError(ApiError.BAD_REQUEST, "仅官方可采纳");
        }
        Correction c = correctionOf(bank, id);
        c.status = "2";
        for (Correction r : corrections) {
            if (r.id.equals(c.correctionId)) {
                r.status = "2";
            }
        }
    }

    /** Digs the bank's correction (or reply) for the user, or takes the digg back. */
    synchronized void toggleCorrectionDigg(User user, JsonObject bank, String id) {
        toggle(user.diggedCorrections, correctionOf(bank, id).id);
    }

    /** Opposes the bank's correction (or reply) for the user, or takes the opposition back. */
    synchronized void toggleCorrectionOppose(User user, JsonObject bank, String id) {
        toggle(user.opposedCorrections, correctionOf(bank, id).id);
    }

    // ---- daily practice (每日一练) ----

    /** The bank's daily practice settings (is_synchronous, daycount, num); refused for a bank without. */
    private static JsonObject dailySettings(JsonObject bank) {
        if (!bank.has("daily")) {
            throw new ApiError(ApiError.BAD_REQUEST, "该题库未开通每日一练");
        }
        return bank.getAsJsonObject("daily");
    }

    /** DailyConfigBean: the bank's settings, reviewed under the daily_question tab (tab_type "3"). */
    synchronized JsonObject dailyConfig(JsonObject bank) {
        JsonObject settings = dailySettings(bank);
        JsonObject out = new JsonObject();
        out.addProperty("is_synchronous", str(settings, "is_synchronous"));
        out.addProperty("daycount", str(settings, "daycount"));
        out.addProperty("tab_type", "3");
        out.addProperty("tab_key", "daily_question");
        return out;
    }

    /** The user's rounds in this bank (any bank when appType is null). */
    private static List<DailyRound> roundsOf(User user, String appType) {
        List<DailyRound> out = new ArrayList<>();
        for (DailyRound r : user.dailyRounds) {
            if (appType == null || r.appType.equals(appType)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * TiKuOnlineAnswerCardBean of today's round: num (the settings) of the bank's chapter-tab
     * single and multiple choice questions, by question_id, from an offset of num per round the
     * user did here before today (wrapping round), so the same all day; unanswered, numbered 1..n.
     */
    synchronized JsonObject dailyQuestions(User user, JsonObject bank) {
        int num = Integer.parseInt(str(dailySettings(bank), "num"));
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject q : questionsOf(bank, "chapter", "0", "", null)) {
            if (str(q, "type").equals("1") || str(q, "type").equals("2")) {
                pool.add(q);
            }
        }
        pool.sort((a, b) -> str(a, "question_id").compareTo(str(b, "question_id")));
        int before = 0;
        for (DailyRound r : roundsOf(user, str(bank, "app_type"))) {
            before += r.day.isBefore(java.time.LocalDate.now()) ? 1 : 0;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(num, pool.size()); i++) {
            JsonObject question = questionJson(pool.get((before * num + i) % pool.size()), user, list.size() + 1);
            question.addProperty("user_answer", "");
            question.addProperty("is_right", "");
            list.add(question);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        return out;
    }

    /** Records a round of the user in this bank today: its questions (comma separated) and counts. */
    synchronized void addDailyRound(User user, JsonObject bank, String questionIds, int right, int wrong,
                                    int accuracy) {
        DailyRound round = new DailyRound(java.time.LocalDate.now(), str(bank, "app_type"), right, wrong, accuracy);
        for (String id : questionIds.split(",")) {
            if (!id.trim().isEmpty()) {
                round.questionIds.add(id.trim());
            }
        }
        user.dailyRounds.add(round);
    }

    /**
     * DailyStatisticsBean of the user in this bank: accuracy the best of the rounds done so far
     * ("0" for none; the app asks before logging the new round, so this is its record to beat),
     * the days in a row up to today with a round, and today's right and question counts.
     */
    synchronized JsonObject dailyStatistics(User user, JsonObject bank) {
        List<DailyRound> rounds = roundsOf(user, str(bank, "app_type"));
        java.time.LocalDate today = java.time.LocalDate.now();
        int best = 0;
        int right = 0;
        int count = 0;
        Set<java.time.LocalDate> days = new HashSet<>();
        for (DailyRound r : rounds) {
            best = Math.max(best, r.accuracy);
            days.add(r.day);
            if (r.day.equals(today)) {
                right += r.right;
                count += r.questionIds.size();
            }
        }
        int streak = 0;
        while (days.contains(today.minusDays(streak))) {
            streak++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("accuracy", String.valueOf(best));
        out.addProperty("continuous_daily_count", String.valueOf(streak));
        out.addProperty("daily_right_count", String.valueOf(right));
        out.addProperty("daily_question_count", String.valueOf(count));
        return out;
    }

    /**
     * DayStatisticsBean list: each day from start to end (inclusive) with study or a daily round:
     * ctime its start (seconds, default zone), question_count the questions answered that day as
     * its study counts them (addStudy: every session, daily rounds too), is_checkin "1" when it has
     * a daily round.
     */
    synchronized JsonArray weeklyData(User user, java.time.LocalDate start, java.time.LocalDate end) {
        JsonArray out = new JsonArray();
        for (java.time.LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            int answered = 0;
            boolean checkin = false;
            for (DailyRound r : roundsOf(user, null)) {
                checkin |= r.day.equals(day);
            }
            int[] study = user.study.get(day.toString());
            if (study == null && !checkin) {
                continue;
            }
            answered += study == null ? 0 : study[1] + study[2];
            JsonObject item = new JsonObject();
            item.addProperty("ctime", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
            item.addProperty("question_count", String.valueOf(answered));
            item.addProperty("is_checkin", checkin ? "1" : "0");
            out.add(item);
        }
        return out;
    }

    // ---- the study calendar (打卡日历) ----

    /** The questions the user must answer in a day (right or wrong) for it to be checked in. */
    private int checkinTargetOf(User user) {
        return user.checkinTarget > 0 ? user.checkinTarget : checkinDefault;
    }

    /** Whether the user's study of that day reached the user's check-in target. */
    private boolean checkedIn(User user, java.time.LocalDate day) {
        int[] study = user.study.get(day.toString());
        return study != null && study[1] + study[2] >= checkinTargetOf(user);
    }

    /** DaKaClockNumBean: the user's daily check-in target (the store's default until set). */
    synchronized JsonObject checkinTarget(User user) {
        JsonObject out = new JsonObject();
        out.addProperty("checkin_question_num", String.valueOf(checkinTargetOf(user)));
        return out;
    }

    /** Sets the user's daily check-in target; refused unless positive. */
    synchronized void setCheckinTarget(User user, int target) {
        if (target <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "打卡题数必须大于0");
        }
        user.checkinTarget = target;
    }

    /**
     * UserAllClockBean: every day of the user's study that is checked in (answered questions
     * reaching the target as it is now), the earliest first, ctime its start (seconds, default
     * zone); and user_count, the user's totals over every day (right and answered questions,
     * study seconds), the check-in days in all and in a row up to today (up to yesterday while
     * today is not checked in yet).
     */
    synchronized JsonObject checkins(User user) {
        JsonArray list = new JsonArray();
        int right = 0;
        int answered = 0;
        long seconds = 0;
        for (Map.Entry<String, int[]> e : new java.util.TreeMap<>(user.study).entrySet()) {
            java.time.LocalDate day = java.time.LocalDate.parse(e.getKey());
            right += e.getValue()[1];
            answered += e.getValue()[1] + e.getValue()[2];
            seconds += e.getValue()[0];
            if (checkedIn(user, day)) {
                JsonObject item = new JsonObject();
                item.addProperty("ctime", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
                list.add(item);
            }
        }
        java.time.LocalDate last = java.time.LocalDate.now();
        if (!checkedIn(user, last)) {
            last = last.minusDays(1);
        }
        int streak = 0;
        while (checkedIn(user, last.minusDays(streak))) {
            streak++;
        }
        JsonObject count = new JsonObject();
        count.addProperty("right_count", String.valueOf(right));
        count.addProperty("question_count", String.valueOf(answered));
        count.addProperty("study_time", String.valueOf(seconds));
        count.addProperty("accumulate_count", String.valueOf(list.size()));
        count.addProperty("continuous_count", String.valueOf(streak));
        JsonObject out = new JsonObject();
        out.add("checkinUserList", list);
        out.add("user_count", count);
        return out;
    }

    /**
     * DayStatisticsBean list: each day of the user's study in the year up to today (after the
     * same day a year ago), the earliest first: ctime its start (seconds, default zone), the
     * questions answered right and wrong, and the seconds of study.
     */
    synchronized JsonArray yearData(User user) {
        java.time.LocalDate today = java.time.LocalDate.now();
        JsonArray out = new JsonArray();
        for (Map.Entry<String, int[]> e : new java.util.TreeMap<>(user.study).entrySet()) {
            java.time.LocalDate day = java.time.LocalDate.parse(e.getKey());
            if (!day.isAfter(today.minusYears(1)) || day.isAfter(today)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("ctime", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()));
            item.addProperty("right_count", String.valueOf(e.getValue()[1]));
            item.addProperty("wrong_count", String.valueOf(e.getValue()[2]));
            item.addProperty("study_time", String.valueOf(e.getValue()[0]));
            out.add(item);
        }
        return out;
    }

    // ---- courses (课程) ----

    /** A bank's courses (none when the seed has none): cates (cate_id, cate_name and the ids of
     * their courses and groups, in order) and list, the courses: a group (is_course "2") names
     * its courses in courses; a course has its video tree (videos: a chapter has a list and no
     * aliyun_id; a video may have handouts, each a title and a lecture_id, and question_ids, and
     * may be a trial one, try_see true, that plays while the course is locked) and its lives. Ids
     * are unique over the banks. */
    private static JsonArray coursesOf(JsonObject bank, String name) {
        JsonObject courses = bank.getAsJsonObject("courses");
        return courses != null && courses.has(name) ? courses.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonArray arrayOf(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** {bank, course} of a course or group id; refused for an unknown one. */
    private JsonObject[] courseOf(String courseId) {
        for (JsonElement b : banks) {
            for (JsonElement c : coursesOf(b.getAsJsonObject(), "list")) {
                if (str(c.getAsJsonObject(), "id").equals(courseId)) {
                    return new JsonObject[]{b.getAsJsonObject(), c.getAsJsonObject()};
                }
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "课程不存在");
    }

    /** The group holding the course, or null. */
    private static JsonObject groupOf(JsonObject bank, String courseId) {
        for (JsonElement c : coursesOf(bank, "list")) {
            for (JsonElement id : arrayOf(c.getAsJsonObject(), "courses")) {
                if (id.getAsString().equals(courseId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Whether the course is open to the user: unlocked in the seed, or bought (it or its group;
     * a guest has bought nothing), or sold by a goods the user unlocked for free (the goods'
     * service_id the course's or its group's); a group when all its courses are. */
    private boolean courseOpen(JsonObject bank, JsonObject course, User user) {
        if (str(course, "is_course").equals("2")) {
            for (JsonElement id : arrayOf(course, "courses")) {
                if (!courseOpen(bank, courseOf(id.getAsString())[1], user)) {
                    return false;
                }
            }
            return true;
        }
        JsonObject group = groupOf(bank, str(course, "id"));
        return str(course, "is_unlock").equals("1") || user != null && (user.boughtCourses.contains(str(course, "id"))
                || group != null && user.boughtCourses.contains(str(group, "id"))
                || unlockedService(user, str(course, "service_id"))
                || group != null && unlockedService(user, str(group, "service_id")));
    }

    /** Whether a video of a course tree is a trial one (try_see true). */
    private static boolean isTrySee(JsonObject node) {
        return node.has("try_see") && node.get("try_see").getAsBoolean();
    }

    /** The videos of a tree, depth first. */
    private static List<JsonObject> videosIn(JsonArray nodes, List<JsonObject> out) {
        for (JsonElement n : nodes) {
            if (n.getAsJsonObject().has("aliyun_id")) {
                out.add(n.getAsJsonObject());
            } else {
                videosIn(arrayOf(n.getAsJsonObject(), "list"), out);
            }
        }
        return out;
    }

    /** {bank, course, video} of the video that passes the test; refused when none does. */
    private JsonObject[] videoOf(java.util.function.Predicate<JsonObject> test) {
        for (JsonElement b : banks) {
            for (JsonElement c : coursesOf(b.getAsJsonObject(), "list")) {
                for (JsonObject v : videosIn(arrayOf(c.getAsJsonObject(), "videos"), new ArrayList<>())) {
                    if (test.test(v)) {
                        return new JsonObject[]{b.getAsJsonObject(), c.getAsJsonObject(), v};
                    }
                }
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "视频不存在");
    }

    private JsonObject[] videoById(String vodId) {
        return videoOf(v -> str(v, "id").equals(vodId));
    }

    /** A course or group as CourseClassBean for the user (null: a guest): its seed fields, its
     * category, is_unlock, and what its videos and lives tell (hours, chapters, handouts, lives,
     * replays); its bank's app. */
    private JsonObject courseJson(JsonObject bank, JsonObject course, User user) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"id", "title", "img_url", "is_course", "service_id", "red_explain", "goods_price"}) {
            out.addProperty(f, str(course, f));
        }
        out.add("red_tags", arrayOf(course, "red_tags").deepCopy());
        out.add("yellow_tags", arrayOf(course, "yellow_tags").deepCopy());
        String id = str(course, "id");
        JsonObject group = groupOf(bank, id);
        String cateId = "";
        for (JsonElement cate : coursesOf(bank, "cates")) {
            for (JsonElement c : arrayOf(cate.getAsJsonObject(), "courses")) {
                if (c.getAsString().equals(group == null ? id : str(group, "id"))) {
                    cateId = str(cate.getAsJsonObject(), "cate_id");
                }
            }
        }
        out.addProperty("classify_id", cateId);
        List<JsonObject> videos = videosIn(arrayOf(course, "videos"), new ArrayList<>());
        out.addProperty("hour_tags", str(course, "is_course").equals("2")
                ? "共" + arrayOf(course, "courses").size() + "门课程" : "共" + videos.size() + "课时");
        out.addProperty("is_unlock", courseOpen(bank, course, user) ? "1" : "0");
        out.addProperty("is_sell", str(course, "service_id").isEmpty() ? "0" : "1");
        boolean chapters = false;
        for (JsonElement n : arrayOf(course, "videos")) {
            chapters |= !n.getAsJsonObject().has("aliyun_id");
        }
        out.addProperty("is_chapter", chapters ? "1" : "0");
        out.addProperty("is_handout", videos.stream().anyMatch(v -> v.has("handouts")) ? "1" : "0");
        JsonArray lives = arrayOf(course, "lives");
        boolean replays = false;
        for (JsonElement l : lives) {
            replays |= str(l.getAsJsonObject(), "live_status").equals("3");
        }
        out.addProperty("is_live", lives.size() > 0 ? "1" : "0");
        out.addProperty("is_have_live", replays ? "1" : "0");
        out.addProperty("cate_status", str(course, "cate_status").isEmpty() ? "1" : str(course, "cate_status"));
        out.addProperty("is_test", videos.stream().anyMatch(v -> arrayOf(v, "question_ids").size() > 0) ? "1" : "0");
        out.addProperty("is_big_cate", "0");
        out.addProperty("export_guide_url", "");
        out.addProperty("app_id", str(bank, "app_id"));
        out.addProperty("app_type", str(bank, "app_type"));
        return out;
    }

    private static JsonArray pageOf(List<JsonObject> all, int page, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(all.size(), page * pageSize); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** CourseHomeTabBean list: the course categories of the banks of these app_types (comma
     * separated; every bank's when empty). */
    synchronized JsonArray courseCates(String appTypes) {
        Set<String> types = new HashSet<>(Arrays.asList(appTypes.split(",")));
        JsonArray out = new JsonArray();
        for (JsonElement b : banks) {
            if (appTypes.isEmpty() || types.contains(str(b.getAsJsonObject(), "app_type"))) {
                for (JsonElement cate : coursesOf(b.getAsJsonObject(), "cates")) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("cate_id", str(cate.getAsJsonObject(), "cate_id"));
                    tab.addProperty("cate_name", str(cate.getAsJsonObject(), "cate_name"));
                    out.add(tab);
                }
            }
        }
        return out;
    }

    /** CourseClassBean list: one page (from 1) of a category's courses and groups. */
    synchronized JsonArray classList(User user, String cateId, int page, int pageSize) {
        for (JsonElement b : banks) {
            for (JsonElement cate : coursesOf(b.getAsJsonObject(), "cates")) {
                if (str(cate.getAsJsonObject(), "cate_id").equals(cateId)) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonElement id : arrayOf(cate.getAsJsonObject(), "courses")) {
                        list.add(courseJson(b.getAsJsonObject(), courseOf(id.getAsString())[1], user));
                    }
                    return pageOf(list, page, pageSize);
                }
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "分类不存在");
    }

    /** CourseClassBean list: one page of a group's courses (isPay "1": those open to the user,
     * "0": the locked ones, else all). */
    synchronized JsonArray groupCourses(User user, String groupId, String isPay, int page, int pageSize) {
        JsonObject[] g = courseOf(groupId);
        if (!str(g[1], "is_course").equals("2")) {
            throw new ApiError(ApiError.BAD_REQUEST, "课程组不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : arrayOf(g[1], "courses")) {
            JsonObject course = courseJson(g[0], courseOf(id.getAsString())[1], user);
            if (!isPay.equals("1") && !isPay.equals("0") || str(course, "is_unlock").equals(isPay)) {
                list.add(course);
            }
        }
        return pageOf(list, page, pageSize);
    }

    /** CourseClassBean of a course or group. */
    synchronized JsonObject courseInfo(User user, String courseId) {
        JsonObject[] c = courseOf(courseId);
        return courseJson(c[0], c[1], user);
    }

    /** ItemVideoBean list: the course's video tree; chapters count their videos, videos carry the
     * seconds the user played (vod_speed, "" when none); is_unlock that of the course. */
    synchronized JsonArray courseVideos(User user, String courseId) {
        JsonObject[] c = courseOf(courseId);
        return videoTree(arrayOf(c[1], "videos"), courseId, courseOpen(c[0], c[1], user), user);
    }

    private static JsonArray videoTree(JsonArray nodes, String courseId, boolean open, User user) {
        JsonArray out = new JsonArray();
        for (JsonElement n : nodes) {
            JsonObject node = n.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(node, "id"));
            item.addProperty("title", str(node, "title"));
            item.addProperty("course_id", courseId);
            item.addProperty("is_unlock", open ? "1" : "0");
            item.addProperty("is_try_see", isTrySee(node));
            if (node.has("aliyun_id")) {
                item.addProperty("aliyun_id", str(node, "aliyun_id"));
                item.addProperty("count", "");
                String seconds = user == null ? null : user.videoProgress.get(str(node, "id"));
                item.addProperty("vod_speed", seconds == null ? "" : seconds);
            } else {
                item.addProperty("count", String.valueOf(videosIn(arrayOf(node, "list"), new ArrayList<>()).size()));
                item.add("list", videoTree(arrayOf(node, "list"), courseId, open, user));
            }
            out.add(item);
        }
        return out;
    }

    /** ItemLiveBean list: the course's lives, is_make "1" those the user booked. */
    synchronized JsonArray courseLives(User user, String courseId) {
        JsonObject[] c = courseOf(courseId);
        boolean open = courseOpen(c[0], c[1], user);
        JsonArray out = new JsonArray();
        for (JsonElement l : arrayOf(c[1], "lives")) {
            JsonObject live = new JsonObject();
            for (String f : new String[]{"id", "name", "live_status", "aliyun_id", "rooms_id"}) {
                live.addProperty(f, str(l.getAsJsonObject(), f));
            }
            live.addProperty("is_make", user != null && user.bookedLives.contains(str(live, "id")) ? "1" : "0");
            live.addProperty("is_unlock", open ? "1" : "0");
            out.add(live);
        }
        return out;
    }

    /** Books a live for the user, or takes the booking back; returns the new is_make. Refused for
     * a live of a locked course or one that is not still to come (live_status "0"). */
    synchronized String toggleLiveBooking(User user, String liveId) {
        for (JsonElement b : banks) {
            for (JsonElement c : coursesOf(b.getAsJsonObject(), "list")) {
                for (JsonElement l : arrayOf(c.getAsJsonObject(), "lives")) {
                    if (str(l.getAsJsonObject(), "id").equals(liveId)) {
                        if (!courseOpen(b.getAsJsonObject(), c.getAsJsonObject(), user)) {
                            throw new ApiError(ApiError.BAD_REQUEST, "课程未解锁");
                        }
                        if (!str(l.getAsJsonObject(), "live_status").equals("0")) {
                            throw new ApiError(ApiError.BAD_REQUEST, "直播已开始，无法预约");
                        }
                        toggle(user.bookedLives, liveId);
                        return user.bookedLives.contains(liveId) ? "1" : "0";
                    }
                }
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "直播不存在");
    }

    /** Counts one play of the video. */
    synchronized void countPlay(String vodId) {
        videoPlays.merge(str(videoById(vodId)[2], "id"), 1, Integer::sum);
    }

    /** VidAuthBean: a new play auth for the video of this aliyun id; refused while its course is
     * locked for the user, unless the video is a trial one (try_see). */
    synchronized JsonObject playAuth(User user, String aliyunId) {
        JsonObject[] v = videoOf(x -> str(x, "aliyun_id").equals(aliyunId));
        if (!courseOpen(v[0], v[1], user) && !isTrySee(v[2])) {
            throw new ApiError(ApiError.BAD_REQUEST, "课程未解锁");
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("videoId", aliyunId);
        JsonObject out = new JsonObject();
        out.addProperty("playAuth", "auth-" + java.util.UUID.randomUUID());
        out.add("videoMeta", meta);
        return out;
    }

    /** TutorialNotesBean list: the video's handouts, each a lecture page (pageUrl + lecture_id);
     * refused for a video not of the course (when given) or of a locked one. */
    synchronized JsonArray handouts(User user, String courseId, String vodId, String pageUrl) {
        JsonObject[] v = videoById(vodId);
        if (!courseId.isEmpty() && !courseId.equals(str(v[1], "id"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "视频不存在");
        }
        if (!courseOpen(v[0], v[1], user)) {
            throw new ApiError(ApiError.BAD_REQUEST, "课程未解锁");
        }
        JsonArray out = new JsonArray();
        for (JsonElement h : arrayOf(v[2], "handouts")) {
            JsonObject note = new JsonObject();
            note.addProperty("title", str(h.getAsJsonObject(), "title"));
            note.addProperty("url", pageUrl + str(h.getAsJsonObject(), "lecture_id"));
            out.add(note);
        }
        return out;
    }

    /** {bank, course, video} of a video of the course (when given) open to the user; refused else. */
    private JsonObject[] openVideo(User user, String courseId, String vodId) {
        JsonObject[] v = videoById(vodId);
        if (!courseId.isEmpty() && !courseId.equals(str(v[1], "id"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "视频不存在");
        }
        if (!courseOpen(v[0], v[1], user)) {
            throw new ApiError(ApiError.BAD_REQUEST, "课程未解锁");
        }
        return v;
    }

    /** The question ids of the video; refused when it has none. */
    private static Set<String> vodQuestionIds(JsonObject video) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement id : arrayOf(video, "question_ids")) {
            ids.add(id.getAsString());
        }
        if (ids.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "该视频暂无试题");
        }
        return ids;
    }

    /** CourseQuestionBean: the video's questions (tab_key "course") with the user's answers to
     * them on this video (user_answer and is_right "" when none); refused as openVideo. */
    synchronized JsonObject vodQuestions(User user, String courseId, String vodId) {
        JsonObject[] v = openVideo(user, courseId, vodId);
        Map<String, JsonObject> mine = user == null ? new HashMap<>()
                : user.vodAnswers.getOrDefault(str(v[2], "id"), new HashMap<>());
        JsonArray list = new JsonArray();
        for (String id : vodQuestionIds(v[2])) {
            JsonObject q = questions.get(id);
            if (q == null) {
                continue;
            }
            JsonObject question = questionJson(q, user, list.size() + 1);
            JsonObject a = mine.get(id);
            question.addProperty("user_answer", a == null ? "" : str(a, "answer"));
            question.addProperty("is_right", a == null ? "" : str(a, "is_right"));
            list.add(question);
        }
        JsonObject out = new JsonObject();
        out.addProperty("app_id", str(v[0], "app_id"));
        out.addProperty("app_type", str(v[0], "app_type"));
        out.addProperty("tab_key", "course");
        out.addProperty("sheet_id", "");
        out.add("list", list);
        out.add("materials_list", new JsonArray());
        out.add("answer_text", new JsonArray());
        return out;
    }

    /** Keeps the user's answers (VodUACacheBean records) to questions of the video, each replacing
     * an earlier one to its question; is_right, when absent, from the question's answer. Refused
     * as openVideo, or for a question not of the video (then none is kept). */
    synchronized void addVodAnswers(User user, String courseId, String vodId, JsonArray records) {
        JsonObject[] v = openVideo(user, courseId, vodId);
        Set<String> ids = vodQuestionIds(v[2]);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject().deepCopy();
            String id = str(record, "question_id");
            if (!ids.contains(id) || !questions.containsKey(id)) {
                throw new ApiError(ApiError.BAD_REQUEST, "试题不存在");
            }
            if (str(record, "is_right").isEmpty()) {
                record.addProperty("is_right", str(record, "answer").equals(str(questions.get(id), "answer")) ? "1" : "0");
            }
            kept.add(record);
        }
        Map<String, JsonObject> mine = user.vodAnswers.computeIfAbsent(str(v[2], "id"), k -> new HashMap<>());
        for (JsonObject record : kept) {
            mine.put(str(record, "question_id"), record);
        }
    }

    /** Drops the user's answers to these questions (comma separated) of the video. */
    synchronized void clearVodAnswers(User user, String vodId, String questionIds) {
        Map<String, JsonObject> mine = user.vodAnswers.get(str(videoById(vodId)[2], "id"));
        for (String id : questionIds.split(",")) {
            if (mine != null) {
                mine.remove(id.trim());
            }
        }
    }

    /** Keeps a materials export of the handouts of these videos (comma separated ids) and returns
     * its id; refused for an id not of a video, a video of a locked course, or no handouts at all. */
    synchronized String addExport(User user, String vodIds) {
        List<JsonObject> handouts = new ArrayList<>();
        for (String vodId : new LinkedHashSet<>(Arrays.asList(vodIds.split(",")))) {
            if (vodId.trim().isEmpty()) {
                continue;
            }
            for (JsonElement h : arrayOf(openVideo(user, "", vodId.trim())[2], "handouts")) {
                handouts.add(h.getAsJsonObject().deepCopy());
            }
        }
        if (handouts.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "所选视频暂无讲义");
        }
        String id = String.valueOf(nextExportId++);
        exports.put(id, handouts);
        return id;
    }

    /** The zip of an export: one html file per handout, named by its title, holding its lecture
     * page; null for an unknown export. */
    synchronized byte[] exportZip(String exportId) {
        List<JsonObject> handouts = exports.get(exportId);
        if (handouts == null) {
            return null;
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        Set<String> names = new HashSet<>();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (JsonObject h : handouts) {
                String base = str(h, "title").replaceAll("[\\\\/:*?\"<>|]", "_");
                String name = base + ".html";
                for (int n = 2; !names.add(name); n++) {
                    name = base + "(" + n + ").html";
                }
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(String.valueOf(lecturePage(str(h, "lecture_id"))).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** Collects the video for the user, or takes it back; returns the new is_coll. */
    synchronized String toggleVideoCollect(User user, String vodId) {
        String id = str(videoById(vodId)[2], "id");
        toggle(user.collectedVideos, id);
        return user.collectedVideos.contains(id) ? "1" : "0";
    }

    /** Keeps how many seconds of the video the user played. */
    synchronized void keepVideoProgress(User user, String vodId, int seconds) {
        user.videoProgress.put(str(videoById(vodId)[2], "id"), String.valueOf(Math.max(0, seconds)));
    }

    /** Keeps the user's last played record (LastPlayBean). */
    synchronized void keepLastPlay(User user, JsonObject record) {
        user.lastPlay = record.deepCopy();
    }

    /** The user's last played record; refused when there is none. */
    synchronized JsonObject lastPlay(User user) {
        if (user.lastPlay == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "暂无播放记录");
        }
        return user.lastPlay.deepCopy();
    }

    /** The user's last played record as JSON text ("" when none). */
    synchronized String lastPlayText(User user) {
        return user.lastPlay == null ? "" : user.lastPlay.toString();
    }

    /** Adds the user's note on a video at vodTime seconds, dated now; returns its note_id. */
    synchronized String addCourseNote(User user, String vodId, String vodTime, String content) {
        JsonObject[] v = videoById(vodId);
        if (content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入笔记内容");
        }
        Note n = newCourseNote(user, v, vodTime);
        n.content = content;
        return n.id;
    }

    /** ItemVideoBean: adds the user's picture note (screenshot_book) on a video at vodTime
     * seconds, no text and the picture at imgUrl, listed with the text notes (same type: the app
     * tells a picture note by its note_img_url only); id is its note_id. Refused as openVideo,
     * or for no picture. */
    synchronized JsonObject addCourseShot(User user, String vodId, String vodTime, String imgUrl) {
        JsonObject[] v = openVideo(user, "", vodId);
        if (imgUrl.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择图片");
        }
        Note n = newCourseNote(user, v, vodTime);
        n.imgUrl = imgUrl.trim();
        JsonObject out = new JsonObject();
        out.addProperty("id", n.id);
        out.addProperty("title", "");
        out.addProperty("course_id", str(v[1], "id"));
        return out;
    }

    /** A new note (type "1", no text yet) of the user on the video {bank, course, video} at
     * vodTime seconds, dated now; first in the user's course notes. */
    private Note newCourseNote(User user, JsonObject[] v, String vodTime) {
        Note n = new Note(String.valueOf(nextNoteId++), str(v[0], "app_type"));
        n.appId = str(v[0], "app_id");
        n.tabKey = "course";
        n.type = "1";
        n.vodId = str(v[2], "id");
        n.vodTime = vodTime;
        n.cdate = java.time.LocalDateTime.now()
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        user.courseNotes.add(0, n);
        return n;
    }

    /** The user's note of this id (on this video when vodId is not empty); refused for any other. */
    private static Note courseNoteOf(User user, String vodId, String noteId) {
        for (Note n : user.courseNotes) {
            if (n.id.equals(noteId) && (vodId.isEmpty() || n.vodId.equals(vodId))) {
                return n;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "笔记不存在");
    }

    synchronized void editCourseNote(User user, String vodId, String noteId, String content) {
        Note n = courseNoteOf(user, vodId, noteId);
        if (content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请输入笔记内容");
        }
        n.content = content;
    }

    synchronized void deleteCourseNote(User user, String vodId, String noteId) {
        user.courseNotes.remove(courseNoteOf(user, vodId, noteId));
    }

    /** NoteListBean list: one page of the course notes on a video (vodId; else on a course
     * question, questionId), the user's own with mineOnly, else everyone's, the last written first. */
    synchronized JsonArray courseNotes(User user, JsonObject bank, boolean mineOnly, String questionId, String vodId,
                                       int page, int pageSize) {
        if (vodId.isEmpty() && questionId.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 vod_id");
        }
        List<JsonObject> list = new ArrayList<>();
        for (User u : mineOnly ? java.util.Collections.singletonList(user) : users) {
            for (Note n : u.courseNotes) {
                if (vodId.isEmpty() ? n.questionId.equals(questionId) : n.vodId.equals(vodId)) {
                    JsonObject out = noteJson(u, bank, n);
                    out.addProperty("vod_id", n.vodId);
                    list.add(out);
                }
            }
        }
        list.sort((a, b) -> Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
        return pageOf(list, page, pageSize);
    }

    // ---- the shop (商城) and orders ----

    /** A bank's shop (empty when the seed has none): cates (cate_id, cate_name and the ids of
     * their goods, in order), the delivery rule (运费 of a parcel: first_price up to first_weight
     * kg, and additional_price for each started kg over it) and goods: goods_id, goods_name,
     * thumb_url, service_id (what it sells: the bank's course of this service_id, if any),
     * is_pay ("0": free, unlocked by unlock_type, with unlock_title and unlock_head), sale_num
     * (sold before the store began), label_set, goods_desc, valid_date, common_problem and its
     * SKUs (skus: property_id, property_name, price, price_discount (the price paid when not ""),
     * weight in kg, is_address, is_delivery_price). Ids are unique over the banks. */
    private static JsonObject shopOf(JsonObject bank) {
        return bank.has("shop") ? bank.getAsJsonObject("shop") : new JsonObject();
    }

    /** {bank, goods} of a goods id (byService: of the goods selling this service id), or null. */
    private JsonObject[] findGoods(String id, boolean byService) {
        for (JsonElement b : banks) {
            for (JsonElement g : arrayOf(shopOf(b.getAsJsonObject()), "goods")) {
                if (!id.isEmpty() && str(g.getAsJsonObject(), byService ? "service_id" : "goods_id").equals(id)) {
                    return new JsonObject[]{b.getAsJsonObject(), g.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The page of a goods' service agreement (its agreement_text); null for a goods without one. */
    synchronized String agreementPage(String goodsId) {
        JsonObject[] g = findGoods(goodsId, false);
        if (g == null || !str(g[1], "agreement").equals("1")) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + str(g[1], "goods_name")
                + " 购买服务协议</h3><p>" + str(g[1], "agreement_text") + "</p></body></html>";
    }

    /** The all-in-one page of the goods of these service ids (QuantitongWebFragment's H5): each
     * property's button sends {"property_id": ...} to the app's bridge (android.sendData). */
    synchronized String qttPage(String serviceIds) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        for (String id : serviceIds.split(",")) {
            JsonObject[] g = findGoods(id, true);
            if (g != null) {
                html.append("<h3>").append(str(g[1], "goods_name")).append("</h3>");
                for (JsonElement sku : arrayOf(g[1], "skus")) {
                    JsonObject property = new JsonObject();
                    property.addProperty("property_id", str(sku.getAsJsonObject(), "property_id"));
                    html.append("<button data-property='").append(property).append("' onclick='android.sendData(this.dataset.property)'>")
                            .append(str(sku.getAsJsonObject(), "property_name")).append(" ¥")
                            .append(str(sku.getAsJsonObject(), "price")).append("</button>");
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    /** {bank, goods} of a goods id (byService: as findGoods); refused for an unknown one. */
    private JsonObject[] goodsOf(String id, boolean byService) {
        JsonObject[] g = findGoods(id, byService);
        if (g == null) {
            throw new ApiError(ApiError.BAD_REQUEST, "商品不存在");
        }
        return g;
    }

    /** The course (or group) of the bank the goods sells (of its service_id), or null. */
    private static JsonObject courseSold(JsonObject bank, JsonObject goods) {
        String serviceId = str(goods, "service_id");
        for (JsonElement c : coursesOf(bank, "list")) {
            if (!serviceId.isEmpty() && str(c.getAsJsonObject(), "service_id").equals(serviceId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the user unlocked a goods selling this service id (add_unlock_order). */
    private boolean unlockedService(User user, String serviceId) {
        if (serviceId.isEmpty()) {
            return false;
        }
        for (String id : user.unlockedGoods) {
            JsonObject[] g = findGoods(id, false);
            if (g != null && str(g[1], "service_id").equals(serviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the user has the goods: unlocked it for free, or bought the course it sells (or
     * that course's group). An order is never having it: none is ever paid here. */
    private static boolean hasGoods(User user, JsonObject bank, JsonObject goods) {
        if (user == null) {
            return false;
        }
        if (user.unlockedGoods.contains(str(goods, "goods_id"))) {
            return true;
        }
        JsonObject course = courseSold(bank, goods);
        JsonObject group = course == null ? null : groupOf(bank, str(course, "id"));
        return course != null && (user.boughtCourses.contains(str(course, "id"))
                || group != null && user.boughtCourses.contains(str(group, "id")));
    }

    /** An amount of yuan ("" is 0); refused when not a number. */
    private static BigDecimal money(String text) {
        try {
            return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "金额格式错误");
        }
    }

    /** An amount as the app shows it: two decimals ("199.00"). */
    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The price paid for a SKU: price_discount when given, else price. */
    private static BigDecimal skuPrice(JsonObject sku) {
        return money(str(sku, str(sku, "price_discount").isEmpty() ? "price" : "price_discount"));
    }

    /** "¥a", or "¥a~b" from the least to the most of the prices ("¥0.00" for none). */
    private static String priceRange(List<BigDecimal> prices) {
        BigDecimal least = null;
        BigDecimal most = null;
        for (BigDecimal p : prices) {
            least = least == null || p.compareTo(least) < 0 ? p : least;
            most = most == null || p.compareTo(most) > 0 ? p : most;
        }
        if (least == null) {
            return "¥0.00";
        }
        return least.compareTo(most) == 0 ? "¥" + yuan(least) : "¥" + yuan(least) + "~" + yuan(most);
    }

    /** {price_range, price_discount_range} of the goods' SKUs: their prices and those paid. */
    private static String[] priceRanges(JsonObject goods) {
        List<BigDecimal> prices = new ArrayList<>();
        List<BigDecimal> paid = new ArrayList<>();
        for (JsonElement s : arrayOf(goods, "skus")) {
            prices.add(money(str(s.getAsJsonObject(), "price")));
            paid.add(skuPrice(s.getAsJsonObject()));
        }
        return new String[]{priceRange(prices), priceRange(paid)};
    }

    /** The sales line of the goods: the seed's sale_num and the users who unlocked it since (an
     * unpaid order is no sale). */
    private String saleOf(JsonObject goods) {
        int sold = str(goods, "sale_num").isEmpty() ? 0 : Integer.parseInt(str(goods, "sale_num"));
        for (User u : users) {
            if (u.unlockedGoods.contains(str(goods, "goods_id"))) {
                sold++;
            }
        }
        return sold + (str(goods, "is_pay").equals("0") ? "人已领取" : "人已购买");
    }

    /** The category the goods is listed in ("" when none). */
    private static String cateOfGoods(JsonObject bank, String goodsId) {
        for (JsonElement cate : arrayOf(shopOf(bank), "cates")) {
            for (JsonElement id : arrayOf(cate.getAsJsonObject(), "goods")) {
                if (id.getAsString().equals(goodsId)) {
                    return str(cate.getAsJsonObject(), "cate_id");
                }
            }
        }
        return "";
    }

    /** ShopTypeBean list: the goods categories of the banks of these app_types (comma
     * separated; every bank's when empty). */
    synchronized JsonArray shopCates(String appTypes) {
        Set<String> types = new HashSet<>(Arrays.asList(appTypes.split(",")));
        JsonArray out = new JsonArray();
        for (JsonElement b : banks) {
            if (appTypes.isEmpty() || types.contains(str(b.getAsJsonObject(), "app_type"))) {
                for (JsonElement cate : arrayOf(shopOf(b.getAsJsonObject()), "cates")) {
                    JsonObject tab = new JsonObject();
                    tab.addProperty("cate_id", str(cate.getAsJsonObject(), "cate_id"));
                    tab.addProperty("cate_name", str(cate.getAsJsonObject(), "cate_name"));
                    out.add(tab);
                }
            }
        }
        return out;
    }

    /** GoodsItemData list: a page of a category's goods, in order (courseType "0" opens the goods
     * detail, a seeded course_type "1" the course-goods detail). */
    synchronized JsonArray goodsList(String cateId, int page, int pageSize) {
        for (JsonElement b : banks) {
            JsonObject bank = b.getAsJsonObject();
            for (JsonElement cate : arrayOf(shopOf(bank), "cates")) {
                if (str(cate.getAsJsonObject(), "cate_id").equals(cateId)) {
                    List<JsonObject> out = new ArrayList<>();
                    for (JsonElement id : arrayOf(cate.getAsJsonObject(), "goods")) {
                        JsonObject goods = goodsOf(id.getAsString(), false)[1];
                        JsonObject course = courseSold(bank, goods);
                        String[] ranges = priceRanges(goods);
                        JsonObject item = new JsonObject();
                        item.addProperty("goods_id", str(goods, "goods_id"));
                        item.addProperty("goods_name", str(goods, "goods_name"));
                        item.addProperty("cate_id", cateId);
                        item.addProperty("is_chapter", course == null ? "0" : str(courseJson(bank, course, null), "is_chapter"));
                        item.addProperty("courseType", goods.has("course_type") ? str(goods, "course_type") : "0");
                        item.addProperty("thumb_url", str(goods, "thumb_url"));
                        item.addProperty("sale", saleOf(goods));
                        item.addProperty("price_range", ranges[0]);
                        item.addProperty("price_discount_range", ranges[1]);
                        item.addProperty("recommend_img_url", "");
                        item.add("label_img_url", new JsonArray());
                        out.add(item);
                    }
                    return pageOf(out, page, pageSize);
                }
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "分类不存在");
    }

    /** GoodsClassIdBean.course_id: the course the goods sells, "0" when it sells none (isShop:
     * goodsId is a service id). */
    synchronized String goodsCourseId(String goodsId, boolean isShop) {
        JsonObject[] g = goodsOf(goodsId, isShop);
        JsonObject course = courseSold(g[0], g[1]);
        return course == null ? "0" : str(course, "id");
    }

    /** The goods detail as TiKuOnLineHelper.jsonConvertToGoodDetails reads it (service_type "1":
     * the SKUs flat in one_list), for the user (null: a guest): is_buy "1" when the user has it
     * (hasGoods); of a course goods, the course's hours, lives and state. No group buys, no
     * comments, no upgrade deductions. */
    synchronized JsonObject goodsDetail(User user, String goodsId, boolean isShop) {
        JsonObject[] g = goodsOf(goodsId, isShop);
        JsonObject goods = g[1];
        JsonObject course = courseSold(g[0], goods);
        JsonObject courseInfo = course == null ? null : courseJson(g[0], course, user);
        String[] ranges = priceRanges(goods);
        JsonObject out = new JsonObject();
        for (String f : new String[]{"goods_id", "goods_name", "thumb_url", "goods_desc", "valid_date", "unlock_type",
                "unlock_title", "unlock_head"}) {
            out.addProperty(f, str(goods, f));
        }
        for (String f : new String[]{"coupon", "discount_range", "goods_h5_url", "grounp_rule_str", "valid_time",
                "expiration", "instructions", "course_catalogue", "min_url", "agreement_addr", "agreement_intro",
                "unlock_top_img_url", "img_pop_url", "detail_url", "botton_img_url", "qtt_text", "groupon_price",
                "groupon_end_time", "group_lable_img", "end_time", "comment_praise_rate", "market_id",
                "group_activity_id", "recommend_img_url", "hlight_img", "hlight_content", "unlock_img_url",
                "unlock_url", "unlock_h5_url", "explain_aliyun_id", "cate_label_str"}) {
            out.addProperty(f, "");
        }
        for (String f : new String[]{"comment_list", "content_img_url", "grounp_rule", "img", "recommend_list", "video",
                "course_parameters", "comment_label", "goods_order", "label_imgs"}) {
            out.add(f, new JsonArray());
        }
        out.add("label_set", arrayOf(goods, "label_set").deepCopy());
        out.add("common_problem", arrayOf(goods, "common_problem").deepCopy());
        JsonArray skus = new JsonArray();
        for (JsonElement s : arrayOf(goods, "skus")) {
            JsonObject sku = s.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String f : new String[]{"property_id", "property_name", "price", "price_discount", "weight",
                    "is_address", "is_delivery_price"}) {
                item.addProperty(f, str(sku, f));
            }
            item.addProperty("img_url", str(goods, "thumb_url"));
            item.addProperty("img", "");
            item.addProperty("price_range", "¥" + yuan(money(str(sku, "price"))));
            item.addProperty("price_discount_range", "¥" + yuan(skuPrice(sku)));
            item.addProperty("group_price", "");
            item.addProperty("groupon_price", "");
            item.addProperty("is_count", "0");
            item.addProperty("count", "");
            item.addProperty("count_alert", "");
            item.addProperty("is_all", "0");
            item.addProperty("is_qtt_new", "0");
            skus.add(item);
        }
        out.add("one_list", skus);
        out.addProperty("service_type", "1");
        out.addProperty("price_range", ranges[0]);
        out.addProperty("price_discount_range", ranges[1]);
        out.addProperty("sale", saleOf(goods));
        out.addProperty("comment_count", "0");
        out.addProperty("offline_coupons", "0");
        out.addProperty("agreement", str(goods, "agreement").equals("1") ? "1" : "0");
        out.addProperty("cate_id", cateOfGoods(g[0], str(goods, "goods_id")));
        out.addProperty("is_buy", hasGoods(user, g[0], goods) ? "1" : "0");
        out.addProperty("is_pay", str(goods, "is_pay").equals("0") ? "0" : "1");
        out.addProperty("is_groupon", "0");
        out.addProperty("groupon_person_num", "0");
        out.addProperty("activity_status", "0");
        out.addProperty("is_qtt_new", "0");
        out.addProperty("img_proportion", "1");
        out.addProperty("hour_num_count", course == null ? "0" : String.valueOf(arrayOf(course, "lives").size()));
        out.addProperty("cate_status", courseInfo == null ? "1" : str(courseInfo, "cate_status"));
        out.addProperty("hour_tags", courseInfo == null ? "" : str(courseInfo, "hour_tags"));
        out.addProperty("is_big_cate", courseInfo == null ? "0" : str(courseInfo, "is_big_cate"));
        out.addProperty("is_have_live", courseInfo == null ? "0" : str(courseInfo, "is_have_live"));
        return out;
    }

    /** ItemVideoBean list: the course's trial videos (try_see), open to anyone; none when it has
     * none. */
    synchronized JsonArray trialVideos(User user, String courseId) {
        JsonObject[] c = courseOf(courseId);
        JsonArray out = new JsonArray();
        for (JsonObject v : videosIn(arrayOf(c[1], "videos"), new ArrayList<>())) {
            if (isTrySee(v)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(v, "id"));
                item.addProperty("title", str(v, "title"));
                item.addProperty("course_id", courseId);
                item.addProperty("is_unlock", "1");
                item.addProperty("is_try_see", true);
                item.addProperty("aliyun_id", str(v, "aliyun_id"));
                item.addProperty("count", "");
                String seconds = user == null ? null : user.videoProgress.get(str(v, "id"));
                item.addProperty("vod_speed", seconds == null ? "" : seconds);
                out.add(item);
            }
        }
        return out;
    }

    /** GroupMemberBean list: the open group buys (拼团) of the goods; the store keeps none. */
    synchronized JsonArray groupBuys(String goodsId) {
        goodsOf(goodsId, false);
        return new JsonArray();
    }

    /** ItemShopPropertyBean list: where the user goes to use a goods the user has (the course it
     * sells, type "1", or the goods itself, type "0"; service_id: the goods' service id, opened
     * again as a goods detail); refused for one the user doesn't have. */
    synchronized JsonArray jumpList(User user, String goodsId, boolean isShop) {
        JsonObject[] g = goodsOf(goodsId, isShop);
        if (!hasGoods(user, g[0], g[1])) {
            throw new ApiError(ApiError.BAD_REQUEST, "您还未购买该商品");
        }
        JsonObject course = courseSold(g[0], g[1]);
        JsonObject item = new JsonObject();
        item.addProperty("title", course == null ? str(g[1], "goods_name") : str(course, "title"));
        item.addProperty("type", course == null ? "0" : "1");
        item.addProperty("service_id", str(g[1], "service_id"));
        JsonArray out = new JsonArray();
        out.add(item);
        return out;
    }

    /** ShopAlreadyButData: is_buy "1" (with the question the app asks) when the user has the
     * goods, else "0". */
    synchronized JsonObject alreadyBought(User user, String goodsId) {
        JsonObject[] g = goodsOf(goodsId, false);
        boolean has = hasGoods(user, g[0], g[1]);
        JsonObject out = new JsonObject();
        out.addProperty("is_buy", has ? "1" : "0");
        out.addProperty("content", has ? "您已拥有「" + str(g[1], "goods_name") + "」，确定要再次购买吗？" : "");
        return out;
    }

    /** An address as AddressData (buy_num 0: not yet on an order screen). */
    private static JsonObject addressJson(JsonObject a) {
        JsonObject out = new JsonObject();
        for (String f : new String[]{"addr_id", "addr_name", "addr_mobile", "addr_province", "province_id", "addr_city",
                "city_id", "addr_region", "region_id", "addr_detail", "addr_code"}) {
            out.addProperty(f, str(a, f));
        }
        out.addProperty("buy_num", 0);
        return out;
    }

    /** AddressData: the user's default address (the first one when none is marked); refused for
     * a user without one. */
    synchronized JsonObject defaultAddress(User user) {
        if (user.addresses.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请添加收货地址");
        }
        for (JsonObject a : user.addresses) {
            if (str(a, "default").equals("1")) {
                return addressJson(a);
            }
        }
        return addressJson(user.addresses.get(0));
    }

    /** The goods' SKUs of these property ids (in the goods' order); refused when none is given
     * or one is not the goods'. */
    private static List<JsonObject> skusOf(JsonObject goods, Set<String> propertyIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : arrayOf(goods, "skus")) {
            if (propertyIds.contains(str(s.getAsJsonObject(), "property_id"))) {
                out.add(s.getAsJsonObject());
            }
        }
        if (out.isEmpty() || out.size() != propertyIds.size()) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择商品属性");
        }
        return out;
    }

    /** The parcels of an order ([{addr_id, quantity}]): the quantity to each of the user's
     * addresses, in order; refused for an address not the user's or a quantity under 1. */
    private static Map<String, Integer> parcelsOf(User user, JsonArray parcels) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (JsonElement p : parcels) {
            JsonObject parcel = p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
            String addrId = str(parcel, "addr_id");
            if (user.addresses.stream().noneMatch(a -> str(a, "addr_id").equals(addrId))) {
                throw new ApiError(ApiError.BAD_REQUEST, "请选择地址");
            }
            int quantity;
            try {
                quantity = Integer.parseInt(str(parcel, "quantity"));
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) {
                throw new ApiError(ApiError.BAD_REQUEST, "购买数量有误");
            }
            out.merge(addrId, quantity, Integer::sum);
        }
        return out;
    }

    /** The delivery fee of the parcels: per parcel, when one of the SKUs is delivered for a fee
     * (is_delivery_price "1"), the bank's first_price up to first_weight kg of those SKUs ×
     * the parcel's quantity, and additional_price per started kg over it. */
    private static BigDecimal deliveryFee(JsonObject bank, List<JsonObject> skus, Iterable<Integer> quantities) {
        JsonObject rule = shopOf(bank).has("delivery") ? shopOf(bank).getAsJsonObject("delivery") : new JsonObject();
        BigDecimal fee = BigDecimal.ZERO;
        for (int quantity : quantities) {
            BigDecimal weight = BigDecimal.ZERO;
            boolean delivered = false;
            for (JsonObject sku : skus) {
                if (str(sku, "is_delivery_price").equals("1")) {
                    delivered = true;
                    weight = weight.add(money(str(sku, "weight")).multiply(BigDecimal.valueOf(quantity)));
                }
            }
            if (delivered) {
                BigDecimal over = weight.subtract(money(str(rule, "first_weight"))).max(BigDecimal.ZERO)
                        .setScale(0, RoundingMode.CEILING);
                fee = fee.add(money(str(rule, "first_price"))).add(over.multiply(money(str(rule, "additional_price"))));
            }
        }
        return fee;
    }

    /** DeliveryPriceBean.fee: the delivery fee of the SKUs of goodsInfo (GoodsOneItemData list; by
     * property_id) sent to the parcels of address ([{addr_id, quantity}] of the user's
     * addresses); "0.00" for goods delivered free or without delivery. */
    synchronized String deliveryPrice(User user, String goodsId, JsonArray address, JsonArray goodsInfo) {
        JsonObject[] g = goodsOf(goodsId, false);
        Set<String> propertyIds = new LinkedHashSet<>();
        for (JsonElement s : goodsInfo) {
            propertyIds.add(str(s.isJsonObject() ? s.getAsJsonObject() : null, "property_id"));
        }
        return yuan(deliveryFee(g[0], skusOf(g[1], propertyIds), parcelsOf(user, address).values()));
    }

    /** Whether the coupon is past its end_time (a day, yyyy-MM-dd, it is still good on). */
    private static boolean expired(JsonObject coupon) {
        String end = str(coupon, "end_time");
        return !end.isEmpty() && java.time.LocalDate.now().isAfter(java.time.LocalDate.parse(end.substring(0, 10)));
    }

    /** Whether a coupon of the user goes on an order of this goods and amount (before coupons):
     * not used on another order, not expired, for this goods (goods_ids; none: any) and the amount
     * at least its full. */
    private static boolean couponUsable(JsonObject coupon, String goodsId, BigDecimal amount, String orderId) {
        JsonArray goodsIds = arrayOf(coupon, "goods_ids");
        boolean forGoods = goodsIds.size() == 0;
        for (JsonElement id : goodsIds) {
            forGoods |= id.getAsString().equals(goodsId);
        }
        return (str(coupon, "used_by").isEmpty() || str(coupon, "used_by").equals(orderId)) && !expired(coupon)
                && forGoods && amount.compareTo(money(str(coupon, "full"))) >= 0;
    }

    /** CouponItemBean list: one page (from 1) of the user's coupons not used yet that go on an
     * order of this goods and amount (type "1": those that don't). */
    synchronized JsonArray coupons(User user, String amount, String goodsId, String type, int page, int pageSize) {
        BigDecimal total = money(amount);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : user.coupons) {
            if (str(coupon, "used_by").isEmpty() && couponUsable(coupon, goodsId, total, "") != type.equals("1")) {
                JsonObject item = new JsonObject();
                for (String f : new String[]{"id", "title", "full", "less", "end_time"}) {
                    item.addProperty(f, str(coupon, f));
                }
                list.add(item);
            }
        }
        return pageOf(list, page, pageSize);
    }

    /** RewardCenterList's list: the bank's reward goods (reward_goods; the seed has none). */
    synchronized JsonArray rewardGoods(JsonObject bank) {
        return arrayOf(bank, "reward_goods").deepCopy();
    }

    /** Whether the user may invite friends to the bank: only where the bank has an invitation
     * (the seed has none), else refused. */
    synchronized JsonObject invitation(JsonObject bank) {
        if (!bank.has("invitation")) {
            throw new ApiError(ApiError.BAD_REQUEST, "本题库暂未开放邀请");
        }
        return bank.getAsJsonObject("invitation").deepCopy();
    }

    /** GoodsCanLevelBean: is_level "1" when the user has paid orders of the bank's goods, money
     * their amount; never, as no order is ever paid here. */
    synchronized JsonObject canLevel(User user, JsonObject bank) {
        double money = 0;
        boolean level = false;
        for (Order o : user.orders) {
            JsonObject[] g = findGoods(o.goodsId, false);
            if (o.payStatus.equals("1") && g != null && g[0] == bank) {
                level = true;
                money += Double.parseDouble(o.amount);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("is_level", level ? "1" : "0");
        out.addProperty("money", level ? String.format(java.util.Locale.ROOT, "%.2f", money) : "");
        return out;
    }

    /** MySubjectToLessonVo list: the bank's goods that sell one of its courses (not a group) that
     * is not open to the user (goods_id, title: goods_name, img_url: thumb_url). */
    synchronized JsonArray coursesToBuy(User user, JsonObject bank) {
        JsonArray out = new JsonArray();
        for (JsonElement g : arrayOf(shopOf(bank), "goods")) {
            JsonObject goods = g.getAsJsonObject();
            JsonObject course = courseSold(bank, goods);
            if (course != null && str(course, "is_course").equals("1") && !courseOpen(bank, course, user)) {
                JsonObject card = new JsonObject();
                card.addProperty("goods_id", str(goods, "goods_id"));
                card.addProperty("title", str(goods, "goods_name"));
                card.addProperty("img_url", str(goods, "thumb_url"));
                out.add(card);
            }
        }
        return out;
    }

    /** GoodsLevelOrderListBean: the user's paid orders that deduct from this goods; none, as no
     * order is ever paid here. */
    synchronized JsonObject deductionOrders(User user, String goodsId) {
        goodsOf(goodsId, false);
        JsonArray list = new JsonArray();
        for (Order o : user.orders) {
            if (o.payStatus.equals("1") && !o.goodsId.equals(goodsId)) {
                JsonObject item = new JsonObject();
                item.addProperty("orderid", o.orderId);
                item.addProperty("goods_name", str(goodsOf(o.goodsId, false)[1], "goods_name"));
                item.addProperty("money", o.amount);
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    /**
     * AddOrderData: places an order of the goods for the user, unpaid (no payment is ever made
     * here), and marks its coupon used by it. Its amount is computed here: the SKUs' prices ×
     * quantity + the delivery fee (of the parcels, or of addrId with the whole quantity) − the
     * coupon's less; the amount the app sent must be that one. Refused for a free goods (it is
     * unlocked, not bought), a group buy (none here), no pay type, a goods needing an address
     * without one of the user's, parcels not adding up to the quantity, a coupon not usable on it.
     */
    synchronized JsonObject addOrder(User user, String goodsId, String propertyIds, String quantityText,
                                     String payType, String addrId, JsonArray parcels, String couponId,
                                     String orderAmount, String marketId, String groupActivityId, String orderImg) {
        JsonObject[] g = goodsOf(goodsId, false);
        if (str(g[1], "is_pay").equals("0")) {
            throw new ApiError(ApiError.BAD_REQUEST, "该商品可免费领取");
        }
        if (!marketId.isEmpty() || !groupActivityId.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, "拼团不存在");
        }
        if (payType.isEmpty() || payType.equals("0")) {
            throw new ApiError(ApiError.BAD_REQUEST, "请选择支付类型");
        }
        int quantity = Math.max(1, Integer.parseInt(quantityText));
        List<JsonObject> skus = skusOf(g[1], new LinkedHashSet<>(Arrays.asList(propertyIds.split(","))));
        boolean needsAddress = skus.stream().anyMatch(s -> str(s, "is_address").equals("1"));
        Map<String, Integer> toAddresses = new LinkedHashMap<>();
        if (needsAddress) {
            JsonArray given = parcels;
            if (given.size() == 0 && !addrId.isEmpty() && !addrId.equals("0")) {
                JsonObject whole = new JsonObject();
                whole.addProperty("addr_id", addrId);
                whole.addProperty("quantity", String.valueOf(quantity));
                given = new JsonArray();
                given.add(whole);
            }
            if (given.size() == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "请选择地址");
            }
            toAddresses = parcelsOf(user, given);
        }
        BigDecimal fee = deliveryFee(g[0], skus, toAddresses.values());
        BigDecimal amount = fee;
        for (JsonObject sku : skus) {
            amount = amount.add(skuPrice(sku).multiply(BigDecimal.valueOf(quantity)));
        }
        amount = amount.subtract(money(str(g[1], "offline_coupons")));
        JsonObject coupon = null;
        if (!couponId.isEmpty()) {
            for (JsonObject c : user.coupons) {
                if (str(c, "id").equals(couponId)) {
                    coupon = c;
                }
            }
            if (coupon == null || !couponUsable(coupon, goodsId, amount, "")) {
                throw new ApiError(ApiError.BAD_REQUEST, "优惠券不可用");
            }
            amount = amount.subtract(money(str(coupon, "less")));
        }
        if (amount.signum() <= 0 || amount.subtract(money(orderAmount)).abs().compareTo(new BigDecimal("0.005")) >= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单金额有误");
        }
        long ctime = System.currentTimeMillis() / 1000;
        String orderId = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextOrderNo++);
        JsonArray kept = new JsonArray();
        for (Map.Entry<String, Integer> p : toAddresses.entrySet()) {
            JsonObject parcel = new JsonObject();
            parcel.addProperty("addr_id", p.getKey());
            parcel.addProperty("quantity", String.valueOf(p.getValue()));
            kept.add(parcel);
        }
        StringBuilder ids = new StringBuilder();
        for (JsonObject sku : skus) {
            ids.append(ids.length() == 0 ? "" : ",").append(str(sku, "property_id"));
        }
        Order order = new Order(orderId, str(g[1], "goods_id"), ids.toString(), quantity, yuan(fee),
                toAddresses.isEmpty() ? "0" : toAddresses.keySet().iterator().next(), kept,
                coupon == null ? "" : couponId, yuan(amount), payType,
                orderImg.isEmpty() ? str(g[1], "thumb_url") : orderImg, ctime);
        user.orders.add(0, order);
        if (coupon != null) {
            coupon.addProperty("used_by", orderId);
        }
        JsonObject out = new JsonObject();
        out.addProperty("orderid", order.orderId);
        out.addProperty("order_amount", order.amount);
        out.addProperty("pay_type", order.payType);
        out.addProperty("pay_down_time", String.valueOf(ctime + 30 * 60));
        out.addProperty("ctime", String.valueOf(ctime));
        out.addProperty("goods_id", order.goodsId);
        out.addProperty("courseType", "0");
        out.addProperty("agreement", "");
        return out;
    }

    /** The user's order of this id; refused for one not the user's. */
    private static Order orderOf(User user, String orderId) {
        for (Order o : user.orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "订单不存在");
    }

    /** OrderDetailData of the user's order (pay_status "0": unpaid). */
    synchronized JsonObject orderInfo(User user, String orderId) {
        Order o = orderOf(user, orderId);
        JsonObject out = new JsonObject();
        out.addProperty("orderid", o.orderId);
        out.addProperty("goods_id", o.goodsId);
        out.addProperty("goods_name", str(goodsOf(o.goodsId, false)[1], "goods_name"));
        out.addProperty("thumb_url", o.orderImg);
        out.addProperty("order_amount", o.amount);
        out.addProperty("pay_type", o.payType);
        out.addProperty("pay_status", o.payStatus);
        out.addProperty("ctime", String.valueOf(o.ctime));
        return out;
    }

    /** Passes when the coupon of the user's order (if any) still goes on it (not expired, not
     * used by another order); refused otherwise. */
    synchronized void checkCoupon(User user, String orderId) {
        Order o = orderOf(user, orderId);
        if (o.couponId.isEmpty()) {
            return;
        }
        for (JsonObject c : user.coupons) {
            if (str(c, "id").equals(o.couponId) && (str(c, "used_by").isEmpty() || str(c, "used_by").equals(o.orderId))
                    && !expired(c)) {
                return;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "优惠券已失效");
    }

    /** Unlocks a free goods (is_pay "0") for the user: the user has it from now on and the course
     * it sells opens; refused for a goods to be bought. */
    synchronized void unlockGoods(User user, String goodsId) {
        JsonObject goods = goodsOf(goodsId, false)[1];
        if (!str(goods, "is_pay").equals("0")) {
            throw new ApiError(ApiError.BAD_REQUEST, "该商品需要购买");
        }
        user.unlockedGoods.add(str(goods, "goods_id"));
    }

    // ---- uploads ----

    /** Keeps an uploaded file (a multipart file part) and returns its stored name "<n>.<ext>":
     * ext from the part's file name ("bin" when it has none); served as the image type its bytes
     * or that name tell, else as application/octet-stream. Refused for an empty file. */
    synchronized String addUpload(Protocol.Part file) {
        if (file.body.length == 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "文件为空");
        }
        String fileName = file.fileName == null ? "" : file.fileName;
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        if (!fileName.contains(".") || !ext.matches("[a-z0-9]{1,5}")) {
            ext = "bin";
        }
        String type = null;
        try {
            type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(file.body));
        } catch (java.io.IOException ignored) {
            // no type from the bytes
        }
        if (type == null || !type.startsWith("image/")) {
            type = java.net.URLConnection.guessContentTypeFromName("file." + ext);
        }
        String name = (nextUploadId++) + "." + ext;
        uploads.put(name, new Upload(file.body.clone(),
                type != null && type.startsWith("image/") ? type : "application/octet-stream"));
        return name;
    }

    /** The uploaded file of this stored name; null for an unknown one. */
    synchronized Upload upload(String name) {
        return uploads.get(name);
    }

    // ---- helpers ----

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private String randomDigits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private String randomHex(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(Integer.toHexString(random.nextInt(16)));
        }
        return s.toString();
    }
}
