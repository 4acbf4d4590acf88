/*
 * Writes LocationEntity rows. The constructor builds an insertion adapter that pairs an INSERT OR
 * REPLACE statement with a binder copying each entity field into its placeholder, and insert runs
 * that adapter inside a transaction on the shared database.
 */
package com.ixvoza.frt.v2.db;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

public class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfLocationEntity;
  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT assigns the next free id. A
        // nonzero id instead replaces the row that already has that id.
        return "INSERT OR REPLACE INTO `locationentity`(`id`,`latitude`,`longitude`,`networkProvider`,`userId`,`routeAssignmentId`,`isInsideBuffer`,`deviationFromPlanned`,`distFromLastLoc`,`drivingSpeed`,`batteryPercentage`,`mobileTime`,`jsontoupload`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LocationEntity value) {
        // Index order must match the column list in createQuery; shifting one binding would shift
        // every later value into the wrong column.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        if (value.getNetworkProvider() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNetworkProvider());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
        if (value.getRouteAssignmentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRouteAssignmentId());
        }
        if (value.getIsInsideBuffer() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIsInsideBuffer());
        }
        if (value.getDeviationFromPlanned() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeviationFromPlanned());
        }
        if (value.getDistFromLastLoc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDistFromLastLoc());
        }
        if (value.getDrivingSpeed() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDrivingSpeed());
        }
        if (value.getBatteryPercentage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBatteryPercentage());
        }
        final Long _tmp;
        // The Date becomes epoch milliseconds, e.g. one second after the epoch binds 1000; a null
        // date binds NULL.
        _tmp = Converters.toTimestamp(value.getMobileTime());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        if (value.getJsontoupload() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getJsontoupload());
        }
      }
    };
  }

  @Override
  public void insert(LocationEntity locationEntity) {
    // endTransaction commits only because setTransactionSuccessful ran first. If the adapter
    // throws, endTransaction rolls the insert back and the exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEntity.insert(locationEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
