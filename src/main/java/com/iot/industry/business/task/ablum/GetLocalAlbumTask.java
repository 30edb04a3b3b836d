/*
 * Builds the phone's local album of downloaded clips and snapshot images from MediaStore, grouped
 * by day. start records the context, path and listener, then runs the inner Task, which reads
 * these outer fields. With an empty path it rescans everything through getList into tempList; with
 * a path it looks up just that video and appends it to the existing tempList. Either way, setGroup
 * sorts tempList newest first, adds a header before each day and rebuilds AlbumInfoManager's local
 * entries, and onPostExecute gives the list to the listener. tempList persists between start
 * calls, so a path update builds on the last full scan.
 */
package com.iot.industry.business.task.ablum;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.privivel.delegate.manager.ConfigFileManager;
import com.iot.async.BackgroundTask;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.cloudalbum.AlbumInfo;
import com.iot.industry.ui.cloudalbum.AlbumInfoManager;
import com.iot.industry.ui.cloudalbum.LocalMediaInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GetLocalAlbumTask {

    /**
     * Day key taken from DATE_ADDED, in the default time zone.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Formats a duration in milliseconds as minutes and seconds: 95,000 ms gives 01:35. A duration
     * of an hour or more shows only the remainder, so 3,725,000 ms gives 02:05.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
    String[] thumbColumns = new String[]{
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT,
            MediaStore.Video.Thumbnails.VIDEO_ID
    };
    private Context mContext;
    private GetCloudAlbumTask.ICloudTaskListener mListener;
    private String path;
    private List<LocalMediaInfo> tempList;
    /**
     * Counts the retries of addVideo for one path, and is reset to 0 before each single-path
     * lookup.
     */
    private int tryCount;
    private static final int MAX_TRY_COUNT = 5;
    private static final int SLEEP_TIME = 500;

    public GetLocalAlbumTask() {
        super();
    }

    class Task extends BackgroundTask<Void, Void, List<AlbumInfo>> {
        @Override
        protected List<AlbumInfo> doInBackground(Void... params) {
            // TextUtils.isEmpty treats both null and "" as a request for a full rescan.
            if (TextUtils.isEmpty(path)) {
                if (tempList != null) {
                    tempList.clear();
                }
                tempList = getList();
            } else {
                // This branch reads tempList.size(), so it needs an earlier full scan to have
                // created tempList.
                Logger.i("before>>>>" + tempList.size());
                tryCount = 0;
                addVideo(path);
                Logger.i("after>>>>" + tempList.size());
            }
            return setGroup(tempList);
        }

        @Override
        protected void onPostExecute(List<AlbumInfo> albumInfos) {
            super.onPostExecute(albumInfos);
            if (mListener != null)
                mListener.onComplete(albumInfos);
        }
    }

    public void start(Context context, String path, final GetCloudAlbumTask.ICloudTaskListener listener) {
        this.mListener = listener;
        this.path = path;
        this.mContext = context;
        // A whole-hour offset leaves the minutes and seconds of mm:ss unchanged, so durations
        // print the same as they would in UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        new Task().execute();
    }

    /**
     * Sorts the list in place by date, newest first. It returns a new list in which each run of
     * same-day items is preceded by a header with an empty path; for example, items from day B,
     * day B and day A give header B, item, item, header A, item.
     */
    public List<AlbumInfo> setGroup(List<LocalMediaInfo> list) {

        Collections.sort(list, new Comparator<LocalMediaInfo>() {
            @Override
            public int compare(LocalMediaInfo info1, LocalMediaInfo info2) {
                //降序
                if ((info1.date) > (info2.date)) {
                    return -1;
                } else if ((info1.date) < (info2.date)) {
                    return 1;
                }
                return 0;
            }
        });

        // Local entries in AlbumInfoManager are cleared first so that they mirror exactly this
        // list.
        AlbumInfoManager.getInstance().clearLocal();
        List<AlbumInfo> groupLocalList = new ArrayList<>();
        int size = list.size();
        String previousGroup = null;
        for (int i = 0; i < size; i++) {
            LocalMediaInfo info = list.get(i);

            //以天为维度,获取本条数据的分组名
            String groupName = info.groupName;

            if (i > 0) {
                //取出上一个数据的group
                previousGroup = list.get(i - 1).groupName;
            }

            //分组判断,如果上个数据的group与当前的group不一致,就在当前组前面增加一个分组头，如果当前是第一条数据，前面也增加一个分组头
            if (i == 0 || !groupName.equals(previousGroup)) {
                LocalMediaInfo groupHead = new LocalMediaInfo();
                groupHead.isGroupHead = true;
                groupHead.groupName = groupName;
                groupHead.path = "";//给一个空值表示头
                groupLocalList.add(groupHead);
            }
            groupLocalList.add(info);

            AlbumInfoManager.getInstance().addLocal(groupName, info);
        }
        return groupLocalList;
    }

    /**
     * Looks up one video by its exact path. If MediaStore has no usable row yet, it sleeps 500 ms
     * and calls itself again. The check tryCount > MAX_TRY_COUNT allows 7 queries and 6 sleeps,
     * about 3 s, before giving up without notice. A null cursor ends the lookup with no retry. A
     * found video is appended to tempList, which is created if absent.
     */
    public void addVideo(String path) {
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE};

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + " = ?",
                new String[]{path},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        Logger.i("cursor>>>>" + cursor);
        if (cursor == null) {
            return;
        }
        LocalMediaInfo info = null;
        if (cursor.moveToFirst()) {
            info = findVideo(cursor);
            Logger.i("info>>>>" + info + "," + cursor.moveToFirst());
        }
        cursor.close();
        if (info != null) {
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            tempList.add(info);
        } else {
            if (tryCount > MAX_TRY_COUNT) {
                return;
            }
            try {
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            tryCount++;
            addVideo(path);
        }
    }

    /**
     * Reads the video at the cursor's current row, so the caller must have positioned the cursor.
     * Returns null for rows with zero size or zero duration; getList skips those and addVideo
     * retries them.
     */
    private LocalMediaInfo findVideo(Cursor cursor) {
        LocalMediaInfo info = new LocalMediaInfo();
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        // Called for its side effect of having MediaStore make the micro thumbnail before the
        // thumbnails table is queried; the returned bitmap is discarded.
        MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        Cursor cursor1 = mContext.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbColumns,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                null,
                null);
        // When there is no thumbnail row, thumbnail, width and height stay at their defaults.
        if (null != cursor1 && cursor1.moveToFirst()) {
            info.thumbnail = cursor1.getString(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            info.width = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
            info.height = cursor1.getInt(cursor1.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
        }
        if (null != cursor1) {
            cursor1.close();
        }
        int size = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        long size1 = cursor.getLong(size);

        int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int durationMs = cursor.getInt(index);
        if (0 == size1 || 0 == durationMs) {
            return null;
        }
        info.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        info.timeLength = durationMs;
        info.date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        // DATE_ADDED is in seconds, hence the factor of 1000 before formatting.
        info.groupName = sdf.format(new Date(info.date * 1000));
        info.timeDesc = formatter.format(new Date(info.timeLength));
        info.mediaID = id;
        return info;
    }

    /**
     * Collects videos under either download directory plus snapshot images, each tagged with its
     * day group. The order here does not matter, because setGroup sorts by date again. If the
     * video query returns a null cursor, the image query is skipped and an empty list is returned.
     */
    public List<LocalMediaInfo> getList() {
        List<LocalMediaInfo> localList = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE};

        //视频可以下载到内部存储和外部存储，两个目录
        String rootPath = ConfigFileManager.getAppDownloadClipDir();
        String sdCardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + ConfigFileManager.getRecordVideoDir(mContext);
        // Each pattern ends in %, so it matches any file whose path starts with that directory.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Video.Media.DATA + " like ? or " + MediaStore.Video.Media.DATA + " like ? ",
                new String[]{rootPath + "%", sdCardRootPath + "%"},
                MediaStore.Video.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return localList;
        }
        if (cursor.moveToFirst()) {
            do {
                LocalMediaInfo info = findVideo(cursor);
                if (info != null) {
                    localList.add(info);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_ADDED};
        // The leading % makes this match the snapshot directory anywhere in the path, not only at
        // the start.
        rootPath = "%" + ConfigFileManager.getImageSnapshotDir(mContext);
        Cursor cursor_image = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.DATA + " like ?",
                new String[]{rootPath + "%"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor_image != null) {
            String[] thumbColumns = new String[]{
                    MediaStore.Images.Thumbnails.DATA,
                    MediaStore.Images.Thumbnails._ID
            };
            // Calling moveToNext from the starting position before the first row visits every row;
            // images with zero size are skipped.
            while (cursor_image.moveToNext()) {
                int size = cursor_image.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                long size1 = cursor_image.getLong(size);
                if (0 == size1) {
                    continue;
                }
                LocalMediaInfo info = new LocalMediaInfo();
                int id = cursor_image.getInt(cursor_image.getColumnIndex(MediaStore.Images.Media._ID));
                MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                Cursor cursor1 = mContext.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns,
                        MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id,
                        null,
                        null);
                if (null != cursor1 && cursor1.moveToFirst()) {
                    info.thumbnail = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
                if (null != cursor1) {
                    cursor1.close();
                }
                info.path = cursor_image.getString(cursor_image.getColumnIndex(MediaStore.Images.Media.DATA));
                // Without a thumbnail row, the image file itself serves as the thumbnail.
                if (TextUtils.isEmpty(info.thumbnail)) {
                    info.thumbnail = info.path;
                }
                // Images get no duration fields; only their date, day group and dimensions are
                // filled in.
                info.date = cursor_image.getLong(cursor_image.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                info.groupName = sdf.format(new Date(info.date * 1000));
                info.width = cursor_image.getInt(cursor_image.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                info.height = cursor_image.getInt(cursor_image.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                localList.add(info);
            }
            cursor_image.close();
        }
        return localList;
    }
}
