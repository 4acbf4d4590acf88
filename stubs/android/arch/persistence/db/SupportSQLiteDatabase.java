// Stand-in for the Android support SQLite library's SupportSQLiteDatabase
// (android.arch.persistence.db.SupportSQLiteDatabase): wraps a platform
// android.database.sqlite.SQLiteDatabase.
package android.arch.persistence.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * In the library SupportSQLiteDatabase is an interface; here it is a concrete class wrapping one
 * platform database.
 */
public class SupportSQLiteDatabase {

    private final SQLiteDatabase database;

    SupportSQLiteDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor query(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        return new SupportSQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
