/*
 * Builds the URL the player should open, for live streams and for recorded playback. When the
 * StreamSession reports old P2P, the caller's URL is formatted; when it reports new P2P, the
 * session's own URL goes through the new-P2P formatter; otherwise the session's URL is formatted
 * as is. Playback adds a path for a missing session, where the address is built by
 * TimelineSectionInfo from user, camera and serial details. The variant that takes a player
 * parameter lets its relay-retry flag override the P2P choice.
 */
package com.v2.clsdk.player;

import com.media.core.url.CloudPathResolver;
import com.media.core.session.StreamSession;
import com.v2.clsdk.common.LogUtil;
import com.v2.clsdk.model.TimelineSectionInfo;

public class PlayerUtils {

    private static final String TAG = "PlayerUtils";

    /**
     * A null session gives an empty string, not null, so callers get no usable URL but also no
     * NullPointerException from this method.
     */
    public static String formatPlayUrl(String url, StreamSession streamSession) {
        String pUrl;
        if (streamSession == null) {
            LogUtil.debug(TAG, "formatPlayUrl streamSession is null");
            return "";
        } else {
            // Old P2P is the only branch that uses the url argument; both other branches ignore it
            // and take the address from streamSession.getUrl().
            if (streamSession.isViaOldP2P()) {
                pUrl = CloudPathResolver.formatUrl(url);
            } else if (streamSession.isViaNewP2P()) {
                // New P2P goes through formatNewP2pUrl, while the old-P2P and default branches
                // share formatUrl.
                pUrl = CloudPathResolver.formatNewP2pUrl(streamSession.getUrl());
            } else {
                pUrl = CloudPathResolver.formatUrl(streamSession.getUrl());
            }
        }
        LogUtil.debug(TAG, String.format("formatPlayUrl, url:%s.", pUrl));
        return pUrl;
    }

    /**
     * Unlike formatPlayUrl, a null session does not give an empty result: the address is rebuilt
     * from the credentials, serial number, camera id and playback type.
     */
    public static String formatPlaybackUrl(String playLiveUrl, String cameraId,
                                           String sn, StreamSession session, String userName, String userPasswd,
                                           CLXPlayerControllerInterface.PLAYBACK_TYPE type) {
        String pUrl;
        if (session == null) {
            LogUtil.error(TAG, "formatPlaybackUrl streamSession is null");
            // 由 TimelineSectionInfo 生成回放地址
            pUrl = TimelineSectionInfo.formatPlayUrl(userName, playLiveUrl, sn, cameraId, userPasswd, type);
        } else {
            // The order of checks matters: a session flagged as old P2P takes this branch even if
            // isViaNewP2P would also be true.
            if (session.isViaOldP2P()) {
                LogUtil.error(TAG, "formatPlaybackUrl streamSession isViaOldP2P");
                pUrl = CloudPathResolver.formatUrl(playLiveUrl);
            } else if (session.isViaNewP2P()) {
                LogUtil.error(TAG, "formatPlaybackUrl streamSession isViaNewP2P");
                pUrl = CloudPathResolver.formatNewP2pUrl(session.getUrl());
            } else { // 播放SD卡中的视频
                LogUtil.error(TAG, "formatPlaybackUrl streamSession is play sdCard");
                pUrl = CloudPathResolver.formatUrl(session.getUrl());
            }
        }
        LogUtil.debug(TAG, String.format("formatPlaybackUrl, url:%s.", pUrl));
        return pUrl;
    }

    /**
     * 支持中继回放参数的版本
     */
    public static String formatPlaybackUrl(String playLiveUrl, String cameraId,
                                           String sn, StreamSession session, String userName, String userPasswd,
                                           CLXPlayerControllerInterface.PLAYBACK_TYPE type, CLXPlayerParam clxPlayerParam) {
        String pUrl;
        // The null-session path is the only one that reads userName, userPasswd, sn, cameraId and
        // type; every other path reads only the session URL or playLiveUrl.
        if (session == null) {
            LogUtil.error(TAG, "formatPlaybackUrl streamSession is null");
            pUrl = TimelineSectionInfo.formatPlayUrl(userName, playLiveUrl, sn, cameraId, userPasswd, type);
        } else {
            // Checked before the P2P mode, so with the relay flag set even an old-P2P session
            // formats session.getUrl() instead of playLiveUrl. clxPlayerParam is dereferenced here
            // whenever session is non-null, so it must not be null then.
            if (clxPlayerParam.isRetryRelayBck()) { // 是中继回放
                LogUtil.error(TAG, "formatPlaybackUrl streamSession is play sdCard and clxPlayerParam.isRetryRelayBck is true");
                pUrl = CloudPathResolver.formatUrl(session.getUrl());
            } else {
                if (session.isViaOldP2P()) {
                    LogUtil.error(TAG, "formatPlaybackUrl streamSession isViaOldP2P");
                    pUrl = CloudPathResolver.formatUrl(playLiveUrl);
                } else if (session.isViaNewP2P()) {
                    LogUtil.error(TAG, "formatPlaybackUrl streamSession isViaNewP2P");
                    pUrl = CloudPathResolver.formatNewP2pUrl(session.getUrl());
                } else { // 播放SD卡中的视频
                    LogUtil.error(TAG, "formatPlaybackUrl streamSession is play sdCard");
                    pUrl = CloudPathResolver.formatUrl(session.getUrl());
                }
            }
        }
        LogUtil.debug(TAG, String.format("formatPlaybackUrl, url:%s.", pUrl));
        return pUrl;
    }

}
