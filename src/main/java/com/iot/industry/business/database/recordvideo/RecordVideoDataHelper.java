/*
 * Reads and changes the recorded video and photo rows behind LinkDataProvider.RECORD_VIDEOS_URI
 * through the ContentResolver. Most queries are narrowed to the current account from
 * CloudPathResolver plus a NAS id, with optional camera (macid), mode, date or name-initial
 * filters. The grouped queries use dateAlphaColumns or nameAlphaColumns to return one row per date
 * or per name initial with a count. Callers then fetch the matching full rows with getDateVideos
 * or getNameVideos, which project VideoColumns. formatItemInfo turns one VideoColumns row into a
 * RecordVideoInfo by column position, so that array and its index reads must change together.
 * Methods that return a Cursor hand it to the caller to close, while methods that build maps,
 * lists or single records close their own cursors.
 */
package com.iot.industry.business.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.common.account.util.CloudPathResolver;
import com.iot.industry.business.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Holds only static helpers. Every query binds its values through ? placeholders, and each args
 * array is ordered to match its placeholders one for one.
 */
public class RecordVideoDataHelper {
    /**
     * Photo order: newest timestamp first, with _id descending breaking ties so rows with equal
     * timestamps come out in a fixed order.
     */
    private static final String DEFAULT_PHOTO_ORDER = RecordVideoEntry.Columns.TIMESTAMP + " DESC,"
            + "_id" + " DESC";

    /**
     * Default list order for videos and for the per-camera grouping: start time descending, then
     * _id descending.
     */
    private static final String DEFAULT_VIDEO_ORDER = "upper(" + RecordVideoEntry.Columns.STARTTIME
            + ") DESC," + "_id" + " DESC";

    /**
     * Order for name-based lists: full spelling ascending, then _id ascending, so entries sharing
     * a spelling still come out in a fixed order.
     */
    private static final String DEFAULT_VIDEO_ORDER2 = "upper(" + RecordVideoEntry.Columns.NAMEFULLSPELL
            + ") ASC," + "_id" + " ASC";

    private static final String dateAlphaColumnName = RecordVideoEntry.Columns.DATENAME;
    /**
     * Projection for per-date groups. Column 1 is the date aliased as gpdate, which the GROUP BY
     * clauses name, and column 2 is count(*), the number of rows for that date. getVideoDatesGroup
     * reads these two by index, so their positions must not move. The other columns are not
     * aggregated, so in a grouped result each value comes from one row of the group, as the
     * database picks it.
     */
    private static final String[] dateAlphaColumns = new String[]{"_id",
            dateAlphaColumnName + " as gpdate", "count(*)", RecordVideoEntry.Columns.HELPPATH + " as thumbpath",
            RecordVideoEntry.Columns.TIMEZONE, RecordVideoEntry.Columns.NAS_ID,
            RecordVideoEntry.Columns.HELPPATH, RecordVideoEntry.Columns.STARTTIME + " as idkey",
            RecordVideoEntry.Columns.NAMEFULLSPELL};

    // Orders by start time shifted by the difference between the local and the recorded time zone
    private static final String dateAlphaOrder =
            RecordVideoEntry.Columns.STARTTIME + '-'
                    + "(" + TimeZone.getDefault().getRawOffset() + "/3600000-"
                    + RecordVideoEntry.Columns.TIMEZONE + ')' + "*3600 DESC,"
                    + RecordVideoEntry.Columns.STARTTIME + " DESC";


    /**
     * Same layout as dateAlphaColumns, except that column 1 is the name initial aliased as gpname,
     * so each grouped row stands for one initial with its count.
     */
    private static final String[] nameAlphaColumns = new String[]{"_id",
            RecordVideoEntry.Columns.NAMEFIRSTSPELL + " as gpname", "count(*)",
            RecordVideoEntry.Columns.HELPPATH + " as thumbpath",
            RecordVideoEntry.Columns.TIMEZONE, RecordVideoEntry.Columns.NAS_ID,
            RecordVideoEntry.Columns.HELPPATH, RecordVideoEntry.Columns.STARTTIME + " as idkey",
            RecordVideoEntry.Columns.NAMEFULLSPELL};

