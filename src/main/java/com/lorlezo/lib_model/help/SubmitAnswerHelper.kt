/*
 * Uploads the user's locally cached answer records to the server, then clears those cached rows
 * and updates the per-day answer and wrong-answer tables. Each submit method follows the same
 * path: it queries a greenDAO cache table, turns the rows into JSON with a Gson exclusion
 * strategy, builds request Observables from AllModelSingleton.iiKuLineModel, and zips them. The
 * cache is deleted in doOnNext, which runs only after every zipped request has emitted, so a
 * failed request leaves the cached answers in place for a later retry. Success is then reported
 * through EventBus strings, DaKaHelper counters and the caller's listener. submitAllUserAnswer is
 * the batch entry point: it groups pending rows by tab key, by book id and by do_time, and feeds
 * the do_time groups to submitRandomUserAnswer. The change*DayAnswer methods are the shared step
 * that writes the day tables.
 */
package com.lorlezo.lib_model.help

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorlezo.lib_model.bean.linetiku.BookAnswerBean
import com.lorlezo.lib_model.bean.tiku.AnswerByDayCacheBean
import com.lorlezo.lib_model.bean.tiku.OnlineUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.RDUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.TCUserAnswerCacheBean
import com.lorlezo.lib_model.bean.tiku.WrongAnswerByDayCacheBean
import com.lorlezo.lib_model.extensions.checkEmpty
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.detailAppId
import com.lorlezo.lib_model.extensions.ioToMainThread
import com.lorlezo.lib_model.extensions.toJsonWithStrategy
import com.lorlezo.lib_model.greendao.gen.OnlineUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao
import com.lorlezo.lib_model.greendao.gen.WrongAnswerByDayCacheBeanDao
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.GsonStrategyUtils
import com.lorlezo.lib_model.util.UserUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * A singleton with no fields of its own; every method reads its inputs from the database,
 * TiKuOnLineHelper and UserUtils at the moment it is called.
 */
object SubmitAnswerHelper {

