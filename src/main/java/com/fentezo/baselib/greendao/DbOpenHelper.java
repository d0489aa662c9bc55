package com.fentezo.baselib.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Open helper for the base database and the per user/gateway databases. A new file gets every
 * table from DaoMaster; a schema upgrade drops every table and creates them anew.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