    /**
     * Projection for getVideoIPCameras: one row per macid, with its record count in column 1 and a
     * camera name and NAS id taken from one row of the group.
     */
    private static final String[] cameraColumns = new String[]{"_id",
            "count(*)", RecordVideoEntry.Columns.MAC_ID, RecordVideoEntry.Columns.MAC_NAME,
            RecordVideoEntry.Columns.NAS_ID};

    /**
     * Photo projection with its own column order; its positions do not match the indexes
     * formatItemInfo reads.
     */
    private static final String[] PhotoColumns = new String[]{"_id",
            RecordVideoEntry.Columns.NAME, RecordVideoEntry.Columns.MAC_ID,
            RecordVideoEntry.Columns.NAS_ID, RecordVideoEntry.Columns.FILESIZE,
            RecordVideoEntry.Columns.ORIGINAPATH, RecordVideoEntry.Columns.STARTTIME,
            RecordVideoEntry.Columns.TIMESTAMP, RecordVideoEntry.Columns.THUMBPATH,
            RecordVideoEntry.Columns.MODE, RecordVideoEntry.Columns.TIMEZONE,
            RecordVideoEntry.Columns.ACCOUNT, RecordVideoEntry.Columns.FILETYPE};

    /**
     * Full record projection. formatItemInfo reads it by position from 0 (_id) to 21 (filetime),
     * and getNoExistsPhoto reads index 8 as the origin path, so adding or reordering entries
     * shifts those indexes.
     */
    private static final String[] VideoColumns = new String[]{"_id",
            RecordVideoEntry.Columns.NAME, RecordVideoEntry.Columns.MAC_ID,
            RecordVideoEntry.Columns.MAC_NAME, RecordVideoEntry.Columns.NAS_ID,
            RecordVideoEntry.Columns.NAS_NAME, RecordVideoEntry.Columns.DURATION,
            RecordVideoEntry.Columns.FILESIZE, RecordVideoEntry.Columns.ORIGINAPATH,
            RecordVideoEntry.Columns.STARTTIME, RecordVideoEntry.Columns.HELPPATH,
            RecordVideoEntry.Columns.THUMBPATH, RecordVideoEntry.Columns.MODE,
            RecordVideoEntry.Columns.ITEMID, RecordVideoEntry.Columns.VERSION,
            RecordVideoEntry.Columns.TIMEZONE, RecordVideoEntry.Columns.FILETYPE,
            RecordVideoEntry.Columns.NAMEFIRSTSPELL, RecordVideoEntry.Columns.NAMEFULLSPELL,
            RecordVideoEntry.Columns.DATENAME, RecordVideoEntry.Columns.TIMEZONEID,
            RecordVideoEntry.Columns.FILETIME};

    /**
     * Returns one row per date for a NAS in the current account, grouped on gpdate and sorted by
     * dateAlphaOrder. That order subtracts (device raw offset in hours minus the row's timezone)
     * times 3600 from starttime. For example, with the device at UTC+8 the offset text is
     * 28800000/3600000, which is 8, so a row with timezone 5 is shifted by (8 - 5) * 3600 = 10800
     * before sorting. The device offset is read only once, when the class loads, because
     * dateAlphaOrder is a static final string. The GROUP BY clause is carried inside the selection
     * text, so it relies on the provider placing that text at the end of its WHERE clause.
     */
    public static Cursor getVideoDates(Context context, String nasId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? GROUP BY ")
                .append("gpdate");

        String[] args = {nasId, CloudPathResolver.getAccount(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                select.toString(), args, dateAlphaOrder);
    }

    /**
     * Same grouping with an extra mode filter; the mode is bound as its decimal string, so 2
     * becomes "2".
     */
    public static Cursor getVideoDates(Context context, String nasId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=? GROUP BY ")
                .append("gpdate");

        String[] args = {nasId, CloudPathResolver.getAccount(context), String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                select.toString(), args, dateAlphaOrder);
    }

    /**
     * Camera-specific variant. The selection starts with MAC_ID, so args lists macId first, then
     * the account, then nasId.
     */
    public static Cursor getVideoDates(Context context, String nasId, String macId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=? GROUP BY ")
                .append("gpdate");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                select.toString(), args, dateAlphaOrder);
    }

