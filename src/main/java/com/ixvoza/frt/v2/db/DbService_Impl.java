/*
 * Room database for the location table. createOpenHelper gives the SQLite helper a callback that
 * creates or drops the table, records the schema identity, stores the open handle and starts
 * invalidation tracking, and checks the table layout after a migration. locationDao lazily builds
 * one shared LocationDaoImpl for all callers.
 */
package com.ixvoza.frt.v2.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class DbService_Impl extends DbService {
  /**
   * Lazily created by locationDao; it is volatile so a thread that sees it non-null also sees a
   * fully built instance.
   */
  private volatile LocationDao _locationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version is 1, and the first of the two strings after the delegate equals the identity
    // string that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps re-running harmless. An id inserted as NULL is filled by
        // AUTOINCREMENT, and apart from id only latitude and longitude reject NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locationentity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `networkProvider` TEXT, `userId` TEXT, `routeAssignmentId` TEXT, `isInsideBuffer` TEXT, `deviationFromPlanned` TEXT, `distFromLastLoc` TEXT, `drivingSpeed` TEXT, `batteryPercentage` TEXT, `mobileTime` INTEGER, `jsontoupload` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity; OR REPLACE overwrites that row rather than adding a
        // second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e836398d04de1679f6e9a0d76489af73\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `locationentity`");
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
        // The handle is stored before the tracker is initialised and the callbacks run, so both
        // can already reach the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 13 matches the thirteen columns. Each Column gives the name, declared type,
        // not-null flag and primary-key position (1 for id, 0 for every other column).
        final HashMap<String, TableInfo.Column> _columnsLocationentity = new HashMap<String, TableInfo.Column>(13);
        _columnsLocationentity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocationentity.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocationentity.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsLocationentity.put("networkProvider", new TableInfo.Column("networkProvider", "TEXT", false, 0));
        _columnsLocationentity.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsLocationentity.put("routeAssignmentId", new TableInfo.Column("routeAssignmentId", "TEXT", false, 0));
        _columnsLocationentity.put("isInsideBuffer", new TableInfo.Column("isInsideBuffer", "TEXT", false, 0));
        _columnsLocationentity.put("deviationFromPlanned", new TableInfo.Column("deviationFromPlanned", "TEXT", false, 0));
        _columnsLocationentity.put("distFromLastLoc", new TableInfo.Column("distFromLastLoc", "TEXT", false, 0));
        _columnsLocationentity.put("drivingSpeed", new TableInfo.Column("drivingSpeed", "TEXT", false, 0));
        _columnsLocationentity.put("batteryPercentage", new TableInfo.Column("batteryPercentage", "TEXT", false, 0));
        _columnsLocationentity.put("mobileTime", new TableInfo.Column("mobileTime", "INTEGER", false, 0));
        _columnsLocationentity.put("jsontoupload", new TableInfo.Column("jsontoupload", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationentity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationentity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationentity = new TableInfo("locationentity", _columnsLocationentity, _foreignKeysLocationentity, _indicesLocationentity);
        final TableInfo _existingLocationentity = TableInfo.read(_db, "locationentity");
        // Any mismatch fails here with both layouts in the message, e.g. a migration that left
        // mobileTime as TEXT instead of INTEGER.
        if (! _infoLocationentity.equals(_existingLocationentity)) {
          throw new IllegalStateException("Migration didn't properly handle locationentity(com.ixvoza.frt.v2.db.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationentity + "\n"
                  + " Found:\n" + _existingLocationentity);
        }
      }
    }, "e836398d04de1679f6e9a0d76489af73", "e66e6da8d0317cb264a62b49d71f328e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the helper implementation, and the configured
    // name selects the database file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only locationentity is tracked, so observers are told only about writes to that table.
    return new InvalidationTracker(this, "locationentity");
  }

  @Override
  public LocationDao locationDao() {
    // Double-checked locking. The unsynchronised read serves the common case, and the second null
    // check inside the lock stops two racing threads from each building a DAO.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }
}
