/*
 * Tracks whether any network is connected and announces changes inside the app. init seeds a
 * cached flag; updateNetworkState, serialized by a lock, compares the live state with that flag. A
 * change goes through notifyNetworkChanged, which records the new state and, unless the app is
 * suspended, sends a local ".NetworkStateChanged" broadcast and calls each registered listener. A
 * still-connected state sends ".NetworkConnectedChanged" instead, also skipped while suspended.
 */
package com.privivel.delegate.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.privivel.delegate.manager.ApplicationManager;
import com.iot.common.IPCamApplication;
import com.iot.common.logger.Logger;

import java.util.HashMap;

public class NetworkManager {
    private static final String TAG = "NetworkManager";

    /**
     * Cached last-announced state; starts true until init or a change replaces it.
     */
    private static boolean isNetworkConnected = true;
    /**
     * Guards only updateNetworkState; the listener map and init do not take it.
     */
    private static Object lock = new Object();

    /**
     * The context is not used; the live check reads the application context.
     */
    public static void init(Context context) {
        isNetworkConnected = isNetworkConnected();
    }

    /**
     * Traces: cached false and live true announces connected; both true sends
     * ".NetworkConnectedChanged"; cached true and live false announces disconnected; both false
     * does nothing. Any exception is printed and dropped.
     */
    public static void updateNetworkState(Context context) {
        try {
            synchronized (lock) {
                if (isNetworkConnected()) {
                    Logger.i("network real state: true");
                    if (!isNetworkConnected) {
                        notifyNetworkChanged(context, true);
                    } else if (!ApplicationManager.getInstance().isAppSuspended()) {
                        Logger.i("notifyNetworkConnectedChanged: ");
                        Intent intent = new Intent(".NetworkConnectedChanged");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        Logger.i("App is suspended, notify all when come back");
                    }
                } else {
                    Logger.i("network real state: false");
                    if (isNetworkConnected) {
                        notifyNetworkChanged(context, false);
                    } else {
                        Logger.i("skipped");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void notifyNetworkChanged(Context context, boolean connected) {
        // Set before the suspension check, so a change made while suspended is recorded but not
        // announced, and later calls see no transition to report.
        isNetworkConnected = connected;
        if (!ApplicationManager.getInstance().isAppSuspended()) {
            Logger.i("notifyNetworkChanged: " + isNetworkConnected);
            Intent intent = new Intent(".NetworkStateChanged");
            intent.putExtra(".NetworkCurrentState", isNetworkConnected);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            for (INetworkStatusListener listener : sListeners.keySet()) {
                listener.onNetworkStatusChanged(isNetworkConnected);
            }
        } else {
            Logger.i("App is suspended, notify all when come back");
        }
    }

    /**
     * True as soon as any network reports CONNECTED; API 21 and later read getAllNetworks, older
     * releases getAllNetworkInfo. A missing ConnectivityManager or no networks gives false.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) IPCamApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = cm.getAllNetworks();
            if (networks != null && networks.length > 0) {
                for (Network network : networks) {
                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null) {
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                            return true;
                        }
                    }
                }
            }

        } else {
            NetworkInfo[] networkinfo = cm.getAllNetworkInfo();
            if (networkinfo != null && networkinfo.length > 0) {
                for (NetworkInfo info : networkinfo) {
                    if (info != null) {
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            Logger.i("Network", "NETWORKNAME: " + info.getTypeName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * False when the device reports no Wi-Fi network info.
     */
    public static boolean isWiFiActive(Context inContext) {
        ConnectivityManager connectivity = (ConnectivityManager) inContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    public static boolean isMobileActive(Context inContext) {
        ConnectivityManager connectivity = (ConnectivityManager) inContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return !(info == null) && info.isConnected();
    }

    private static boolean isEthernetActive(Context inContext) {
        ConnectivityManager connectivity = (ConnectivityManager) inContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        return !(info == null) && info.isConnected();
    }

    /**
     * Used as a set: only the keys matter and every value is null, so adding the same listener
     * twice stores it once.
     */
    private static HashMap<INetworkStatusListener, Object> sListeners = new HashMap<>();

    public interface INetworkStatusListener {
        void onNetworkStatusChanged(boolean isConnected);
    }

    public static void addListener(INetworkStatusListener listener) {
        sListeners.put(listener, null);
    }

    public static void removeListener(INetworkStatusListener listener) {
        sListeners.remove(listener);
    }
}