    /**
     * Returns the CompositeDisposable that holds the upload subscriptions so the caller can
     * dispose them. It comes back empty when the user is not logged in or when appId, appType or
     * userId is empty. The subscriptions run on their own, so the return value does not mean the
     * uploads are finished.
     */
    fun submitAllUserAnswer() :CompositeDisposable{
        val compositeDisposable = CompositeDisposable()
        // Read once here and used for every group below. A value of 0 turns off the wrong-answer
        // removal steps entirely.
        val wrongRemoveCount = TiKuOnLineHelper.wrongRemoveCount
        // appId passes through detailAppId before use. The same value filters the queries and is
        // sent in every request, so cached rows must be stored under that form of the id.
        val  appId = detailAppId(TiKuOnLineHelper.currentAppId)
        val appType = TiKuOnLineHelper.currentAppType
        val userId = UserUtils.getUserIDByAppId(appId)
        // Nothing is uploaded unless this login check passes. The random-note upload near the end
        // of the method repeats the check before it runs.
        if (UserUtils.isOnlyLogin()){
            if (!checkEmpty(appId) && !checkEmpty(appType) && !checkEmpty(userId)){
                // Pending answers for this app, type and user that have no book id. Rows under
                // "sheet_test_center" are left out because submitTestCenterUserAnswer queries
                // exactly that tab key. Rows that do have a book id are handled by the second
                // query further down.
                val membrerAnswerList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                        OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                        OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType),
                        OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId),
                        OnlineUserAnswerCacheBeanDao.Properties.Tab_key.notEq("sheet_test_center"),
                        OnlineUserAnswerCacheBeanDao.Properties.Book_id.isNull()
                ).list()
                if (membrerAnswerList != null && membrerAnswerList.isNotEmpty()){
                    //按接口分类
                    val previousUserAnswerBeanMap = mutableMapOf<String, MutableList<OnlineUserAnswerCacheBean>>()
                    // Groups the rows by tab_key, since each tab key is uploaded with its own
                    // request. Example: rows with keys a, b, a become {a: [r1, r3], b: [r2]}.
                    // getOrPut creates each list the first time its key appears.
                    membrerAnswerList.forEach {
                        previousUserAnswerBeanMap.getOrPut(it.tab_key) { mutableListOf() }.add(it)
                    }
                    //以接口为分类上传用户做题信息
                    previousUserAnswerBeanMap.entries.forEach {
                        // Cannot be empty in practice, because every list in the map was created
                        // together with its first row.
                        val userAnswerList = it.value
                        if (userAnswerList.isNotEmpty()){
                            // Filled in by the loop below with the chapter values of the last row
                            // processed. They are sent to addUserWrong only when the group's
                            // tab_type is "2".
                            var chapterId = ""
                            var chapterParentId = ""
                            var userAnswerJson:String
                            var userErrorJson:String
                            val tabKey = it.key
                            // These stay null for the skipped tab keys. The zip step below
                            // requires both to be non-null, so those groups are neither uploaded
                            // nor deleted from the cache.
                            var addUserAnswerObservable:Observable<Any>? = null
                            var addUserWrongObservable:Observable<Any>? = null
                            if (tabKey == "sheet" || tabKey == "man_machine"){
                                //试卷类型的做题信息 暂时不处理
                            }else{
                                // A row whose chapter_id is null, "0" or "" takes its
                                // chapter_parent_id instead, provided the parent is not empty.
                                // Example: chapter_id "0" with parent "12" becomes "12". The
                                // cached entity is changed in memory only, which affects the JSON
                                // built below.
                                userAnswerList.forEach { item->
                                    if ((item.chapter_id == null || item.chapter_id == "0" || item.chapter_id == "") && checkNotEmpty(item.chapter_parent_id)){
                                        item.chapter_id = item.chapter_parent_id
                                        chapterId = item.chapter_parent_id
                                    } else {
                                        chapterId = item.chapter_id
                                        chapterParentId = item.chapter_parent_id
                                    }
                                }
                                // A row counts as wrong when its user_answer string differs from
                                // right_answer. Two null values compare equal, so a row with
                                // neither value set is not treated as wrong.
                                val userWrongList = userAnswerList.filter {  answer ->
                                    answer.user_answer != answer.right_answer
                                }
                                //移除错题
                                if (wrongRemoveCount != 0){
                                    // Picks rows that are now answered correctly, have a non-empty
                                    // right_answer, and whose removeRightCount + 1 reaches the
                                    // threshold. With wrongRemoveCount 3, a row with
                                    // removeRightCount 2 qualifies (3 >= 3) and a row with 1 does
                                    // not. The matching question ids are joined with commas, for
                                    // example "101,205", and passed to removeWrongAnswer.
                                    Observable.just(userAnswerList).flatMap { list ->
                                        ObservableSource<String> { emitter ->
                                            val filterList =  list.filter { item ->
                                                item.user_answer==item.right_answer &&   checkNotEmpty(item.right_answer) && (item.removeRightCount + 1) >= wrongRemoveCount
                                            }
                                            // When nothing qualifies, the source completes without
                                            // emitting, so the removeWrongAnswer flatMap never
                                            // runs and no request is sent.
                                            if (filterList.isNullOrEmpty()){
                                                emitter.onComplete()
                                            }else{
                                                emitter.onNext(filterList.joinToString(",") { removeItem ->
                                                    removeItem.question_id
                                                })
                                            }
                                        }
                                    }.flatMap { ids ->
                                        AllModelSingleton.iiKuLineModel.removeWrongAnswer(tabKey,ids,appId,appType)
                                    }.subscribeOn(Schedulers.io()).subscribe({ }, { })
                                }
                                // The serialization strategy for the whole group is chosen from
                                // the first row only. The lists built by the grouping step above
                                // always contain at least one row.
                                var firstItem = userAnswerList.getOrNull(0)
                                // A non-empty tab_type on the first row takes precedence over the
                                // tab key. The tab-key cases apply only when tab_type is null or
                                // empty. Example: tab_type "" with tabKey "test_center" picks the
                                // test-center strategies, while tab_type "1" with the same key
                                // falls to the default strategies.
                                when {
                                    checkNotEmpty(firstItem?.tab_type) -> {
                                        // Each tab_type picks a matching pair of exclusion
                                        // strategies, one for the full answer JSON and one for the
                                        // wrong-answer JSON.
                                        if (firstItem?.tab_type == "2") {
                                            //做题接口类型为 2 是考点测试
                                            userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.testUserAnswerExclude)
                                            userErrorJson = toJsonWithStrategy(userWrongList, GsonStrategyUtils.userTestCenterWrongExclude)
                                        } else if (firstItem?.tab_type == "3") {
                                            userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.dailyUserAnswerExclude)
                                            // In this branch the full answer list, not
                                            // userWrongList, is serialized with the daily
                                            // wrong-answer strategy.
                                            userErrorJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userDailyCenterWrongExclude)
                                        } else {
                                            userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userAnswerExclude)
                                            userErrorJson = toJsonWithStrategy(userWrongList, GsonStrategyUtils.userWrongExclude)
                                        }
                                    }
                                    // Reached only when the first row's tab_type is empty. The
                                    // choice then depends on the group's tab key.
                                    tabKey == "test_center" -> {
                                        userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.testUserAnswerExclude)
                                        userErrorJson = toJsonWithStrategy(userWrongList, GsonStrategyUtils.userTestCenterWrongExclude)
                                    }
                                    // As in the tab_type "3" branch above, this uses the full
                                    // answer list for the error JSON.
                                    tabKey == "daily_question" -> {
                                        userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.dailyUserAnswerExclude)
                                        userErrorJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userDailyCenterWrongExclude)
                                    }
                                    else -> {
                                        // The default pair of strategies, also used when tab_type
                                        // is set but is neither "2" nor "3".
                                        userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userAnswerExclude)
                                        userErrorJson = toJsonWithStrategy(userWrongList, GsonStrategyUtils.userWrongExclude)
                                    }
                                }

                                //提交做题信息
                                addUserAnswerObservable = AllModelSingleton.iiKuLineModel.addUserAnswer(
                                        appId,
                                        appType!!,
                                        userId,
                                        tabKey,
                                        userAnswerJson
                                ).subscribeOn(Schedulers.io())
                                //提交错题信息
                                addUserWrongObservable = AllModelSingleton.iiKuLineModel.addUserWrong(
                                        appId,
                                        appType,
                                        userId,
                                        if (firstItem?.tab_type == "2" && chapterId != null) chapterId else "",
                                        if (firstItem?.tab_type == "2" && chapterParentId != null) chapterParentId else "",
                                        tabKey,
                                        userErrorJson
                                ).subscribeOn(Schedulers.io())
                            }
                            // Both requests are combined with zip, which emits once both have
                            // emitted and errors if either one fails. Because the cleanup sits in
                            // doOnNext, the cached rows are removed only when both uploads
                            // succeed.
                            if (addUserAnswerObservable != null && addUserWrongObservable != null){
                                compositeDisposable.add(Observable.zip<Any, Any, Boolean>(
                                        addUserAnswerObservable,
                                        addUserWrongObservable) { _, _ -> return@zip true }
                                        .doOnNext {
                                            // After the server accepts the group, each uploaded
                                            // row is deleted from the cache by app id, type, user,
                                            // tab key and question id, and is then recorded in the
                                            // day tables.
                                            for (item in userAnswerList) {
                                                // The App_type column is matched against the row's
                                                // question_ti_type. This works only if the two
                                                // fields hold the same value for rows cached here.
                                                SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                                                        OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(item.app_id),
                                                        OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(item.question_ti_type),
                                                        OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(item.user_id),
                                                        OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(item.tab_key),
                                                        OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(item.question_id)
                                                ).buildDelete().executeDeleteWithoutDetachingEntities()

                                                // Passes the group's tab key together with each
                                                // row's own tab_type. changeDayAnswer writes nothing
                                                // unless isBasicTiKuTab accepts that tab_type.
                                                changeDayAnswer(tabKey, item.tab_type, item)
                                            }
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ scusecc ->
                                            EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                                        }, {
                                        }))
                            }
                        }
                    }
                }
                // The second pass covers rows tied to a book: book_id must be non-null and not
                // "0". Rows without a book were already handled by the first pass.
                val bookIdAnswerList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                        OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                        OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType),
                        OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId),
                        OnlineUserAnswerCacheBeanDao.Properties.Tab_key.notEq("sheet_test_center"),
                        OnlineUserAnswerCacheBeanDao.Properties.Book_id.isNotNull(),
                        OnlineUserAnswerCacheBeanDao.Properties.Book_id.notEq("0")
                ).list()
                // This block runs whether or not the first pass found rows. Its uploads are
                // independent of the first pass.
                if (bookIdAnswerList != null && bookIdAnswerList.isNotEmpty()){
                    //按照题库id 分组
                    val answerBeanGroup = mutableMapOf<String, MutableList<OnlineUserAnswerCacheBean>>()
                    // Groups the rows by book_id, so each book gets its own answer and
                    // wrong-answer requests.
                    bookIdAnswerList.forEach {
                        answerBeanGroup.getOrPut(it.book_id) { mutableListOf() }.add(it)
                    }
                    //以题库id 为分类上传答题信息
                    answerBeanGroup.forEach { beanGroup ->
                        val bookId = beanGroup.key
                        // Never empty, for the same reason as in the first pass.
                        val userAnswerList = beanGroup.value
                        if (userAnswerList.isNotEmpty()) {
                            // Applies the same chapter fallback as the first pass, so
                            // chapter_parent_id stands in for a missing chapter_id in the JSON.
                            userAnswerList.forEach { item ->
                                if ((item.chapter_id == null || item.chapter_id == "0" || item.chapter_id == "") && checkNotEmpty(item.chapter_parent_id)) {
                                    item.chapter_id = item.chapter_parent_id
                                }
                            }
                            // They remain null only when the skipped tab keys below are matched.
                            // In that case nothing is sent and the cached rows stay.
                            var addUserAnswerObservable: Observable<Any>? = null
                            var addUserWrongObservable: Observable<Any>? = null
                            // 分组键即题库id，这里同时作为 tab_key 使用
                            val tabKey = beanGroup.key
                            // Compares the group key against the same skipped names as the first
                            // pass. Here the key holds the book id.
                            if (tabKey == "sheet" || tabKey == "man_machine") {


                            } else {
                                // Uses the same string-inequality rule for wrong rows as the first
                                // pass.
                                val userWrongList = userAnswerList.filter { answer ->
                                    answer.user_answer != answer.right_answer
                                }
                                // Unlike the first pass, book groups always use the default
                                // strategies, whatever their tab_type.
                                val  userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userAnswerExclude)
                                val   userErrorJson = toJsonWithStrategy(userWrongList, GsonStrategyUtils.userWrongExclude)
                                //移除错题
                                if (wrongRemoveCount != 0) {
                                    // Uses the same threshold filter as the first pass. Here the
                                    // request also carries bookId, and its subscription is added
                                    // to the composite, so disposing the composite cancels it.
                                    val needRemoveList = userAnswerList.filter {
                                        it.user_answer == it.right_answer && checkNotEmpty(it.right_answer) && (it.removeRightCount + 1) >= wrongRemoveCount
                                    }
                                    if (!needRemoveList.isNullOrEmpty()) {
                                        // Sends a single comma-joined list of question ids for the
                                        // whole book group, and only when at least one row
                                        // qualifies.
                                        compositeDisposable.add(AllModelSingleton.iiKuLineModel.removeWrongAnswer(tabKey, needRemoveList.joinToString(",") { it2 ->
                                            it2.question_id
                                        }, appId, appType, bookId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({ }, { }))
                                    }
                                }
                                //提交做题信息
                                addUserAnswerObservable = AllModelSingleton.iiKuLineModel.addUserAnswer(
                                        appId,
                                        appType!!,
                                        userId,
                                        tabKey,
                                        userAnswerJson,
                                        bookId
                                ).subscribeOn(Schedulers.io())
                                //提交错题信息
                                addUserWrongObservable = AllModelSingleton.iiKuLineModel.addUserWrong(
                                        appId,
                                        appType,
                                        userId,
                                        "",
                                        "",
                                        tabKey,
                                        userErrorJson,
                                        bookId
                                ).subscribeOn(Schedulers.io())
                            }
                            // Reduces the two requests to one stream: a zip when both exist, or
                            // the answer request alone otherwise.
                            var addUserWrongAndAwswerObservable: Observable<Any>? = null
                            if (addUserAnswerObservable != null && addUserWrongObservable != null) {
                                // zip emits true once both requests have emitted. If either
                                // request errors, the whole stream errors.
                                addUserWrongAndAwswerObservable = Observable.zip<Any, Any, Any>(
                                        addUserAnswerObservable,
                                        addUserWrongObservable
                                ) { _, _ -> return@zip true }
                            } else if (addUserAnswerObservable != null) {
                                addUserWrongAndAwswerObservable = addUserAnswerObservable
                            }
                            // Stays null only when the group was skipped, and then no subscription
                            // is created.
                            if (addUserWrongAndAwswerObservable != null) {
                                compositeDisposable.add(addUserWrongAndAwswerObservable
                                        .doOnNext {
                                            // Deletes the cached rows with the same key fields as
                                            // the first pass, then updates the day tables for each
                                            // row.
                                            for (item in userAnswerList) {
                                                SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                                                        OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(item.app_id),
                                                        OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(item.question_ti_type),
                                                        OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(item.user_id),
                                                        OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(item.tab_key),
                                                        OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(item.question_id)
                                                ).buildDelete().executeDeleteWithoutDetachingEntities()

                                                // Passes the group key as the tab key, so here the
                                                // day-table rows are stored with the book id as
                                                // their tab_key.
                                                changeDayAnswer(tabKey, item.tab_type, item)
                                            }
                                        }
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ scusecc ->
                                            EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                                        }, { t ->
                                            ToastUtils.showShort(WebManager.setThrowable(t))
                                        })
                                )
                            }
                        }
                    }
                }
                // Random-note answers are uploaded regardless of whether either earlier pass found
                // rows.
                if (UserUtils.isOnlyLogin()){
                    //上传记答题本数据
                    compositeDisposable.add(Observable.create<MutableSet<Long>> { emitter ->
                        val nodeAnswerBeanList = SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID())).list()
                        // Only the distinct do_time values are emitted. submitRandomUserAnswer
                        // reloads the rows for each value itself. Example: rows with do_time 5, 5,
                        // 9 emit {5, 9}.
                        val nodeAnswerBeanGroup = mutableMapOf<Long, MutableList<RDUserAnswerCacheBean>>()
                        nodeAnswerBeanList.forEach {
                            nodeAnswerBeanGroup.getOrPut(it.do_time) { mutableListOf() }.add(it)
                        }
                        emitter.onNext(nodeAnswerBeanGroup.keys)
                        emitter.onComplete()
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        // Each do_time group is sent with answer_type "2". submitRandomUserAnswer
                        // updates the day tables only for answer_type "1", so this batch path
                        // leaves them unchanged.
                        it.forEach { doTime->
                            val disposable = submitRandomUserAnswer(doTime,"2") { result,  randomId,isTempRandom ->
                                if (!result){
                                    SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                                        RDUserAnswerCacheBeanDao.Properties.Do_time.eq(doTime)
                                    ).buildDelete().executeDeleteWithoutDetachingEntities()
                                }
                            }
                            // submitRandomUserAnswer returns null when it starts no request, so
                            // only real subscriptions are added.
                            disposable?.let {
                                compositeDisposable.add(it)
                            }
                        }
                    }){

                    })
                }
            }
        }
        // Returned at once while the requests are still running. Later subscriptions added to the
        // composite, such as the per-do_time ones, join it as they are created.
        return compositeDisposable
    }

    /**
     * 提交用户做题记录
     */
     fun submitUserAnswer(appId: String?, appType: String?, userId: String?, tab_key: String?, tab_type: String?
                                  , chapter_id: String?,chapter_parent_id: String?,sheet_id: String?,sheet_type_id: String?,book_id:String? = null, listener: (Boolean,List<OnlineUserAnswerCacheBean>) -> Unit) : Disposable? {
        // All five keys must be non-empty. Otherwise the method shows a toast, reports false with
        // an empty list and returns null, so no request is made.
        if (StringUtils.isEmpty(appId) ||
                StringUtils.isEmpty(appType)  ||
                StringUtils.isEmpty(userId)  ||
                StringUtils.isEmpty(tab_key)  ||
                StringUtils.isEmpty(tab_type) ) {
            ToastUtils.showShort("参数错误")
            listener(false, ArrayList<OnlineUserAnswerCacheBean>())
            return null
        }
        // Loads every cached row for this tab key. book_id is not used as a filter here; it is
        // only forwarded to the requests.
        val userAnswerList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(appType),
                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId),
                OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(tab_key))
                .list()
        // Nothing pending counts as success: the listener gets true and the empty or null list,
        // and the method returns null.
        if (userAnswerList == null || userAnswerList.isEmpty()) {
            listener(true,userAnswerList)
            return null
        }
        // Wrong rows are those whose user_answer string differs from right_answer. Their count
        // feeds the statistics at the end.
        var wrongList = userAnswerList.filter {
            it.user_answer != it.right_answer
        }
        var userAnswerJson: String
        var userWrongJson: String
        // The answer request is always assigned in one of the branches below. The wrong-answer
        // request is assigned only when wrongList is not empty.
        var addUserAnswerObservable: Observable<Any>? = null
        var addUserWrongObservable: Observable<Any>? = null
        // Replaces a missing chapter_id with chapter_parent_id, as in the batch upload, before any
        // JSON is built.
        userAnswerList.forEach {
            if ((it.chapter_id == null || it.chapter_id == "0" || it.chapter_id == "") && checkNotEmpty(it.chapter_parent_id)) {
                it.chapter_id = it.chapter_parent_id
            }
        }
        // tab_type "100" routes the upload to the sheet endpoints, which take sheet_id and
        // sheet_type_id. Any other tab_type uses the tab-key endpoints.
        if (tab_type == "100"){
            // sheet_type_id "50" uses addNormalMKAnswerRecord with two trailing arguments, "" and
            // "1". All other sheet types use addSheetUserAnswer. In both calls sheet_id!! throws
            // if sheet_id is null.
            if (sheet_type_id == "50"){
                addUserAnswerObservable = AllModelSingleton.iiKuLineModel.addNormalMKAnswerRecord(
                        userId!!,
                        appId!!,
                        appType!!,
                        sheet_id!!,
                        if (sheet_type_id == null) "" else sheet_type_id,
                        toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userSheetAnswerExclude),
                        "",
                        "1"
                )
            }else{
                //提交试卷做题信息
                addUserAnswerObservable = AllModelSingleton.iiKuLineModel.addSheetUserAnswer(
                        appId!!,
                        appType!!,
                        userId!!,
                        sheet_id!!,
                        if (sheet_type_id == null) "" else sheet_type_id,
                        toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userSheetAnswerExclude)
                )
            }
            //提交试卷错题
            if (wrongList.isNotEmpty()){
                // The sheet wrong-answer request is built only when at least one answer is wrong,
                // so a fully correct sheet sends a single request.
                addUserWrongObservable = AllModelSingleton.iiKuLineModel.addSheetUserWrong(
                        appId,
                        appType,
                        userId,
                        sheet_id,
                        if (sheet_type_id == null) "" else sheet_type_id,
                        toJsonWithStrategy(wrongList, GsonStrategyUtils.userSheetWrongExclude)
                )
            }
        }else{
            // Uses the same tab_type to strategy mapping as the batch upload, except that the
            // daily branch here serializes wrongList.
            if (tab_type == "2") {
                //做题接口类型为 2 是考点测试
                userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.testUserAnswerExclude)
                userWrongJson = toJsonWithStrategy(wrongList, GsonStrategyUtils.userTestCenterWrongExclude)
            } else if (tab_type == "3") {
                userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.dailyUserAnswerExclude)
                userWrongJson = toJsonWithStrategy(wrongList, GsonStrategyUtils.userDailyCenterWrongExclude)
            } else {
                userAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userAnswerExclude)
                userWrongJson = toJsonWithStrategy(wrongList, GsonStrategyUtils.userWrongExclude)
            }
            //提交做题信息
            addUserAnswerObservable = AllModelSingleton.iiKuLineModel.addUserAnswer(
                    appId,
                    appType,
                    userId,
                    if (tab_key == null) "" else tab_key,
                    userAnswerJson,
                    book_id
            )
            //提交错题信息
            if (wrongList.isNotEmpty()){
                // Chapter ids are sent only for tab_type "2". For every other type both chapter
                // arguments are "".
                addUserWrongObservable = AllModelSingleton.iiKuLineModel.addUserWrong(
                        appId,
                        appType,
                        userId,
                        if (tab_type == "2" && chapter_id != null) chapter_id else "",
                        if (tab_type == "2" && chapter_parent_id != null) chapter_parent_id else "",
                        if (tab_key == null) "" else tab_key,
                        userWrongJson,
                        book_id
                )
            }
        }
        // With a wrong-answer request, the two are zipped and cleanup waits for both. Without one,
        // the answer request is used on its own.
        var addUserWrongAndAwswerObservable: Observable<Any>
        if (addUserWrongObservable != null) {
            addUserWrongAndAwswerObservable = Observable.zip<Any, Any, Any>(
                    addUserAnswerObservable,
                    addUserWrongObservable
            ) { _, _ -> return@zip true }
        } else {
            addUserWrongAndAwswerObservable = addUserAnswerObservable
        }
        // The returned Disposable belongs to the caller, who can dispose it to cancel both the
        // upload and the cleanup.
        return addUserWrongAndAwswerObservable
                .doOnNext {
                    // Each uploaded row is deleted from the cache, using the row's own fields as
                    // the key.
                    for (item in userAnswerList) {
                        SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                                OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(item.app_id),
                                OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(item.question_ti_type),
                                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(item.user_id),
                                OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq(item.tab_key),
                                OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(item.question_id)
                        ).buildDelete().executeDeleteWithoutDetachingEntities()

                        // Uses this method's tab_key and tab_type for every row, not the values
                        // stored on the rows.
                        changeDayAnswer(tab_key, tab_type, item)
                    }
                }
                .ioToMainThread()
                .subscribe({
                    // Right count is total minus wrong. Example: 10 rows with 3 wrong records (7,
                    // 3, 10).
                    DaKaHelper.recordQuestionAnswerCount(userAnswerList.size - wrongList.size,wrongList.size,userAnswerList.size)
                    EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                    // The listener gets the same in-memory list that was uploaded, including any
                    // chapter_id values filled in above.
                    listener(true,userAnswerList)
                }, { t ->
                    listener(false,userAnswerList)
                    ToastUtils.showShort(WebManager.setThrowable(t))
                })
    }

    /**
     * 提交考法测试记录
     */
    fun commitTCRealAnswer(sheetId: String?, chapterId: String?,userId: String?, appId: String?, appType: String?, tab_key: String?, tab_type: String?, listener: (Boolean,List<TCUserAnswerCacheBean>?) -> Unit) : Disposable? {
        // Only appType, userId and sheetId are checked. Missing any of them toasts, reports false
        // with a null list and returns null.
        if (StringUtils.isEmpty(appType)  ||
                StringUtils.isEmpty(userId)  ||
                StringUtils.isEmpty(sheetId)) {
            ToastUtils.showShort("参数错误")
            listener(false, null)
            return null
        }

        // Loads the test cache rows for this sheet, type and user.
        var userAnswerList = SqLiteHelper.getTCAnswerCacheBeanDao().queryBuilder().where(
                com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.Sheet_id.eq(sheetId),
                com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.App_type.eq(appType),
                com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.User_id.eq(userId))
                .list()

        // This removal chain is subscribed here, before the empty check below, and runs
        // independently of the returned Disposable. When it succeeds it posts "update_note_list";
        // when it fails it shows a toast.
        Observable.just(userAnswerList).flatMap { list ->
            ObservableSource<List<TCUserAnswerCacheBean>> { emitter ->
                val wrongRemoveCount = TiKuOnLineHelper.wrongRemoveCount
                // The threshold is read inside the emitter. A threshold of 0 or an empty list
                // completes without emitting, so removeWrongAnswer is not called.
                if (wrongRemoveCount == 0 || list.isEmpty()){
                    emitter.onComplete()
                }else{
                    // Correctness here comes from the is_right flag being "1", not from comparing
                    // answers. Example: threshold 2 selects a correct row whose removeRightCount
                    // is 1.
                    val filterList =  list.filter { item ->
                        item.is_right=="1" && (item.removeRightCount + 1) >= wrongRemoveCount
                    }
                    if (filterList.isNullOrEmpty()){
                        emitter.onComplete()
                    }else{
                        emitter.onNext(filterList)
                    }
                }
            }
        }.flatMap {
            // Sends the selected question ids joined by commas, with an empty book id.
            AllModelSingleton.iiKuLineModel.removeWrongAnswer(tab_key,it.joinToString(",") { item -> item.question_id },appId,appType,"")
        }
        .ioToMainThread()
        .subscribe(
                {
                    EventBus.getDefault().post("update_note_list")
                },{
                    ToastUtils.showShort(WebManager.setThrowable(it))
                }
        )

        // With no cached rows the listener gets true and null, and no upload is started.
        if (userAnswerList == null || userAnswerList.isEmpty()) {
            listener(true,null)
            return null
        }
        // point_id 去重集合
        val articleIdSet = HashSet<String>()
        // Builds one synthetic record per distinct non-empty point_id, using the point id as
        // question_id and the fixed values "A" and "0". Example: point ids p1, p1, p2 and ""
        // produce two records, p1 and p2.
        var articleIdList = ArrayList<OnlineUserAnswerCacheBean>()
        userAnswerList.forEach {
            // articleIdSet makes sure each point_id is added only once. Rows with an empty
            // point_id are skipped.
            if (checkNotEmpty(it.point_id) && !articleIdSet.contains(it.point_id)) {
                val beanList = OnlineUserAnswerCacheBean()
                beanList.chapter_id = chapterId
                beanList.answer = "A"
                beanList.is_right = "0"
                beanList.question_id = it.point_id
                beanList.user_id = it.user_id
                articleIdList.add(beanList)
                articleIdSet.add(it.point_id)
            }
        }
        // The synthetic point records form the sheet answer upload, while the raw cache rows form
        // the real-answer upload.
        val userTCAnswerJson = toJsonWithStrategy(articleIdList, GsonStrategyUtils.userTCAnswerExclude)
        val tcRealAnswerJson = toJsonWithStrategy(userAnswerList, GsonStrategyUtils.TCRealAnswerExclude)

        //提交做题信息
        val addUserAnswerObservable = AllModelSingleton
                .iiKuLineModel.addSheetUserAnswer(
                        appId!!,
                        appType!!,
                        userId!!,
                        sheetId!!,
                        "80",//考法测试的sheet_type_id 都是80
                        userTCAnswerJson
                ).subscribeOn(Schedulers.io())

        //提交考法测试信息
        val submitTCRealAnswerObservable =  AllModelSingleton.iiKuLineModel.submitTCRealAnswer(
                sheetId,
                userId,
                tcRealAnswerJson,
                appId,
                appType).subscribeOn(Schedulers.io())


        // Both uploads must emit before the cached rows are deleted. Each row is deleted by user,
        // sheet, point, question and type, and is then passed to changeTCDayAnswer.
        return Observable.zip(addUserAnswerObservable,submitTCRealAnswerObservable){_,_ -> return@zip true}.doOnNext {
            for (item in userAnswerList) {
                SqLiteHelper.getTCAnswerCacheBeanDao().queryBuilder().where(
                        com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.User_id.eq(item.user_id),
                        com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.Sheet_id.eq(item.sheet_id),
                        com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.Point_id.eq(item.point_id),
                        com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.Question_id.eq(item.question_id),
                        com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao.Properties.App_type.eq(item.app_type)
                ).buildDelete().executeDeleteWithoutDetachingEntities()

                changeTCDayAnswer(appType,tab_key, tab_type, item)
            }
        }
        .ioToMainThread()
        .subscribe({
            // Counts right rows by is_right "1" and treats every other row as wrong. Example: 8
            // rows, 5 of them right, records (5, 3, 8).
            val correctQuestionCount = userAnswerList.filter { item -> item.is_right=="1" }.size
            DaKaHelper.recordQuestionAnswerCount(correctQuestionCount,userAnswerList.size - correctQuestionCount,userAnswerList.size)
            // Posts a different event string from submitUserAnswer, so listeners can tell the two
            // uploads apart.
            EventBus.getDefault().post("ADD_TC_USER_ANSWER_SUCCESS")
            listener(true,userAnswerList)}, { t ->
            listener(false,userAnswerList)
            ToastUtils.showShort(WebManager.setThrowable(t))
        })
    }

    /**
     * 提交考点测试用户做题记录
     */
    fun submitTestCenterUserAnswer(appId: String?, questionTiType: String?, userId: String?, tab_key: String?, tab_type: String?
                                   , sheet_id: String?,sheet_type_id:String?
                                   , listener: (Boolean) -> Unit) : Disposable? {
        // The five parameters are only checked for emptiness. The query and the cleanup below use
        // the fixed key "sheet_test_center", not tab_key.
        if (StringUtils.isEmpty(appId) ||
                StringUtils.isEmpty(questionTiType)  ||
                StringUtils.isEmpty(userId)  ||
                StringUtils.isEmpty(tab_key)  ||
                StringUtils.isEmpty(tab_type) ) {
            ToastUtils.showShort("参数错误")
            listener(false)
            return null
        }
        // Loads this user's cached rows under "sheet_test_center", the tab key that the batch
        // upload leaves out.
        val userAnswerList = SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(appId),
                OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(questionTiType),
                OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(userId),
                OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq("sheet_test_center"))
                .list()
        // With no rows the listener gets true and no upload starts.
        if (userAnswerList == null || userAnswerList.isEmpty()) {
            listener(true)
            return null
        }
        // Besides the chapter fallback, an empty or null is_right is set to "0" so every row
        // carries a value in the JSON.
        userAnswerList.forEach {
            if ((it.chapter_id == null || it.chapter_id == "0" || it.chapter_id == "") && checkNotEmpty(it.chapter_parent_id)) {
                it.chapter_id = it.chapter_parent_id
            }
            if (it.is_right.isNullOrEmpty()){
                it.is_right = "0"
            }
        }
            //提交试卷做题信息
            val addSheetUserAnswer = AllModelSingleton.iiKuLineModel.addSheetUserAnswer(
                    appId!!,
                    questionTiType!!,
                    userId!!,
                    sheet_id!!,
                    if (sheet_type_id == null) "" else sheet_type_id,
                    toJsonWithStrategy(userAnswerList, GsonStrategyUtils.userTCAnswerExclude))
            // A single request, with no wrong-answer upload. The cached rows are deleted only
            // after it emits, and the day tables are not touched here.
            return addSheetUserAnswer.doOnNext {
                        for (item in userAnswerList) {
                            SqLiteHelper.getTiKuOnlineDaoSession().onlineUserAnswerCacheBeanDao.queryBuilder().where(
                                    OnlineUserAnswerCacheBeanDao.Properties.App_id.eq(item.app_id),
                                    OnlineUserAnswerCacheBeanDao.Properties.App_type.eq(item.question_ti_type),
                                    OnlineUserAnswerCacheBeanDao.Properties.User_id.eq(item.user_id),
                                    OnlineUserAnswerCacheBeanDao.Properties.Tab_key.eq("sheet_test_center"),
                                    OnlineUserAnswerCacheBeanDao.Properties.Question_id.eq(item.question_id)
                            ).buildDelete().executeDeleteWithoutDetachingEntities()
                        }
                    }
                    .ioToMainThread()
                    .subscribe({
                        // Posts the same event string as commitTCRealAnswer.
                        EventBus.getDefault().post("ADD_TC_USER_ANSWER_SUCCESS")
                        listener(true)}, { t ->
                        listener(false)
                        ToastUtils.showShort(WebManager.setThrowable(t))
                    })
    }

    /**
     * 提交记答题本做题信息
     */
    fun submitRandomUserAnswer( do_time: Long,answer_type:String  = "1",listener: (Boolean, String,Boolean) -> Unit):Disposable?{
        // When the user is not logged in, the listener gets (false, "", false) and nothing is
        // sent.
        if (UserUtils.isOnlyLogin()){
            // Loads one random session, identified by big user id and do_time, ordered by
            // ascending Id. The shared session fields are read from the first row.
            val userAnswerlist =  SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                    RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                    RDUserAnswerCacheBeanDao.Properties.Do_time.eq(do_time)
            ).orderAsc(
                    RDUserAnswerCacheBeanDao.Properties.Id
            ).list()
            if (userAnswerlist != null && userAnswerlist.isNotEmpty()){
                val tab_key = userAnswerlist[0].tab_key
                val book_id = userAnswerlist[0].book_id
                val app_id = userAnswerlist[0].app_id
                val app_type = userAnswerlist[0].app_type
                val mRandomTitle = userAnswerlist[0].random_title
                val mRandomType = userAnswerlist[0].random_type
                val mRandomId = userAnswerlist[0].random_id
                val mSheetRandomType = userAnswerlist[0].sheet_random_type
                // Wrong rows are answered rows whose is_right is not "1".
                val questionRDList = userAnswerlist.filter {
                    it.is_right != "1" && checkNotEmpty(it.answer)
                }
                // Right rows are answered rows with is_right "1". Rows with an empty answer fall
                // into neither group.
                val rightList = userAnswerlist.filter {
                    it.is_right == "1" && checkNotEmpty(it.answer)
                }
                // Holds the rows with an empty answer, which are counted as unanswered in the
                // record.
                val errorList = userAnswerlist.filterNot {
                    checkNotEmpty(it.answer)
                }
                // All answered rows, right or wrong.
                val answerList = userAnswerlist.filter {
                    checkNotEmpty(it.answer)
                }
                // The three counts are sent as strings. Example: 5 rows with 2 right, 1 wrong and
                // 2 empty give "2", "1" and "2".
                val rightNumberText =  if (rightList.isNullOrEmpty()) "0" else rightList.size.toString()
                val wrongNumberText =  if (questionRDList.isNullOrEmpty()) "0" else questionRDList.size.toString()
                val no_answerNumberText =  if (errorList.isNullOrEmpty()) "0" else errorList.size.toString()
                // The session record carries every row, including the unanswered ones.
                val jsonResult = toJsonWithStrategy(userAnswerlist, GsonStrategyUtils.randUserAnswerExclude)
                // The record request is always made. The answer and wrong-answer requests below
                // are added only when their lists are not empty.
                var rdInfoObservable = AllModelSingleton.iiKuLineModel.addRandomRecord(
                        mRandomId,
                        book_id,
                        tab_key,
                        mRandomTitle,
                        answer_type,
                        mRandomType,
                        rightNumberText,
                        wrongNumberText,
                        no_answerNumberText,
                        mSheetRandomType,
                        jsonResult,
                        app_id,
                        app_type
                ).subscribeOn(Schedulers.io())
                var userAnswerObservable: Observable<Any>? = null
                if (!answerList.isNullOrEmpty()){
                    userAnswerObservable = AllModelSingleton.iiKuLineModel.addRandomAnswer(
                            book_id,
                            tab_key,
                            mRandomTitle,
                            answer_type,
                            mRandomType,
                            toJsonWithStrategy(answerList, GsonStrategyUtils.randUserAnswerExclude),
                            app_id,
                            app_type
                    ).subscribeOn(Schedulers.io())
                }
                var userWrongObservable:Observable<Any>? = null
                if (!questionRDList.isNullOrEmpty()){
                    userWrongObservable = AllModelSingleton.iiKuLineModel.addRandomWrongAnswer(
                            book_id,
                            tab_key,
                            mRandomTitle,
                            answer_type,
                            mRandomType,
                            toJsonWithStrategy(questionRDList, GsonStrategyUtils.randUserAnswerExclude),
                            app_id,
                            app_type
                    ).subscribeOn(Schedulers.io())
                }
                // Runs on its own, not in the returned chain. It selects right rows whose
                // removeRightCount + 1 reaches the threshold and sends them to
                // clearRandomWrongAnswer. A threshold of 0 or no right rows sends nothing.
                Observable.just(rightList).flatMap { list ->
                    ObservableSource<List<RDUserAnswerCacheBean>> { emitter ->
                        val wrongRemoveCount = TiKuOnLineHelper.wrongRemoveCount
                        if (wrongRemoveCount == 0 || list.isEmpty()){
                            emitter.onComplete()
                        }else{
                            val filterList =  list.filter { item ->
                                (item.removeRightCount + 1) >= wrongRemoveCount
                            }
                            if (filterList.isNullOrEmpty()){
                                emitter.onComplete()
                            }else{
                                emitter.onNext(filterList)
                            }
                        }
                    }
                }.flatMap {
                    // Rows are serialized with the same strategy used for the random answer
                    // uploads.
                    val jsonResult = toJsonWithStrategy(it, GsonStrategyUtils.randUserAnswerExclude)
                    AllModelSingleton.iiKuLineModel.clearRandomWrongAnswer(
                            book_id,
                            tab_key,
                            mRandomTitle,
                            answer_type,
                            mRandomType,
                            jsonResult,
                            app_id,
                            app_type
                    )
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                              },{

                              })
                // Every zip variant keeps t1, the record response, so the success handler below
                // reads random_id from the server's record reply.
                if (userAnswerObservable != null && userWrongObservable != null){
                    rdInfoObservable = Observable.zip(
                            rdInfoObservable,
                            userAnswerObservable,
                            userWrongObservable
                    ){t1, t2, t3 -> return@zip t1 }
                }else if (userAnswerObservable != null){
                    rdInfoObservable = Observable.zip(
                            rdInfoObservable,
                            userAnswerObservable
                    ){t1, t2 -> return@zip t1 }
                }else if (userWrongObservable != null){
                    rdInfoObservable = Observable.zip(
                            rdInfoObservable,
                            userWrongObservable
                    ){t1, t2 -> return@zip t1 }
                }
                 // After the requests succeed, every cached row for this user and do_time is
                 // deleted.
                 return rdInfoObservable.doOnNext {
                             SqLiteHelper.getRDAnswerCacheBeanDao().queryBuilder().where(
                                     RDUserAnswerCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                                     RDUserAnswerCacheBeanDao.Properties.Do_time.eq(do_time)
                             ).buildDelete().executeDeleteWithoutDetachingEntities()
                             // Day tables are updated only for answer_type "1" outside
                             // "sheet_muster". Batch calls with "2" skip this step.
                             if (answer_type == "1" && tab_key != "sheet_muster"){
                                 changeRDDayAnswer(app_type,tab_key, mRandomType, userAnswerlist)
                             }
                         }
                        .ioToMainThread()
                        .subscribe({
                            // The total passed here is right plus wrong, so unanswered rows are
                            // not counted. With the earlier example of 2 right, 1 wrong and 2
                            // empty it records (2, 1, 3).
                            DaKaHelper.recordQuestionAnswerCount(rightList.size,questionRDList.size,rightList.size + questionRDList.size)
                            EventBus.getDefault().post("ADD_USER_ANSWER_SUCCESS")
                            EventBus.getDefault().post("REFRESH_RANDOM_HISTORY")
                            // The listener gets the server's random id, or "" when it is null. The
                            // last argument is true when the cached session had no random_id.
                            listener(true,it.random_id ?: "",mRandomId.isNullOrEmpty())
                        }, { t ->
                            listener(false, "",mRandomId.isNullOrEmpty())
                        })
            }else{
                // No cached rows for this do_time counts as success with no id, and no request is
                // made.
                listener(true,"",false)
                return null
            }
        }else{
            listener(false, "",false)
            return null
        }
    }

    /**
     * Writes nothing unless isBasicTiKuTab accepts tabType. Otherwise it records the answer under
     * the current time and a yyyy-MM-dd day string, and then adjusts the wrong-by-day table.
     */
    fun changeDayAnswer(tabKey: String?, tabType: String?,q: OnlineUserAnswerCacheBean) {
        if (TiKuOnLineHelper.isBasicTiKuTab(tabType)){
            val timeMills = TimeUtils.getNowMills()
            val dayTime = TimeUtils.millis2String(timeMills,"yyyy-MM-dd")
            val answerByDayCacheBean = AnswerByDayCacheBean()
            answerByDayCacheBean.question_id = q.question_id
            answerByDayCacheBean.app_type = q.question_ti_type
            answerByDayCacheBean.tab_key = tabKey
            answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
            answerByDayCacheBean.user_answer = q.user_answer
            answerByDayCacheBean.ctime = "$timeMills"
            answerByDayCacheBean.day_time = dayTime
            // insertOrReplaceInTx writes the row in its own transaction and replaces any existing
            // row with the same key.
            SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
            // A correct, non-empty answer deletes the question's wrong-by-day rows for this user
            // and type across all days.
            if (q.user_answer == q.right_answer && !q.user_answer.isNullOrEmpty()){
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                        WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(q.question_ti_type),
                        WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                        WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(q.question_id)
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            // Any mismatch, including a null user_answer against a set right_answer, adds a
            // wrong-by-day row. When both values are null, neither the delete nor the insert runs.
            if (q.user_answer != q.right_answer){
                val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                wrongAnswerByDayCacheBean.question_id = q.question_id
                wrongAnswerByDayCacheBean.app_type = q.question_ti_type
                wrongAnswerByDayCacheBean.tab_key = tabKey
                wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                wrongAnswerByDayCacheBean.user_answer = q.user_answer
                wrongAnswerByDayCacheBean.ctime = "$timeMills"
                wrongAnswerByDayCacheBean.day_time = dayTime
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
            }
        }
    }

    /**
     * Same logic for a live QuestionBean: the caller passes the chosen answer, and it is compared
     * with q.answer.
     */
    fun changeDayAnswer(tabKey: String?, tabType: String?,userAnswer: String,q: QuestionBean) {
        if (TiKuOnLineHelper.isBasicTiKuTab(tabType)){
            val timeMills = TimeUtils.getNowMills()
            val dayTime = TimeUtils.millis2String(timeMills,"yyyy-MM-dd")
            val answerByDayCacheBean = AnswerByDayCacheBean()
            answerByDayCacheBean.question_id = q.question_id
            answerByDayCacheBean.app_type = q.app_type
            answerByDayCacheBean.tab_key = tabKey
            answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
            answerByDayCacheBean.user_answer = userAnswer
            answerByDayCacheBean.ctime = "$timeMills"
            answerByDayCacheBean.day_time = dayTime
            SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
            // An empty userAnswer never clears wrong rows, but it is still recorded as wrong
            // whenever q.answer differs from it.
            if (userAnswer == q.answer && userAnswer.isNotEmpty()){
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                        WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(q.app_type),
                        WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                        WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(q.question_id)
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            if (q.answer != userAnswer){
                val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                wrongAnswerByDayCacheBean.question_id = q.question_id
                wrongAnswerByDayCacheBean.app_type = q.app_type
                wrongAnswerByDayCacheBean.tab_key = tabKey
                wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                wrongAnswerByDayCacheBean.user_answer = userAnswer
                wrongAnswerByDayCacheBean.ctime = "$timeMills"
                wrongAnswerByDayCacheBean.day_time = dayTime
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
            }
        }
    }

    /**
     * Same table updates for test answers. Correctness comes from is_right "1", and the type is
     * taken from the appType argument.
     */
    fun changeTCDayAnswer(appType:String,tabKey: String?, tabType: String?,q: TCUserAnswerCacheBean) {
        if (TiKuOnLineHelper.isBasicTiKuTab(tabType)){
            val timeMills = TimeUtils.getNowMills()
            val dayTime = TimeUtils.millis2String(timeMills,"yyyy-MM-dd")
            val answerByDayCacheBean = AnswerByDayCacheBean()
            answerByDayCacheBean.question_id = q.question_id
            answerByDayCacheBean.app_type = appType
            answerByDayCacheBean.tab_key = tabKey
            answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
            answerByDayCacheBean.user_answer = q.answer
            answerByDayCacheBean.ctime = "$timeMills"
            answerByDayCacheBean.day_time = dayTime
            SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
            // The two checks are exact opposites, so each call either deletes the question's wrong
            // rows or inserts one, never both.
            if (q.is_right == "1" ){
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                        WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(appType),
                        WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                        WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(q.question_id)
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            if (q.is_right != "1"){
                val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                wrongAnswerByDayCacheBean.question_id = q.question_id
                wrongAnswerByDayCacheBean.app_type = appType
                wrongAnswerByDayCacheBean.tab_key = tabKey
                wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                wrongAnswerByDayCacheBean.user_answer = q.answer
                wrongAnswerByDayCacheBean.ctime = "$timeMills"
                wrongAnswerByDayCacheBean.day_time = dayTime
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
            }
        }
    }

    /**
     * Same as changeTCDayAnswer for BookAnswerBean, reading correctness through is_right().
     */
    fun changeEADayAnswer(appType:String,tabKey: String?, tabType: String?,q: BookAnswerBean) {
        if (TiKuOnLineHelper.isBasicTiKuTab(tabType)){
            val timeMills = TimeUtils.getNowMills()
            val dayTime = TimeUtils.millis2String(timeMills,"yyyy-MM-dd")
            val answerByDayCacheBean = AnswerByDayCacheBean()
            answerByDayCacheBean.question_id = q.question_id
            answerByDayCacheBean.app_type = appType
            answerByDayCacheBean.tab_key = tabKey
            answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
            answerByDayCacheBean.user_answer = q.answer
            answerByDayCacheBean.ctime = "$timeMills"
            answerByDayCacheBean.day_time = dayTime
            SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
            if (q.is_right() == "1" ){
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                        WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(appType),
                        WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                        WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(q.question_id)
                ).buildDelete().executeDeleteWithoutDetachingEntities()
            }
            if (q.is_right() != "1"){
                val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                wrongAnswerByDayCacheBean.question_id = q.question_id
                wrongAnswerByDayCacheBean.app_type = appType
                wrongAnswerByDayCacheBean.tab_key = tabKey
                wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                wrongAnswerByDayCacheBean.user_answer = q.answer
                wrongAnswerByDayCacheBean.ctime = "$timeMills"
                wrongAnswerByDayCacheBean.day_time = dayTime
                SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
            }
        }
    }

    /**
     * Unlike the other day-table methods, this one has no isBasicTiKuTab check. One timestamp and
     * day string are shared by the whole list.
     */
    fun changeRDDayAnswer(appType:String?,tabKey: String?,randomType:String?,qList: List<RDUserAnswerCacheBean>) {
        val timeMills = TimeUtils.getNowMills()
        val dayTime = TimeUtils.millis2String(timeMills,"yyyy-MM-dd")
        qList.forEach {
            // For randomType "2" every answered row is recorded. Other types record only rows that
            // are answered and have is_new_answer "1".
            if (randomType == "2") {
                if (checkNotEmpty(it.answer)){
                    val answerByDayCacheBean = AnswerByDayCacheBean()
                    answerByDayCacheBean.question_id = it.question_id
                    answerByDayCacheBean.app_type = appType
                    answerByDayCacheBean.tab_key = tabKey
                    answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                    answerByDayCacheBean.user_answer = it.answer
                    answerByDayCacheBean.ctime = "$timeMills"
                    answerByDayCacheBean.day_time = dayTime
                    SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
                    // A right row clears the question's wrong-by-day rows for this user and type.
                    if (it.is_right == "1" ){
                        SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                                WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(appType),
                                WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                                WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(it.question_id)
                        ).buildDelete().executeDeleteWithoutDetachingEntities()
                    }
                    if (it.is_right != "1"){
                        val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                        wrongAnswerByDayCacheBean.question_id = it.question_id
                        wrongAnswerByDayCacheBean.app_type = appType
                        wrongAnswerByDayCacheBean.tab_key = tabKey
                        wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                        wrongAnswerByDayCacheBean.user_answer = it.answer
                        wrongAnswerByDayCacheBean.ctime = "$timeMills"
                        wrongAnswerByDayCacheBean.day_time = dayTime
                        SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
                    }
                }

            }else{
                // Unanswered rows, and rows where is_new_answer is not "1", are skipped in this
                // branch.
                if (checkNotEmpty(it.answer) && it.is_new_answer == "1"){
                    val answerByDayCacheBean = AnswerByDayCacheBean()
                    answerByDayCacheBean.question_id = it.question_id
                    answerByDayCacheBean.app_type = appType
                    answerByDayCacheBean.tab_key = tabKey
                    answerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                    answerByDayCacheBean.user_answer = it.answer
                    answerByDayCacheBean.ctime = "$timeMills"
                    answerByDayCacheBean.day_time = dayTime
                    SqLiteHelper.getAnswerByDayCacheBeanDao().insertOrReplaceInTx(answerByDayCacheBean)
                    if (it.is_right == "1" ){
                        SqLiteHelper.getWrongAnswerByDayCacheBeanDao().queryBuilder().where(
                                WrongAnswerByDayCacheBeanDao.Properties.App_type.eq(appType),
                                WrongAnswerByDayCacheBeanDao.Properties.Big_user_id.eq(UserUtils.getBigUserID()),
                                WrongAnswerByDayCacheBeanDao.Properties.Question_id.eq(it.question_id)
                        ).buildDelete().executeDeleteWithoutDetachingEntities()
                    }
                    // Any answered row that is not marked right is added to the wrong-by-day table
                    // under today's day string.
                    if (it.is_right != "1"){
                        val wrongAnswerByDayCacheBean = WrongAnswerByDayCacheBean()
                        wrongAnswerByDayCacheBean.question_id = it.question_id
                        wrongAnswerByDayCacheBean.app_type = appType
                        wrongAnswerByDayCacheBean.tab_key = tabKey
                        wrongAnswerByDayCacheBean.big_user_id = UserUtils.getBigUserID()
                        wrongAnswerByDayCacheBean.user_answer = it.answer
                        wrongAnswerByDayCacheBean.ctime = "$timeMills"
                        wrongAnswerByDayCacheBean.day_time = dayTime
                        SqLiteHelper.getWrongAnswerByDayCacheBeanDao().insertOrReplaceInTx(wrongAnswerByDayCacheBean)
                    }
                }
            }
        }
    }
}