    /**
     * Adds mode as the fourth placeholder to the camera-specific date grouping.
     */
    public static Cursor getVideoDates(Context context, String nasId, String macId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=? GROUP BY ")
                .append("gpdate");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                select.toString(), args, dateAlphaOrder);
    }

    /**
     * Groups by name initial (gpname) for a NAS and account. The sort order is null, so groups
     * come back in the provider's default order.
     */
    public static Cursor getVideoNames(Context context, String nasId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? GROUP BY ")
                .append("gpname");

        String[] args = {nasId, CloudPathResolver.getAccount(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, nameAlphaColumns,
                select.toString(), args, null);
    }

    /**
     * Name grouping with an added mode filter bound as a string.
     */
    public static Cursor getVideoNames(Context context, String nasId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=? GROUP BY ")
                .append("gpname");

        String[] args = {nasId, CloudPathResolver.getAccount(context), String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, nameAlphaColumns,
                select.toString(), args, null);
    }

    /**
     * Camera-specific name grouping; the arguments again follow the MAC_ID, ACCOUNT, NAS_ID
     * placeholder order.
     */
    public static Cursor getVideoNames(Context context, String nasId, String macId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=? GROUP BY ")
                .append("gpname");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, nameAlphaColumns,
                select.toString(), args, null);
    }

    public static Cursor getVideoNames(Context context, String nasId, String macId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=? GROUP BY ")
                .append("gpname");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, nameAlphaColumns,
                select.toString(), args, null);
    }

    /**
     * Builds a date-to-CalendarInfo map for one camera on a NAS in the current account. A mode of
     * -1 drops the mode filter, and any other value must match exactly. Rows are grouped on
     * gpdate, so each date key appears once and no map entry is overwritten. Returns an empty map
     * when the query gives a null cursor.
     */
    public static HashMap<String, CalendarInfo> getVideoDatesGroup(Context context, String nasId,
                                                                   int mode, String macId) {
        HashMap<String, CalendarInfo> calendarMap = new HashMap<>();
        Cursor cursor = null;
        if (mode != -1) {
            StringBuilder select = new StringBuilder();
            select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                    .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                    .append(RecordVideoEntry.Columns.MODE).append("=? AND ")
                    .append(RecordVideoEntry.Columns.MAC_ID).append("=? GROUP BY ").append("gpdate");

            // The placeholder order here is NAS, account, mode, mac, unlike the getVideoDates
            // overloads, which start with MAC_ID.
            String[] args = {nasId, CloudPathResolver.getAccount(context), String.valueOf(mode), macId};
            cursor = context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                    select.toString(), args, dateAlphaOrder);
        } else {
            StringBuilder select = new StringBuilder();
            select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                    .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                    .append(RecordVideoEntry.Columns.MAC_ID).append("=? GROUP BY ").append("gpdate");
            String[] args = {nasId, CloudPathResolver.getAccount(context), macId};

            cursor = context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, dateAlphaColumns,
                    select.toString(), args, dateAlphaOrder);
        }

        if (cursor == null) {
            return calendarMap;
        }

        // pos records each date's rank under dateAlphaOrder, since the HashMap keeps no order; the
        // first date in that order gets 0, the next 1, and so on.
        int i = 0;
        while (cursor.moveToNext()) {
            CalendarInfo calendarInfo = new CalendarInfo();
            calendarInfo.setPos(i);
            // Index 1 is the gpdate alias and index 2 is count(*) in dateAlphaColumns.
            calendarInfo.setDate(cursor.getString(1));
            calendarInfo.setCount(cursor.getInt(2));
            calendarMap.put(cursor.getString(1), calendarInfo);
            i++;
            System.out.println("mode:" + mode + "--------" + calendarInfo.getDate() + "---"
                    + calendarInfo.getCount());
        }

        cursor.close();

        return calendarMap;
    }

    /**
     * Returns full VideoColumns rows for one date name on a NAS in the current account, newest
     * start time first. A value read from the gpdate column of a grouped query fits dateName,
     * since gpdate is the datename column.
     */
    public static Cursor getDateVideos(Context context, String nasId, String dateName) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.DATENAME).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context), dateName};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    public static Cursor getDateVideos(Context context, String nasId, String dateName, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.DATENAME).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context), dateName, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Camera-specific day listing. Here NAS_ID comes first and MAC_ID second, so args start with
     * nasId, unlike the camera overloads of getVideoDates.
     */
    public static Cursor getDateVideos(Context context, String nasId, String macId,
                                       String dateName) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.DATENAME).append("=?");

        String[] args = {nasId, macId, CloudPathResolver.getAccount(context), dateName};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Adds mode as the last placeholder of the camera-specific day listing.
     */
    public static Cursor getDateVideos(Context context, String nasId, String macId, String dateName,
                                       int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.DATENAME).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {nasId, macId, CloudPathResolver.getAccount(context), dateName, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Lists full rows whose name initial equals nameFirstSpell, sorted by full spelling ascending.
     * A gpname value from getVideoNames fits this argument.
     */
    public static Cursor getNameVideos(Context context, String nasId, String nameFirstSpell) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAMEFIRSTSPELL).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context), nameFirstSpell};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER2);
    }

    public static Cursor getNameVideos(Context context, String nasId, String nameFirstSpell, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAMEFIRSTSPELL).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context), nameFirstSpell, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER2);
    }

    /**
     * Camera-specific name listing; args follow the NAS_ID, MAC_ID, ACCOUNT, NAMEFIRSTSPELL
     * placeholders.
     */
    public static Cursor getNameVideos(Context context, String nasId, String macId, String nameFirstSpell) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAMEFIRSTSPELL).append("=?");

        String[] args = {nasId, macId, CloudPathResolver.getAccount(context), nameFirstSpell};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER2);
    }

    public static Cursor getNameVideos(Context context, String nasId, String macId, String nameFirstSpell, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAMEFIRSTSPELL).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {nasId, macId, CloudPathResolver.getAccount(context), nameFirstSpell, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER2);
    }

    /**
     * Returns one camera's records for a date, newest timestamp first. The int argument is
     * compared with the FILETYPE column, not MODE, so the value passed here has to be a file type.
     */
    public static Cursor getSnapshots(Context context, String nasId, String macId, String dateName,
                                      int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.DATENAME).append("=? AND ")
                .append(RecordVideoEntry.Columns.FILETYPE).append("=?");

        String[] args = {nasId, macId, CloudPathResolver.getAccount(context), dateName, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_PHOTO_ORDER);
    }

    /**
     * Lists the cameras that have records on a NAS for the current account. Rows are grouped by
     * macid, each row gives count(*) in column 1, and groups are sorted by the start time the
     * database takes from each group.
     */
    public static Cursor getVideoIPCameras(Context context, String nasId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? GROUP BY ")
                .append(RecordVideoEntry.Columns.MAC_ID);

        String[] args = {nasId, CloudPathResolver.getAccount(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, cameraColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Copies one row of a VideoColumns cursor into a new RecordVideoInfo by fixed index, so the
     * cursor must already be positioned on a row. Null columns are skipped, and the matching
     * fields keep whatever RecordVideoInfo starts with. Only a VideoColumns projection lines up:
     * with cameraColumns, for example, index 1 would be count(*) and would be stored as the name.
     */
    public static RecordVideoInfo formatItemInfo(Cursor cursor) {
        RecordVideoInfo info = new RecordVideoInfo();

        if (!cursor.isNull(0)) {
            info.set_id(cursor.getInt(0));
        }
        if (!cursor.isNull(1)) {
            info.setName(cursor.getString(1));
        }
        if (!cursor.isNull(2)) {
            info.setMacId(cursor.getString(2));
        }
        if (!cursor.isNull(3)) {
            info.setMacName(cursor.getString(3));
        }
        if (!cursor.isNull(4)) {
            info.setNasId(cursor.getString(4));
        }
        if (!cursor.isNull(5)) {
            info.setNasName(cursor.getString(5));
        }
        if (!cursor.isNull(6)) {
            info.setDuration(cursor.getLong(6));
        }
        if (!cursor.isNull(7)) {
            info.setSize(cursor.getLong(7));
        }
        if (!cursor.isNull(8)) {
            info.setOrigPath(cursor.getString(8));
        }
        if (!cursor.isNull(9)) {
            info.setStartTime(cursor.getLong(9));
        }
        if (!cursor.isNull(10)) {
            info.setHelpPath(cursor.getString(10));
        }
        if (!cursor.isNull(11)) {
            info.setThumbpath(cursor.getString(11));
        }
        if (!cursor.isNull(12)) {
            info.setMode(cursor.getInt(12));
        }
        if (!cursor.isNull(13)) {
            info.setItemId(cursor.getLong(13));
        }
        if (!cursor.isNull(14)) {
            info.setVersion(cursor.getInt(14));
        }
        if (!cursor.isNull(15)) {
            // timezone is read as a double to match its column type, so non-whole values are kept.
            info.setTimezone(cursor.getDouble(15));
        }
        if (!cursor.isNull(16)) {
            info.setFiletype(cursor.getInt(16));
        }
        if (!cursor.isNull(17)) {
            info.setNameFirstSpell(cursor.getString(17));
        }
        if (!cursor.isNull(18)) {
            info.setNameFullSpell(cursor.getString(18));
        }
        if (!cursor.isNull(19)) {
            info.setDateName(cursor.getString(19));
        }
        if (!cursor.isNull(20)) {
            info.setTimeZoneID(cursor.getString(20));
        }

        if (!cursor.isNull(21)) {
            info.setFileTime(cursor.getLong(21));
        }

        return info;
    }

    /**
     * All records for a NAS in the current account, newest start first.
     */
    public static Cursor getVideos(Context context, String nasId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }


    /**
     * Same as the NAS listing, with a mode filter bound as a string.
     */
    public static Cursor getVideos(Context context, String nasId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {nasId, CloudPathResolver.getAccount(context), String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Adds a camera filter; the arguments follow the MAC_ID, ACCOUNT, NAS_ID placeholder order.
     */
    public static Cursor getVideos(Context context, String nasId, String macId) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=?");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    public static Cursor getVideos(Context context, String nasId, String macId, int mode) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.MAC_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=? AND ")
                .append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.MODE).append("=?");

        String[] args = {macId, CloudPathResolver.getAccount(context), nasId, String.valueOf(mode)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Looks up records by NAS id and origin path only. Unlike most queries here it has no account
     * filter, so rows from any account with that path can match.
     */
    public static Cursor getVideoInfo(Context context, String nasId, String originPath) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.NAS_ID).append("=? AND ")
                .append(RecordVideoEntry.Columns.ORIGINAPATH).append("=?");

        String[] args = {nasId, originPath};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_VIDEO_ORDER);
    }

    /**
     * Returns the first matching record as a RecordVideoInfo, or null when the cursor is null or
     * empty. The finally block closes the cursor on both the found and the empty path, and also if
     * formatItemInfo throws.
     */
    public static RecordVideoInfo getVideoInfos(Context context, String nasId, String originPath) {
        Cursor cursor = getVideoInfo(context, nasId, originPath);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                RecordVideoInfo info = formatItemInfo(cursor);

                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Lists every row whose file type is 1, across all accounts and NAS ids, newest timestamp
     * first. It uses VideoColumns, so index 8 is the origin path.
     */
    public static Cursor getPhotos(Context context) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.FILETYPE).append("=?");
        String[] args = {String.valueOf(1)};

        return context.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, VideoColumns,
                select.toString(), args, DEFAULT_PHOTO_ORDER);
    }

    /**
     * Collects the origin paths of rows whose file FileUtils.fileExists reports as missing,
     * skipping rows with a null path. Returns an empty list when the cursor is null.
     */
    public static List<String> getNoExistsPhoto(Context context) {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getPhotos(context);
        if (cursor == null) {
            return paths;
        }

        while (cursor.moveToNext()) {
            if (!cursor.isNull(8)) {
                String path = cursor.getString(8);
                if (!FileUtils.fileExists(path)) {
                    paths.add(path);
                }
            }
        }

        cursor.close();

        return paths;
    }


    /**
     * Deletes the records whose file is gone and returns the total number of rows removed. The
     * paths come from all accounts, but deleteRecord also matches the current account, so rows of
     * other accounts stay and add 0 to the count. If a path appears twice, the first call deletes
     * every matching row and the second adds 0.
     */
    public static int deleteNoExistsPhoto(Context context) {
        List<String> paths = getNoExistsPhoto(context);
        int count = 0;
        for (String path : paths) {
            count += deleteRecord(context, path);
        }

        return count;
    }

    /**
     * Sets the name on every row with the given itemId, in any account, and returns how many rows
     * changed, which is 0 when none match.
     */
    public static int updateRecord(Context context, long itemId,
                                   String name) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.ITEMID).append("=?");
        String[] args = {String.valueOf(itemId)};

        ContentValues values = new ContentValues();
        values.put(RecordVideoEntry.Columns.NAME, name);

        return context.getContentResolver().update(LinkDataProvider.RECORD_VIDEOS_URI,
                values, select.toString(), args);
    }

    /**
     * Deletes the rows with this origin path in the current account and returns the number
     * removed.
     */
    public static int deleteRecord(Context context, String originPath) {
        StringBuilder select = new StringBuilder();
        select.append(RecordVideoEntry.Columns.ORIGINAPATH).append("=? AND ")
                .append(RecordVideoEntry.Columns.ACCOUNT).append("=?");

        String[] args = {originPath, CloudPathResolver.getAccount(context)};

        return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI,
                select.toString(), args);
    }

    /**
     * Deletes each record by itemId in one applyBatch call against the provider authority named
     * below. Any exception, including the one thrown when infos is null and reaches infos.size(),
     * is caught and dropped, so the caller learns nothing about the outcome.
     */
    public static void deleteRecordVideo(Context context,
                                         List<RecordVideoInfo> infos) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(infos.size());
            for (RecordVideoInfo info : infos) {
                operations.add(deletePhoto(info.getItemId()));
            }

            context.getContentResolver().applyBatch("com.woapp.cloudview.provider.data", operations);
        } catch (Exception e) {
        }

    }

    /**
     * Single-item form of the batch delete by itemId, with the same handling of exceptions.
     */
    public static void deleteRecordVideo(Context context, long itemId) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(1);
            operations.add(deletePhoto(itemId));

            context.getContentResolver().applyBatch("com.woapp.cloudview.provider.data", operations);
        } catch (Exception e) {
        }

    }

    /**
     * Builds a delete operation that matches itemId alone, with no account filter, for use in
     * applyBatch.
     */
    public static ContentProviderOperation deletePhoto(long itemId) {
        return ContentProviderOperation.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
                .withSelection(RecordVideoEntry.Columns.ITEMID + "=?",
                        new String[]{String.valueOf(itemId)}).build();
    }

    /**
     * Builds the same delete as deleteRecord, by origin path within the current account, as a
     * batch operation; the account is read at the moment the operation is built.
     */
    private static ContentProviderOperation deletePhoto(Context context, String originPath) {
        return ContentProviderOperation.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
                .withSelection(RecordVideoEntry.Columns.ORIGINAPATH + "=? AND "
                        + RecordVideoEntry.Columns.ACCOUNT + "=?",
                        new String[]{originPath, CloudPathResolver.getAccount(context)}).build();
    }
}
