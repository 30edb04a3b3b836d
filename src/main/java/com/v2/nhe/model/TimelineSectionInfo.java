/*
 * Adapts a recording section from the HTTP client model to the SDK's SectionInfo type and builds
 * the URLs used to fetch its thumbnails and to play it back. The instance getters read from the
 * wrapped record. The thumbnail builders sign their parameters with the product secret, either
 * through the client's MD5 signer over JSON text or as an MD5 of the secret, "&" and the query
 * string. The static formatPlayUrl picks a channel and signs a query whose fields depend on the
 * playback type. It then fills one of the URL templates, chosen by type and by whether a share id
 * is given.
 */
package com.v2.nhe.model;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.CoreServiceManager;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.utils.MD5Utils;
import com.v2.nhe.player.CLXPlayerControllerInterface.PLAYBACK_TYPE;

import org.json.JSONObject;

public class TimelineSectionInfo extends SectionInfo {
    private com.bradevio.clhttpclient.api.model.SectionInfo sectionInfo;
    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL =
            "channel_id=%s&client_id=%s&device_id=%s&token=%s";
    private static final String PARAMS_FORMATTER_SECTION_URL =
            "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL =
            "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID =
            "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s&share_id=%s";
    /**
     * Default channel; formatPlayUrl replaces it when it is given a positive channelPath.
     */
    private static final long CHANNEL_ID = (long) 2;
    private static final String THUMBNAIL_SIZE = "320x180";

    public TimelineSectionInfo(com.bradevio.clhttpclient.api.model.SectionInfo item, String deviceId) {
        super(deviceId, (long) 2);
        this.sectionInfo = item;
    }

    @Override
    public long getStartTime() {
        return sectionInfo.getStartTime();
    }

    @Override
    public long getEndTime() {
        return sectionInfo.getEndTime();
    }

    @Override
    public String getC_Key() {
        // Sections carry no c_key here, so this is always empty.
        return "";
    }

    @Override
    public String getSectionId() {
        return String.valueOf(sectionInfo.getSectionId());
    }

    private String signature(String params) {
        return CoreServiceManager.getInstance().signatureWithMD5V1(CLSDK.getProductSecret(), params);
    }

    /**
     * thumbnailSecond is sent and signed as the timestamp as given. The signature covers the JSON
     * text of the same values that go into the query, with a 640x360 size. An empty accessToken
     * falls back to the cloud session token in both.
     */
    public String getThumbnailNewPath(long thumbnailSecond,
                                      String deviceID, String accessToken) {
        JSONObject params = new JSONObject();

        try {
            params.put("token", TextUtils.isEmpty(accessToken) ? CloudManager.getInstance().getToken() : accessToken);
            params.put("client_id", CLSDK.getProductKey());
            params.put("channel_id", 2L);
            params.put("device_id", deviceID);
            params.put("timestamp", String.valueOf(thumbnailSecond));
            params.put("size", "640x360");
        } catch (Exception e) {
        }

        String query = String.format(PARAMS_FORMATTER_SECTION_URL,
                2L,
                CLSDK.getProductKey(),
                deviceID,
                "640x360",
                String.valueOf(thumbnailSecond),
                TextUtils.isEmpty(accessToken) ? CloudManager.getInstance().getToken() : accessToken);

        return downloadServer + "/v1/section/thumbnail?"
                + query + "&" + "sign=" + signature(params.toString());
    }

