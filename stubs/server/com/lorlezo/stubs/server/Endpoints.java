// Stand-in for the app's server (see AppServer): its endpoints.
package com.lorlezo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * The endpoints the jobs call (catalogue/jobs.md 4.2), by path without the leading "/", each
 * computing its data from the request and the store. Services name the parameters; the replies
 * carry the fields of the beans the services return.
 */
final class Endpoints {

    interface Handler {
        /** The reply's data; an ApiError refuses the request. */
        JsonElement handle(Call call);
    }

    static final class Endpoint {
        /** Open endpoints (login and its codes) don't look at the session token. */
        final boolean open;
        final Handler handler;

        Endpoint(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    /** The path of the materials exports: EXPORT + export id + ".zip" (AppServer serves them). */
    static final String EXPORT = "course/export/";

    /** The page of a goods' service agreement: AGREEMENT?goods_id=... (AppServer serves it). */
    static final String AGREEMENT = "pay/agreement";
    /** The all-in-one page of an unlock: QTT?service_ids=... (AppServer serves it). */
    static final String QTT = "pay/qtt_page";
    /** The path of the uploaded files: UPLOADS + stored name (AppServer serves them). */
    static final String UPLOADS = "upload/files/";
    /** The page of an experience post: EXPERIENCE?id=... (AppServer serves it). */
    static final String EXPERIENCE = "experience/page";

    private final Store store;
    private final Map<String, Endpoint> table = new HashMap<>();

    Endpoints(Store store, java.util.function.Supplier<String> baseUrl) {
        this.store = store;
        // login (TKUserService)
        open("user/imgcode", this::imageCode);
        open("user/sendcode", this::sendCode);
        open("user/login", this::login);
        // BaseApplication, back in front
        route("user/getusertoken", this::userToken);
        route("user/getuserinfo", c -> store.userJson(c.user(), ""));
        route("user/setuserinfo", c -> store.editProfile(c.user(), c.params));
        route("user/login_out", c -> {
            store.endSession(c.user());
            return new JsonObject();
        });
        open("user/set_user_pwd", c -> {
            store.resetPassword(Protocol.decryptPhone(c.required("mob")), c.required("password"), c.param("sms_code"));
            return new JsonObject();
        });
        // The reset by e-mail (TKUserService): type "1" looks for the account to reset, any other
        // type checks an e-mail to bind (the signed-in user's own one passes); the image code is
        // user/imgcode with the e-mail as mob; the password comes as typed (not MD5'd)
        open("user/checkuseremail", c -> {
            store.checkEmail(c.required("email"), c.param("type"), store.userByToken(c.param("token")));
            return new JsonObject();
        });
        open("user/sendemailcode", c -> new JsonPrimitive(store.sendEmailCode(c.required("email"))));
        open("user/set_user_pwd_byemail", c -> {
            store.resetPasswordByEmail(c.required("email"), c.required("password"), c.param("sms_code"));
            return new JsonObject();
        });
        // The first password of a user who logged in by code (ModifyUserPsdActivity)
        route("user/set_new_user_pwd", c -> {
            store.setFirstPassword(c.user(), c.required("password"));
            return new JsonObject();
        });
        // the banks to pick from and the user's question banks
        route("tiku/new_classify", this::banks);
        route("tiku/classify/save", this::saveBanks);
        // The school picker (院校列表, TiKuLineService; time: the school_time the app cached, type:
        // which picker; the app groups by province and filters 本科 / 专科 / 考研 itself)
        route("tiku/get_school_list", c -> store.schoolList());
        // The profile form's options (EditUserInfoPresenter: working years, education)
        route("tiku/get_edu_work", c -> store.eduWork());
        // Identity authentication (专业认证, TKUserService): a student (identity_type "1") with his
        // school and major, or an employee ("2") with his work unit and department, into the
        // signed-in user's profile (is_examine: "1" for a student, "0" otherwise)
        route("user/my/add_authentication", c -> {
            store.addAuthentication(c.user(), c.params);
            return new JsonObject();
        });
        // the unread counts of the "My" tab (TKUserService)
        route("user/my/user_message_num", c -> store.messageNums(c.user()));
        // The "My" tab's entries and course cards: the bank's reward goods, whether the bank
        // invites, an upgradable order (also the test centre's), the courses to buy (TKUserService,
        // TiKuLineService)
        route("user/get_reward_goods_list", c -> {
            JsonObject data = new JsonObject();
            data.add("list", store.rewardGoods(bank(c)));
            return data;
        });
        route("user/check_invitation", c -> store.invitation(bank(c)));
        route("pay/check_canbuy", c -> store.canLevel(c.user(), bank(c)));
        route("user/my/get_qtt_info", c -> store.coursesToBuy(c.user(), bank(c)));
        // the bank home: start script, ads, search bar messages, sheets, search
        route("script/startup_script", c -> store.startUp(c.user(), bank(c)));
        route("ad/ad_list", this::adList);
        route("ad/carousel_list", c -> {
            JsonObject data = new JsonObject();
            data.add("ad_list", ads(bank(c), "carousel"));
            return data;
        });
        route("ad/tools_list", c -> {
            JsonObject data = new JsonObject();
            for (String slot : new String[]{"tools", "exam", "test_paper"}) {
                data.add(slot, ads(bank(c), slot));
            }
            return data;
        });
        route("message/search_list", c -> store.searchMessages(bank(c)));
        route("tiku/sheet", c -> store.sheets(bank(c), c.userOrGuest()));
        route("tiku/get_sheet_category", c -> store.sheetCategory(bank(c), c.userOrGuest(), c.required("category_id")));
        route("book/book_info", c -> store.bookInfo(bank(c), c.required("book_id")));
        route("tiku/search_question_list", c -> {
            JsonObject data = new JsonObject();
            data.add("list", store.search(bank(c), c.required("keyword"), c.userOrGuest(),
                    number(c, "page"), number(c, "page_size")));
            return data;
        });
        // home tabs, chapters and answer cards, answers (TiKuLineService)
        route("tiku/new_tab", this::homeTabs);
        route("tiku/home_list", c -> c.required("tab_key").equals("man_machine")
                ? store.machineHome(c.user(), bank(c))
                : withQttPages(store.chapterTree(bank(c), c.required("tab_key"), c.userOrGuest(), c.param("year"), false), baseUrl.get()));
        route("tiku/home_wrong", c -> store.chapterTree(bank(c), c.required("tab_key"), c.userOrGuest(),
                c.param("year"), true));
        route("tiku/online/question/list", c -> answerCard(c, false));
        route("tiku/online/question/wrong_list", c -> answerCard(c, true));
        route("tiku/add_unlock", c -> {
            store.unlockChapter(c.user(), bank(c), c.required("tab_key"), c.required("chapter_id"));
            return store.chapterTree(bank(c), c.required("tab_key"), c.user(), "", false);
        });
        route("unlock/unlock_list", c -> store.unlockList(bank(c), c.required("unlock_type"), c.required("tab_key"),
                c.required("chapter_id")));
        route("tiku/online/question/redo", c -> {
            store.redo(c.user(), c.param("question_ids").split(","));
            return new JsonArray();
        });
        // 清除作答记录 (settings): the user's answers in the bank (is_wrong "1": its wrong book too)
        route("tiku/delete_answer", c -> {
            store.clearAnswers(c.user(), bank(c), c.param("is_wrong").equals("1"));
            return new JsonObject();
        });
        // the place where practice goes on (the chapter record of the question screen)
        route("tiku/get_record", c -> store.record(c.user(), bank(c), c.required("tab_key"), c.required("type")));
        route("tiku/add_year_record", c -> {
            store.keepRecord(c.user(), bank(c), c.required("tab_key"), c.required("type"), c.required("record_str"));
            return new JsonObject();
        });
        route("tiku/get_question_answer_text", this::enteredAnswers);
        route("tiku/question_answer_text", c -> {
            store.enterAnswer(c.user(), c.required("question_id"), c.param("answer_text"), c.param("answer_file"));
            return new JsonObject();
        });
        // the question screen: tags, collect, cut, the wrong book, case materials, the comment
        // reward campaign (none in the store); a sheet question's tags are kept as any question's
        route("tiku/get_tag", c -> store.questionTags(c.user(), c.required("question_id")));
        route("tiku/get_sheet_tag", c -> store.questionTags(c.user(), c.required("question_id")));
        route("tiku/update_tag", c -> {
            store.setQuestionTags(c.user(), c.required("question_id"), c.param("tag_ids"));
            return new JsonArray();
        });
        route("tiku/update_sheet_tag", c -> {
            store.setQuestionTags(c.user(), c.required("question_id"), c.param("tag_ids"));
            return new JsonArray();
        });
        route("coll/coll", c -> {
            store.toggleCollect(c.user(), c.required("question_id"));
            return new JsonArray();
        });
        route("chop/chop", c -> {
            store.chop(c.user(), c.required("question_id"));
            return new JsonObject();
        });
        route("chop/delchop", c -> {
            store.unchop(c.user(), c.param("question_ids"), c.param("chapter_ids"));
            return new JsonObject();
        });
        route("tiku/online/question/chop_list", c -> {
            JsonObject data = new JsonObject();
            data.add("list", store.cutQuestions(c.user(), bank(c), c.required("tab_key"), c.param("child_id")));
            data.add("materials_list", new JsonArray());
            return data;
        });
        // how many right answers in a row take a question out of the wrong book (0: none)
        route("user/save_remove_status", c -> {
            store.saveRemoveStatus(c.user(), c.required("remove_status"));
            return new JsonObject();
        });
        route("tiku/clear_wrong_answer", c -> {
            store.removeWrong(c.user(), c.required("question_id"));
            return new JsonArray();
        });
        route("tiku/remove_wrong_answer", c -> {
            for (String id : c.required("question_ids").split(",")) {
                store.removeWrong(c.user(), id);
            }
            return new JsonObject();
        });
        route("tiku/sheet/remove_sheet_wrong_answer", c -> {
            for (String id : c.required("question_ids").split(",")) {
                store.removeWrong(c.user(), id);
            }
            return new JsonObject();
        });
        route("tiku/sheet_clear_wrong_answer", c -> {
            store.removeSheetWrong(c.user(), bank(c), c.required("sheet_id"), c.required("question_id"));
            return new JsonArray();
        });
        route("classify/get_common_titles", c -> store.caseTitles(c.param("title_ids")));
        route("comment/get_reward_info", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("reward_center", "0");
            data.addProperty("nowtime", Store.now());
            return data;
        });
        route("tiku/add_answer", c -> {
            store.recordAnswers(c.user(), records(c));
            return new JsonArray();
        });
        route("tiku/add_wrong_answer", c -> {
            store.addWrong(c.user(), records(c));
            return new JsonArray();
        });
        // Question comments (评论, CommentService) on the questions of a bank's tabs (not on
        // sheets; tab_key "course": on its course videos, question_id the video's id): a
        // question's lists (question_hot_comment is the grouped hot list, hot_type not told
        // apart), the user's own and collected ones, search, replies; digg, oppose and collect
        // toggles, reports; writing a comment or a reply; and the ad among comments (none in the
        // store)
        route("comment/question_comment", c -> store.questionComments(c.userOrGuest(), bank(c), c.param("tab_key"),
                c.required("question_id"), c.required("type"), number(c, "page"), number(c, "pagesize")));
        route("comment/question_hot_comment", c -> store.questionComments(c.userOrGuest(), bank(c),
                c.param("tab_key"), c.required("question_id"), "hot", number(c, "page"), number(c, "pagesize")));
        route("comment/my_question_comment", c -> store.myQuestionComments(c.user(), bank(c), c.param("tab_key"),
                c.required("question_id"), c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("comment/home_comment", c -> store.userComments(c.user(), bank(c), c.param("tab_key"),
                c.param("question_id"), c.param("look_user_id"), c.param("look_big_user_id"), number(c, "page"),
                number(c, "pagesize")));
        route("comment/time_list", c -> store.collectedComments(c.user(), bank(c), c.param("tab_key"), "",
                number(c, "page"), number(c, "pagesize")));
        route("comment/coll_list", c -> store.collectedComments(c.user(), bank(c), c.param("tab_key"), "",
                number(c, "page"), number(c, "pagesize")));
        route("comment/chapter_list", c -> store.collectedComments(c.user(), bank(c), c.param("tab_key"),
                c.param("chapter_id"), number(c, "page"), number(c, "pagesize")));
        route("comment/search", c -> store.searchComments(c.userOrGuest(), bank(c), c.param("tab_key"),
                c.param("question_id"), c.required("keywords"), number(c, "page"), number(c, "pagesize")));
        route("comment/reply_list", c -> store.commentReplies(c.userOrGuest(), bank(c), c.required("comment_id"),
                number(c, "page"), number(c, "pagesize")));
        route("comment/add", c -> new JsonPrimitive(store.addComment(c.user(), bank(c), c.param("comment_id"),
                c.param("question_id"), c.param("tab_key"), c.param("content"), c.param("img_url"))));
        route("comment/digg", c -> {
            store.toggleCommentDigg(c.user(), bank(c), c.required("comment_id"));
            return new JsonObject();
        });
        route("comment/oppose", c -> {
            store.toggleCommentOppose(c.user(), bank(c), c.required("comment_id"));
            return new JsonObject();
        });
        route("comment/coll", c -> {
            store.toggleCommentCollect(c.user(), bank(c), c.required("comment_id"));
            return new JsonObject();
        });
        route("comment/report_tag", c -> store.reportTags());
        route("comment/report", c -> {
            store.reportComment(c.user(), bank(c), c.required("comment_id"), c.param("type"), c.param("tags_id"),
                    c.param("tags_name"), c.param("content"));
            return new JsonObject();
        });
        // Sheet comments (试卷评论, CommentService) on the questions and test-centre points of a
        // sheet: the sheet's, a question's (question_hot_list: hot_type not told apart) and the
        // user's own lists, a test-centre chapter's, a comment's replies; digg and oppose toggles;
        // writing a comment or a reply, editing and deleting one's own
        // (list: also an estimate paper's, 估分, sheet_id "" its first, as tiku/get_estimate_question)
        route("tiku/sheet_comment/list", c -> store.sheetOrEstimateComments(c.userOrGuest(), bank(c),
                c.param("sheet_id"), c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("tiku/sheet_comment/my_list", c -> store.sheetComments(c.user(), bank(c), c.required("sheet_id"),
                "", true, c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("tiku/sheet_comment/question_list", c -> store.sheetComments(c.userOrGuest(), bank(c),
                c.required("sheet_id"), c.required("question_id"), false, c.param("type"), number(c, "page"),
                number(c, "pagesize")));
        route("tiku/sheet_comment/question_hot_list", c -> store.sheetComments(c.userOrGuest(), bank(c),
                c.required("sheet_id"), c.required("question_id"), false, "hot", number(c, "page"),
                number(c, "pagesize")));
        route("tiku/sheet_comment/my_question_list", c -> store.sheetComments(c.user(), bank(c),
                c.required("sheet_id"), c.required("question_id"), true, c.param("type"), number(c, "page"),
                number(c, "pagesize")));
        route("tiku/sheet_comment/test_chapter_list", c -> store.testChapterComments(c.userOrGuest(), bank(c),
                c.required("chapter_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/sheet_comment/reply_list", c -> store.sheetCommentReplies(c.userOrGuest(), bank(c),
                c.param("sheet_id"), c.required("comment_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/sheet_comment/question_reply_list", c -> store.sheetCommentReplies(c.userOrGuest(), bank(c),
                c.param("sheet_id"), c.required("comment_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/sheet_comment/digg", c -> {
            store.toggleSheetCommentDigg(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/sheet_comment/oppose", c -> {
            store.toggleSheetCommentOppose(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/sheet_comment/question_digg", c -> {
            store.toggleSheetCommentDigg(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/sheet_comment/question_oppose", c -> {
            store.toggleSheetCommentOppose(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/sheet_comment/add", c -> new JsonPrimitive(store.addSheetComment(c.user(), bank(c),
                c.param("comment_id"), c.param("sheet_id"), c.param("question_id"), c.param("content"),
                c.param("img_url"))));
        route("tiku/sheet_comment/edit", c -> {
            store.editSheetComment(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"),
                    c.param("content"), c.param("img_url"));
            return new JsonObject();
        });
        route("tiku/sheet_comment/del", c -> {
            store.deleteSheetComment(c.user(), bank(c), c.param("sheet_id"), c.required("comment_id"));
            return new JsonObject();
        });
        // The forum (论坛; TiKuLineService, CommentService, ForumService): a post (circle) with its
        // digg and collect toggles, deleting it, reporting or hiding (屏蔽) a post or a comment and
        // the reasons to; the posts of a list (type: all, the user's, collected, digged, hot); a
        // post's comments and replies (comment/coll_list, tab_key "circle", lists the collected
        // ones), writing, editing and deleting them, digg and collect toggles, a user's comments;
        // a user's forum card and an official's gag (禁言); the picture of a post's or an exam
        // process's comment is uploaded first (upload/forum_img), then sent as its img_url
        route("forum/circle_details", c -> store.circleDetail(c.userOrGuest(), bank(c), c.required("circle_id")));
        route("forum/circle_digg", c -> {
            store.toggleCircleDigg(c.user(), bank(c), c.required("circle_id"));
            return new JsonObject();
        });
        route("forum/circle_coll", c -> {
            store.toggleCircleCollect(c.user(), bank(c), c.required("circle_id"));
            return new JsonObject();
        });
        route("forum/del_circle", c -> {
            store.deleteCircle(c.user(), bank(c), c.required("circle_id"));
            return new JsonObject();
        });
        route("forum/report_circle", c -> {
            store.reportForum(c.user(), bank(c), c.param("comment_id"), c.param("circle_id"), c.param("tags_id"),
                    c.param("tags_content"));
            return new JsonObject();
        });
        route("circle/report_tag", c -> store.forumReportTags(bank(c)));
        route("forum/circle_list", c -> store.circleList(c.userOrGuest(), bank(c), c.param("category_id"),
                c.param("type"), c.param("big_user_id"), number(c, "page"), number(c, "pagesize")));
        route("forum/comment_list", c -> store.forumComments(c.userOrGuest(), bank(c), "circle",
                c.required("circle_id"), c.param("type"), c.param("comment_id"), number(c, "page"),
                number(c, "pagesize")));
        route("forum/add_comment", c -> new JsonPrimitive(store.addPostComment(c.user(), bank(c), "circle",
                c.required("circle_id"), c.param("comment_id"), c.param("content"), c.param("img_url"))));
        route("forum/edit_comment", c -> {
            store.editForumComment(c.user(), bank(c), "circle", c.param("circle_id"), c.required("comment_id"),
                    c.param("content"), c.param("img_url"));
            return new JsonObject();
        });
        route("forum/del_comment", c -> {
            store.deleteForumComment(c.user(), bank(c), "circle", c.param("circle_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("forum/comment_digg", c -> {
            store.toggleForumCommentDigg(c.user(), bank(c), "circle", c.param("circle_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("forum/comment_coll", c -> {
            store.toggleForumCommentCollect(c.user(), bank(c), c.param("circle_id"), c.required("comment_id"));
            return new JsonObject();
        });
        route("forum/user_comment_list", c -> store.userForumComments(c.user(), bank(c), c.param("look_big_user_id"),
                number(c, "page"), number(c, "pagesize")));
        route("circle/user_info", c -> store.circleUserInfo(c.userOrGuest(), bank(c), c.param("to_user_id")));
        route("forum/user_estoppel", c -> {
            store.gag(c.user(), c.param("to_big_user_id"), c.param("to_user_id"), c.required("days"));
            return new JsonObject();
        });
        route("upload/forum_img", c -> {
            c.user();
            return uploaded(c, baseUrl.get(), "请选择图片");
        });
        // Experience posts (经验贴, TiKuLineService, CommentService): one (its page at EXPERIENCE),
        // the list (is_collect "1": the user's collection), digg and collect toggles, unlocking
        // by sharing; its comments (type hot / new), writing, editing, deleting and digging them
        String experiencePage = EXPERIENCE + "?id=";
        route("experience/experience", c -> store.experienceInfo(c.userOrGuest(), bank(c), c.required("id"),
                baseUrl.get() + experiencePage));
        route("experience/experience_list", c -> store.experienceList(
                c.param("is_collect").equals("1") ? c.user() : c.userOrGuest(), bank(c), c.param("cate_id"),
                c.param("keyword"), c.param("is_collect").equals("1"), number(c, "page"), number(c, "pagesize")));
        route("experience/digg", c -> {
            store.toggleExperienceDigg(c.user(), bank(c), c.required("id"));
            return new JsonObject();
        });
        route("experience/coll", c -> {
            store.toggleExperienceCollect(c.user(), bank(c), c.required("id"));
            return new JsonObject();
        });
        route("experience/experienceShare", c -> {
            store.shareExperience(c.user(), bank(c), c.required("experience_id"));
            return new JsonObject();
        });
        route("experience/comment_list", c -> store.forumComments(c.userOrGuest(), bank(c), "experience",
                c.required("experience_id"), c.param("type"), "", number(c, "page"), number(c, "pagesize")));
        route("experience/add_comment", c -> new JsonPrimitive(store.addPostComment(c.user(), bank(c), "experience",
                c.required("experience_id"), c.param("comment_id"), c.param("content"), c.param("img_url"))));
        route("experience/edit_comment", c -> {
            store.editForumComment(c.user(), bank(c), "experience", "", c.required("comment_id"), c.param("content"),
                    c.params.containsKey("img_url") ? c.param("img_url") : null);
            return new JsonObject();
        });
        route("experience/del_comment", c -> {
            store.deleteForumComment(c.user(), bank(c), "experience", "", c.required("comment_id"));
            return new JsonObject();
        });
        route("experience/comment_digg", c -> {
            store.toggleForumCommentDigg(c.user(), bank(c), "experience", "", c.required("comment_id"));
            return new JsonObject();
        });
        // An exam's process (报考流程, TiKuLineService, CommentService): its steps, the bank's
        // sign-up rules (tiku/get_exam), writing a comment or reply on it (question_id the exam),
        // digging one (t_id the comment)
        route("tiku/get_exam_process", c -> store.examProcess(bank(c), c.required("exam_id")));
        route("tiku/get_exam", c -> store.examSignUp(bank(c)));
        route("tiku/exam_process/add_comment", c -> new JsonPrimitive(store.addExamComment(c.user(), bank(c),
                c.required("question_id"), c.param("comment_id"), c.param("content"), c.param("img_url"))));
        route("tiku/exam_process/comment_digg", c -> {
            store.toggleForumCommentDigg(c.user(), bank(c), "exam_process", "", c.required("t_id"));
            return new JsonObject();
        });
        // The user's messages (个人消息, TiKuLineService)
        route("message/person_mess_list", c -> store.personMessages(c.user(), number(c, "page"),
                number(c, "pagesize")));
        // The comments and likes the user received in a bank (收到的评论 / 收到的赞, TKUserService),
        // newest first, 20 a page; liking a received comment back goes through the
        // comment's own digg endpoint
        route("message/comment_list", c -> store.receivedComments(c.user(), bank(c), number(c, "page")));
        route("message/digg_list", c -> store.receivedDiggs(c.user(), bank(c), number(c, "page")));
        // A user's home page (个人主页, TKUserService; to_big_user_id: a big_user_id or an account's
        // user_id) for the signed-in viewer, and following him or no more (reply: is_follow now);
        // the same follows as circle/user_info's
        route("user/my/get_user_info", c -> store.userHome(c.userOrGuest(), c.param("app_id"),
                c.param("to_big_user_id")));
        route("user/follower/follow", c -> new JsonPrimitive(store.toggleFollow(c.user(),
                c.param("follow_user_id"))));
        // Feedback (意见反馈, TiKuLineService, TiKuLineUploadService, UploadService): its picture
        // (reply: its URL) and its zipped logs (files; reply: file_url) are uploaded first, then
        // sent with the text; the app itself keeps its 3 log uploads a day
        route("home/add_app_feedback", c -> {
            store.addFeedback(c.user(), c.param("content"), c.param("file_url"), c.param("img_url"));
            return new JsonArray();
        });
        route("upload/feedback_img", c -> {
            c.user();
            return uploaded(c, baseUrl.get(), "请选择图片").get(0);
        });
        // A new avatar (UploadService.modifyUserIcon; reply: its URL), which the app then saves
        // in the profile through user/setuserinfo
        route("upload/user_icon", c -> {
            c.user();
            return uploaded(c, baseUrl.get(), "请选择图片").get(0);
        });
        route("upload/feedback_file", c -> {
            c.user();
            JsonObject data = new JsonObject();
            data.add("file_url", uploaded(c, baseUrl.get(), "请选择文件").get(0));
            return data;
        });
        // Error corrections (纠错, JCService) of a question by feedback_type, one correction and its
        // replies; writing (t_id: a reply to that one; correction_error: a report by part),
        // editing and deleting one's own, reports, adoption by an official, digg and oppose toggles
        route("tiku/correction/list", c -> store.questionCorrections(c.userOrGuest(), bank(c),
                c.required("question_id"), c.param("feedback_type"), number(c, "page"), number(c, "pagesize")));
        route("tiku/correction/info", c -> store.correctionInfo(c.userOrGuest(), bank(c), c.required("t_id")));
        route("tiku/correction/reply_list", c -> store.correctionReplyPage(c.userOrGuest(), bank(c),
                c.required("t_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/correction/add_comment", c -> {
            store.addCorrection(c.user(), bank(c), c.param("t_id"), c.param("question_id"), c.param("sheet_id"),
                    c.param("tab_key"), c.param("feedback_type"), c.param("content"), c.param("pic_url"));
            return new JsonObject();
        });
        route("tiku/correction_error", c -> {
            store.addErrorReport(c.user(), bank(c), c.param("question_id"), c.param("sheet_id"), c.param("tab_key"),
                    c.param("content_title"), c.param("content_explain"), c.param("content_other"));
            return new JsonObject();
        });
        route("tiku/correction/edit", c -> {
            store.editCorrection(c.user(), bank(c), c.required("t_id"), c.param("content"), c.param("pic_url"));
            return new JsonObject();
        });
        route("tiku/correction/del", c -> {
            store.deleteCorrection(c.user(), bank(c), c.required("t_id"));
            return new JsonObject();
        });
        route("tiku/correction/report", c -> {
            store.reportCorrection(c.user(), bank(c), c.required("t_id"), c.param("tags_id"), c.param("content"));
            return new JsonObject();
        });
        route("tiku/correction/adopt", c -> {
            store.adoptCorrection(c.user(), bank(c), c.required("t_id"));
            return new JsonObject();
        });
        route("tiku/correction/digg", c -> {
            store.toggleCorrectionDigg(c.user(), bank(c), c.required("t_id"));
            return new JsonObject();
        });
        route("tiku/correction/oppose", c -> {
            store.toggleCorrectionOppose(c.user(), bank(c), c.required("t_id"));
            return new JsonObject();
        });
        // WrongCommentAdBean list (getCommentAd, postion "1"); the wrong book's banner (getWrongAd,
        // postion "2") reads one WrongBannerBean from this path and gets none either
        route("ad/wrong_comment_ad", c -> new JsonArray());
        // Random practice (随机组题, TiKuLineService): the random page and the settings drawn
        // with, drawing a paper, the answers of a paper handed in, the user's papers
        route("random/get_rand_data", c -> store.randomData(c.user(), bank(c), c.param("tab_keys")));
        route("random/user_rand_config", c -> {
            store.keepRandomConfig(c.user(), bank(c), jsonObject(c, "config_json"));
            return new JsonObject();
        });
        route("random/post_question_num", c -> store.randomCount(c.user(), bank(c), c.required("tab_key"),
                c.param("chapter_ids"), c.param("type"), c.param("question_type"), c.param("is_chop")));
        route("random/post_question_list", c -> store.drawRandom(c.user(), bank(c), c.required("tab_key"),
                c.param("chapter_ids"), c.param("type"), c.param("question_type"), c.param("is_chop"),
                c.required("source"), number(c, "num")));
        route("random/post_random_log", c -> store.savePaper(c.user(), bank(c), c.param("random_id"),
                c.param("tab_key"), c.param("random_title"), c.param("answer_type"), c.param("random_type"),
                c.param("sheet_random_type"), records(c)));
        route("random/post_random_answer", c -> {
            store.recordAnswers(c.user(), records(c));
            return new JsonObject();
        });
        route("random/post_random_wrong_answer", c -> {
            store.addWrong(c.user(), records(c));
            return new JsonObject();
        });
        route("random/post_clear_wrong_answer", c -> {
            for (JsonElement r : records(c)) {
                store.removeWrong(c.user(), Store.str(r.isJsonObject() ? r.getAsJsonObject() : null, "question_id"));
            }
            return new JsonObject();
        });
        route("random/post_question_list_byanswer", c -> store.paperCard(c.user(), bank(c), c.required("random_id")));
        route("random/get_random_list", c -> store.papers(c.user(), bank(c), number(c, "page"), number(c, "pagesize")));
        route("random/up_random_log", c -> {
            store.renamePaper(c.user(), bank(c), c.required("random_id"), c.param("random_title"));
            return new JsonObject();
        });
        route("random/del_random_log", c -> {
            store.deletePapers(c.user(), bank(c), c.required("random_id"));
            return new JsonObject();
        });
        // English vocabulary sheets (sheet_type "100", TiKuEnService) and unlocking a sheet
        // (TiKuLineService.clearLock); voca/questions keeps seed order for any order
        route("voca/sheet_details", c -> store.vocaSheetDetails(c.user(), bank(c), c.required("sheet_id")));
        route("tiku/add_sheet_unlock", c -> {
            store.unlockSheet(c.user(), bank(c), c.required("sheet_id"));
            return new JsonArray();
        });
        route("voca/questions", c -> store.vocaWords(c.user(), bank(c), c.required("sheet_id"),
                c.param("is_wrong").equals("1")));
        route("voca/question", c -> store.vocaWord(c.user(), bank(c), c.required("sheet_id"), c.required("question_id")));
        route("voca/add_answer", c -> {
            store.recordVocaAnswers(c.user(), bank(c), c.required("sheet_id"), records(c));
            return new JsonObject();
        });
        route("voca/add_wrong_answer", c -> {
            store.addVocaWrong(c.user(), bank(c), c.required("sheet_id"), records(c));
            return new JsonObject();
        });
        route("voca/clear_wrong_answer", c -> {
            store.removeVocaWrong(c.user(), bank(c), c.required("sheet_id"), c.param("question_ids"));
            return new JsonObject();
        });
        // The man-machine test (人机对话, TiKuLineService; home items via tiku/home_list above): the
        // papers, a paper's questions, its wrong questions, reviews (its details, review questions
        // and hand-in: the sheet endpoints below)
        route("tiku/machine/new_machine_muster", c -> store.machineMuster(c.user(), bank(c)));
        route("tiku/machine/sheet_questions", c -> store.machineQuestions(c.user(), bank(c), c.required("sheet_id")));
        route("tiku/add_sheet_wrong_answer", c -> {
            store.addWrong(c.user(), records(c));
            return new JsonArray();
        });
        route("tiku/machine/review", c -> store.machineReview(c.user(), bank(c)));
        // Sheets (试卷, TiKuLineService; a man-machine paper as above): details, questions with the
        // last hand-in's answers (is_wrong "1": the wrong ones, is_coll "1": the collected ones),
        // answers (a man-machine paper's hand-in, else practice) and their redo, the progress
        // saved, starting one, handing one in (exam_type "2"; "1": practice answers) and the
        // ranking of hand-ins (is_school "2": of the users with this postgraduate_id)
        route("tiku/sheet_detail", c -> store.sheetDetail(c.user(), bank(c), c.required("sheet_id")));
        route("tiku/sheet/get_question", c -> store.sheetQuestions(c.user(), bank(c), c.required("sheet_id"),
                c.param("chapter_id"), c.param("is_wrong").equals("1"), c.param("is_coll").equals("1")));
        route("tiku/add_sheet_answer", c -> {
            if (store.isMachinePaper(bank(c), c.required("sheet_id"))) {
                store.handIn(c.user(), bank(c), c.required("sheet_id"), records(c));
                return new JsonObject();
            }
            store.recordSheetAnswers(c.user(), bank(c), c.required("sheet_id"), records(c));
            return new JsonArray();
        });
        route("tiku/sheet_clear_answer", c -> {
            store.clearSheetAnswers(c.user(), bank(c), c.required("sheet_id"), c.required("question_ids"));
            return new JsonObject();
        });
        route("tiku/add_sheet_record", c -> {
            store.keepSheetRecord(c.user(), bank(c), c.required("sheet_id"), jsonArray(c, "record_str"),
                    number(c, "answer_time"));
            return new JsonObject();
        });
        route("tiku/get_sheet_record", c -> store.sheetRecord(c.user(), bank(c), c.required("sheet_id")));
        route("tiku/add_sheet_user_num", c -> {
            store.startSheet(c.user(), bank(c), c.required("sheet_id"));
            return new JsonArray();
        });
        route("tiku/sheet/add_exam_answer", c -> {
            switch (c.required("exam_type")) {
                case "1": store.recordSheetAnswers(c.user(), bank(c), c.required("sheet_id"), records(c)); break;
                case "2": store.handInSheet(c.user(), bank(c), c.required("sheet_id"), records(c)); break;
                default: throw new ApiError(ApiError.BAD_REQUEST, "exam_type 参数错误");
            }
            return new JsonObject();
        });
        route("tiku/sheet/rank", c -> store.sheetRank(bank(c), c.required("sheet_id"), rankTarget(c)));
        route("tiku/sheet/user_rank", c -> store.userSheetRank(c.user(), bank(c), c.required("sheet_id"),
                rankTarget(c)));
        // Collecting a sheet (is_coll: the state the app shows; the reply the new one) and a
        // sheet's question (is_coll "1" collects, "0" takes back; on a test-centre sheet also a
        // point or its real questions)
        route("tiku/add_sheet_cate_coll", c -> new JsonPrimitive(store.toggleSheetCollect(c.user(), bank(c),
                c.required("sheet_id"), c.param("is_coll"))));
        route("tiku/add_sheet_question_coll", c -> {
            store.collectSheetQuestion(c.user(), bank(c), c.required("sheet_id"), c.required("question_id"),
                    c.required("is_coll").equals("1"));
            return new JsonObject();
        });
        // Assess-points papers (估分; sheet_id "": the bank's first): the questions, the points
        // related to one, and the user's estimate (score and answers, the last one kept)
        route("tiku/get_estimate_question", c -> store.estimateQuestions(bank(c), c.param("sheet_id")));
        route("tiku/get_yt_question", c -> store.estimatePoints(bank(c), c.param("sheet_id"),
                c.required("sheet_question_id")));
        route("tiku/sheet_fraction", c -> {
            store.keepEstimate(c.user(), bank(c), c.param("sheet_id"), c.required("score"), c.param("answer_json"));
            return new JsonObject();
        });
        // Test-centre sheets (考点测试, sheet_type "80"; details as tiku/sheet_detail above): the
        // chapters of a tab (is_wrong "1": points to review, is_right "1": mastered, is_comment
        // "1": commented on, is_coll "1": collected), a chapter's points with their real
        // questions, and the answers to points and real questions
        route("tiku/sheet/get_test_chapter", c -> store.testChapters(c.user(), bank(c), c.required("sheet_id"),
                c.param("is_wrong").equals("1"), c.param("is_right").equals("1"), c.param("is_comment").equals("1"),
                c.param("is_coll").equals("1")));
        route("tiku/sheet/get_tk_question", c -> store.testPoints(c.user(), bank(c), c.required("sheet_id"),
                c.param("chapter_id")));
        route("tiku/add_test_answer", c -> {
            store.recordTestAnswers(c.user(), bank(c), c.required("sheet_id"), records(c));
            return new JsonObject();
        });
        // Lecture sheets (通关教材, sheet_type "70"; details as tiku/sheet_detail above): the chapters
        // with their lectures, a lecture, collecting one (reply: the new state), its comments
        // (sheet comments on its sheet with the lecture as question_id, posted through
        // tiku/sheet_comment/add; type "1" newest, "2" most digged), their replies, digg and
        // oppose toggles, and an error report (a correction with the lecture as question). A
        // lecture's page (tiku/lecture/page, HTML) is AppServer's.
        String lecturePage = "tiku/lecture/page?lecture_id=";
        route("tiku/lecture/chapter", c -> store.lectureChapters(c.userOrGuest(), bank(c), c.required("sheet_id"),
                baseUrl.get() + lecturePage));
        route("tiku/lecture/lecture_detail", c -> store.lectureDetail(c.userOrGuest(), bank(c),
                c.required("lecture_id"), baseUrl.get() + lecturePage));
        route("tiku/lecture/lecture_coll", c -> new JsonPrimitive(store.toggleLectureCollect(c.user(), bank(c),
                c.required("lecture_id"))));
        route("tiku/lecture/comment_list", c -> store.lectureComments(c.userOrGuest(), bank(c),
                c.required("lecture_id"), false, c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("tiku/lecture/my_comment", c -> store.lectureComments(c.user(), bank(c), c.required("lecture_id"), true,
                c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("tiku/lecture/comment_reply", c -> store.sheetCommentReplies(c.userOrGuest(), bank(c), "",
                c.required("comment_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/lecture/comment_digg", c -> {
            store.toggleSheetCommentDigg(c.user(), bank(c), "", c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/lecture/comment_oppose", c -> {
            store.toggleSheetCommentOppose(c.user(), bank(c), "", c.required("comment_id"));
            return new JsonObject();
        });
        route("tiku/lecture/correction_error", c -> {
            store.addLectureCorrection(c.user(), bank(c), c.required("lecture_id"), c.param("content"));
            return new JsonObject();
        });
        // Question notes (笔记, TiKuLineService): writing, editing and deleting a note, the user's
        // notes of a question, of a chapter and by time, the same on a sheet's questions, and the
        // question a listed note is on (查看原题)
        route("note/add_note", c -> {
            store.addNote(c.user(), bank(c), c.required("question_id"), c.param("tab_key"), c.param("type"),
                    c.param("comment_id"), c.param("comment_content"), c.param("content"), c.param("note_img_url"),
                    "", "");
            return new JsonObject();
        });
        route("note/update_note", c -> {
            store.updateNote(c.user(), bank(c), c.required("note_id"), c.param("content"), c.param("note_img_url"));
            return new JsonObject();
        });
        route("note/del_note", c -> {
            store.deleteNote(c.user(), bank(c), c.required("note_id"));
            return new JsonObject();
        });
        route("note/question_note", c -> store.questionNotes(c.user(), bank(c), c.required("question_id"),
                c.param("tab_key"), c.param("type"), number(c, "page"), number(c, "pagesize")));
        route("note/note_list", c -> store.chapterNotes(c.user(), bank(c), c.required("tab_key"), c.param("child_id"),
                c.param("keyword"), number(c, "page"), number(c, "pagesize")));
        route("note/time_list", c -> store.notes(c.user(), bank(c), c.param("keyword"), number(c, "page"),
                number(c, "pagesize")));
        route("tiku/add_sheet_question_note", c -> {
            store.addNote(c.user(), bank(c), c.required("question_id"), c.param("tab_key"), c.param("type"),
                    c.param("comment_id"), c.param("comment_content"), c.param("content"), c.param("note_img_url"),
                    c.required("sheet_id"), c.param("sheet_type"));
            return new JsonObject();
        });
        route("tiku/update_sheet_question_note", c -> {
            store.updateNote(c.user(), bank(c), c.required("note_id"), c.param("content"), c.param("note_img_url"));
            return new JsonObject();
        });
        route("tiku/del_sheet_question_note", c -> {
            store.deleteNote(c.user(), bank(c), c.required("note_id"));
            return new JsonObject();
        });
        // with question_id: the notes of that question of the sheet (GET); without: of the whole sheet (POST)
        route("tiku/get_sheet_question_note", c -> store.sheetNotes(c.user(), bank(c), c.required("sheet_id"),
                c.param("question_id"), number(c, "page"), number(c, "pagesize")));
        route("tiku/get_question", c -> store.questionDetail(bank(c), c.required("question_id"), c.userOrGuest()));
        // what an answering session adds to the day's study (TiKuDailyService)
        route("tiku/study/set_question_count", c -> {
            store.addStudy(c.user(), number(c, "study_time"), number(c, "right_count"), number(c, "wrong_count"));
            return new JsonObject();
        });
        // daily practice (每日一练, TiKuDailyService): settings, today's round, logging a
        // round, the user's statistics, and the week's study per day
        route("tiku/daily/getdailyset", c -> store.dailyConfig(bank(c)));
        route("tiku/daily/getquestion", c -> store.dailyQuestions(c.user(), bank(c)));
        route("tiku/daily/add_daily_log", c -> {
            store.addDailyRound(c.user(), bank(c), c.param("question_ids"), number(c, "right_count"),
                    number(c, "wrong_count"), number(c, "accuracy"));
            return new JsonObject();
        });
        route("tiku/daily/get_daily_statistics", c -> store.dailyStatistics(c.user(), bank(c)));
        route("tiku/study/get_weekly_data", c -> store.weeklyData(c.user(), day(c, "start_time"), day(c, "end_time")));
        // the study calendar (打卡日历, TiKuDailyService; no app_id or app_type): the daily
        // target of questions that checks a day in and setting it, the check-in days with the
        // user's totals, the last year's study per day, and the seconds of use the app reports
        route("tiku/study/get_checkin_question_num", c -> store.checkinTarget(c.user()));
        route("tiku/study/set_checkin_question_num", c -> {
            store.setCheckinTarget(c.user(), number(c, "questionnum"));
            return new JsonObject();
        });
        route("tiku/study/get_checkin_data", c -> store.checkins(c.user()));
        route("tiku/study/get_year_data", c -> store.yearData(c.user()));
        route("tiku/study/set_study_data", c -> {
            store.addStudy(c.user(), number(c, "study_time"), 0, 0);
            return new JsonObject();
        });
        // Courses (课程, CourseService): the course categories of the banks in apptypes, a
        // category's courses and groups, a group's courses (is_pay "1": open to the user, "0":
        // locked, else all), a course, its video tree (vod_speed: the seconds the user played) and
        // lives; booking a live, counting a play, a video's play auth (refused while its course
        // is locked) and handouts (讲义: lecture pages), collecting a video (reply: the new
        // is_coll), the user's progress and last played record (IMService.getLastPlay reads it
        // too), and the user's video notes (listed through IMService's question_note/list)
        route("course/cate_list", c -> store.courseCates(c.param("apptypes")));
        route("course/class_list", c -> store.classList(c.userOrGuest(), c.required("classify_id"),
                number(c, "page"), number(c, "pagesize")));
        route("course/get_collection_list", c -> store.groupCourses(c.userOrGuest(), c.required("gather_id"),
                c.param("is_pay"), number(c, "page"), number(c, "pagesize")));
        route("course/get_course_info", c -> store.courseInfo(c.userOrGuest(), c.required("course_id")));
        route("course/get_cate_vod_list", c -> store.courseVideos(c.userOrGuest(), c.required("course_id")));
        route("course/get_live_list", c -> store.courseLives(c.userOrGuest(), c.required("course_id")));
        route("course/add_live_make", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_make", store.toggleLiveBooking(c.user(), c.required("live_id")));
            return data;
        });
        route("course/vod_play_num", c -> {
            store.countPlay(c.required("vod_id"));
            return new JsonObject();
        });
        route("course/aliyun_sts", c -> store.playAuth(c.userOrGuest(), c.required("aliyun_id")));
        route("course/vod_handassistant", c -> store.handouts(c.userOrGuest(), c.param("course_id"),
                c.required("vod_id"), baseUrl.get() + lecturePage));
        // a video's questions (课后练习) with the user's answers to them there, keeping and clearing
        // those answers, and the export of the chosen videos' handouts (a zip at the reply's URL,
        // served raw by AppServer)
        route("course/vod_question", c -> store.vodQuestions(c.userOrGuest(), c.param("course_id"),
                c.required("vod_id")));
        route("course/vod_add_answer", c -> {
            store.addVodAnswers(c.user(), c.param("course_id"), c.required("vod_id"), records(c));
            return new JsonObject();
        });
        route("course/vod_clear_answer", c -> {
            store.clearVodAnswers(c.user(), c.required("vod_id"), c.required("question_ids"));
            return new JsonObject();
        });
        route("course/vod_export", c -> new JsonPrimitive(baseUrl.get() + EXPORT
                + store.addExport(c.userOrGuest(), c.required("vod_id")) + ".zip"));
        route("course/coll_status", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_coll", store.toggleVideoCollect(c.user(), c.required("vod_id")));
            return data;
        });
        route("course/add_vod_speed", c -> {
            store.keepVideoProgress(c.user(), c.required("vod_id"), number(c, "vod_time"));
            return new JsonObject();
        });
        route("course/add_vod_continue", c -> {
            store.keepLastPlay(c.user(), jsonObject(c, "content"));
            return new JsonObject();
        });
        route("course/get_vod_continue", c -> new JsonPrimitive(store.lastPlayText(c.user())));
        route("course/get_last_play", c -> store.lastPlay(c.user()));
        route("course/add_vod_note", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("note_id", store.addCourseNote(c.user(), c.required("vod_id"), c.param("vod_time"),
                    c.param("content")));
            return data;
        });
        route("course/edit_vod_note", c -> {
            store.editCourseNote(c.user(), c.param("vod_id"), c.required("note_id"), c.param("content"));
            return new JsonObject();
        });
        // a picture note: the picture is uploaded first (upload/course_vod_pic), then noted at
        // its URL (screenshot_book)
        route("upload/course_vod_pic", c -> {
            c.user();
            return uploaded(c, baseUrl.get(), "请选择图片");
        });
        route("course/screenshot_book", c -> store.addCourseShot(c.user(), c.required("vod_id"),
                c.param("vod_time"), c.param("img_url")));
        route("course/del_vod_note", c -> {
            store.deleteCourseNote(c.user(), c.param("vod_id"), c.required("note_id"));
            return new JsonObject();
        });
        route("course/question_note/list", c -> store.courseNotes(
                c.param("is_my").equals("1") ? c.user() : c.userOrGuest(), bank(c), c.param("is_my").equals("1"),
                c.param("question_id"), c.param("vod_id"), number(c, "page"), number(c, "pagesize")));
        // The shop (商城, TiKuLineService, FindService, CourseService.getClassIdByGoodsId and
        // getShopTrySee): the goods categories of the banks in apptypes, a category's goods, the
        // course a goods sells (course_id "0": none) and its detail (raw JSON; is_shop "1":
        // goods_id is a service id; is_buy "1": the user has it), a course's trial videos, the
        // group buys (none in the store: no groups, get_group_info refused), where a goods the
        // user has leads and whether the user has it; the user's default address, the delivery
        // fee, the user's coupons (type "0": usable on this amount and goods, "1": not), the
        // paid orders that deduct (none: nothing is ever paid here); placing an order (unpaid,
        // its amount computed by the store), the user's order (orderid) and the check of its
        // coupon; and unlocking a free goods (the course it sells opens)
        route("pay/appCateList", c -> store.shopCates(c.param("apptypes")));
        route("pay/goods_list", c -> store.goodsList(c.required("cate_id"), number(c, "page"), number(c, "pagesize")));
        route("pay/get_goods_info", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("course_id", store.goodsCourseId(c.required("goods_id"), isShop(c)));
            return data;
        });
        route("pay/market_goods_info", c -> {
            JsonObject goods = store.goodsDetail(c.userOrGuest(), c.required("goods_id"), isShop(c));
            if (goods.get("agreement").getAsString().equals("1")) {
                goods.addProperty("agreement_addr", baseUrl.get() + AGREEMENT + "?goods_id=" + goods.get("goods_id").getAsString());
            }
            return goods;
        });
        route("pay/all_in_one_info", c -> store.goodsDetail(c.userOrGuest(), c.required("goods_id"),
                c.param("is_service_id").equals("1")));
        route("course/get_see_vod", c -> store.trialVideos(c.userOrGuest(), c.required("course_id")));
        route("pay/get_market_group", c -> store.groupBuys(c.required("goods_id")));
        route("pay/get_market_group_list", c -> {
            JsonArray list = store.groupBuys(c.required("goods_id"));
            JsonObject data = new JsonObject();
            data.addProperty("person_num", String.valueOf(list.size()));
            data.add("list", list);
            return data;
        });
        route("pay/get_group_info", c -> {
            store.groupBuys(c.required("goods_id"));
            throw new ApiError(ApiError.BAD_REQUEST, "拼团不存在");
        });
        route("pay/jump_text", c -> store.jumpList(c.user(), c.required("goods_id"), isShop(c)));
        route("pay/is_buy", c -> store.alreadyBought(c.user(), c.required("goods_id")));
        route("pay/addr_default", c -> store.defaultAddress(c.user()));
        route("pay/delivery_price", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("fee", store.deliveryPrice(c.user(), c.required("goods_id"), optionalArray(c, "address"),
                    jsonArray(c, "goods_info")));
            return data;
        });
        route("pay/coupon/coupon_list", c -> store.coupons(c.user(), c.required("amount"), c.required("goods_id"),
                c.param("type"), number(c, "page"), number(c, "page_size")));
        route("pay/deduction_orders", c -> store.deductionOrders(c.user(), c.required("goods_id")));
        route("pay/add_merge_order", c -> store.addOrder(c.user(), c.required("goods_id"), c.param("property_id"),
                c.param("goods_quantity"), c.param("pay_type"), c.param("addr_id"), optionalArray(c, "address"),
                c.param("coupon_receive_id"), c.required("order_amount"), c.param("market_id"),
                c.param("group_activity_id"), c.param("order_img")));
        route("pay/order_info", c -> store.orderInfo(c.user(), c.required("orderid")));
        route("pay/check_coupon", c -> {
            store.checkCoupon(c.user(), c.required("order_id"));
            return new JsonObject();
        });
        route("pay/add_unlock_order", c -> {
            store.unlockGoods(c.user(), c.required("goods_id"));
            return new JsonObject();
        });
    }

    /** The URLs (a JSON array) of the request's file parts, kept in the store and served at
     * baseUrl + UPLOADS + stored name; refused with noFile when there is none. */
    private JsonArray uploaded(Call c, String baseUrl, String noFile) {
        if (c.files.isEmpty()) {
            throw new ApiError(ApiError.BAD_REQUEST, noFile);
        }
        JsonArray urls = new JsonArray();
        for (Protocol.Part file : c.files) {
            urls.add(baseUrl + UPLOADS + store.addUpload(file));
        }
        return urls;
    }

    /** The endpoint of a path ("/a/b", "a/b" or "//a/b"), or null. */
    Endpoint find(String path) {
        return table.get(path.replaceAll("^/+", "").replaceAll("/+$", ""));
    }

    private void open(String path, Handler handler) {
        table.put(path, new Endpoint(true, handler));
    }

    private void route(String path, Handler handler) {
        table.put(path, new Endpoint(false, handler));
    }

    // ---- login ----

    /** VerifyCodeData: a new image code for the phone (or the e-mail, encrypted the same way), as a
     * picture. */
    private JsonElement imageCode(Call c) {
        String code = store.newImageCode(Protocol.decryptPhone(c.required("mob")));
        JsonObject data = new JsonObject();
        data.addProperty("img", Captcha.dataUrl(code));
        return data;
    }

    /** MsgVerifyData: code "1" and the SMS code in data, or code "0" when the image code is wrong. */
    private JsonElement sendCode(Call c) {
        String sms = store.sendSmsCode(Protocol.decryptPhone(c.required("mob")), c.param("imgcode"));
        JsonObject data = new JsonObject();
        data.addProperty("code", sms == null ? "0" : "1");
        data.addProperty("message", sms == null ? "图形验证码错误" : "验证码已发送");
        data.addProperty("data", sms == null ? "" : sms);
        return data;
    }

    /** EditUserBean: type "2" phone + password (MD5), "1" phone + SMS code; one-click ("3") is not
     * available here (its SDK stand-in reports itself unavailable). */
    private JsonElement login(Call c) {
        String type = c.required("type");
        Store.User user;
        if (type.equals("2")) {
            user = store.loginByPassword(Protocol.decryptPhone(c.required("mob")), c.required("password"));
        } else if (type.equals("1")) {
            user = store.loginBySmsCode(Protocol.decryptPhone(c.required("mob")), c.required("sms_code"));
        } else {
            throw new ApiError(ApiError.BAD_REQUEST, "一键登录不可用，请使用验证码或密码登录");
        }
        return store.userJson(user, c.param("uuid"));
    }

    /** The session is still valid (an invalid one was answered 1001 before this). */
    private JsonElement userToken(Call c) {
        Store.User user = c.user();
        JsonObject data = new JsonObject();
        data.addProperty("token", user.token);
        data.addProperty("big_user_id", user.bigUserId());
        return data;
    }

    // ---- question banks ----

    private JsonObject bank(Call c) {
        return store.bank(c.param("app_id"), c.required("app_type"));
    }

    /** TiKuOnLineGroupListBean: every bank (list) and the user's own (oneself_list; none for a guest). */
    private JsonElement banks(Call c) {
        JsonObject data = new JsonObject();
        data.add("list", store.allBanks());
        data.add("oneself_list", c.userOrGuest() == null ? new JsonArray() : c.userOrGuest().banks);
        return data;
    }

    /** LineTiKuHomeAdBean: each slot the JSON array ad_type asks for, with the bank's ads of it. */
    private JsonElement adList(Call c) {
        JsonObject data = new JsonObject();
        for (JsonElement slot : JsonParser.parseString(c.required("ad_type")).getAsJsonArray()) {
            JsonObject ad = new JsonObject();
            ad.addProperty("type", "1");
            ad.add("list", ads(bank(c), slot.getAsString()));
            data.add(slot.getAsString(), ad);
        }
        return data;
    }

    /** The bank's ads of one slot; none where the seed has none. */
    private static JsonArray ads(JsonObject bank, String slot) {
        JsonObject ads = bank.getAsJsonObject("ads");
        return ads != null && ads.has(slot) ? ads.getAsJsonArray(slot).deepCopy() : new JsonArray();
    }

    private static int number(Call c, String name) {
        try {
            return Integer.parseInt(c.required(name));
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, name + " 不是数字");
        }
    }

    /** A date parameter (yyyy-MM-dd). */
    private static java.time.LocalDate day(Call c, String name) {
        try {
            return java.time.LocalDate.parse(c.required(name));
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiError(ApiError.BAD_REQUEST, name + " 日期格式错误");
        }
    }

    /** TiKuOnLineGroupListBean: the banks picked (app_ids and app_types, in pairs) become the user's. */
    private JsonElement saveBanks(Call c) {
        String[] ids = c.required("app_ids").split(",");
        String[] types = c.required("app_types").split(",");
        if (ids.length != types.length) {
            throw new ApiError(ApiError.BAD_REQUEST, "题库参数错误");
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < ids.length; i++) {
            list.add(store.bankInfo(store.bank(ids[i], types[i])));
        }
        store.setBanks(c.user(), list);
        JsonObject data = new JsonObject();
        data.add("oneself_list", list);
        return data;
    }

    /** HomeTabResult of the bank. */
    private JsonElement homeTabs(Call c) {
        return store.homeTabs(bank(c));
    }

    /** TiKuOnlineAnswerCardBean: the questions of the chapter child_id (wrongOnly: of the wrong book). */
    private JsonElement answerCard(Call c, boolean wrongOnly) {
        JsonObject data = new JsonObject();
        data.add("list", store.questionList(bank(c), c.required("tab_key"), c.param("child_id"), c.userOrGuest(),
                c.param("year"), wrongOnly));
        data.add("materials_list", new JsonArray());
        return data;
    }

    /** The answers the user wrote (QuestionEnterAnswerBean list); none for a guest. */
    private JsonElement enteredAnswers(Call c) {
        return c.userOrGuest() == null ? new JsonArray() : store.enteredAnswers(c.userOrGuest(), c.param("question_ids"));
    }

    /** A parameter holding a JSON object (user_rand_config's config_json). */
    private static JsonObject jsonObject(Call c, String name) {
        try {
            return JsonParser.parseString(c.required(name)).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof ApiError) {
                throw e;
            }
            throw new ApiError(ApiError.BAD_REQUEST, name + " 格式错误");
        }
    }

    /** The "answer" field of add_answer / add_wrong_answer and of the random papers: a JSON array
     * of answer records. */
    private static JsonArray records(Call c) {
        return jsonArray(c, "answer");
    }

    /** A parameter holding a JSON array (answer, add_sheet_record's record_str). */
    private static JsonArray jsonArray(Call c, String name) {
        try {
            return JsonParser.parseString(c.required(name)).getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof ApiError) {
                throw e;
            }
            throw new ApiError(ApiError.BAD_REQUEST, name + " 格式错误");
        }
    }

    /** A parameter holding a JSON array that may be left out (an order's address): empty then. */
    private static JsonArray optionalArray(Call c, String name) {
        return c.param(name).isEmpty() ? new JsonArray() : jsonArray(c, name);
    }

    /** A chapter's all-in-one page (qtt_url): the seed gives its path on this server. */
    private static JsonArray withQttPages(JsonArray chapters, String baseUrl) {
        for (JsonElement e : chapters) {
            JsonObject chapter = e.getAsJsonObject();
            if (chapter.has("qtt_url")) {
                chapter.addProperty("qtt_url", baseUrl + chapter.get("qtt_url").getAsString());
            }
            if (chapter.has("list")) {
                withQttPages(chapter.getAsJsonArray("list"), baseUrl);
            }
        }
        return chapters;
    }

    /** is_shop "1": the goods_id of a shop request is the service id of the goods. */
    private static boolean isShop(Call c) {
        return c.param("is_shop").equals("1");
    }

    /** The postgraduate target (院校) a sheet ranking is of: postgraduate_id when is_school is "2",
     * else null (every user). */
    private static String rankTarget(Call c) {
        return c.param("is_school").equals("2") ? c.required("postgraduate_id") : null;
    }
}
