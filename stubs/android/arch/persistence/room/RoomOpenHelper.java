// Stand-in for Room's RoomOpenHelper (android.arch.persistence.room.RoomOpenHelper): the
// open-helper callback that creates the tables through the generated Delegate and, on open,
// checks the identity hash stored in room_master_table. No migrations exist, so an upgrade fails.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.database.Cursor;

public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {

    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        delegate.createAllTables(db);
        delegate.onCreate(db);
    }

    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // Always throws, and the configuration passed to the constructor is ignored; Room looks up
        // the configured migrations there and may fall back to dropping and recreating the tables.
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " is necessary, but none was provided.");
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        String stored = "";
        Cursor cursor = db.query("SELECT identity_hash FROM room_master_table WHERE id = ? LIMIT 1", new String[] {"42"});
        try {
            if (cursor.moveToFirst()) {
                stored = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (!identityHash.equals(stored) && !legacyHash.equals(stored)) {
            throw new IllegalStateException("Room cannot verify the data integrity: the stored schema hash does not match.");
        }
        delegate.onOpen(db);
    }

    public abstract static class Delegate {
        final int version;

        public Delegate(int version) {
            this.version = version;
        }

        protected abstract void createAllTables(SupportSQLiteDatabase db);

        protected abstract void dropAllTables(SupportSQLiteDatabase db);

        protected abstract void onCreate(SupportSQLiteDatabase db);

        protected abstract void onOpen(SupportSQLiteDatabase db);

        protected abstract void validateMigration(SupportSQLiteDatabase db);
    }
}
