/*
 * Holds the names and addresses that the camera table, its provider and its helpers share. The
 * URIs and provider authority are static fields that stay null until setAuthority runs, so it must
 * be called before any query, insert, update, delete or batch reaches the provider. The column
 * constants and the PROJECTION array fix both the names and the positional order that cursor
 * readers use.
 */
package com.iot.devicecomponents.database;

import android.net.Uri;

public final class CameraContract {

    private CameraContract() {
    
    }

    /**
     * Starts empty and changes only when setAuthority is called.
     */
    public static String authority = "";

    /**
     * Null until setAuthority runs, and ContentResolver.applyBatch in CameraInfoHelper.syncCameras
     * is addressed to it.
     */
    public static String providerAuthority;

    /**
     * Null until setAuthority runs, and every query, insert, update and delete in CameraInfoHelper
     * targets this URI.
     */
    public static Uri CONTENT_URI;

    public static final String CONTENT_PREFIX = "content://";

    public static final String TABLE_NAME = "camera";

    public static final String CAMERA_PATH = "camera";

    /**
     * Null until setAuthority runs, and DeviceDBProvider.insert appends new row ids to it to build
     * the returned URI.
     */
    public static Uri ID_URI_BASE;

    public static final String ID_PATH_PREFIX = "camera/id/";

    public static void setAuthority(String authroity) {
        CameraContract.authority = authroity;
        CameraContract.providerAuthority = authroity + ".com.bradevio.provider";
        CONTENT_URI = Uri.parse(CONTENT_PREFIX + providerAuthority + "/" + CAMERA_PATH);
        ID_URI_BASE = Uri.parse(CONTENT_PREFIX + providerAuthority + "/" + ID_PATH_PREFIX);
    }

    /**
     * Each constant must match a column name in the CREATE TABLE statement in CameraDBHelper, or
     * selections and values using it fail at the database.
     */
    public static class CameraColumns {

        public static final String ID = "_id";

        public static final String EMAIL = "email";

        public static final String NAME = "name";

        public static final String RESOURCE_ID = "resourceid";

        public static final String DEVICE_ID = "deviceid";

        public static final String ONLINE = "online";

        public static final String LIVE_PREVIEW_URL = "livepreviewurl";

        public static final String THUMBNAIL_URL = "thumbnailurl";

        public static final String LATEST_DVR_CHECKED_TIME = "latestdvrcheckedtime";

        public static final String FEATURE = "feature";

        public static final String SERVICE_ID = "serviceid";

        public static final String TIMEZONE = "timezone";

        public static final String DVR_DAYS = "dvrdays";

        public static final String DVR_STATUS = "dvrstatus";

        public static final String DVR_SERVICE_NAME = "dvrservicename";

        public static final String SORT_INDEX = "sortindex";

        public static final String TIMESTAMP = "timestamp";

        public static final String HD_VIDEO = "hdvideo";

        public static final String STORE_ID = "storeId";

        public static final String STORE_NAME = "storeName";

        public static final String CITY_NAME = "cityName";

        public static final String PROVINCE_NAME = "provinceName";

        public static final String FOLLOW_TYPE = "followType";

        public static final String FRIENDLY_ID = "friendlyId";

        public static final String PROVINCE_ID = "provinceId";

        public static final String CITY_ID = "cityId";

        public static final String COUNTRY_ID = "countryId";

        public static final String COMPANY_ID = "companyId";

        public static final String SHARE_STATUS = "sharestatus";

        public static final String SHARE_ID = "shareid";

        public static final String SUPPORT_LIVE_CTRL = "supportLiveCtrl";

        public static final String SUPPORT_VIEW_TIMELINE = "supportViewTimeline";
    }

    /**
     * The order here fixes cursor column positions: _id is 0, email 1, the DVR service name 14,
     * sharestatus 28 and supportViewTimeline 31. The provider uses this array when a query passes
     * a null projection, and cursorToCamera reads by these positions, so reordering or inserting
     * entries shifts every value it reads.
     */
    public static final String[] PROJECTION = {
            CameraColumns.ID,
            CameraColumns.EMAIL,
            CameraColumns.NAME,
            CameraColumns.RESOURCE_ID,
            CameraColumns.DEVICE_ID,
            CameraColumns.ONLINE,
            CameraColumns.LIVE_PREVIEW_URL,
            CameraColumns.THUMBNAIL_URL,
            CameraColumns.LATEST_DVR_CHECKED_TIME,
            CameraColumns.FEATURE,
            CameraColumns.SERVICE_ID,
            CameraColumns.TIMEZONE,
            CameraColumns.DVR_DAYS,
            CameraColumns.DVR_STATUS,
            CameraColumns.DVR_SERVICE_NAME,
            CameraColumns.SORT_INDEX,
            CameraColumns.TIMESTAMP,
            CameraColumns.HD_VIDEO,
            CameraColumns.STORE_ID,
            CameraColumns.STORE_NAME,
            CameraColumns.CITY_NAME,
            CameraColumns.PROVINCE_NAME,
            CameraColumns.FOLLOW_TYPE,
            CameraColumns.FRIENDLY_ID,
            CameraColumns.PROVINCE_ID,
            CameraColumns.CITY_ID,
            CameraColumns.COUNTRY_ID,
            CameraColumns.COMPANY_ID,
            CameraColumns.SHARE_STATUS,
            CameraColumns.SHARE_ID,
            CameraColumns.SUPPORT_LIVE_CTRL,
            CameraColumns.SUPPORT_VIEW_TIMELINE
    };
}
