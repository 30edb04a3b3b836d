/*
 * Declares the annotations that describe a stored row, plus the id field that every row inherits.
 * EntrySchema reads them by reflection while the app runs, so both annotations keep RUNTIME
 * retention.
 */
package com.privivel.delegate.database.recordvideo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of the rows kept in the record-video and download databases. A subclass names its table
 * with {@link Table} and its columns with {@link Column} on public fields; {@link EntrySchema}
 * builds the table from them. Every table gets the row id column "_id".
 */
public abstract class Entry {

    /** Column names shared by every table. */
    public static class Columns {
        public static final String ID = "_id";
    }

    /** The table a subclass is stored in. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Documented
    public @interface Table {
        String value();
    }

    /** A field stored as a column of the given name, optionally with an index on it. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @Documented
    public @interface Column {
        String value();

        /**
         * When true, EntrySchema.createTables also issues a CREATE INDEX for this column.
         */
        boolean indexed() default false;
    }

    /**
     * Mapped to _id. Because it is declared here, every subclass schema includes it, and it starts
     * at 0.
     */
    @Column(Columns.ID)
    public long id = 0;
}
