/*
 * Turns a push message's JSON text into an unsaved NotificationMessage and runs queries, inserts
 * and deletes on the message table. Each data method casts the application context to
 * IPCamApplication and uses the DaoSession that object returns, so the application class must be
 * IPCamApplication. A parsed message has a null id, so inserting it lets the database assign one.
 */
package com.iot.industry.ui.fragment.notification.data;

import android.content.Context;
import android.text.TextUtils;

import com.iot.industry.IPCamApplication;
import com.bradevio.clhttpclient.CloudManager;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.json.JSONObject;

public class NotificationMessageHelper {

    /**
     * Returns null for null or empty input and for any JSON error, such as a missing key or a
     * value of the wrong type. The outer object must have string fields zoneId, locale,
     * productKey, type, deviceId and content; endTime and extra are never set.
     */
    public static NotificationMessage convertMessage(String content) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            JSONObject json = new JSONObject(content);
            //pub参数
            String zoneId = json.getString("zoneId");
            String locale = json.getString("locale");
            String productKey = json.getString("productKey");
            String type = json.getString("type");
            String deviceId = json.getString("deviceId");

            // The content field is itself JSON text, so it is parsed again; its object must hold
            // deviceName, a numeric detectTime and a template object with msgTitle.
            String contentStr = json.getString("content");
            JSONObject childJson = new JSONObject(contentStr);
            JSONObject templateJson = childJson.getJSONObject("template");

            String msgTitle = templateJson.getString("msgTitle");

            String deviceName = childJson.getString("deviceName");
            long startTime = childJson.getLong("detectTime");

            NotificationMessage message = new NotificationMessage();
            message.setType(type);
            message.setDeviceName(deviceName);
            message.setDeviceId(deviceId);
            message.setStartTime(startTime);
            message.setLocale(locale);
            message.setProductKey(productKey);
            message.setZoneId(zoneId);
            // The template's msgTitle becomes the stored content, which the list adapter displays
            // after its prefix.
            message.setContent(msgTitle);
            // The phone number is read from the CloudManager singleton when the message is parsed,
            // not taken from the JSON.
            message.setPhone(CloudManager.getInstance().getPhoneNumber());

            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns every stored message with the highest id first.
     */
    public static List<NotificationMessage> getDesc(Context context) {
        return ((IPCamApplication) context.getApplicationContext())
                .getDaoSession()
                .getNotificationMessageDao()
                .queryBuilder()
                .orderDesc(new Property[]{NotificationMessageDao.Properties.Id})
                .build()
                .list();
    }

    /**
     * Returns every stored message with no ORDER BY, so the order is whatever SQLite returns.
     */
    public static List<NotificationMessage> get(Context context) {
        return ((IPCamApplication) context.getApplicationContext())
                .getDaoSession()
                .getNotificationMessageDao()
                .queryBuilder()
                .build()
                .list();
    }


    /**
     * Returns the new row id; the DAO also writes that id back into message.
     */
    public static long insert(Context context, NotificationMessage message) {
        return ((IPCamApplication) context.getApplicationContext())
                .getDaoSession()
                .getNotificationMessageDao()
                .insert(message);
    }


    /**
     * Deletes the row whose _id equals id; when no row matches, nothing is removed.
     */
    public static void delete(Context context, Long id) {
        ((IPCamApplication) context.getApplicationContext())
                .getDaoSession()
                .getNotificationMessageDao()
                .deleteByKey(id);
    }


    public static void update(Context context) {
        ((IPCamApplication) context.getApplicationContext())
                .getDaoSession();
    }

    /**
     * Removes all rows from the message table.
     */
    public static void deleteAll(Context context) {

        ((IPCamApplication) context.getApplicationContext())
                .getDaoSession()
                .getNotificationMessageDao()
                .deleteAll();
    }


}
