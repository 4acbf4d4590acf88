/*
 * Stores location-tracking data in a local SQLite database with three tables: a queue of JSON
 * upload requests tagged with an API type and a sync status, a store of planned-data strings, and
 * a log of route conditions. Writers insert rows. Readers pull pending rows in id order, in
 * batches of up to 100, and callers later remove them by id with deleteTrackingRecords or
 * deleteRouteLogs. Most public methods are synchronized on the helper and close the database in a
 * finally block, so each call reopens it through getWritableDatabase. Most methods log or swallow
 * exceptions and return a sentinel such as -1, an empty string, an empty list or null instead of
 * throwing.
 */
package com.ixvoza.frt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.model.RouteCondition;

import java.util.ArrayList;
import java.util.List;

public class TrackingDatabaseHelper
        extends SQLiteOpenHelper {
    /**
     * Name and version passed to SQLiteOpenHelper; raising databaseVersion triggers onUpgrade,
     * which drops and recreates every table.
     */
    private static String databaseName = "locationTrackingManager";
    private static int databaseVersion = 1;
    private String apiTypeColumn = "apiType";
    private Context context;
    private String dataColumn = "modeldata";
    private String gpsLogTable = "gpslog";
    private String idColumn = "id";
    private String latColumn = "lat";
    private String lngColumn = "lng";
    private String lngSecondColumn = "lng";
    private final String mobileTimeColumn = "mobile_time";
    private String plannedIdColumn = "id";
    private String plannedDataTable = "plannedData";
    private final String routeAssignmentIdColumn = "rout_assignment_id";
    private DataStore settings;
    private String statusColumn = "syncstatus";
    private final String commentColumn;
    private String tempTrackingTable = "tempLocationTracking";
    /**
     * Queue table whose rows hold a JSON payload, a syncstatus set to pending on insert, and an
     * apiType such as TRACKINGDATA or ROUTEEND that getPendingRecords and hasRouteEnd filter on.
     */
    private String trackingTable = "locationTracking";
    private final String userIdColumn;

    public TrackingDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
        this.commentColumn = "comment";
        this.userIdColumn = "userId";
        this.context = context;
        this.settings = new DataStore();
    }

    /**
     * Column names are written as literals here and must match the keys used in insertRouteLog and
     * getRouteLogs.
     */
    private void createGpsLogTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + this.gpsLogTable + "(" + this.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, rout_assignment_id INTEGER, mobile_time TEXT, comment TEXT)");
    }

    private void createPlannedDataTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + this.plannedDataTable + "(" + this.plannedIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " + this.dataColumn + " TEXT)");
    }

    private void createTrackingTable(SQLiteDatabase db) {
        // The column order id, modeldata, syncstatus, apiType matters, because getPendingRecords
        // and getLatestRecord read the id at index 0 and the payload at index 1.
        db.execSQL("CREATE TABLE " + this.trackingTable + "(" + this.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " + this.dataColumn + " TEXT, " + this.statusColumn + " TEXT, " + this.apiTypeColumn + " TEXT)");
    }

    /**
     * Serializes the point with Gson and queues it as a pending row of type TRACKINGDATA; returns
     * the new row id, or -1 on failure.
     */
    public long insertTrackingRecord(LocationTrackPoint record) {
        return insertPendingRequest(new Gson().toJson(record), "TRACKINGDATA");
    }


    /**
     * Returns -1 for a null argument or on any failure, since insert itself yields -1 on error and
     * exceptions are swallowed.
     */
    public synchronized long insertRouteLog(RouteCondition trackingCondition) {
        long rowId = -1L;

        if (trackingCondition == null) {
            return -1L;
        }

        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("userId", trackingCondition.getUser_Id());
            cv.put("rout_assignment_id", trackingCondition.getRoute_assigned_id());
            cv.put("comment", trackingCondition.getCondition());
            cv.put("mobile_time", trackingCondition.getMobile_Time());
            rowId = sqLiteDatabase.insert(this.gpsLogTable, null, cv);

        } catch (Exception ex) {

        } finally {
            // Closing here runs on both success and failure; the next call reopens the database
            // through getWritableDatabase.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }


        return rowId;

    }


    /**
     * Appends one planned-data string; earlier rows stay until deletePlannedData clears the table,
     * and getPlannedData returns only one of them.
     */
    public synchronized long insertPlannedData(String plannedData) {
        SQLiteDatabase sqLiteDatabase = null;
        long rowId = -1L;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(this.dataColumn, plannedData);
            rowId = sqLiteDatabase.insert(this.plannedDataTable, null, cv);

        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return rowId;
    }

    /**
     * Every queued row starts with syncstatus pending; apiType groups the rows so
     * getPendingRecords and hasRouteEnd can select them.
     */
    public synchronized long insertPendingRequest(String data, String apiType) {
        SQLiteDatabase sqLiteDatabase = null;
        long rowId = -1L;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(this.dataColumn, data);
            cv.put(this.statusColumn, "pending");
            cv.put(this.apiTypeColumn, apiType);
            rowId = sqLiteDatabase.insert(this.trackingTable, null, cv);

        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

        return rowId;
    }

    public synchronized void deleteTrackingRecords(String[] seqIds) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            // Builds the IN list by joining the ids with a comma and a space, so {"3", "7"} gives
            // WHERE id IN (3, 7). The ids go into the SQL as text, so each must be a plain
            // integer.
            String ids = TextUtils.join(", ", seqIds);
            sqLiteDatabase = this.getWritableDatabase();
            sqLiteDatabase.execSQL(String.format("DELETE FROM " + this.trackingTable + " WHERE " + this.idColumn + " IN (%s);", ids));
        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * True when at least one queued row has apiType ROUTEEND, whatever its syncstatus; false when
     * none exists or the query fails.
     */
    public synchronized boolean hasRouteEnd() {
        boolean result = false;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String query = "select count(*) from " + this.trackingTable + " WHERE " + this.apiTypeColumn + " = 'ROUTEEND'";
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return result;
    }

    /**
     * Returns at most 100 pending rows of the given type, lowest id first; on a query error it
     * logs and returns the rows read so far, never null.
     */
    public synchronized List<LocationTrackPoint> getPendingRecords(String apiType) {
        List<LocationTrackPoint> trackPoints = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String query = "select  * from " + this.trackingTable + " WHERE " + this.statusColumn + " = 'pending'" + " and " + this.apiTypeColumn + "=?" + " order by " + this.idColumn + " LIMIT 100 ";
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(query, new String[]{apiType});
            if (cursor.moveToFirst()) {
                do {
                    LocationTrackPoint trackPoint = new LocationTrackPoint();
                    // Reads by position (column 0 is id, column 1 is modeldata, matching
                    // createTrackingTable) and keeps the stored JSON as unparsed text.
                    trackPoint.setSeqId(cursor.getInt(0));
                    trackPoint.setJsontoupload(cursor.getString(1));

                    trackPoints.add(trackPoint);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return trackPoints;
    }

    /**
     * Drops and recreates the tracking table, discarding every queued row of every type; this
     * method is not synchronized.
     */
    public void resetTrackingTable() {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.getWritableDatabase();
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + this.trackingTable);
            this.createTrackingTable(sqLiteDatabase);
        } catch (Exception ex) {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }
        }

    }

    /**
     * Uses the same IN-list deletion as deleteTrackingRecords, applied to gpslog ids such as those
     * returned by getRouteLogs.
     */
    public synchronized void deleteRouteLogs(String[] seqIds) {
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String ids = TextUtils.join(", ", seqIds);
            sqLiteDatabase = this.getWritableDatabase();
            sqLiteDatabase.execSQL(String.format("DELETE FROM " + this.gpsLogTable + " WHERE " + this.idColumn + " IN (%s);", ids));
        } catch (Exception ex) {
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

    }

    /**
     * Removes every planned-data row and returns how many were deleted: 0 for an empty table, -1
     * on failure.
     */
    public synchronized int deletePlannedData() {
        SQLiteDatabase sqLiteDatabase = null;
        int count = -1;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            count = sqLiteDatabase.delete(this.plannedDataTable, null, null);
        } catch (Exception ex) {
            count = -1;
        } finally {
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return count;
    }

    /**
     * Walks every row and overwrites data each time, so the result is the modeldata of the last
     * row the cursor returns; an empty table or an error gives an empty string.
     */
    public synchronized String getPlannedData() {
        String data = "";
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String query = "select  * from " + this.plannedDataTable;
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    data = cursor.getString(cursor.getColumnIndex(this.dataColumn));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return data;
    }

    /**
     * Looks up the row whose id getLastRecordId returns and parses its JSON back into a
     * LocationTrackPoint; with a highest id of 57 it reads row 47. Returns null if that id has no
     * row. There is no catch, so query or Gson errors reach the caller.
     */
    public synchronized LocationTrackPoint getLatestRecord() {
        int lastRecordId = this.getLastRecordId();
        String selectQuery = "select  * from " + this.trackingTable + " where " + this.idColumn + " = " + lastRecordId;
        LocationTrackPoint trackPoint = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Index 1 is the modeldata column, holding the JSON written through
                // insertPendingRequest.
                trackPoint = new Gson().fromJson(cursor.getString(1), LocationTrackPoint.class);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return trackPoint;
    }

    /**
     * Defaults to 1 for an empty table or on a swallowed error; otherwise it starts from the
     * highest id. Traced: highest 57 gives 47, highest 10 gives 10, highest 3 gives 3.
     */
    public synchronized int getLastRecordId() {
        // Opened outside the try, so a failure to open reaches the caller instead of returning the
        // default.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String selectQuery = "select * from " + this.trackingTable + " order by " + this.idColumn + " DESC LIMIT 1 ";
        int lastId = 1;
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastId = cursor.getInt(0);
                // ids above 10 are stepped back by 10
                if (lastId > 10) {
                    lastId -= 10;
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return lastId;
    }

    /**
     * Counts every row in the tracking table regardless of status or type; -1 signals a failed
     * query.
     */
    public synchronized int countTrackingRecords() {
        int count = -1;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String query = "select count(*) from " + this.trackingTable;
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);

            }
        } catch (Exception ex) {
            count = -1;
            Log.e(this.getClass().getName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return count;
    }

    /**
     * Returns null, not an empty list, when gpslog has no rows or the query fails before the first
     * row is read; callers must check for null.
     */
    public synchronized List<RouteCondition> getRouteLogs() {
        List<RouteCondition> list = null;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;

        try {
            String query = "select  * from " + this.gpsLogTable;
            sqLiteDatabase = this.getWritableDatabase();
            cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();

                do {
                    RouteCondition routeCondition = new RouteCondition();
                    // Columns are looked up by name here, so the column order in createGpsLogTable
                    // does not affect this read.
                    routeCondition.setId(cursor.getInt(cursor.getColumnIndex(this.idColumn)));
                    routeCondition.setUser_Id(cursor.getInt(cursor.getColumnIndex("userId")));
                    routeCondition.setRoute_assigned_id(cursor.getInt(cursor.getColumnIndex("rout_assignment_id")));
                    routeCondition.setMobile_Time(cursor.getString(cursor.getColumnIndex("mobile_time")));
                    routeCondition.setCondition(cursor.getString(cursor.getColumnIndex("comment")));
                    list.add(routeCondition);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

        }

        return list;
    }

    /**
     * Runs when the database file is first created and builds all three tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTrackingTable(db);
        this.createPlannedDataTable(db);
        this.createGpsLogTable(db);
    }

    /**
     * An upgrade discards all queued, planned and logged data by dropping the three tables and
     * rebuilding them through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + this.trackingTable);
        db.execSQL("DROP TABLE IF EXISTS " + this.plannedDataTable);
        db.execSQL("DROP TABLE IF EXISTS " + this.gpsLogTable);
        this.onCreate(db);
    }


}
