/*
 * Maps the 27 route keys of the "online" group to RouteMeta entries for 26 activity classes of
 * module_tiku_online, one class being reachable under two keys. The router hands this method the
 * group's map and reads routes back by key, so the key string, not the class name, is what callers
 * must match. Every entry is an activity with the same null parameter map, priority -1 and extra
 * Integer.MIN_VALUE, so nothing here sets per-route parameters or priority. The method keeps no
 * state; each put adds an entry or replaces one with the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.lorlezo.module_tiku_online.activity.BookDetailsActivity;
import com.lorlezo.module_tiku_online.activity.CommentActivity;
import com.lorlezo.module_tiku_online.activity.CommentSearchActivity;
import com.lorlezo.module_tiku_online.activity.CutQuestionActivity;
import com.lorlezo.module_tiku_online.activity.DailyReviewActivity;
import com.lorlezo.module_tiku_online.activity.ExamReviewActivity;
import com.lorlezo.module_tiku_online.activity.HighHistoryActivity;
import com.lorlezo.module_tiku_online.activity.HomeSearchActivity;
import com.lorlezo.module_tiku_online.activity.MMTOneQuestionActivity;
import com.lorlezo.module_tiku_online.activity.MMTTwoQuestionActivity;
import com.lorlezo.module_tiku_online.activity.MMTTypeOnePreActivity;
import com.lorlezo.module_tiku_online.activity.MMTypeTwoActivity;
import com.lorlezo.module_tiku_online.activity.MockaoGroupActivity;
import com.lorlezo.module_tiku_online.activity.NewItemBankSelectionActivity;
import com.lorlezo.module_tiku_online.activity.NoteListActivity;
import com.lorlezo.module_tiku_online.activity.QuestionTestCenterActivity;
import com.lorlezo.module_tiku_online.activity.TCAnswerCardActivity;
import com.lorlezo.module_tiku_online.activity.RandomActivity;
import com.lorlezo.module_tiku_online.activity.RandomHistoryActivity;
import com.lorlezo.module_tiku_online.activity.ReviewPapersActivity;
import com.lorlezo.module_tiku_online.activity.SelectSchoolActivity;
import com.lorlezo.module_tiku_online.activity.TiKuOnlineAnswerCardActivity;
import com.lorlezo.module_tiku_online.activity.TiKuOnlineRandomAnswerCardActivity;
import com.lorlezo.module_tiku_online.activity.TiKuQuestionDetailsActivity;
import com.lorlezo.module_tiku_online.activity.WriteNoteActivity;
import com.lorlezo.module_tiku_online.activity.cheat_sheet.SCSheetActivity;

import java.util.Map;

/**
 * Route table for the "online" group: the online question-bank screens of module_tiku_online. Each
 * key starts with "/online/" and passes "online" as its group.
 */
