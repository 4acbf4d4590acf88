/*
 * Room database exposing a single DAO accessor for the location table.
 */
package com.ixvoza.frt.v2.db;

import android.arch.persistence.room.RoomDatabase;

public abstract class DbService extends RoomDatabase {
    public abstract LocationDao locationDao();
}
