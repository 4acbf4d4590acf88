// Stand-in for Room's TableInfo (android.arch.persistence.room.util.TableInfo): a table's columns
// as the generated code expects them, or as read(db, table) finds them in SQLite. Foreign
// keys and indices are carried as given but not modelled: read returns none of either.
package android.arch.persistence.room.util;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TableInfo {

    private final String name;
    private final Map<String, Column> columns;
    private final Set<ForeignKey> foreignKeys;
    private final Set<Index> indices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /**
     * Returns empty foreign-key and index sets, while Room's read also loads both from SQLite.
     */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<String, Column>();
        Cursor cursor = db.query("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", new String[] {tableName});
        try {
            while (cursor.moveToNext()) {
                String column = cursor.getString(0);
                columns.put(column, new Column(column, cursor.getString(1), cursor.getInt(2) != 0, cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return new TableInfo(tableName, columns, new HashSet<ForeignKey>(), new HashSet<Index>());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableInfo)) {
            return false;
        }
        TableInfo other = (TableInfo) o;
        // Never compares indices, while Room compares them whenever both sides carry a set.
        return name.equals(other.name) && columns.equals(other.columns) && foreignKeys.equals(other.foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    public static class Column {
        private final String name;
        private final String type;
        private final boolean notNull;
        private final int primaryKeyPosition;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column)) {
                return false;
            }
            Column other = (Column) o;
            // Compares the declared type text ignoring case, whereas Room compares the affinity
            // derived from it, so INT and INTEGER differ here but match in Room.
            return name.equals(other.name) && type.equalsIgnoreCase(other.type) && notNull == other.notNull
                    && primaryKeyPosition == other.primaryKeyPosition;
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull + ", primaryKeyPosition=" + primaryKeyPosition + "}";
        }
    }

    /** Element type only; the stand-in reads no foreign keys. */
    public static class ForeignKey {
    }

    /** Element type only; the stand-in reads no indices. */
    public static class Index {
    }
}
