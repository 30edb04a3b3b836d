/*
 * Adapts an HTTP-client section record to the SDK's SectionInfo and builds signed request URLs.
 * Id, start time and end time come straight from the wrapped record. The thumbnail builders take a
 * timestamp, a device and an optional token, falling back to the shared client token from
 * HttpClientManager when the token is empty, and append a signature derived from the client
 * secret. The static formatPlayUrl builds playback URLs without any instance, choosing a channel,
 * a signing string and a URL template from the channel number, share id and playback type.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

import com.v2.clhttpclient.api.ApiSigner;
import com.v2.clhttpclient.HttpClientManager;
import com.v2.clsdk.util.security.SignatureUtil;
import com.v2.clsdk.ClientConfig;
import com.v2.clsdk.player.CLXPlayerControllerInterface;

import org.json.JSONObject;

public class TimelineSectionInfo extends SectionInfo {

    /**
     * Keys in each signing template are in alphabetical order, and the signature is taken over
     * this text, not over the URL's own query, whose field order differs.
     */
    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL =
            "channel_id=%s&client_id=%s&device_id=%s&token=%s";
    private static final String PARAMS_FORMATTER_SECTION_URL =
            "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL =
            "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s";
    private static final String PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID =
            "channel_id=%s&client_id=%s&device_id=%s&event_type=0&token=%s&share_id=%s";
    private static final String THUMBNAIL_SIZE = "320x180";

    /**
     * Wrapped record; every getter below dereferences it without a null check.
     */
    private com.v2.clhttpclient.api.model.SectionInfo sectionInfo;

    public TimelineSectionInfo(com.v2.clhttpclient.api.model.SectionInfo sectionInfo, String deviceId) {
        // The fixed channel value 2 matches the channel that getThumbnailNewPath and formatPlayUrl
        // use by default.
        super(deviceId, 2L);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public String getSectionId() {
        return String.valueOf(sectionInfo.getSectionId());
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
        return "";
    }

    public String getThumbnailNewPath(long timestamp, String deviceId, String token){

        JSONObject json = new JSONObject();
        String size = "640x360";
        // The JSON body repeats the query values and is the text that gets signed; an exception
        // from put is swallowed, so a failed put only leaves that key out of the signed text.
        try {
            json.put("token",TextUtils.isEmpty(token) ? HttpClientManager.getInstance().getToken():token);
            json.put("client_id", ClientConfig.getClientId());
            json.put("channel_id",2L);
            json.put("device_id",deviceId);
            json.put("timestamp", String.valueOf(timestamp));
            json.put("size",size);
        }catch (Exception e){

        }
        String params = String.format(PARAMS_FORMATTER_SECTION_URL, 2L,ClientConfig.getClientId(),
                deviceId,size,String.valueOf(timestamp),TextUtils.isEmpty(token) ? HttpClientManager.getInstance().getToken():token);
        // Example: timestamp 1000 gives a query ending "size=640x360&timestamp=1000&token=..."
        // followed by "&sign=".
        return downloadServer+"/v1/section/thumbnail?"+params+"&sign="+signature(json.toString());
    }

    /**
     * The signature is computed with the same token that is placed in the URL: the caller token,
     * or the shared client token when none is passed.
     */
    public String getThumbnailPath(long timestamp, String deviceId,String token) {
        String params = String.format(PARAMS_FORMATTER_SECTION_URL, super.channelid,ClientConfig.getClientId(),
                deviceId, THUMBNAIL_SIZE, timestamp, TextUtils.isEmpty(token) ? HttpClientManager.getInstance().getToken() : token);
        // The signing string is the client secret, then "&", then the alphabetical params, e.g.
        // "<secret>&channel_id=...&size=320x180&timestamp=1000&token=...".
        String sig = SignatureUtil.sign(ClientConfig.getClientSecret() + "&" + params);
        // The branches differ only in the token argument; here the size is the fixed 320x180
        // rather than 640x360, and the query field is named sig rather than sign.
        if(!TextUtils.isEmpty(token)) {
            return String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer, ClientConfig.getClientId(), token, deviceId, super.channelid, timestamp,  THUMBNAIL_SIZE, sig);
        }else{
            return String.format("%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s",
                    downloadServer, ClientConfig.getClientId(), HttpClientManager.getInstance().getToken(), deviceId, super.channelid, timestamp,  THUMBNAIL_SIZE, sig);
        }
    }

    /**
     * Signs arbitrary content with the client secret through ApiSigner; only getThumbnailNewPath
     * uses it, while the other builders sign a secret-prefixed query string with SignatureUtil.
     */
    private String signature(String  content){
        return ApiSigner.getInstance().sign(ClientConfig.getClientSecret(), content);
    }

    /**
     * Highlight types differ only by mode (AI 2, FAST 0, KEY 1); any other type gets the section
     * download template, which has no share_id field.
     */
    private static String getSectionDownloadUrlWithShareId(CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybacck_type) {
        if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_AI) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=2&share_id=%s&sig=%s";
        } else if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_FAST) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=0&share_id=%s&sig=%s";
        } else if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_KEY) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=1&share_id=%s&sig=%s";
        } else {
            return "ipcamera://%s/lecam/v6/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }
    }

    /**
     * Same choice as the share-aware variant, with share_id left out of each highlight template.
     */
    private static String getSectionDownloadUrl(CLXPlayerControllerInterface.PLAYBACK_TYPE mPlaybacck_type) {
        if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_AI) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=2&sig=%s";
        } else if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_FAST) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=0&sig=%s";
        } else if (mPlaybacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_KEY) {
            return "fastipcamera://%s/lecam/v1/highlights/play?client_id=%s&event_type=0&token=%s&device_id=%s&channel_id=%s&mode=1&sig=%s";
        } else {
            return "ipcamera://%s/lecam/v6/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
        }
    }

    public static String formatPlayUrl(String p2pServer, String deviceId, String shareId,String token,
                                       String channelNo, CLXPlayerControllerInterface.PLAYBACK_TYPE playbacck_type) {
        // The channel defaults to 2, and a positive numeric channelNo gets a 2 appended, so "3"
        // yields 32 and "12" yields 122. "0", negatives, empty text and non-numeric text all keep
        // 2, because the parse exception is swallowed.
        long channelid = 2L;
        if(TextUtils.isEmpty(token)){
            token = HttpClientManager.getInstance().getToken();
        }

        try {
            if(!TextUtils.isEmpty(channelNo)){
                if(Integer.valueOf(channelNo) > 0){
                    channelid = Long.valueOf(channelNo + "2");
                }
            }
        }catch (Exception exc){
        }

        String params;
        // The event signing string is chosen first; for normal playback it is replaced below by
        // the section template, which has no event_type or share_id.
        if (!TextUtils.isEmpty(shareId)) {// shareId -> event
            params = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL_WITH_SHAREID,channelid,
                    ClientConfig.getClientId(),deviceId, token,shareId);
        } else {
            params = String.format(PARAMS_FORMATTER_EVENT_PLAYING_URL,channelid,
                    ClientConfig.getClientId(),deviceId,token);
        }
        // A null type is treated as normal playback, so it gets the plain section signing string
        // and URL.
        if(playbacck_type == null){playbacck_type = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;}
        if (playbacck_type == CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL) {
            params = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL,channelid,ClientConfig.getClientId(),deviceId,token);
        }

        String sig = SignatureUtil.sign(ClientConfig.getClientSecret() + "&"+params);
        // A share id picks the share-id template, except for normal playback, which uses the plain
        // section template without a share id field.
        if (!TextUtils.isEmpty(shareId) && playbacck_type != CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL) {// shareId -> event
            return String.format(getSectionDownloadUrlWithShareId(playbacck_type), p2pServer, ClientConfig.getClientId(),
                    token, deviceId, channelid, shareId, sig);
        } else { // playing section
            // Reached for normal playback or an empty share id; the highlight templates still
            // carry event_type=0, matching the event signing string built above.
            String r = String.format(getSectionDownloadUrl(playbacck_type), p2pServer, ClientConfig.getClientId(),
                    token, deviceId, channelid, sig);
            return r;
        }
    }
}
