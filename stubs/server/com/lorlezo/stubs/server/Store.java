// Stand-in for the app's server (see AppServer): its data.
package com.lorlezo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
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
 * with their tabs and chapter trees, questions), plus what the requests record (sessions, codes,
 * answers, wrong questions). Every reply is computed from here. JSON names are the beans' names.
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
        /** Chapters the user unlocked (tiku/add_unlock), and banks whose start script ran. */
        final Set<String> unlocked = new HashSet<>();
        final Set<String> started = new HashSet<>();
        /** The place in each bank's tab ("app_type/tab_key/type"): where practice goes on. */
        final Map<String, String> records = new HashMap<>();
        /** Per day ("yyyy-MM-dd"): seconds of study, questions answered right and wrong. */
        final Map<String, int[]> study = new HashMap<>();
        /** The questions the user collected and those the user cut (斩题), by question_id. */
        final Set<String> collected = new LinkedHashSet<>();
        final Set<String> chopped = new LinkedHashSet<>();
        /** The answers the user wrote (QuestionEnterAnswerBean), by question_id. */
        final Map<String, JsonObject> entered = new HashMap<>();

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

    private final JsonArray apps;
    private final JsonArray banks;
    /** The messages of the home search bar (per app_type) and the users' notices. */
    private final JsonArray searchMessages;
    private final JsonArray notices;
    /** The tags a user may put on a question, and who put which on each question. */
    private final JsonArray tags;
    /** The shared material of each case-study group (CaseTitlesBean), by title_id. */
    private final JsonArray cases;
    private final Map<String, Map<String, Set<String>>> questionTags = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    /** Chapter id to its node and to its parent's id, over every bank and tab. */
    private final Map<String, JsonObject> chapters = new HashMap<>();
    private final Map<String, String> chapterParents = new HashMap<>();
    /** Answers of all users per question: {right, wrong}. */
    private final Map<String, int[]> totals = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new SecureRandom();

    private Store(JsonObject seed) {
        apps = seed.getAsJsonArray("apps");
        banks = seed.getAsJsonArray("banks");
        searchMessages = seed.getAsJsonArray("search_messages");
        notices = seed.getAsJsonArray("notices");
        tags = seed.getAsJsonArray("tags");
        cases = seed.getAsJsonArray("cases");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(new User(u.getAsJsonObject()));
        }
        for (JsonElement b : banks) {
            for (Map.Entry<String, JsonElement> tab : b.getAsJsonObject().getAsJsonObject("chapters").entrySet()) {
                indexChapters(tab.getValue().getAsJsonArray(), "0");
            }
        }
        for (JsonElement q : seed.getAsJsonArray("questions")) {
            questions.put(str(q.getAsJsonObject(), "question_id"), q.getAsJsonObject());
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
        String stored = str(user.profile, "password");
        if (stored.isEmpty() || !Protocol.md5(stored).equals(password)) {
            throw new ApiError(ApiError.BAD_REQUEST, "手机号或密码错误");
        }
        user.isNew = false;
        return startSession(user);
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

    /** The login reply (EditUserBean): the profile, its per-app accounts and the session token. */
    synchronized JsonObject userJson(User user, String uuid) {
        JsonObject out = new JsonObject();
        for (String f : USER_FIELDS) {
            out.addProperty(f, "");
        }
        for (Map.Entry<String, JsonElement> e : user.profile.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("list")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        String phone = str(user.profile, "mobile");
        out.addProperty("is_new_user", user.isNew ? "1" : "0");
        out.addProperty("is_have_password", str(user.profile, "password").isEmpty() ? "0" : "1");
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
            chapter.addProperty("is_unlock", "1");
            for (Map.Entry<String, JsonElement> e : node.entrySet()) {
                if (!e.getKey().equals("list")) {
                    chapter.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (user != null && user.unlocked.contains(str(node, "chapter_id"))) {
                chapter.addProperty("is_unlock", "1");
            }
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
     * question with the chapter titles, everyone's counts, and the user's last answer.
     */
    synchronized JsonArray questionList(JsonObject bank, String tabKey, String chapterId, User user,
                                        String year, boolean wrongOnly) {
        if (wrongOnly && user == null) {
            return new JsonArray();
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
        out.addProperty("is_note", "0");
        out.addProperty("remove_right_count", "0");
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
            String given = str(record, "user_answer").isEmpty() ? str(record, "answer") : str(record, "user_answer");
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

    /** Restores cut questions: these (comma separated), or every one in these chapters. */
    synchronized void unchop(User user, String questionIds, String chapterIds) {
        Set<String> chapterSet = new HashSet<>();
        for (String id : chapterIds.split(",")) {
            if (!id.isEmpty()) collectChapterIds(id, chapterSet);
        }
        List<String> ids = java.util.Arrays.asList(questionIds.split(","));
        user.chopped.removeIf(id -> ids.contains(id) || chapterSet.contains(str(questions.get(id), "chapter_id")));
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
    synchronized void removeWrong(User user, String questionId) {
        user.wrong.remove(questionId);
    }

    private void known(String questionId) {
        if (!questions.containsKey(questionId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "题目不存在");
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
        JsonArray roots = bank.getAsJsonObject("chapters").getAsJsonArray(tabKey);
        Set<String> ids = new HashSet<>();
        for (JsonElement root : roots == null ? new JsonArray() : roots) {
            collectChapterIds(str(root.getAsJsonObject(), "chapter_id"), ids);
        }
        if (!ids.contains(chapterId)) {
            throw new ApiError(ApiError.BAD_REQUEST, "章节不存在");
        }
        user.unlocked.add(chapterId);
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

    /** TiKuQuestionSheetBean list: the bank's sheet categories with their sheets. */
    synchronized JsonArray sheets(JsonObject bank) {
        JsonArray out = new JsonArray();
        JsonArray categories = bank.getAsJsonArray("sheets");
        for (JsonElement c : categories == null ? new JsonArray() : categories) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            int count = category.getAsJsonArray("sheet_list").size();
            category.addProperty("sheet_num", String.valueOf(count));
            category.addProperty("is_more", count > Integer.parseInt(str(category, "show_num")) ? "1" : "0");
            out.add(category);
        }
        return out;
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
     * read yet, as no endpoint that reads them is served. */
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