public class ARouter$$Group$$online implements IRouteGroup {
  /**
   * Performs only puts, so it has no failure path of its own; a null atlas would throw
   * NullPointerException on the first put.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each path argument is its key lower-cased, e.g. "/online/BookDetailsActivity" is stored with
    // the path "/online/bookdetailsactivity".
    atlas.put("/online/BookDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailsActivity.class, "/online/bookdetailsactivity", "online", null, -1, -2147483648));
    atlas.put("/online/CommentActivity", RouteMeta.build(RouteType.ACTIVITY, CommentActivity.class, "/online/commentactivity", "online", null, -1, -2147483648));
    atlas.put("/online/CommentSearchActivity", RouteMeta.build(RouteType.ACTIVITY, CommentSearchActivity.class, "/online/commentsearchactivity", "online", null, -1, -2147483648));
    atlas.put("/online/CutQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, CutQuestionActivity.class, "/online/cutquestionactivity", "online", null, -1, -2147483648));
    atlas.put("/online/DailyReviewActivity", RouteMeta.build(RouteType.ACTIVITY, DailyReviewActivity.class, "/online/dailyreviewactivity", "online", null, -1, -2147483648));
    atlas.put("/online/ExamReviewActivity", RouteMeta.build(RouteType.ACTIVITY, ExamReviewActivity.class, "/online/examreviewactivity", "online", null, -1, -2147483648));
    // SCSheetActivity comes from the cheat_sheet subpackage, unlike the other classes here; its
    // place among the puts does not affect lookup by key.
    atlas.put("/online/SCSheetActivity", RouteMeta.build(RouteType.ACTIVITY, SCSheetActivity.class, "/online/scsheetactivity", "online", null, -1, -2147483648));
    atlas.put("/online/HighHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, HighHistoryActivity.class, "/online/highhistoryactivity", "online", null, -1, -2147483648));
    atlas.put("/online/HomeSearchActivity", RouteMeta.build(RouteType.ACTIVITY, HomeSearchActivity.class, "/online/homesearchactivity", "online", null, -1, -2147483648));
    atlas.put("/online/MMTOneQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, MMTOneQuestionActivity.class, "/online/mmtonequestionactivity", "online", null, -1, -2147483648));
    atlas.put("/online/MMTTwoQuestionActivity", RouteMeta.build(RouteType.ACTIVITY, MMTTwoQuestionActivity.class, "/online/mmttwoquestionactivity", "online", null, -1, -2147483648));
    atlas.put("/online/MMTTypeOnePreActivity", RouteMeta.build(RouteType.ACTIVITY, MMTTypeOnePreActivity.class, "/online/mmttypeonepreactivity", "online", null, -1, -2147483648));
    // Each key repeats its class's simple name exactly as spelled, e.g.
    // "/online/MMTypeTwoActivity" for MMTypeTwoActivity; the key is a plain string, so renaming a
    // class does not rename its route.
    atlas.put("/online/MMTypeTwoActivity", RouteMeta.build(RouteType.ACTIVITY, MMTypeTwoActivity.class, "/online/mmtypetwoactivity", "online", null, -1, -2147483648));
    atlas.put("/online/MockaoGroupActivity", RouteMeta.build(RouteType.ACTIVITY, MockaoGroupActivity.class, "/online/mockaogroupactivity", "online", null, -1, -2147483648));
    // NewItemBankSelectionActivity is reached through this key and also through
    // "/online/TiKuOnlineChooseInterestingActivity" further down.
    atlas.put("/online/NewItemBankSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, NewItemBankSelectionActivity.class, "/online/newitembankselectionactivity", "online", null, -1, -2147483648));
    atlas.put("/online/NoteListActivity", RouteMeta.build(RouteType.ACTIVITY, NoteListActivity.class, "/online/notelistactivity", "online", null, -1, -2147483648));
    atlas.put("/online/QuestionTestCenterActivity", RouteMeta.build(RouteType.ACTIVITY, QuestionTestCenterActivity.class, "/online/questiontestcenteractivity", "online", null, -1, -2147483648));
    atlas.put("/online/TCAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, TCAnswerCardActivity.class, "/online/tcanswercardactivity", "online", null, -1, -2147483648));
    atlas.put("/online/RandomActivity", RouteMeta.build(RouteType.ACTIVITY, RandomActivity.class, "/online/randomactivity", "online", null, -1, -2147483648));
    atlas.put("/online/RandomHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, RandomHistoryActivity.class, "/online/randomhistoryactivity", "online", null, -1, -2147483648));
    atlas.put("/online/ReviewPapersActivity", RouteMeta.build(RouteType.ACTIVITY, ReviewPapersActivity.class, "/online/reviewpapersactivity", "online", null, -1, -2147483648));
    atlas.put("/online/SelectSchoolActivity", RouteMeta.build(RouteType.ACTIVITY, SelectSchoolActivity.class, "/online/selectschoolactivity", "online", null, -1, -2147483648));
    // The only key in this group whose last segment differs from its class name: it opens
    // NewItemBankSelectionActivity, the same screen as "/online/NewItemBankSelectionActivity",
    // while keeping a path of its own.
    atlas.put("/online/TiKuOnlineChooseInterestingActivity", RouteMeta.build(RouteType.ACTIVITY, NewItemBankSelectionActivity.class, "/online/tikuonlinechooseinterestingactivity", "online", null, -1, -2147483648));
    atlas.put("/online/TiKuOnlineAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuOnlineAnswerCardActivity.class, "/online/tikuonlineanswercardactivity", "online", null, -1, -2147483648));
    atlas.put("/online/TiKuOnlineRandomAnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuOnlineRandomAnswerCardActivity.class, "/online/tikuonlinerandomanswercardactivity", "online", null, -1, -2147483648));
    atlas.put("/online/TiKuQuestionDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, TiKuQuestionDetailsActivity.class, "/online/tikuquestiondetailsactivity", "online", null, -1, -2147483648));
    // Adding a screen to this group means one more put here with a new key; a key already present
    // would replace that entry without any error.
    atlas.put("/online/WriteNoteActivity", RouteMeta.build(RouteType.ACTIVITY, WriteNoteActivity.class, "/online/writenoteactivity", "online", null, -1, -2147483648));
  }
}
