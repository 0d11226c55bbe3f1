/*
 * Creates and migrates the app's SQLite file at schema version 7. The schema holds four recent
 * search tables that share one layout, plus a table holding one last viewed order per user. Fresh
 * installs get the full schema in onCreate, while onUpgrade steps an older version forward one
 * case at a time.
 */
package com.zalmelix.android.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TAG = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade with the stored and new
        // versions.
        super(context, "asda.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createRecentSearchTable(db, "recent_product_searches");
        createRecentSearchTable(db, "recent_store_searches");
        createRecentSearchTable(db, "recent_cnc_store_searches");
        createRecentSearchTable(db, "recent_shoppinglist_searches");
        createRecoveryAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
        // The loop runs each step from the stored version onward. For example, from version 3 it
        // adds the hit count column, makes no change at 4, creates the recovery table at 5, and at
        // 6 drops the shopping list tables and stops. newVersion is never read, so a new version
        // needs its own case before the one that stops.
        boolean doUpgrade = true;
        do {
            switch (currentVersion) {
                case 1:
                    createRecentSearchTable(db, "recent_shoppinglist_searches");
                    currentVersion++;
                    break;
                case 2:
                    // no schema change for this version
                    currentVersion++;
                    break;
                case 3:
                    addHitCountToRecentSearchTable(db);
                    currentVersion++;
                    break;
                case 4:
                    // no schema change for this version
                    currentVersion++;
                    break;
                case 5:
                    createRecoveryAppTable(db);
                    currentVersion++;
                    break;
                case 6:
                    deleteShoppingListsTables(db);
                    // tables have been deleted so finish the version upgrade
                    doUpgrade = false;
                    break;
                default:
                    doUpgrade = false;
            }
        } while (doUpgrade);
    }

    /**
     * delete all the tables which have anything to do with shopping lists
     */
    private void deleteShoppingListsTables(SQLiteDatabase db) {
        try {
            // IF EXISTS lets this run whether or not each old table is present, and any error is
            // swallowed so the upgrade still completes.
            final String dropSQL = "DROP TABLE IF EXISTS shopping_list, list_actions, offline_shopping_list, online_shopping_list, offline_shopping_list_LISTS, online_shopping_list_LISTS;";
            db.execSQL(dropSQL);
        } catch (Exception ex) {}
    }

    private void addHitCountToRecentSearchTable(SQLiteDatabase db) {
        // Only the product table gets the column here; tables made by createRecentSearchTable
        // already include it.
        String sql = "ALTER TABLE " + "recent_product_searches" + " ADD COLUMN " + "search_hit_count" + " INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    private static void createRecentSearchTable(SQLiteDatabase db, String tableName) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it as the row id that the provider's
        // insert returns.
        db.execSQL("CREATE TABLE " + tableName + " (" +
                "_id" + " INTEGER PRIMARY KEY," +
                "search_query" + " TEXT," +
                "search_modified_date" + " INTEGER, " +
                "type" + " INTEGER DEFAULT 0, " +
                "note" + " TEXT, " +
                "search_hit_count" + " INTEGER DEFAULT 0" +
                ");");
    }

    private static void createRecoveryAppTable(SQLiteDatabase db) {
        // user_id is the primary key, so an insert that replaces on conflict keeps at most one
        // order per user.
        db.execSQL("CREATE TABLE " + "recovery_app_last_viewed" + " (" +
                "user_id" + " INTEGER PRIMARY KEY," +
                "order_id" + " TEXT" +
                ");");
    }
}
