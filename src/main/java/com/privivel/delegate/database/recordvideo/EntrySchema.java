/*
 * Builds a table description from an Entry subclass by reflection, then writes SQLCipher DDL from
 * it. The constructor walks the class chain from the top down, collecting annotated fields as name
 * and SQL-type pairs and noting the indexed ones. createTables issues one CREATE TABLE plus one
 * CREATE INDEX per indexed column, and dropTables removes the table.
 */
package com.privivel.delegate.database.recordvideo;

import net.sqlcipher.database.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Table layout of an {@link Entry} subclass, read from its {@link Entry.Table} and
 * {@link Entry.Column} annotations: creates and drops the table and its indexes. The "_id" column
 * comes first, then the subclass columns in field-name order.
 */
public final class EntrySchema {

    private final String mTableName;
    private final List<String[]> mColumns = new ArrayList<>(); // {name, SQL type}
    private final List<String> mIndexed = new ArrayList<>();

    public EntrySchema(Class<? extends Entry> clazz) {
        // getAnnotation gives null when the class has no @Table, so such a class throws
        // NullPointerException here.
        mTableName = clazz.getAnnotation(Entry.Table.class).value();
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            // Inserting at index 0 puts the highest superclass first, so Entry's _id column comes
            // before the subclass columns.
            classes.add(0, c);
        }
        for (Class<?> c : classes) {
            Field[] fields = c.getDeclaredFields();
            // getDeclaredFields has no set order. Sorting by name keeps the column order the same
            // on every run.
            Arrays.sort(fields, new Comparator<Field>() {
                @Override
                public int compare(Field a, Field b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            for (Field field : fields) {
                Entry.Column column = field.getAnnotation(Entry.Column.class);
                if (column == null) {
                    continue;
                }
                // An unsupported field type throws here, while the schema is built, not later when
                // the table is created.
                mColumns.add(new String[]{column.value(), sqlType(field.getType())});
                if (column.indexed()) {
                    mIndexed.add(column.value());
                }
            }
        }
    }

    /**
     * boolean is stored as INTEGER. Boxed types such as Integer or Long match no branch and are
     * rejected.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == int.class || type == long.class || type == short.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("Unsupported column type " + type);
    }

    public String getTableName() {
        return mTableName;
    }

    public void createTables(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(mTableName).append(" (");
        for (String[] column : mColumns) {
            // The first entry is found by reference, which works because each column is its own
            // array, so no comma comes before the first column.
            if (column != mColumns.get(0)) {
                sql.append(", ");
            }
            sql.append(column[0]).append(' ').append(column[1]);
            // Only _id gets the key clause. For example, _id and name give CREATE TABLE t (_id
            // INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
            if (Entry.Columns.ID.equals(column[0])) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        db.execSQL(sql.append(");").toString());
        for (String name : mIndexed) {
            // The index name joins the table and column names. For example, table video with
            // indexed column time gives video_index_time.
            db.execSQL("CREATE INDEX " + mTableName + "_index_" + name + " ON " + mTableName + " (" + name + ");");
        }
    }

    public void dropTables(SQLiteDatabase db) {
        // SQLite drops a table's indexes with the table, so they are not dropped one by one.
        db.execSQL("DROP TABLE IF EXISTS " + mTableName + ";");
    }
}
