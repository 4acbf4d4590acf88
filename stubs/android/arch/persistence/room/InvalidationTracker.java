// Stand-in for Room's InvalidationTracker (android.arch.persistence.room.InvalidationTracker):
// inert, since nothing in the project observes table changes.
package android.arch.persistence.room;

public class InvalidationTracker {

    /**
     * Both arguments are ignored, while Room's tracker watches these tables.
     */
    public InvalidationTracker(RoomDatabase database, String... tableNames) {
    }
}
