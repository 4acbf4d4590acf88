// Stand-in for the Android support SQLite library's SupportSQLiteStatement
// (android.arch.persistence.db.SupportSQLiteStatement): wraps a platform
// android.database.sqlite.SQLiteStatement.
package android.arch.persistence.db;

import android.database.sqlite.SQLiteStatement;

/**
 * A concrete class here, whereas the support library declares SupportSQLiteStatement as an
 * interface.
 */
public class SupportSQLiteStatement {

    private final SQLiteStatement statement;

    SupportSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
