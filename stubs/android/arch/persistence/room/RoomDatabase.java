// Stand-in for Room's RoomDatabase (android.arch.persistence.room.RoomDatabase): base of the
// generated database class, over a SupportSQLiteOpenHelper on the platform SQLite.
// createInvalidationTracker is not called: nothing observes tables. Main-thread access is not refused.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.content.Context;

import java.util.List;

public abstract class RoomDatabase {

    protected volatile SupportSQLiteDatabase mDatabase;
    /** Callbacks added through the builder; none can be added here, so it stays null. */
    protected List<Callback> mCallbacks;
    private SupportSQLiteOpenHelper openHelper;

    protected abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    protected abstract InvalidationTracker createInvalidationTracker();

    void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
    }

    /** The tracker is inert: nothing in the project observes tables. */
    protected void internalInitInvalidationTracker(SupportSQLiteDatabase db) {
    }

    SupportSQLiteStatement compileStatement(String sql) {
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    public void beginTransaction() {
        openHelper.getWritableDatabase().beginTransaction();
    }

    public void endTransaction() {
        openHelper.getWritableDatabase().endTransaction();
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    public abstract static class Callback {
        public void onCreate(SupportSQLiteDatabase db) {
        }

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public T build() {
            T database;
            try {
                // For a nested class this loads Outer$Inner_Impl, whereas Room loads
                // Outer_Inner_Impl.
                database = klass.cast(Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot find implementation for " + klass.getCanonicalName(), e);
            }
            database.init(new DatabaseConfiguration(SupportSQLiteOpenHelper::new, context, name));
            return database;
        }
    }
}
