/*
 * Holds the channel-mode enum, the logon-server callback contract, and the installation's
 * persistent peer id, which is cached in a static field after it is first read from
 * SharedPreferences.
 */
package com.bradevio.clsdk.constants;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Constants and small contracts of the device session layer.
 */
public class SessionDef {
    private static final String PREFS = "clsdk_session";
    private static final String KEY_SRC_ID = "self_src_id";

    private static String sSelfSrcId;

    /**
     * How a stream reaches the camera; the native layer takes the ordinal.
     */
    public enum EuChannelMode {
        /**
         * Order matters: the native layer receives ordinal(), so RELAY is 0, P2P_DYNAMIC is 1 and
         * AUTO is 2. Inserting or reordering constants changes what it gets.
         */
        CHANNELMODE_RELAY,
        CHANNELMODE_P2P_DYNAMIC,
        CHANNELMODE_AUTO
    }

    /**
     * Gives the session layer the relay address of a camera channel and the P2P channel to use.
     */
    public interface IGetLogonServerInfo {
        String getRelayIpPort(String deviceId, String channelName, int channel, String param, String token);

        int getP2PChannel();
    }

    /**
     * Id of this app installation as a peer of the cameras and the cloud: made once and kept in
     * the app's preferences.
     */
    public static synchronized String getSelfSrcId(Context context) {
        // After the first call the cached id is returned without touching context, so only the
        // first caller needs a usable Context; synchronized keeps two concurrent first calls from
        // making different ids.
        if (sSelfSrcId == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sSelfSrcId = prefs.getString(KEY_SRC_ID, null);
            if (sSelfSrcId == null) {
                // 32 hex characters: a random UUID with its four dashes removed. apply() writes in
                // the background, and the static cache serves this process in the meantime.
                sSelfSrcId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_SRC_ID, sSelfSrcId).apply();
            }
        }
        return sSelfSrcId;
    }
}
