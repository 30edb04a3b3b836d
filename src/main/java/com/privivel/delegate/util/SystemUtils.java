/*
 * Static helpers used across the app. All are stateless except the click throttle, whose last
 * click time sits in a static field shared by every caller. The time helpers use the default
 * locale and time zone. The media helpers look a file up in MediaStore and insert it when it is
 * missing, which gives shareLocalMedia a content Uri it can pass to other apps.
 */
package com.privivel.delegate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.privivel.delegate.constant.DataConfig;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.bradevio.clhttpclient.CloudManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: app and system info, time formatting, event image URLs, thumbnail paths and
 * sharing of local album files.
 */
public class SystemUtils {

    /** Taps closer together than this count as a double click. */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Shared by every caller of isFastDoubleClick, so a tap on one view also counts against a tap
     * on another.
     */
    private static long sLastClickTime;

    /** The label of the application, e.g. used in folder names and messages. */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            return context.getResources().getString(applicationInfo.labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null is returned only when the package lookup throws.
        return null;
    }

    /** The versionName of the installed app. */
    public static String getVesionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The Android API level of the device. */
    public static int getVersionNO() {
        return Build.VERSION.SDK_INT;
    }

    /** A phone is a device whose screen is smaller than the "large" size class. */
    public static boolean isPhone(Context context) {
        // The mask keeps only the size bits of screenLayout. SMALL, NORMAL and UNDEFINED count as
        // a phone; LARGE and XLARGE do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /** The user's date format, e.g. for the date line of the multi-player screen. */
    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /** True when the previous call was less than FAST_CLICK_INTERVAL ago. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - sLastClickTime;
        // The time is stored on every call, so only the second of two quick calls returns true. A
        // third quick call is measured from the second and returns true again.
        sLastClickTime = now;
        // A negative interval, when the clock has moved back, does not count as a double click.
        return interval >= 0 && interval < FAST_CLICK_INTERVAL;
    }

    /** The present time as text, for logs. */
    public static String getCurrentTime() {
        // The formatter is created on each call, so no SimpleDateFormat, a class that is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /** Today as "MM-dd", the form the message date picker shows. */
    public static String getCurrentMonthAndDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. For example, 5 March gives 03-05.
        return String.format(Locale.getDefault(), "%02d-%02d", calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight at the start of the day holding time (ms). */
    public static long getStartTimeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // HOUR_OF_DAY, not HOUR, so afternoon times also go back to 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The last millisecond of the day holding time (ms). */
    public static long getEndTimeOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getStartTimeOfDay(time));
        // Adding one calendar day, not 24 hours, keeps 23- and 25-hour days right across
        // daylight-saving changes. For example, any time on 5 March ends at 5 March 23:59:59.999.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    /** A play position or duration in ms as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatEventTime(long time) {
        // Any part of a second is dropped. For example, 3,725,400 ms gives 3725 s, split as 1 h, 2
        // min, 5 s, so 01:02:05, while 59,999 ms gives 00:59.
        long seconds = time / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /** A point in time (ms) as date and clock time. */
    public static String formatEventCurrentTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** The start of an event (ms) as clock time, for the message list of one day. */
    public static String getFormatEventStartTime(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** The event thumbnail URL of a camera. */
    public static String formatDownloadEventUrl(CameraDeviceInfo cameraInfo, String downloadServer, String eventId,
                                                String srcId, String token) {
        // Builds exactly the URL that formatFishEyeEventUrl builds for the same server, event,
        // source and token.
        return formatEventThumbnailUrl(downloadServer, eventId, srcId, token);
    }

    /** The event thumbnail URL of a fish-eye camera. */
    public static String formatFishEyeEventUrl(String downloadServer, String eventId, String srcId, String token) {
        return formatEventThumbnailUrl(downloadServer, eventId, srcId, token);
    }

    /**
     * Without a device token the URL carries the cloud token and no device_id, as the SDK's own
     * event thumbnail paths do.
     */
    private static String formatEventThumbnailUrl(String downloadServer, String eventId, String srcId, String token) {
        // A null or empty device token selects the form that uses the account's cloud token. The
        // product key is the client_id in both forms.
        if (TextUtils.isEmpty(token)) {
            return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s",
                    downloadServer, CloudManager.getInstance().getProductKey(), CloudManager.getInstance().getToken(), eventId);
        }
        // With a device token, srcId is added as device_id.
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s",
                downloadServer, CloudManager.getInstance().getProductKey(), token, eventId, srcId);
    }

    /** The file holding the preview thumbnail of a camera; its folder is made when missing. */
    public static String getImagePath(String srcId) {
        File dir = new File(DataConfig.getThumbnailDir());
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        // One file per camera, named by srcId: cam01 gives cam01.jpg in the thumbnail folder, and
        // later saves for that camera use the same path.
        return new File(dir, srcId + ".jpg").getAbsolutePath();
    }

    /** Free space of the external storage in MB. */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division drops any fraction, so 1.5 MB free reports 1.
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    /** The class name of the activity on top of this app's task, or "" when there is none. */
    public static String getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for the front task only. On recent Android versions it lists
        // only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** Turns a player config value (a four-character code) into its text, e.g. a codec name. */
    public static String toASCII(int value) {
        StringBuilder sb = new StringBuilder();
        // Reads the four bytes from the highest down. For example, 0x48323634 gives "H264".
        for (int shift = 24; shift >= 0; shift -= 8) {
            int c = (value >> shift) & 0xff;
            // Zero bytes are skipped and trim removes padding spaces. For example, 0x41414320
            // gives "AAC".
            if (c != 0) {
                sb.append((char) c);
            }
        }
        return sb.toString().trim();
    }

    /** Whether the raw screen point (x, y) lies on the view. */
    public static boolean isTouchTargetViewLand(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Compares screen coordinates, so x and y must be raw values such as MotionEvent.getRawX,
        // not values local to a view. Points on the edges count as inside.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /** A content Uri of the media store for an image file, adding the file when it is not listed yet. */
    public static Uri getImageContentUri(Context context, File file) {
        return getMediaContentUri(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Offers a local album file (image or video) to other apps through the share chooser. */
    public static void shareLocalMedia(Activity activity, String path, boolean isVideo) {
        Uri uri = getMediaContentUri(activity, new File(path), isVideo
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // An ACTION_SEND intent whose MIME type matches the collection that was searched.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(isVideo ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets whichever app the user picks read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the system's own chooser title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static Uri getMediaContentUri(Context context, File file, Uri baseUri) {
        String path = file.getAbsolutePath();
        // Finds an existing row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(baseUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Appending the row id to the collection Uri gives that item's Uri.
                return Uri.withAppendedPath(baseUri, String.valueOf(cursor.getLong(0)));
            }
        } finally {
            // The cursor is closed on both the found and the not-found path, before any insert.
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        // When the file is not listed, a row holding only its path is inserted and that row's Uri
        // is returned. ContentResolver.insert may return null.
        return context.getContentResolver().insert(baseUri, values);
    }
}
