// Stand-in for Room's EntityInsertionAdapter (android.arch.persistence.room.EntityInsertionAdapter):
// a() = createQuery, a(statement, entity) = bind, a(entity) = insert (compile, bind, executeInsert).
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {

    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String a();

    protected abstract void a(SupportSQLiteStatement statement, T entity);

    public final void a(T entity) {
        SupportSQLiteStatement statement = database.compileStatement(a());
        try {
            a(statement, entity);
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
