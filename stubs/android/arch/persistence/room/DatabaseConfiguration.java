// Stand-in for Room's DatabaseConfiguration (android.arch.persistence.room.DatabaseConfiguration):
// a = sqliteOpenHelperFactory, b = context, c = database name.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;

public class DatabaseConfiguration {

    public final SupportSQLiteOpenHelper.Factory a;
    public final Context b;
    public final String c;

    DatabaseConfiguration(SupportSQLiteOpenHelper.Factory factory, Context context, String name) {
        this.a = factory;
        this.b = context;
        this.c = name;
    }
}
