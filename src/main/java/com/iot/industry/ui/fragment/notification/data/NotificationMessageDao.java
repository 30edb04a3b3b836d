/*
 * Maps NotificationMessage objects to the twelve-column NOTIFICATION_MESSAGE table for greenDAO.
 * Properties fixes each field's ordinal and column name, and that ordinal order is repeated in the
 * CREATE TABLE text, in both bindValues methods and in both readEntity methods, so a field added
 * or moved must change all of them together. DaoMaster calls createTable and dropTable, and
 * DaoSession creates the DAO instance. Writes go through bindValues, reads through readKey and
 * readEntity, and after an insert updateKeyAfterInsert copies the new row id into the entity's id.
 */
package com.iot.industry.ui.fragment.notification.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/** 
 * DAO for table "NOTIFICATION_MESSAGE".
*/
public class NotificationMessageDao extends AbstractDao<NotificationMessage, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTIFICATION_MESSAGE";

    /**
     * Properties of entity NotificationMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, the boolean marks the primary key and
         * the last argument is the column name; only Id is the key and it is stored in the "_id"
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, Long.class, "endTime", false, "END_TIME");
        public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property DeviceName = new Property(4, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property ZoneId = new Property(7, String.class, "zoneId", false, "ZONE_ID");
        public final static Property Locale = new Property(8, String.class, "locale", false, "LOCALE");
        public final static Property ProductKey = new Property(9, String.class, "productKey", false, "PRODUCT_KEY");
        public final static Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public final static Property Extra = new Property(11, String.class, "extra", false, "EXTRA");
    }


    /**
     * Builds the DAO without a session, so it is not registered with any DaoSession.
     */
    public NotificationMessageDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public NotificationMessageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS"; with false it
        // starts "CREATE TABLE" and fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id, so a row
        // inserted with a NULL id gets a number from SQLite; every other column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"START_TIME\" INTEGER," + // 1: startTime
                "\"END_TIME\" INTEGER," + // 2: endTime
                "\"DEVICE_ID\" TEXT," + // 3: deviceId
                "\"DEVICE_NAME\" TEXT," + // 4: deviceName
                "\"TYPE\" TEXT," + // 5: type
                "\"CONTENT\" TEXT," + // 6: content
                "\"ZONE_ID\" TEXT," + // 7: zoneId
                "\"LOCALE\" TEXT," + // 8: locale
                "\"PRODUCT_KEY\" TEXT," + // 9: productKey
                "\"PHONE\" TEXT," + // 10: phone
                "\"EXTRA\" TEXT);"); // 11: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "NOTIFICATION_MESSAGE", which does
        // nothing when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NotificationMessage entity) {
        // greenDAO reuses prepared statements, so clearing first matters: a null field is skipped
        // and its parameter must read as NULL, not as the value bound for the previous entity.
        stmt.clearBindings();
 
        // Each parameter index is the field's Property ordinal plus one because SQLite parameters
        // start at 1; for example startTime has ordinal 1 and binds at index 2.
        Long id = entity.getId();
        // A null id leaves the first parameter NULL, which lets SQLite assign the row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        // The String fields follow the same pattern: skip when null, otherwise bind at ordinal
        // plus one, up to extra at index 12.
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String zoneId = entity.getZoneId();
        if (zoneId != null) {
            stmt.bindString(8, zoneId);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(9, locale);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(10, productKey);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NotificationMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(3, endTime);
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(5, deviceName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String zoneId = entity.getZoneId();
        if (zoneId != null) {
            stmt.bindString(8, zoneId);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(9, locale);
        }
 
        String productKey = entity.getProductKey();
        if (productKey != null) {
            stmt.bindString(10, productKey);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column, read relative to offset so the entity's columns can
        // start anywhere in the cursor's row; a NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NotificationMessage readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order from offset+0 to offset+11, and each NULL
        // column becomes null instead of 0 or an empty string.
        NotificationMessage entity = new NotificationMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // endTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zoneId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // locale
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // productKey
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NotificationMessage entity, int offset) {
        // Refreshes an existing object in place using the same column offsets as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDeviceName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZoneId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocale(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setProductKey(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(NotificationMessage entity, long rowId) {
        // The row id SQLite returns becomes the entity's id, so an entity inserted with a null id
        // leaves insert holding its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NotificationMessage entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NotificationMessage entity) {
        // Unlike getKey, this reads the id from the entity directly, so the entity must not be
        // null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that stored rows of this entity may be changed by update
        // calls.
        return true;
    }
    
}
