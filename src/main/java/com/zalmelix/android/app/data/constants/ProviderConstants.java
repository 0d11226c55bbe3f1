/*
 * Names, schema version, column keys, numeric type codes and URI-style path segments for the app's
 * local database of recent searches and the recovery table.
 */
package com.zalmelix.android.app.data.constants;

public class ProviderConstants {
    public static final String MAIN_DATABASE_NAME = "asda.db";
    // if you change anything in the list of tables
    // increment the version

    public static final String TABLE_RECENT_PRODUCT_SEARCHES = "recent_product_searches";
    public static final String TABLE_RECENT_STORE_SEARCHES = "recent_store_searches";
    public static final String TABLE_RECENT_CNC_STORE_SEARCHES = "recent_cnc_store_searches";
    public static final String TABLE_RECENT_SHOPPINGLIST_SEARCHES = "recent_shoppinglist_searches";

    public static final String TABLE_RECOVERY_APP_LAST_VIEWED = "recovery_app_last_viewed";

    public static final int DATABASE_VERSION = 7;

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_ORDER_ID = "order_id";

    /**
     * The type codes do not follow table order: shopping-list searches take 4 because TYPE_ALL
     * holds 3, and TYPE_ALL_RECENT_SEARCHES is 13, so a new code must be checked against every
     * value here to avoid a collision.
     */
    public static final int TYPE_RECENT_PRODUCT_SEARCHES = 0;
    public static final int TYPE_RECENT_STORE_SEARCHES = 1;
    public static final int TYPE_RECENT_CNC_STORE_SEARCHES = 2;
    public static final int TYPE_ALL = 3;
    public static final int TYPE_RECENT_SHOPPINGLIST_SEARCHES = 4;
    public static final int TYPE_ALL_RECENT_SEARCHES = 13;

    /**
     * Each per-kind path has the same string as its table name, while PATH_ALL and
     * PATH_ALL_RECENT_SEARCHES have no table constant of their own.
     */
    public static final String PATH_RECENT_PRODUCT_SEARCHES = "recent_product_searches";
    public static final String PATH_RECENT_STORE_SEARCHES = "recent_store_searches";
    public static final String PATH_RECENT_CNC_STORE_SEARCHES = "recent_cnc_store_searches";
    public static final String PATH_ALL = "all";
    public static final String PATH_RECENT_SHOPPINGLIST_SEARCHES = "recent_shoppinglist_searches";
    public static final String PATH_ALL_RECENT_SEARCHES = "all_recent_searches";
}