    public String getThumbnailPath(long thumbnailSecond,
                                   String deviceID, String accessToken) {
        String str;
        // The sig is an MD5 of secret, "&" and this query, which uses the 320x180 size and the
        // token sent in the URL.
        String query1 = String.format(PARAMS_FORMATTER_SECTION_URL, channelid, CLSDK.getProductKey(),
                deviceID, THUMBNAIL_SIZE, thumbnailSecond,
                TextUtils.isEmpty(accessToken) ? CloudManager.getInstance().getToken() : accessToken);
        String sigStr = CLSDK.getProductSecret() + "&" + query1;
        String sig = MD5Utils.md5(sigStr);
        // The two branches differ only in the token placed in the URL, which matches the token
        // already used in the signed query.
        if (!TextUtils.isEmpty(accessToken)) {
            str = String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer,
                    CLSDK.getProductKey(),
                    accessToken,
                    deviceID,
                    channelid,
                    thumbnailSecond,
                    THUMBNAIL_SIZE,
                    sig);
        } else {
            str = String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer,
                    CLSDK.getProductKey(),
                    CloudManager.getInstance().getToken(),
                    deviceID,
                    channelid,
                    thumbnailSecond,
                    THUMBNAIL_SIZE,
                    sig);
        }
        return str;
    }

    public static String formatPlayUrl(String server,
                                       String deviceId,
                                       String shareId,
                                       String token,
                                       String channelPath,
                                       PLAYBACK_TYPE type) {
        String formated;
        // The fallback token is set first so the signed string and the final URL carry the same
        // token.
        if (TextUtils.isEmpty(token)) {
            token = CloudManager.getInstance().getToken();
        }

        // a positive channel path is prefixed to the default channel id
        long mChannelPath = CHANNEL_ID;
        // E.g. channelPath "3" gives 32, while "0", "-1", non-numeric text or a value too large
        // for an int leave 2, because the parse error is swallowed.
        try {
            if (!TextUtils.isEmpty(channelPath) && Integer.valueOf(channelPath) > 0) {
                mChannelPath = Long.valueOf(channelPath + "2");
            }
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(shareId)) {
            formated = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID, mChannelPath, CLSDK.getProductKey(),
                    deviceId, token, shareId);
        } else {
            formated = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL, mChannelPath, CLSDK.getProductKey(),
                    deviceId, token);
        }


        // For a null or normal type, the event query built above is replaced by the section query,
        // which has no event_type or share_id. The signature then covers only channel, client,
        // device and token.
        if (type == null || type == PLAYBACK_TYPE.TYPE_NORMAL) {
            formated = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL,
                    mChannelPath, CLSDK.getProductKey(), deviceId,
                    token);
        }
        String sig = MD5Utils.md5(CLSDK.getProductSecret() + "&" + formated);

        // shareId is passed as the sixth argument, just before sig; the highlights templates place
        // it before sig, while the normal-type template skips it.
        if (!TextUtils.isEmpty(shareId)) {
            return String.format(getSectionDownloadUrlWithShareId(type), server, CLSDK.getProductKey(),
                    token, deviceId, mChannelPath, shareId, sig);
        } else {
            return String.format(getSectionDownloadUrl(type), server, CLSDK.getProductKey(),
                    token, deviceId, mChannelPath, sig);
        }
    }

    /**
     * Highlights URLs map TYPE_AI to mode 2, TYPE_FAST to mode 0 and TYPE_KEY to mode 1. Any other
     * type, including null, gets the v6 section download URL with the ipcamera scheme. Each
     * template takes server, client id, token, device id, channel and sig, in that order.
     */
    private static String getSectionDownloadUrl(PLAYBACK_TYPE type) {
        if (type == PLAYBACK_TYPE.TYPE_AI) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=2&sig=%s";
        } else if (type == PLAYBACK_TYPE.TYPE_FAST) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=0&sig=%s";
        } else if (type == PLAYBACK_TYPE.TYPE_KEY) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=1&sig=%s";
        } else {
            return "ipcamera://%s/lecam/v6/section/download?" +
                    "client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }
    }

    /**
     * Same type-to-mode mapping as getSectionDownloadUrl, with share_id inserted before sig in the
     * highlights URLs.
     */
    private static String getSectionDownloadUrlWithShareId(PLAYBACK_TYPE type) {
        if (type == PLAYBACK_TYPE.TYPE_AI) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=" +
                    "2&share_id=%s&sig=%s";
        } else if (type == PLAYBACK_TYPE.TYPE_FAST) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=" +
                    "0&share_id=%s&sig=%s";
        } else if (type == PLAYBACK_TYPE.TYPE_KEY) {
            return "fastipcamera://%s/lecam/v1/highlights/play?" +
                    "client_id=%s&event_type=0&" +
                    "token=%s&device_id=%s&channel_id=%s&mode=" +
                    "1&share_id=%s&sig=%s";
        } else {
            // Positional indices use arguments 1 to 5 and 7, so the share id passed sixth stays
            // out of this URL. This agrees with the normal-type signed string, which has no
            // share_id.
            return "ipcamera://%1$s/lecam/v6/section/download?" +
                    "client_id=%2$s&token=%3$s&device_id=%4$s&channel_id=%5$s&sig=%7$s";
        }
    }
}
