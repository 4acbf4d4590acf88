// Stand-in for Room's EntityInsertionAdapter (android.arch.persistence.room.EntityInsertionAdapter):
// insert compiles createQuery, binds the entity and executes the insert.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> {

    private final RoomDatabase database;

    public EntityInsertionAdapter(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        // Compiles a fresh statement per call; Room's adapter reuses one shared compiled
        // statement.
        SupportSQLiteStatement statement = database.compileStatement(createQuery());
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            statement.close();
        }
    }
}
