package com.fentezo.baselib.greendao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Open helper for the base database and the per user/gateway databases. A new file gets every
 * table from DaoMaster. On a schema upgrade the rows are kept: each existing table is moved aside,
 * the current tables are created, and the columns both versions have are copied back. A column
 * that is new and NOT NULL gets 0 (or an empty text), a new nullable column gets NULL.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "greenDAO";
    private static final String OLD_SUFFIX = "_OLD";

    /**
     * Every table DaoMaster creates, in the same order.
     */
    private static final String[] TABLES = {
            CameraDao.TABLENAME, DeviceDao.TABLENAME, DeviceControlCmdDao.TABLENAME,
            DeviceSortDao.TABLENAME, GatewayDao.TABLENAME, IDBindDao.TABLENAME,
            IRDeviceControlStateDao.TABLENAME, LinkageDao.TABLENAME, LinkageConditionDao.TABLENAME,
            LinkageResultDao.TABLENAME, LinkageSortDao.TABLENAME, LinkageTimerDao.TABLENAME,
            RoomDao.TABLENAME, RoomDeviceSortDao.TABLENAME, RoomSortDao.TABLENAME,
            SceneDao.TABLENAME, SceneInstructDao.TABLENAME, SceneSortDao.TABLENAME,
            TimerDao.TABLENAME, TimerInstructDao.TABLENAME, TimerSortDao.TABLENAME,
            VersionDao.TABLENAME, ZoneDao.TABLENAME, ZoneSensorDao.TABLENAME,
    };

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " keeping rows");
        // SQLiteOpenHelper already runs this inside a transaction, so a failure leaves the old
        // file untouched.
        List<String> moved = new ArrayList<>();
        for (String table : TABLES) {
            if (!tableExists(db, table)) {
                continue;
            }
            // The indexes go with the renamed table under their old names and would block the
            // new table's indexes, so they are dropped first. Rows stay in the table.
            for (String index : indexesOf(db, table)) {
                db.execSQL("DROP INDEX IF EXISTS " + quote(index));
            }
            db.execSQL("DROP TABLE IF EXISTS " + quote(table + OLD_SUFFIX));
            db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(table + OLD_SUFFIX));
            moved.add(table);
        }

        DaoMaster.createAllTables(db, true);

        for (String table : moved) {
            copyRows(db, table + OLD_SUFFIX, table);
            db.execSQL("DROP TABLE " + quote(table + OLD_SUFFIX));
        }
    }

    /**
     * Copies every row of from into to, column by column by name. A row that now breaks a unique
     * index replaces the earlier one with the same value.
     */
    private static void copyRows(Database db, String from, String to) {
        Map<String, Column> oldColumns = columnsOf(db, from);
        Map<String, Column> newColumns = columnsOf(db, to);
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Column column : newColumns.values()) {
            if (names.length() > 0) {
                names.append(',');
                values.append(',');
            }
            names.append(quote(column.name));
            if (oldColumns.containsKey(column.name)) {
                values.append(quote(column.name));
            } else if (column.notNull) {
                values.append("TEXT".equalsIgnoreCase(column.type) ? "''" : "0");
            } else {
                values.append("NULL");
            }
        }
        db.execSQL("INSERT OR REPLACE INTO " + quote(to) + " (" + names + ") SELECT " + values
                + " FROM " + quote(from));
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Named indexes of a table; the automatic ones SQLite keeps for constraints have no SQL and
     * are left alone.
     */
    private static List<String> indexesOf(Database db, String table) {
        List<String> indexes = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'index' AND tbl_name = ? AND sql IS NOT NULL",
                new String[]{table});
        try {
            while (cursor.moveToNext()) {
                indexes.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return indexes;
    }

    private static Map<String, Column> columnsOf(Database db, String table) {
        Map<String, Column> columns = new LinkedHashMap<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            int typeIndex = cursor.getColumnIndex("type");
            int notNullIndex = cursor.getColumnIndex("notnull");
            while (cursor.moveToNext()) {
                Column column = new Column();
                column.name = cursor.getString(nameIndex);
                column.type = cursor.getString(typeIndex);
                column.notNull = cursor.getInt(notNullIndex) != 0;
                columns.put(column.name, column);
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Table, index and column names come from the schema itself, never from user input.
     */
    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static class Column {
        String name;
        String type;
        boolean notNull;
    }
}
