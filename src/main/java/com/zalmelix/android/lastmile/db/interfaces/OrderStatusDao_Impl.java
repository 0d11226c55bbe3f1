/*
 * Stores per-order status rows in the orderStatusEntity SQLite table through Room, and exposes
 * them both as plain calls and as RxJava Flowables. Writes go through one insertion adapter or one
 * of fifteen shared prepared statements, and each write runs inside its own transaction. A write
 * that throws is rolled back; a committed one lets Room's invalidation tracker see that the table
 * changed. Six of the seven reads return RxRoom Flowables that re-run their query after such a
 * change, and one read runs once on the caller's thread. Booleans are stored as the integers 1 and
 * 0, and null strings or boxed values become SQL NULL.
 */
package com.zalmelix.android.lastmile.db.interfaces;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements OrderStatusDao against one RoomDatabase. The instance keeps no row data of its own,
 * only reusable statement objects, so all order state lives in the database.
 */
public final class OrderStatusDao_Impl implements OrderStatusDao {
  /**
   * Database handle that every method goes through. Its transactions and invalidation tracker are
   * what connect the write methods to the Flowables returned by the read methods.
   */
  private final RoomDatabase __db;

  /**
   * Binds an OrderStatusEntity's fourteen properties into the INSERT OR IGNORE statement. Both
   * insert and insertAll share it, so both write the columns in the same order.
   */
  private final EntityInsertionAdapter<OrderStatusEntity> __insertionAdapterOfOrderStatusEntity;

