package com.lorlezo.lib_model.help;

import android.content.Context;

import com.lorlezo.lib_model.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * OpenHelper of one MAIN_DB_*.db file. The tables only cache answers and choices that the server
 * also holds, so a schema upgrade drops every table and creates them again.
 */
public class MyDevOpenHelper extends DaoMaster.OpenHelper {

    public MyDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
