// Stand-in for the Android support SQLite library's SupportSQLiteStatement
// (android.arch.persistence.db.SupportSQLiteStatement): wraps a platform
// android.database.sqlite.SQLiteStatement; a(...) are the bindNull/bindLong/bindDouble/bindString
// overloads (no a(int, Object), so a boxed Long binds as long).
package android.arch.persistence.db;

import android.database.sqlite.SQLiteStatement;

public class SupportSQLiteStatement {

    private final SQLiteStatement statement;

    SupportSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
