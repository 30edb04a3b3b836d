/*
 * Static helpers that read and write the camera access-point cache through a ContentResolver,
 * always addressing CameraAPCacheDbAdapter.CONTENT_URI and selecting by mac everywhere except
 * queryAPInfos. updateAPInfo does an insert-or-update by first calling exist, which runs queryAP.
 * The narrower updateSetting, updateName and updatePwd only change rows that already exist. Reads
 * turn rows into DeviceItemCameraAP objects through CameraAPCacheDbAdapter.parse and close the
 * cursors they open, while queryAP hands its open cursor to the caller.
 */
package com.privivel.delegate.database.cameraap;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.iot.common.logger.Logger;

import java.util.ArrayList;

public class CameraAPCacheDbHelper {

    private static String TAG = "CameraAPCacheDbHelper";

    /**
     * Writes every persisted field of the device and ignores a null resolver or device. If a row
     * for this mac exists, it is updated and its mac is left as stored. Otherwise mac is added to
     * the values and a new row is inserted.
     */
    public static void updateAPInfo(ContentResolver cr, DeviceItemCameraAP device) {
        if (cr == null) {
            return;
        }
        if (device == null) {
            return;
        }
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        // String.valueOf turns a null mac into the text "null", so the update selection never gets
        // a null argument.
        String[] selectionArgs = new String[] { String.valueOf(device.getMac()) };
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(CameraAPCacheDbAdapter.KEY_IP, device.getIp());
        values.put(CameraAPCacheDbAdapter.KEY_PORT, device.getPort());
        values.put(CameraAPCacheDbAdapter.KEY_IV, device.getIv());
        values.put(CameraAPCacheDbAdapter.KEY_KEY, device.getKey());
        values.put(CameraAPCacheDbAdapter.KEY_NAME, device.getName());
        values.put(CameraAPCacheDbAdapter.KEY_SSID, device.getSsid());
        values.put(CameraAPCacheDbAdapter.KEY_FEATURE, device.getFeature());
        values.put(CameraAPCacheDbAdapter.KEY_HD, device.getHd());
        values.put(CameraAPCacheDbAdapter.KEY_ROTATE, device.getRotate());
        values.put(CameraAPCacheDbAdapter.KEY_ACCOUNT, device.getAccount());
        values.put(CameraAPCacheDbAdapter.KEY_PWD, device.getPwd());

        if (exist(cr, device.getMac())) {
            cr.update(CameraAPCacheDbAdapter.CONTENT_URI, values, where, selectionArgs);
        } else {
            values.put(CameraAPCacheDbAdapter.KEY_MAC, device.getMac());
            cr.insert(CameraAPCacheDbAdapter.CONTENT_URI, values);
        }
    }

    /**
     * Changes only hd and rotate, and only when a row for this mac already exists. Unlike
     * updateAPInfo, it never inserts.
     */
    public static void updateSetting(ContentResolver cr, DeviceItemCameraAP device) {
        if (cr == null) {
            return;
        }
        if (device == null) {
            return;
        }
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { String.valueOf(device.getMac()) };
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(CameraAPCacheDbAdapter.KEY_HD, device.getHd());
        values.put(CameraAPCacheDbAdapter.KEY_ROTATE, device.getRotate());
        if (exist(cr, device.getMac())) {
            cr.update(CameraAPCacheDbAdapter.CONTENT_URI, values, where, selectionArgs);
        }
    }

    /**
     * A null resolver or an empty or null mac or name makes this a no-op. There is no existence
     * check, so when no row matches the update changes zero rows.
     */
    public static void updateName(ContentResolver cr, String mac, String name) {
        if (cr == null) {
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { mac };
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(CameraAPCacheDbAdapter.KEY_NAME, name);
        cr.update(CameraAPCacheDbAdapter.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * The guards match updateName. It only rewrites pwd, and only on rows that already exist.
     */
    public static void updatePwd(ContentResolver cr, String mac, String pwd) {
        if (cr == null) {
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { mac };
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(CameraAPCacheDbAdapter.KEY_PWD, pwd);
        cr.update(CameraAPCacheDbAdapter.CONTENT_URI, values, where, selectionArgs);
    }

    /**
     * Returns the first matching row as an item. It returns null when the cursor is null or empty,
     * or when parse throws. It does not guard against a null resolver, unlike the update methods.
     */
    public static DeviceItemCameraAP findDevice(ContentResolver cr, String mac) {
        DeviceItemCameraAP deviceItem = null;
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { mac };
        Cursor cursor = cr.query(CameraAPCacheDbAdapter.CONTENT_URI, null, where, selectionArgs,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    deviceItem = CameraAPCacheDbAdapter.parse(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return deviceItem;
    }

    /**
     * Builds one item per row in cursor order and skips any row whose parse throws, so the list
     * can be shorter than the row count. It returns an empty list rather than null when the cursor
     * is null, which is logged, or when there are no rows.
     */
    public static ArrayList<DeviceItemCameraAP> queryAPInfos(ContentResolver cr) {
        ArrayList<DeviceItemCameraAP> items = new ArrayList<DeviceItemCameraAP>();
        Cursor cursor = cr.query(CameraAPCacheDbAdapter.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        DeviceItemCameraAP item = CameraAPCacheDbAdapter.parse(cursor);
                        items.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Logger.i(String.format("Cursor is null: %1$s, %2$s, %3$s", CameraAPCacheDbAdapter.CONTENT_URI, "", ""));
        }
        return items;
    }

    /**
     * Returns true when a returned row's mac equals the argument, ignoring case. A fresh cursor
     * sits before the first row, so the first moveToNext lands on row one. The finally block
     * closes the cursor on every path, including the early return.
     */
    public static boolean exist(ContentResolver cr, String mac) {
        Cursor cursor = queryAP(cr, mac);
        if (cursor == null) {
            return false;
        }
        try {
            while (cursor.moveToNext()) {
                if (mac.equalsIgnoreCase(cursor.getString(cursor
                        .getColumnIndex(CameraAPCacheDbAdapter.KEY_MAC)))) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns the cursor as the resolver gives it, possibly null. The caller owns it and must
     * close it, as exist does.
     */
    public static Cursor queryAP(ContentResolver cr, String mac) {
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { mac };
        Cursor cursor = cr.query(CameraAPCacheDbAdapter.CONTENT_URI, null, where, selectionArgs,
                null);
        return cursor;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no mac matches.
     */
    public static int delete(ContentResolver cr, String mac) {
        String where = String.format("%s=?", CameraAPCacheDbAdapter.KEY_MAC);
        String[] selectionArgs = new String[] { mac };
        int count = cr.delete(CameraAPCacheDbAdapter.CONTENT_URI, where, selectionArgs);
        return count;
    }

}