  /**
   * Each SharedSQLiteStatement below wraps one fixed DELETE or UPDATE. acquire hands out a
   * compiled statement and release gives it back for the next caller, so every method that
   * acquires one releases it in a finally block, even when execution throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByOrderId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusAccesspointInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusTotal;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusLabel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusStore;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleColor;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTransportType;

  private final SharedSQLiteStatement __preparedStmtOfUpdateParkBayNumber;

  /**
   * This is the only single-purpose update that sets two columns together: etaHumanReadable and
   * etaMillis.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusEta;

  /**
   * Broad update that rewrites nine columns at once. It leaves accessPointInfoStr, vehicleColor,
   * transportType and parkBayNumber as they are, so those change only through insert or their own
   * update methods.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusLoadingState;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderStatusError;

  private final SharedSQLiteStatement __preparedStmtOfUpdateOrderManuallyCheckedIn;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAccessPointInfoStr;

  /**
   * Only builds the adapter and the statement wrappers; no SQL runs here. Each createQuery string
   * is used when a statement is acquired, so its ? placeholders must stay in the order that the
   * matching method binds them.
   */
  public OrderStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderStatusEntity = new EntityInsertionAdapter<OrderStatusEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a primary-key or unique constraint
        // instead of failing. Re-inserting a colliding row therefore leaves the stored row
        // unchanged, and changing it takes the update methods.
        return "INSERT OR IGNORE INTO `OrderStatusEntity` (`orderId`,`total`,`orderStatus`,`isLoading`,`error`,`accessPointInfo`,`store`,`etaHumanReadable`,`etaMillis`,`isManualCheckedIn`,`accessPointInfoStr`,`vehicleColor`,`transportType`,`parkBayNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderStatusEntity value) {
        // orderId is a boxed Long, so a null id is bound as SQL NULL instead of failing on
        // unboxing.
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
        // isLoading, error and isManualCheckedIn are primitive booleans and can never be null.
        // They are stored as integers, so true binds 1 and false binds 0.
        final int _tmp;
        _tmp = value.isLoading() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getError() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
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
        // etaMillis is held as a String on the entity and is bound as text, not as an integer.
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
    // Removes every row whose orderId matches. An id with no row deletes nothing and raises no
    // error.
    this.__preparedStmtOfDeleteByOrderId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orderStatusEntity WHERE orderId = ?";
        return _query;
      }
    };
    // There is no WHERE clause, so this empties the whole table.
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM orderStatusEntity";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatusAccesspointInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Slot 1 is the new value and slot 2 the orderId. Every single-column update below follows
        // this SET-then-WHERE layout.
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
        final String _query = "UPDATE orderStatusEntity SET etaHumanReadable = ?, etaMillis = ? WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateOrderStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders in all: nine SET values in the written order, then orderId in slot 10.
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

  @Override
  public void insertAll(final OrderStatusEntity... checkinOrders) {
    // Room's check that this blocking call is not made while a suspending coroutine transaction is
    // active; it throws in that case.
    __db.assertNotSuspendingTransaction();
    // All entities share one transaction. Either every non-ignored row is written, or, if an
    // insert throws, none are. An empty varargs array commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderStatusEntity.insert(checkinOrders);
      // Reached only when no insert threw. Without this call, endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, committing or rolling back. Ending the outermost
      // transaction is also when Room checks which tables changed and notifies the Flowables
      // below.
      __db.endTransaction();
    }
  }

  /**
   * Single-row form of insertAll, with the same skip-on-conflict rule and its own transaction.
   */
  @Override
  public void insert(final OrderStatusEntity checkinOrder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderStatusEntity.insert(checkinOrder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByOrderId(final long orderId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the try, so the release in the finally matches exactly one acquire.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByOrderId.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction begins, because binding touches only the statement
    // and not the database.
    _stmt.bindLong(_argIndex, orderId);
    __db.beginTransaction();
    try {
      // The count of affected rows returned here is discarded, so callers cannot tell whether a
      // matching row existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByOrderId.release(_stmt);
    }
  }

  /**
   * Clears every row with one statement. After the commit, getAllCheckinOrderStatus re-queries and
   * emits an empty list, while the single-row Flowables find no row and emit nothing.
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
   * Overwrites only accessPointInfo for one order, and passing null stores NULL. This column is
   * separate from accessPointInfoStr, which has its own method.
   */
  @Override
  public void updateOrderStatusAccesspointInfo(final long orderId, final String accessPointInfo) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusAccesspointInfo.acquire();
    int _argIndex = 1;
    if (accessPointInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessPointInfo);
    }
    // _argIndex is set to the literal slot rather than incremented, so each bind's position is
    // fixed by the query text.
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Same pattern for total. An unknown orderId matches no row, so nothing is written and no error
   * is raised.
   */
  @Override
  public void updateOrderStatusTotal(final long orderId, final String total) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusTotal.acquire();
    int _argIndex = 1;
    if (total == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, total);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * The label value is written into the orderStatus column; no other column changes.
   */
  @Override
  public void updateOrderStatusLabel(final long orderId, final String orderStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusLabel.acquire();
    int _argIndex = 1;
    if (orderStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderStatus);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Replaces the whole store value, and null clears it to NULL.
   */
  @Override
  public void updateOrderStatusStore(final long orderId, final String store) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusStore.acquire();
    int _argIndex = 1;
    if (store == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, store);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Only this method and insert write vehicleColor; the broad updateOrderStatus never sets it.
   */
  @Override
  public void updateVehicleColor(final long orderId, final String vehicleColor) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleColor.acquire();
    int _argIndex = 1;
    if (vehicleColor == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleColor);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * transportType is likewise written only here and by insert.
   */
  @Override
  public void updateTransportType(final long orderId, final String transportType) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTransportType.acquire();
    int _argIndex = 1;
    if (transportType == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transportType);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * parkBayNumber is likewise written only here and by insert.
   */
  @Override
  public void updateParkBayNumber(final long orderId, final String parkBayNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateParkBayNumber.acquire();
    int _argIndex = 1;
    if (parkBayNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, parkBayNumber);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Both ETA columns change in one statement, so no observer can see etaHumanReadable updated
   * without etaMillis. For example, (42, "5 min", "300000") binds "5 min" to slot 1, "300000" to
   * slot 2 and 42 to slot 3.
   */
  @Override
  public void updateOrderStatusEta(final long orderId, final String etaHumanReadable,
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
    _stmt.bindLong(_argIndex, orderId);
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
   * Rewrites nine columns of one order in a single statement, while the four columns missing from
   * its SET list keep their stored values. The parameters after orderId follow the placeholder
   * order, so the k-th of them binds slot k and orderId goes last.
   */
  @Override
  public void updateOrderStatus(final long orderId, final String etaHumanReadable,
      final String etaMillis, final String accessPointInfo, final String total,
      final String orderStatus, final String store, final Boolean isError, final Boolean isLoading,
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
    if (accessPointInfo == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessPointInfo);
    }
    _argIndex = 4;
    if (total == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, total);
    }
    _argIndex = 5;
    if (orderStatus == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderStatus);
    }
    _argIndex = 6;
    if (store == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, store);
    }
    // isError is a nullable Boolean: null binds SQL NULL, true binds 1 and false binds 0. The
    // Integer step is what lets null pass through unchanged.
    _argIndex = 7;
    final Integer _tmp;
    if (isError == null) {
      _tmp = null;
    } else {
      _tmp = isError ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 8;
    final Integer _tmp_1;
    if (isLoading == null) {
      _tmp_1 = null;
    } else {
      _tmp_1 = isLoading ? 1 : 0;
    }
    if (_tmp_1 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_1);
    }
    // isManualCheckedIn is primitive here, so this column always receives 0 or 1 from this method.
    _argIndex = 9;
    final int _tmp_2;
    _tmp_2 = isManualCheckedIn ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    // orderId comes last because the WHERE clause follows the nine SET placeholders in the query
    // text.
    _argIndex = 10;
    _stmt.bindLong(_argIndex, orderId);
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
   * Only isLoading changes, and null stores NULL. The read methods turn this column into a boolean
   * with getInt and no isNull check.
   */
  @Override
  public void updateOrderStatusLoadingState(final long orderId, final Boolean isLoading) {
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
    _stmt.bindLong(_argIndex, orderId);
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
   * Same three-way binding for the error column: null, true or false become NULL, 1 or 0.
   */
  @Override
  public void updateOrderStatusError(final long orderId, final Boolean isError) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderStatusError.acquire();
    int _argIndex = 1;
    final Integer _tmp;
    if (isError == null) {
      _tmp = null;
    } else {
      _tmp = isError ? 1 : 0;
    }
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Takes a primitive boolean, so this method can set the flag to 0 or 1 but never to NULL.
   */
  @Override
  public void updateOrderManuallyCheckedIn(final long orderId, final boolean isManualCheckedIn) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOrderManuallyCheckedIn.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = isManualCheckedIn ? 1 : 0;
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
   * Updates accessPointInfoStr, a column that updateOrderStatus does not cover. Observers of
   * getAccessPointInfoStrByOrderId re-query once this write commits.
   */
  @Override
  public void updateAccessPointInfoStr(final long orderId, final String accessPointInfoStr) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAccessPointInfoStr.acquire();
    int _argIndex = 1;
    if (accessPointInfoStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, accessPointInfoStr);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, orderId);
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
   * Emits the whole table as a list, and emits again after each committed write to
   * orderStatusEntity, even if the rows end up the same.
   */
  @Override
  public Flowable<List<OrderStatusEntity>> getAllCheckinOrderStatus() {
    final String _sql = "SELECT * FROM orderStatusEntity";
    // Taken from Room's query pool with zero arguments. The Flowable re-runs this query on each
    // invalidation, so it must outlive this method and is released in finalize rather than here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each run is not wrapped in a transaction. The table-name array is what ties a
    // new emission to writes on orderStatusEntity.
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<List<OrderStatusEntity>>() {
      @Override
      public List<OrderStatusEntity> call() throws Exception {
        // Each re-run opens a fresh cursor, which is closed in the finally even when mapping a row
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so a missing column throws before
          // any row is read.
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
          // getCount pre-sizes the list to the number of rows in the result.
          final List<OrderStatusEntity> _result = new ArrayList<OrderStatusEntity>(_cursor.getCount());
          // With no rows, an empty list is emitted.
          while(_cursor.moveToNext()) {
            final OrderStatusEntity _item;
            final Long _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
            }
            final String _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            }
            final String _tmpOrderStatus;
            if (_cursor.isNull(_cursorIndexOfOrderStatus)) {
              _tmpOrderStatus = null;
            } else {
              _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
            }
            final boolean _tmpIsLoading;
            final int _tmp;
            // Booleans are read back as nonzero-means-true: a stored 1 gives true and 0 gives
            // false. These three columns are read without an isNull check.
            _tmp = _cursor.getInt(_cursorIndexOfIsLoading);
            _tmpIsLoading = _tmp != 0;
            final boolean _tmpError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfError);
            _tmpError = _tmp_1 != 0;
            final String _tmpAccessPointInfo;
            if (_cursor.isNull(_cursorIndexOfAccessPointInfo)) {
              _tmpAccessPointInfo = null;
            } else {
              _tmpAccessPointInfo = _cursor.getString(_cursorIndexOfAccessPointInfo);
            }
            final String _tmpStore;
            if (_cursor.isNull(_cursorIndexOfStore)) {
              _tmpStore = null;
            } else {
              _tmpStore = _cursor.getString(_cursorIndexOfStore);
            }
            final String _tmpEtaHumanReadable;
            if (_cursor.isNull(_cursorIndexOfEtaHumanReadable)) {
              _tmpEtaHumanReadable = null;
            } else {
              _tmpEtaHumanReadable = _cursor.getString(_cursorIndexOfEtaHumanReadable);
            }
            final String _tmpEtaMillis;
            if (_cursor.isNull(_cursorIndexOfEtaMillis)) {
              _tmpEtaMillis = null;
            } else {
              _tmpEtaMillis = _cursor.getString(_cursorIndexOfEtaMillis);
            }
            final boolean _tmpIsManualCheckedIn;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsManualCheckedIn);
            _tmpIsManualCheckedIn = _tmp_2 != 0;
            final String _tmpAccessPointInfoStr;
            if (_cursor.isNull(_cursorIndexOfAccessPointInfoStr)) {
              _tmpAccessPointInfoStr = null;
            } else {
              _tmpAccessPointInfoStr = _cursor.getString(_cursorIndexOfAccessPointInfoStr);
            }
            final String _tmpVehicleColor;
            if (_cursor.isNull(_cursorIndexOfVehicleColor)) {
              _tmpVehicleColor = null;
            } else {
              _tmpVehicleColor = _cursor.getString(_cursorIndexOfVehicleColor);
            }
            final String _tmpTransportType;
            if (_cursor.isNull(_cursorIndexOfTransportType)) {
              _tmpTransportType = null;
            } else {
              _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
            }
            final String _tmpParkBayNumber;
            if (_cursor.isNull(_cursorIndexOfParkBayNumber)) {
              _tmpParkBayNumber = null;
            } else {
              _tmpParkBayNumber = _cursor.getString(_cursorIndexOfParkBayNumber);
            }
            // The arguments follow the same fourteen-column order that the insert statement uses
            // for binding.
            _item = new OrderStatusEntity(_tmpOrderId,_tmpTotal,_tmpOrderStatus,_tmpIsLoading,_tmpError,_tmpAccessPointInfo,_tmpStore,_tmpEtaHumanReadable,_tmpEtaMillis,_tmpIsManualCheckedIn,_tmpAccessPointInfoStr,_tmpVehicleColor,_tmpTransportType,_tmpParkBayNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Gives the pooled query back only when the callable is garbage-collected, once nothing can
      // re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes one order. The id is bound once, up front, and every re-run reuses it.
   */
  @Override
  public Flowable<OrderStatusEntity> getOrderStatusByOrderId(final long orderId) {
    final String _sql = "SELECT * FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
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
          // Only the first row is mapped; any further rows with the same orderId are ignored.
          if(_cursor.moveToFirst()) {
            final Long _tmpOrderId;
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _tmpOrderId = null;
            } else {
              _tmpOrderId = _cursor.getLong(_cursorIndexOfOrderId);
            }
            final String _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getString(_cursorIndexOfTotal);
            }
            final String _tmpOrderStatus;
            if (_cursor.isNull(_cursorIndexOfOrderStatus)) {
              _tmpOrderStatus = null;
            } else {
              _tmpOrderStatus = _cursor.getString(_cursorIndexOfOrderStatus);
            }
            final boolean _tmpIsLoading;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsLoading);
            _tmpIsLoading = _tmp != 0;
            final boolean _tmpError;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfError);
            _tmpError = _tmp_1 != 0;
            final String _tmpAccessPointInfo;
            if (_cursor.isNull(_cursorIndexOfAccessPointInfo)) {
              _tmpAccessPointInfo = null;
            } else {
              _tmpAccessPointInfo = _cursor.getString(_cursorIndexOfAccessPointInfo);
            }
            final String _tmpStore;
            if (_cursor.isNull(_cursorIndexOfStore)) {
              _tmpStore = null;
            } else {
              _tmpStore = _cursor.getString(_cursorIndexOfStore);
            }
            final String _tmpEtaHumanReadable;
            if (_cursor.isNull(_cursorIndexOfEtaHumanReadable)) {
              _tmpEtaHumanReadable = null;
            } else {
              _tmpEtaHumanReadable = _cursor.getString(_cursorIndexOfEtaHumanReadable);
            }
            final String _tmpEtaMillis;
            if (_cursor.isNull(_cursorIndexOfEtaMillis)) {
              _tmpEtaMillis = null;
            } else {
              _tmpEtaMillis = _cursor.getString(_cursorIndexOfEtaMillis);
            }
            final boolean _tmpIsManualCheckedIn;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsManualCheckedIn);
            _tmpIsManualCheckedIn = _tmp_2 != 0;
            final String _tmpAccessPointInfoStr;
            if (_cursor.isNull(_cursorIndexOfAccessPointInfoStr)) {
              _tmpAccessPointInfoStr = null;
            } else {
              _tmpAccessPointInfoStr = _cursor.getString(_cursorIndexOfAccessPointInfoStr);
            }
            final String _tmpVehicleColor;
            if (_cursor.isNull(_cursorIndexOfVehicleColor)) {
              _tmpVehicleColor = null;
            } else {
              _tmpVehicleColor = _cursor.getString(_cursorIndexOfVehicleColor);
            }
            final String _tmpTransportType;
            if (_cursor.isNull(_cursorIndexOfTransportType)) {
              _tmpTransportType = null;
            } else {
              _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
            }
            final String _tmpParkBayNumber;
            if (_cursor.isNull(_cursorIndexOfParkBayNumber)) {
              _tmpParkBayNumber = null;
            } else {
              _tmpParkBayNumber = _cursor.getString(_cursorIndexOfParkBayNumber);
            }
            _result = new OrderStatusEntity(_tmpOrderId,_tmpTotal,_tmpOrderStatus,_tmpIsLoading,_tmpError,_tmpAccessPointInfo,_tmpStore,_tmpEtaHumanReadable,_tmpEtaMillis,_tmpIsManualCheckedIn,_tmpAccessPointInfoStr,_tmpVehicleColor,_tmpTransportType,_tmpParkBayNumber);
          } else {
            // With no matching row the result is null. RxRoom wraps the callable in a Maybe and
            // drops the null, so subscribers receive nothing until the row appears.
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
   * Selects only etaHumanReadable but re-runs on any write to the table, so the same ETA can be
   * emitted again after an unrelated column changes.
   */
  @Override
  public Flowable<String> getOrderStatusEta(final long orderId) {
    final String _sql = "SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    return RxRoom.createFlowable(__db, false, new String[]{"orderStatusEntity"}, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // Index 0 is the single selected column. A stored NULL and a missing row both end as
            // null and so produce no emission.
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
   * Blocking counterpart of getOrderStatusEta. It runs the query once on the calling thread and
   * returns null for either a missing row or a NULL value.
   */
  @Override
  public String getOrderStatusEtaStr(final long orderId) {
    final String _sql = "SELECT etaHumanReadable FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
    // The pool statement is already acquired and bound here, and the finally below releases it
    // whether the query succeeds or throws.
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
      // Released right after the cursor closes, because no Flowable will run this query again.
      _statement.release();
    }
  }

  /**
   * Emits the raw stored integer rather than a boolean, so callers compare it against 0 or 1
   * themselves.
   */
  @Override
  public Flowable<Integer> getIsOrderManuallyCheckedIn(final long orderId) {
    final String _sql = "SELECT isManualCheckedIn FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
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
   * Emits every orderId in the order the cursor returns them.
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
            // A NULL id is kept in the list as a null element rather than skipped, so the list
            // size always equals the row count.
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
   * Observes accessPointInfoStr for one order. A missing row or a NULL value yields null, which,
   * as in getOrderStatusByOrderId, is not emitted.
   */
  @Override
  public Flowable<String> getAccessPointInfoStrByOrderId(final long orderId) {
    final String _sql = "SELECT accessPointInfoStr FROM orderStatusEntity WHERE orderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, orderId);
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
   * Empty because every column is written and read with the statement's and cursor's built-in
   * string, long and int accessors, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
