/*
 * Defines greenDAO schema version 20 for 21 entity DAOs and gives three ways to use it: static
 * create and drop helpers for every table, open helpers that build the schema on a new database,
 * and a constructor that registers each DAO class so sessions can be opened. createAllTables,
 * dropAllTables and the constructor list the same 21 DAOs in the same order. A new entity must be
 * added to all three lists, and SCHEMA_VERSION must be raised for existing databases to see it.
 * DevOpenHelper handles any version change by dropping every table, so stored rows are lost on
 * upgrade.
 */
package com.lorlezo.lib_model.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 20): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to AbstractDaoMaster. An installed database with a lower
     * version triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists set to true leaves tables that already exist alone. The onCreate path passes
        // false, so a table that already exists makes creation fail there.
        VideoCateHistoryBeanDao.createTable(db, ifNotExists);
        VideoSpeedOfProgressBeanDao.createTable(db, ifNotExists);
        CacheVideoBeanDao.createTable(db, ifNotExists);
        HospitalQuestionTypeBeanDao.createTable(db, ifNotExists);
        TiKuOnlineTabInfoDao.createTable(db, ifNotExists);
        AnswerByDayCacheBeanDao.createTable(db, ifNotExists);
        ChapterBeanDao.createTable(db, ifNotExists);
        ChapterYearListBeanDao.createTable(db, ifNotExists);
        ENUserAnswerCacheBeanDao.createTable(db, ifNotExists);
        MaterialsBeanDao.createTable(db, ifNotExists);
        OnlineUserAnswerCacheBeanDao.createTable(db, ifNotExists);
        OptionBeanDao.createTable(db, ifNotExists);
        QuestionBeanDao.createTable(db, ifNotExists);
        QuestionTypeBeanDao.createTable(db, ifNotExists);
        RDUserAnswerCacheBeanDao.createTable(db, ifNotExists);
        TCUserAnswerCacheBeanDao.createTable(db, ifNotExists);
        TestCenterBeanDao.createTable(db, ifNotExists);
        VodUACacheBeanDao.createTable(db, ifNotExists);
        WrongAnswerByDayCacheBeanDao.createTable(db, ifNotExists);
        YearBeanDao.createTable(db, ifNotExists);
        YearUnitBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists set to true skips tables that are absent. The upgrade path uses true, so a
        // partly built database can still be cleared.
        VideoCateHistoryBeanDao.dropTable(db, ifExists);
        VideoSpeedOfProgressBeanDao.dropTable(db, ifExists);
        CacheVideoBeanDao.dropTable(db, ifExists);
        HospitalQuestionTypeBeanDao.dropTable(db, ifExists);
        TiKuOnlineTabInfoDao.dropTable(db, ifExists);
        AnswerByDayCacheBeanDao.dropTable(db, ifExists);
        ChapterBeanDao.dropTable(db, ifExists);
        ChapterYearListBeanDao.dropTable(db, ifExists);
        ENUserAnswerCacheBeanDao.dropTable(db, ifExists);
        MaterialsBeanDao.dropTable(db, ifExists);
        OnlineUserAnswerCacheBeanDao.dropTable(db, ifExists);
        OptionBeanDao.dropTable(db, ifExists);
        QuestionBeanDao.dropTable(db, ifExists);
        QuestionTypeBeanDao.dropTable(db, ifExists);
        RDUserAnswerCacheBeanDao.dropTable(db, ifExists);
        TCUserAnswerCacheBeanDao.dropTable(db, ifExists);
        TestCenterBeanDao.dropTable(db, ifExists);
        VodUACacheBeanDao.dropTable(db, ifExists);
        WrongAnswerByDayCacheBeanDao.dropTable(db, ifExists);
        YearBeanDao.dropTable(db, ifExists);
        YearUnitBeanDao.dropTable(db, ifExists);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The stored version is compared with SCHEMA_VERSION when the database is opened,
            // which decides whether onCreate or onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Creation runs only on a database with no version, so tables are expected to be
            // absent and false is passed.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped whatever the old and new versions are, for example going from
            // 19 to 20. All cached rows are deleted, and the schema is then rebuilt through
            // onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a writable database through DevOpenHelper, so any version change wipes the data. It
     * then builds a master and returns a session with Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform SQLiteDatabase in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DAO config to daoConfigMap. Sessions build their DAOs from that
        // map, so a DAO not registered here cannot be used from a session.
        registerDaoClass(VideoCateHistoryBeanDao.class);
        registerDaoClass(VideoSpeedOfProgressBeanDao.class);
        registerDaoClass(CacheVideoBeanDao.class);
        registerDaoClass(HospitalQuestionTypeBeanDao.class);
        registerDaoClass(TiKuOnlineTabInfoDao.class);
        registerDaoClass(AnswerByDayCacheBeanDao.class);
        registerDaoClass(ChapterBeanDao.class);
        registerDaoClass(ChapterYearListBeanDao.class);
        registerDaoClass(ENUserAnswerCacheBeanDao.class);
        registerDaoClass(MaterialsBeanDao.class);
        registerDaoClass(OnlineUserAnswerCacheBeanDao.class);
        registerDaoClass(OptionBeanDao.class);
        registerDaoClass(QuestionBeanDao.class);
        registerDaoClass(QuestionTypeBeanDao.class);
        registerDaoClass(RDUserAnswerCacheBeanDao.class);
        registerDaoClass(TCUserAnswerCacheBeanDao.class);
        registerDaoClass(TestCenterBeanDao.class);
        registerDaoClass(VodUACacheBeanDao.class);
        registerDaoClass(WrongAnswerByDayCacheBeanDao.class);
        registerDaoClass(YearBeanDao.class);
        registerDaoClass(YearUnitBeanDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key within one session, so loading the same key
        // again returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example None to skip entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
