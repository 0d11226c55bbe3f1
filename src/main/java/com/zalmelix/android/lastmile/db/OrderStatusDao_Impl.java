/*
 * Stores and observes per-order status rows in the orderStatusEntity table through Room, mapping
 * each OrderStatusEntity to fourteen columns. The constructor sets up one insert adapter and
 * fifteen reusable SQL statements against the shared RoomDatabase. Each write method binds its
 * arguments, runs its statement inside a begin, mark-successful, end transaction and then hands
 * the statement back. Most reads return RxJava Flowables that re-run their query whenever the
 * table changes; getOrderStatusEtaStr instead queries once on the caller's thread. Updates and the
 * single-row delete select rows by orderId, and boolean fields are stored as the integers 1 or 0.
 */
package com.zalmelix.android.lastmile.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalmelix.android.lastmile.model.OrderStatusEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no row data itself: all order state lives in the database, and the fields below only cache
 * SQL text and compiled statements.
 */
public final class OrderStatusDao_Impl implements OrderStatusDao {
  /**
   * The one database that every statement and query in this class runs against; each write method
   * pairs its own beginTransaction with an endTransaction in a finally block.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities using the INSERT OR IGNORE query below; its bind method fixes which
   * getter feeds each of the fourteen placeholders.
   */
  private final EntityInsertionAdapter<OrderStatusEntity> __insertionAdapterOfOrderStatusEntity;

