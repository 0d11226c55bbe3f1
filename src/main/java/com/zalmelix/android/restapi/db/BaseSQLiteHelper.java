package com.zalmelix.android.restapi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An open helper for a small cache database of one table: it creates the table with the given
 * statement and, on a version change, drops what is there and creates it afresh.
 */
public abstract class BaseSQLiteHelper extends SQLiteOpenHelper {

    private final String mCreateStatement;

    protected BaseSQLiteHelper(Context context, String name, int version, String createStatement) {
        super(context, name, null, version);
        mCreateStatement = createStatement;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(mCreateStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recreate(db);
    }

    private void recreate(SQLiteDatabase db) {
        List<String> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "sqlite_%"})) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        for (String table : tables) {
            if (!"android_metadata".equals(table)) db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        onCreate(db);
    }
}
