// Stand-in for Room's entry point (android.arch.persistence.room.Room): databaseBuilder returns a
// builder whose build() creates the generated "<database class>_Impl".
package android.arch.persistence.room;

import android.content.Context;

public class Room {

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // A null or blank name is accepted here, whereas Room throws.
        return new RoomDatabase.Builder<T>(context.getApplicationContext(), klass, name);
    }
}
