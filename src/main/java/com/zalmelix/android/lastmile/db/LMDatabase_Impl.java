/*
 * Sets up the SQLite store that holds one table, OrderStatusEntity, for order status rows.
 * createOpenHelper hands the configured helper factory a RoomOpenHelper delegate that creates,
 * drops, opens and validates that table. Opening stores the connection in mDatabase and starts the
 * invalidation tracker, which watches the same table. orderStatusDao builds its DAO lazily, once
 * per instance, and clearAllTables empties the table and then compacts the file.
 */
package com.zalmelix.android.lastmile.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class LMDatabase_Impl extends LMDatabase {
  private volatile OrderStatusDao _orderStatusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 2, and the first hash string passed after it is the
    // same value that createAllTables writes into room_master_table, so the two must change
    // together when the schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // orderId is the only key column and is a nullable INTEGER; isLoading, error and
        // isManualCheckedIn are NOT NULL integers, and etaMillis is stored as TEXT. These flags
        // must match the column list in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OrderStatusEntity` (`orderId` INTEGER, `total` TEXT, `orderStatus` TEXT, `isLoading` INTEGER NOT NULL, `error` INTEGER NOT NULL, `accessPointInfo` TEXT, `store` TEXT, `etaHumanReadable` TEXT, `etaMillis` TEXT, `isManualCheckedIn` INTEGER NOT NULL, `accessPointInfoStr` TEXT, `vehicleColor` TEXT, `transportType` TEXT, `parkBayNumber` TEXT, PRIMARY KEY(`orderId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single row, so re-running creation overwrites
        // the stored hash rather than adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a93928c9052486de3425ce4d119fdd0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `OrderStatusEntity`");
        // Callbacks hear about the destructive migration only after the table is gone, so any
        // rebuild they do starts from an empty database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is recorded and the tracker is set up on it before user callbacks run, so
        // callbacks that query or observe see a working tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are removed before migration steps run, so migrations work on tables
        // without them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, notNull, primary key position and default. orderId is key
        // position 1 and nullable, while isLoading is notNull true to match its NOT NULL in
        // createAllTables; any flag that differs makes the comparison below fail.
        final HashMap<String, TableInfo.Column> _columnsOrderStatusEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsOrderStatusEntity.put("orderId", new TableInfo.Column("orderId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("total", new TableInfo.Column("total", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("orderStatus", new TableInfo.Column("orderStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("isLoading", new TableInfo.Column("isLoading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("error", new TableInfo.Column("error", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("accessPointInfo", new TableInfo.Column("accessPointInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("store", new TableInfo.Column("store", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("etaHumanReadable", new TableInfo.Column("etaHumanReadable", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("etaMillis", new TableInfo.Column("etaMillis", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("isManualCheckedIn", new TableInfo.Column("isManualCheckedIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("accessPointInfoStr", new TableInfo.Column("accessPointInfoStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("vehicleColor", new TableInfo.Column("vehicleColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("transportType", new TableInfo.Column("transportType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderStatusEntity.put("parkBayNumber", new TableInfo.Column("parkBayNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderStatusEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderStatusEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderStatusEntity = new TableInfo("OrderStatusEntity", _columnsOrderStatusEntity, _foreignKeysOrderStatusEntity, _indicesOrderStatusEntity);
        // The live schema is read back from the open database and compared as a whole, covering
        // columns, foreign keys (none) and indices (none).
        final TableInfo _existingOrderStatusEntity = TableInfo.read(_db, "OrderStatusEntity");
        if (!_infoOrderStatusEntity.equals(_existingOrderStatusEntity)) {
          // On any mismatch, such as a missing column or a changed type, opening fails with this
          // message listing the expected and found table descriptions.
          return new RoomOpenHelper.ValidationResult(false, "OrderStatusEntity(com.zalmelix.android.lastmile.model.OrderStatusEntity).\n"
                  + " Expected:\n" + _infoOrderStatusEntity + "\n"
                  + " Found:\n" + _existingOrderStatusEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4a93928c9052486de3425ce4d119fdd0", "b155bd1844c6e938b7288d63d443ad09");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker only observes OrderStatusEntity.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OrderStatusEntity");
  }

  @Override
  public void clearAllTables() {
    // Calls from the main thread are rejected, because the delete, checkpoint and VACUUM below all
    // do disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OrderStatusEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL WAL checkpoint runs after the transaction ends so the deleted pages reach the main
      // file. VACUUM runs only when no transaction is open, because SQLite refuses VACUUM inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OrderStatusDao orderStatusDao() {
    // The volatile field lets the fast path skip the lock. The second null check inside
    // synchronized means that only one OrderStatusDao_Impl is ever built for this database
    // instance, even when threads race.
    if (_orderStatusDao != null) {
      return _orderStatusDao;
    } else {
      synchronized(this) {
        if(_orderStatusDao == null) {
          _orderStatusDao = new OrderStatusDao_Impl(this);
        }
        return _orderStatusDao;
      }
    }
  }
}