  /**
   * Each SharedSQLiteStatement field caches one compiled statement. acquire() hands it out and
   * release() returns it; a caller that acquires while another holds it gets a separately compiled
   * copy.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderId;

  /**
   * Has no placeholders, so deleteAllOrders binds nothing and the statement removes every row in
   * the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusAccesspointInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusTotal;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusLabel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusStore;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleColor;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTransportType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateParkBayNumber;

  /**
   * Sets both ETA columns in one statement, so a reader never sees one ETA field updated without
   * the other.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusEta;

  /**
   * Covers nine columns but not accessPointInfoStr, vehicleColor, transportType or parkBayNumber,
   * which keep their stored values when this statement runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusLoadingState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusError;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderManuallyCheckedIn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessPointInfoStr;

  /**
   * Only creates the statement holders; no SQL is compiled here, because each createQuery is
   * called when its statement is first acquired.
   */
  public OrderStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderStatusEntity = new EntityInsertionAdapter<OrderStatusEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a uniqueness or primary-key
        // constraint and raises no error, so the stored row stays as it was. The column list fixes
        // placeholder positions 1 to 14, and bind() must follow that order exactly.
        return "INSERT OR IGNORE INTO `OrderStatusEntity` (`orderId`,`total`,`orderStatus`,`isLoading`,`error`,`accessPointInfo`,`store`,`etaHumanReadable`,`etaMillis`,`isManualCheckedIn`,`accessPointInfoStr`,`vehicleColor`,`transportType`,`parkBayNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderStatusEntity value) {
        // A null orderId is written as SQL NULL; any other value is bound as a 64-bit integer.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getOrderId());
        }
        if (value.getTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTotal());
        }
        if (value.getOrderStatus() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderStatus());
        }
        final int _tmp;
        // Primitive booleans become 1 for true and 0 for false, so positions 4, 5 and 10 are never
        // NULL on insert.
        _tmp = value.isLoading() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getError() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Each nullable String column uses this same pattern: null binds SQL NULL, and any other
        // value binds as text.
        if (value.getAccessPointInfo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAccessPointInfo());
        }
        if (value.getStore() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStore());
        }
        if (value.getEtaHumanReadable() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEtaHumanReadable());
        }
        if (value.getEtaMillis() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEtaMillis());
        }
        final int _tmp_2;
        _tmp_2 = value.isManualCheckedIn() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        if (value.getAccessPointInfoStr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccessPointInfoStr());
        }
        if (value.getVehicleColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getVehicleColor());
        }
        if (value.getTransportType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTransportType());
        }
        if (value.getParkBayNumber() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getParkBayNumber());
        }
      }
    };
    // Removes the rows whose orderId equals the one bound argument.
    this.__preparedStmtOfDeleteByOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orderStatusEntity WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orderStatusEntity";
        return _query;
      }
    };
    // Each single-column update below takes the new value at placeholder 1 and the orderId at
    // placeholder 2; the update methods bind them in that order.
    this.__preparedStmtOfUpdateOrderStatusAccesspointInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET accessPointInfo = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusTotal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET total = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusLabel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET orderStatus = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusStore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET store = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVehicleColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET vehicleColor = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTransportType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET transportType = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateParkBayNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET parkBayNumber = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusEta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the readable ETA, 2 is the millisecond ETA and 3 is the orderId.
        final String _query = "UPDATE orderStatusEntity SET etaHumanReadable = ?, etaMillis = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 9 carry the new values in the order listed, and placeholder 10 is the
        // orderId. updateOrderStatus binds its arguments to match this sequence.
        final String _query = "UPDATE orderStatusEntity SET etaHumanReadable = ?, etaMillis = ?, accessPointInfo = ?, total = ?, orderStatus = ?, store = ?, error = ?, isLoading = ?, isManualCheckedIn = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusLoadingState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET isLoading = ?  WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusError = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET error = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderManuallyCheckedIn = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET isManualCheckedIn = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAccessPointInfoStr = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE orderStatusEntity SET accessPointInfoStr = ? WHERE orderId = ?";
        return _query;
      }
    };
  }

  /**
   * Wraps the whole batch in one transaction. If any insert throws, nothing from the batch
   * commits. Rows that conflict are skipped one at a time by OR IGNORE. With no arguments, an
   * empty transaction is opened and committed.
   */
  @Override
  public void insertAll(final OrderStatusEntity... orderStatusEntity) {
    // Room's guard that stops this blocking call from running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderStatusEntity.insert(orderStatusEntity);
      // Only marks the transaction as successful. The endTransaction in finally then commits, or
      // rolls back if the insert threw before reaching this line.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction handling as insertAll, applied to a single entity; an entity that conflicts
   * with an existing row is silently skipped.
   */
  @Override
  public void insert(final OrderStatusEntity orderStatusEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderStatusEntity.insert(orderStatusEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the id before the transaction opens. If no row matches, zero rows are affected and no
   * error is raised.
   */
  @Override
  public void deleteByOrderId(final long orderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction inside finally, so the shared statement is returned even when
      // the delete throws.
      __preparedStmtOfDeleteByOrderId.release(_stmt);
    }
  }

  /**
   * Empties the table in one transaction. Active Flowables from the read methods then re-run and
   * see an empty table.
   */
  @Override
  public void deleteAllOrders() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrders.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOrders.release(_stmt);
    }
  }

  /**
   * Template for the single-column updates. Argument 1 is the new value, with null written as SQL
   * NULL, and argument 2 is the order id. A missing row is not created, and the count of affected
   * rows is discarded.
   */
  @Override
  public void updateOrderStatusAccesspointInfo(final long id, final String accesspointInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusAccesspointInfo.acquire();
    int _argIndex = 1;
    if (accesspointInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accesspointInfo);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusAccesspointInfo.release(_stmt);
    }
  }

  /**
   * Writes only the total column for the given id, using the same bind, run and release sequence
   * as updateOrderStatusAccesspointInfo.
   */
  @Override
  public void updateOrderStatusTotal(final long id, final String total) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusTotal.acquire();
    int _argIndex = 1;
    if (total == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, total);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusTotal.release(_stmt);
    }
  }

  /**
   * Writes the label argument into the orderStatus column; nothing else in the row changes.
   */
  @Override
  public void updateOrderStatusLabel(final long id, final String label) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusLabel.acquire();
    int _argIndex = 1;
    if (label == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, label);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusLabel.release(_stmt);
    }
  }

  /**
   * Writes only the store column; a null store clears it to SQL NULL.
   */
  @Override
  public void updateOrderStatusStore(final long id, final String store) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusStore.acquire();
    int _argIndex = 1;
    if (store == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, store);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusStore.release(_stmt);
    }
  }

  /**
   * Writes only vehicleColor. updateOrderStatus never touches this column, so this method is the
   * only update path for it in this class.
   */
  @Override
  public void updateVehicleColor(final long id, final String vehicleColor) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleColor.acquire();
    int _argIndex = 1;
    if (vehicleColor == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleColor);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVehicleColor.release(_stmt);
    }
  }

  /**
   * Writes only transportType; like vehicleColor, updateOrderStatus leaves it unchanged.
   */
  @Override
  public void updateTransportType(final long id, final String transportType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransportType.acquire();
    int _argIndex = 1;
    if (transportType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportType);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTransportType.release(_stmt);
    }
  }

  /**
   * Writes only parkBayNumber, as text; an id with no row makes this call do nothing.
   */
  @Override
  public void updateParkBayNumber(final long id, final String parkBayNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateParkBayNumber.acquire();
    int _argIndex = 1;
    if (parkBayNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parkBayNumber);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateParkBayNumber.release(_stmt);
    }
  }

  /**
   * Updates both ETA columns together. For example, id 42 with "5 min" and "300000" binds position
   * 1 to "5 min", position 2 to "300000" and position 3 to 42.
   */
  @Override
  public void updateOrderStatusEta(final long id, final String etaHumanReadable,
      final String etaMillis) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusEta.acquire();
    int _argIndex = 1;
    if (etaHumanReadable == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, etaHumanReadable);
    }
    _argIndex = 2;
    if (etaMillis == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, etaMillis);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusEta.release(_stmt);
    }
  }

  /**
   * Overwrites nine columns in one statement. Null Strings and null Booleans are written as SQL
   * NULL, so passing null for a field clears it instead of leaving the old value in place.
   */
  @Override
  public void updateOrderStatus(final long id, final String etaHumanReadable,
      final String etaMillis, final String accesspointInfo, final String total,
      final String label, final String store, final Boolean error, final Boolean loading,
      final boolean isManualCheckedIn) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatus.acquire();
    int _argIndex = 1;
    if (etaHumanReadable == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, etaHumanReadable);
    }
    _argIndex = 2;
    if (etaMillis == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, etaMillis);
    }
    _argIndex = 3;
    if (accesspointInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accesspointInfo);
    }
    _argIndex = 4;
    if (total == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, total);
    }
    _argIndex = 5;
    if (label == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, label);
    }
    _argIndex = 6;
    if (store == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, store);
    }
    _argIndex = 7;
    // A nullable Boolean maps to three stored states: null becomes NULL, true becomes 1 and false
    // becomes 0.
    final Integer _tmp;
    if (error == null) {
      _tmp = null;
    } else {
      _tmp = error ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 8;
    final Integer _tmp_1;
    if (loading == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = loading ? 1 : 0;
    }
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    _argIndex = 9;
    // isManualCheckedIn is a primitive here, so this column always receives 1 or 0.
    final int _tmp_2;
    _tmp_2 = isManualCheckedIn ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    // The id goes last, at position 10, to match the WHERE placeholder in the query.
    _argIndex = 10;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatus.release(_stmt);
    }
  }

  /**
   * Writes only isLoading. A null argument stores NULL rather than 0.
   */
  @Override
  public void updateOrderStatusLoadingState(final long id, final Boolean isLoading) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusLoadingState.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (isLoading == null) {
      _tmp = null;
    } else {
      _tmp = isLoading ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusLoadingState.release(_stmt);
    }
  }

  /**
   * Writes only the error column, with the same three-state Boolean mapping as
   * updateOrderStatusLoadingState.
   */
  @Override
  public void updateOrderStatusError(final long id, final Boolean error) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusError.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (error == null) {
      _tmp = null;
    } else {
      _tmp = error ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderStatusError.release(_stmt);
    }
  }

  /**
   * Takes a primitive boolean, so the column always receives 1 or 0; the id parameter is named
   * orderId here but plays the same role as id elsewhere.
   */
  @Override
  public void updateOrderManuallyCheckedIn(final long orderId, final boolean value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderManuallyCheckedIn.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateOrderManuallyCheckedIn.release(_stmt);
    }
  }

  /**
   * Writes accessPointInfoStr, which is a separate column from accessPointInfo; updateOrderStatus
   * leaves this one unchanged.
   */
  @Override
  public void updateAccessPointInfoStr(final long id, final String accessPointInfoStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessPointInfoStr.acquire();
    int _argIndex = 1;
    if (accessPointInfoStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessPointInfoStr);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAccessPointInfoStr.release(_stmt);
    }
  }

  /**
   * Returns a Flowable over every row. RxRoom runs call() on subscription and again after each
   * change to orderStatusEntity, emitting a freshly built list each time. The false argument means
   * the query does not run inside a transaction.
   */
  @Override
  public Flowable<List<OrderStatusEntity>> getAllCheckinOrderStatus() {
    final String _sql = "SELECT * FROM orderStatusEntity";
    // Acquired once and reused on every re-run of call(), so it cannot be released inside call()
    // and is returned in finalize instead.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<List<OrderStatusEntity>>() {
      @Override
      public List<OrderStatusEntity> call() throws Exception {
        // Opens a cursor over the query; the false argument means the cursor is not copied into
        // memory first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name, so the physical column order in the table does
          // not matter. If a column is missing, CursorUtil throws IllegalArgumentException.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStatus");
          final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoading");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfAccessPointInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPointInfo");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfEtaHumanReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "etaHumanReadable");
          final int _cursorIndexOfEtaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "etaMillis");
          final int _cursorIndexOfIsManualCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualCheckedIn");
          final int _cursorIndexOfAccessPointInfoStr = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPointInfoStr");
          final int _cursorIndexOfVehicleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleColor");
          final int _cursorIndexOfTransportType = CursorUtil.getColumnIndexOrThrow(_cursor, "transportType");
          final int _cursorIndexOfParkBayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parkBayNumber");
          // Sized from the cursor's row count so the list does not have to grow while rows are
          // added.
          final List<OrderStatusEntity> _result = new ArrayList<OrderStatusEntity>(_cursor.getCount());
          // An empty table produces an empty list.
          while(_cursor.moveToNext()) {
            final OrderStatusEntity _item;
            final Long _tmpOrderId;
            // orderId is read as a nullable Long; a NULL in the column gives a null id on the
            // entity.
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
            }
            final String _tmpTotal;
            _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            final String _tmpOrderStatus;
            _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
            final boolean _tmpIsLoading;
            final int _tmp;
            // Any non-zero integer reads back as true; for example, a stored 2 becomes true, and
            // only 0 becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfIsLoading);
            _tmpIsLoading = _tmp != 0;
            final boolean _tmpError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfError);
            _tmpError = _tmp_1 != 0;
            final String _tmpAccessPointInfo;
            _tmpAccessPointInfo = _cursor.getString(_cursorIndexOfAccessPointInfo);
            final String _tmpStore;
            _tmpStore = _cursor.getString(_cursorIndexOfStore);
            final String _tmpEtaHumanReadable;
            _tmpEtaHumanReadable = _cursor.getString(_cursorIndexOfEtaHumanReadable);
            final String _tmpEtaMillis;
            _tmpEtaMillis = _cursor.getString(_cursorIndexOfEtaMillis);
            final boolean _tmpIsManualCheckedIn;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsManualCheckedIn);
            _tmpIsManualCheckedIn = _tmp_2 != 0;
            final String _tmpAccessPointInfoStr;
            _tmpAccessPointInfoStr = _cursor.getString(_cursorIndexOfAccessPointInfoStr);
            final String _tmpVehicleColor;
            _tmpVehicleColor = _cursor.getString(_cursorIndexOfVehicleColor);
            final String _tmpTransportType;
            _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
            final String _tmpParkBayNumber;
            _tmpParkBayNumber = _cursor.getString(_cursorIndexOfParkBayNumber);
            // Constructor arguments follow the same column order used by the insert query.
            _item = new OrderStatusEntity(_tmpOrderId,_tmpTotal,_tmpOrderStatus,_tmpIsLoading,_tmpError,_tmpAccessPointInfo,_tmpStore,_tmpEtaHumanReadable,_tmpEtaMillis,_tmpIsManualCheckedIn,_tmpAccessPointInfoStr,_tmpVehicleColor,_tmpTransportType,_tmpParkBayNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that an exception while mapping a row does not leak the cursor.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, which happens after the
      // Flowable no longer references it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes a single order's row and re-queries after every table change, even when this
   * particular row did not change. When no row matches, call() returns null, and RxRoom emits
   * nothing for that run rather than a null item.
   */
  @Override
  public Flowable<OrderStatusEntity> getOrderStatusByOrderId(final long oid) {
    final String _sql = "SELECT * FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<OrderStatusEntity>() {
      @Override
      public OrderStatusEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfOrderStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "orderStatus");
          final int _cursorIndexOfIsLoading = CursorUtil.getColumnIndexOrThrow(_cursor, "isLoading");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfAccessPointInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPointInfo");
          final int _cursorIndexOfStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
          final int _cursorIndexOfEtaHumanReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "etaHumanReadable");
          final int _cursorIndexOfEtaMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "etaMillis");
          final int _cursorIndexOfIsManualCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "isManualCheckedIn");
          final int _cursorIndexOfAccessPointInfoStr = CursorUtil.getColumnIndexOrThrow(_cursor, "accessPointInfoStr");
          final int _cursorIndexOfVehicleColor = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleColor");
          final int _cursorIndexOfTransportType = CursorUtil.getColumnIndexOrThrow(_cursor, "transportType");
          final int _cursorIndexOfParkBayNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "parkBayNumber");
          final OrderStatusEntity _result;
          // Only the first matching row is mapped; any further rows with the same orderId are
          // ignored.
          if(_cursor.moveToFirst()) {
            final Long _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
            }
            final String _tmpTotal;
            _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            final String _tmpOrderStatus;
            _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
            final boolean _tmpIsLoading;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLoading);
            _tmpIsLoading = _tmp != 0;
            final boolean _tmpError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfError);
            _tmpError = _tmp_1 != 0;
            final String _tmpAccessPointInfo;
            _tmpAccessPointInfo = _cursor.getString(_cursorIndexOfAccessPointInfo);
            final String _tmpStore;
            _tmpStore = _cursor.getString(_cursorIndexOfStore);
            final String _tmpEtaHumanReadable;
            _tmpEtaHumanReadable = _cursor.getString(_cursorIndexOfEtaHumanReadable);
            final String _tmpEtaMillis;
            _tmpEtaMillis = _cursor.getString(_cursorIndexOfEtaMillis);
            final boolean _tmpIsManualCheckedIn;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsManualCheckedIn);
            _tmpIsManualCheckedIn = _tmp_2 != 0;
            final String _tmpAccessPointInfoStr;
            _tmpAccessPointInfoStr = _cursor.getString(_cursorIndexOfAccessPointInfoStr);
            final String _tmpVehicleColor;
            _tmpVehicleColor = _cursor.getString(_cursorIndexOfVehicleColor);
            final String _tmpTransportType;
            _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
            final String _tmpParkBayNumber;
            _tmpParkBayNumber = _cursor.getString(_cursorIndexOfParkBayNumber);
            _result = new OrderStatusEntity(_tmpOrderId,_tmpTotal,_tmpOrderStatus,_tmpIsLoading,_tmpError,_tmpAccessPointInfo,_tmpStore,_tmpEtaHumanReadable,_tmpEtaMillis,_tmpIsManualCheckedIn,_tmpAccessPointInfoStr,_tmpVehicleColor,_tmpTransportType,_tmpParkBayNumber);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes only the readable ETA text, read from column index 0 because the query selects a
   * single column. A NULL value or a missing row produces no emission.
   */
  @Override
  public Flowable<String> getOrderStatusEta(final long oid) {
    final String _sql = "SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking, one-shot version of getOrderStatusEta that runs on the caller's thread. It returns
   * null when the row is missing or its ETA is NULL.
   */
  @Override
  public String getOrderStatusEtaStr(final long oid) {
    final String _sql = "SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    // Checked only after binding, but before any database work starts.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released here, unlike in the Flowable methods, because this query runs exactly once.
      _statement.release();
    }
  }

  /**
   * Emits the raw stored integer, usually 0 or 1, rather than a boolean. Callers must interpret
   * the value themselves, and a missing row produces no emission.
   */
  @Override
  public Flowable<Integer> getIsOrderManuallyCheckedIn(final long oid) {
    final String _sql = "SELECT isManualCheckedIn FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the list of all order ids and re-emits after every table change. An empty table
   * yields an empty list, and a NULL id would appear as a null entry in the list.
   */
  @Override
  public Flowable<List<Long>> getAllOrderIds() {
    final String _sql = "SELECT orderId FROM orderStatusEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the accessPointInfoStr text for one order. As with getOrderStatusEta, a NULL value or
   * an absent row results in no emission for that run.
   */
  @Override
  public Flowable<String> getAccessPointInfoStrByOrderId(final long oid) {
    final String _sql = "SELECT accessPointInfoStr FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, oid);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
