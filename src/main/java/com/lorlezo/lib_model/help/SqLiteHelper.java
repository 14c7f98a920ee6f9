/*
 * Hands out one cached greenDAO DaoSession per database name from a single process-wide instance.
 * getDaoSession returns the session cached for a name; otherwise it gets an open helper from
 * getMyOpenHelper, opens its writable database, wraps it in a new DaoMaster session and keeps both
 * in maps so later calls reuse them. Each static DAO accessor goes through the "ONLINE" session,
 * so all the DAOs they return share that one database and session.
 */
package com.lorlezo.lib_model.help;

import com.lorlezo.lib_model.base.BaseApplication;
import com.lorlezo.lib_model.greendao.gen.AnswerByDayCacheBeanDao;
import com.lorlezo.lib_model.greendao.gen.CacheVideoBeanDao;
import com.lorlezo.lib_model.greendao.gen.DaoMaster;
import com.lorlezo.lib_model.greendao.gen.DaoSession;
import com.lorlezo.lib_model.greendao.gen.ENUserAnswerCacheBeanDao;
import com.lorlezo.lib_model.greendao.gen.HospitalQuestionTypeBeanDao;
import com.lorlezo.lib_model.greendao.gen.RDUserAnswerCacheBeanDao;
import com.lorlezo.lib_model.greendao.gen.TCUserAnswerCacheBeanDao;
import com.lorlezo.lib_model.greendao.gen.TiKuOnlineTabInfoDao;
import com.lorlezo.lib_model.greendao.gen.VideoCateHistoryBeanDao;
import com.lorlezo.lib_model.greendao.gen.VodUACacheBeanDao;
import com.lorlezo.lib_model.greendao.gen.WrongAnswerByDayCacheBeanDao;

import java.util.HashMap;
import java.util.Map;

/**
 * @Desc database管理类
 */
public class SqLiteHelper {
    /**
     * The name "main" is turned into "MAIN" for the file name, so "main" opens MAIN_DB_MAIN.db
     * while any other name goes in unchanged, e.g. "ONLINE" opens MAIN_DB_ONLINE.db.
     */
    private static final String MAIN_DB_APP_TYPE = "main";
    public static final String DB_SUFFIX = ".db";
    public static final String MAIN_DB_PREFIX = "MAIN_DB_";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see the reference before the constructor has finished.
     */
    private static volatile SqLiteHelper mDbController;
    // 每个数据库名称对应一个OpenHelper
    private Map<String, MyDevOpenHelper> devOpenHelperHashMap = new HashMap<>();
    /**
     * Sessions are never removed, so each one stays open for the life of the process once a name
     * has been asked for.
     */
    private Map<String, DaoSession> daoSessionHashMap = new HashMap<>();

    public static SqLiteHelper getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (mDbController == null) {
            synchronized (SqLiteHelper.class) {
                if (mDbController == null) {
                    mDbController = new SqLiteHelper();
                }
            }
        }
        return mDbController;
    }


    /**
     * 创建自定义的OpenHelper(每一个针对每一个数据库)
     */
    private MyDevOpenHelper getMyOpenHelper(String name) {
        // This method has no lock of its own; its only caller here is getDaoSession, which holds
        // the instance lock, so the check-then-put on the map is serialized there.
        if (devOpenHelperHashMap.containsKey(name)) {
            return devOpenHelperHashMap.get(name);
        } else {
            // The helper is built on the application context, so it does not hold on to any
            // activity; name must be non-null because name.equals is called on it.
            MyDevOpenHelper devOpenHelper = new MyDevOpenHelper(BaseApplication.Companion.context(),
                    MAIN_DB_PREFIX + (name.equals(MAIN_DB_APP_TYPE) ? "MAIN" : name) + SqLiteHelper.DB_SUFFIX);
            devOpenHelperHashMap.put(name, devOpenHelper);
            return devOpenHelper;
        }
    }


    /**
     * 通过名称获取对应的DaoSession，节省每次重新创建DaoSession的时间
     */
    public synchronized DaoSession getDaoSession(String name) {
        DaoSession daoSession;
        // The method is synchronized so that two threads asking for the same new name cannot both
        // build and store a session.
        if (daoSessionHashMap.containsKey(name)) {
            daoSession = daoSessionHashMap.get(name);
        } else {
            // getWritableDatabase opens or creates the file; because the session is cached, this
            // happens only once per name.
            daoSession = new DaoMaster(getMyOpenHelper(name).getWritableDatabase()).newSession();
            daoSessionHashMap.put(name, daoSession);
        }

        return daoSession;
    }



    public static TiKuOnlineTabInfoDao getTiKuOnlineDao() {
        return getTiKuOnlineDaoSession().getTiKuOnlineTabInfoDao();
    }

    public static DaoSession getTiKuOnlineDaoSession() {
        // All the static accessors below share this single session, so entities from these DAOs
        // live in one database file and one identity scope.
        return getInstance().getDaoSession("ONLINE");
    }

    public static TCUserAnswerCacheBeanDao getTCAnswerCacheBeanDao() {
        return getTiKuOnlineDaoSession().getTCUserAnswerCacheBeanDao();
    }

    public static CacheVideoBeanDao getCacheVideoBeanDao() {
        return getTiKuOnlineDaoSession().getCacheVideoBeanDao();
    }

    public static VodUACacheBeanDao getVodUACacheBeanDao() {
        return getTiKuOnlineDaoSession().getVodUACacheBeanDao();
    }

    public static VideoCateHistoryBeanDao getVideoCHBeanDao() {
        return getTiKuOnlineDaoSession().getVideoCateHistoryBeanDao();
    }

    public static ENUserAnswerCacheBeanDao getENUserAnswerCacheBeanDao() {
        return getTiKuOnlineDaoSession().getENUserAnswerCacheBeanDao();
    }

    public static RDUserAnswerCacheBeanDao getRDAnswerCacheBeanDao() {
        return getTiKuOnlineDaoSession().getRDUserAnswerCacheBeanDao();
    }

    public static AnswerByDayCacheBeanDao getAnswerByDayCacheBeanDao() {
        return getTiKuOnlineDaoSession().getAnswerByDayCacheBeanDao();
    }

    public static WrongAnswerByDayCacheBeanDao getWrongAnswerByDayCacheBeanDao() {
        return getTiKuOnlineDaoSession().getWrongAnswerByDayCacheBeanDao();
    }

    public static HospitalQuestionTypeBeanDao getHospitalQuestionTypeBeanDao() {
        return getTiKuOnlineDaoSession().getHospitalQuestionTypeBeanDao();
    }

}
