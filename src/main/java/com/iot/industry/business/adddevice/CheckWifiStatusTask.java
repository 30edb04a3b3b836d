/*
 * Measures network quality for the add-device flow and reports it as a JSON string. start launches
 * an AsyncTask whose background step makes ten sequential GET requests to a fixed server URL and
 * averages latency, size and download time over the successful ones. It then reads the Wi-Fi band,
 * signal strength and active network type. onPostExecute turns the result into a JSON object with
 * every value as a string and hands its text to the callback on the main thread. stop cancels the
 * running task and drops the reference.
 */
package com.iot.industry.business.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privivel.delegate.network.NetworkManager;
import com.iot.common.logger.Logger;
import com.iot.industry.ui.h5.SendPresenter;
import com.v2.nhe.dns.CLDNS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWifiStatusTask {
    private static final String TAG = "CheckWifiStatusTask";
    private final String COMPUTE_URL = CLDNS.getLecamPurchaseServer() + "/lecam/service/support/getUtcTime";
    private Context mContext;

    /**
     * Number of requests per run; it is also the count compared with failures and the base of the
     * stability bands.
     */
    private final int DOWNLOAD_TIME = 10;

    private AsyncTask<Void, Void, ComputeNetworkStatusData> mComputeNetworkStatusTask;


    public interface CheckWifiStatusCallBack {
        void onCallBack(String data);
    }

    public CheckWifiStatusTask(Context context) {
        mContext = context;
    }

    public void start(CheckWifiStatusCallBack function) {
        // Each call starts a new task and replaces mComputeNetworkStatusTask, so stop only reaches
        // the latest one.
        computeRequestServerTime(function);
    }

    public void stop() {
        if (mComputeNetworkStatusTask != null) {
            // cancel(true) interrupts the worker thread. A cancelled AsyncTask calls onCancelled
            // instead of onPostExecute, so the callback is not invoked.
            mComputeNetworkStatusTask.cancel(true);
            mComputeNetworkStatusTask = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void computeRequestServerTime(final CheckWifiStatusCallBack function) {
        mComputeNetworkStatusTask = new AsyncTask<Void, Void, ComputeNetworkStatusData>() {
            @Override
            protected ComputeNetworkStatusData doInBackground(Void... voids) {
                return computeNetworkStatus();
            }

            @Override
            protected void onPostExecute(ComputeNetworkStatusData computeNetworkStatusData) {
                try {
                    // success: code = 0, data is exist.
                    // fail: code = -1, data is not exist.
                    SendPresenter callbackSend = SendPresenter.create(AddDeviceH5Presenter.MESSAGE_CHECK_NETWORK_STATUS);

                    try {
                    callbackSend.getContentJson().putOpt("code", computeNetworkStatusData.code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                    // Only this object's text reaches the callback, with every value stringified:
                    // speed 0.1 becomes "0.1" and a null wifiFrequency becomes "null".
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("networkType", String.valueOf(computeNetworkStatusData.netWorkType));
                    jsonObject.putOpt("wifiFrequency", String.valueOf(computeNetworkStatusData.wifiFrequency));
                    jsonObject.putOpt("wifiQuality", String.valueOf(computeNetworkStatusData.wifiQuality));
                    jsonObject.putOpt("connectServerStatus", String.valueOf(computeNetworkStatusData.connectStatus));
                    jsonObject.putOpt("delay", String.valueOf(computeNetworkStatusData.delayTime));
                    jsonObject.putOpt("speed", String.valueOf(computeNetworkStatusData.speed));
                    jsonObject.putOpt("stability", String.valueOf(computeNetworkStatusData.stability));

                    String callbackData = jsonObject.toString();
                    Logger.d("callbackData is " + callbackData);
                    function.onCallBack(callbackData);
                } catch (JSONException e) {
                    Logger.d("JSONException " + e.toString());
                }
            }
        };
        mComputeNetworkStatusTask.execute();
    }

    private ComputeNetworkStatusData computeNetworkStatus() {
        long delayTimeCount = 0;
        long requestDataSize = 0;
        long downloadTimeCount = 0;

        int failedTime = 0;

        BufferedReader reader;
        HttpURLConnection connection;
        InputStream inputStream;
        InputStreamReader inputStreamReader;

        ComputeNetworkStatusData computeNetworkStatusData = new ComputeNetworkStatusData();

        URL url;
        try {
            for (int i = 0; i < DOWNLOAD_TIME; i++) {
                String result = "";
                // The timer starts before the connection opens, so the delay includes connection
                // setup up to receiving the response headers.
                long startTime = System.currentTimeMillis();
                url = new URL(COMPUTE_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                int code = connection.getResponseCode();
                // A non-200 status counts as a failed attempt and adds nothing to the totals. An
                // IOException in any attempt instead ends the whole loop, and fields not set by
                // then keep their defaults (0, or null for wifiFrequency).
                if (code == 200) {
                    long receivedHeaderTime = System.currentTimeMillis();
                    inputStream = connection.getInputStream();
                    inputStreamReader = new InputStreamReader(inputStream);
                    reader = new BufferedReader(inputStreamReader);
                    String readLine;
                    while ((readLine = reader.readLine()) != null) {
                        // Each line is stored with a trailing newline, so the counted size
                        // includes those bytes, encoded in the platform default charset.
                        result += readLine + "\n";
                    }
                    long receivedDataTime = System.currentTimeMillis();

                    // count delay time
                    delayTimeCount += (receivedHeaderTime - startTime);

                    // count size
                    requestDataSize += (long)result.getBytes().length;

                    // count download data time
                    downloadTimeCount += (receivedDataTime - receivedHeaderTime);
                } else {
                    failedTime++;
                }
            }
            Logger.d("failedTime is " + failedTime);
            // All ten attempts failing yields code -1 and connectStatus 0; a single success is
            // enough for code 0 and connectStatus 1.
            if (failedTime == DOWNLOAD_TIME) {
                computeNetworkStatusData.code = -1;
                computeNetworkStatusData.connectStatus = 0;
            } else {
                computeNetworkStatusData.code = 0;
                computeNetworkStatusData.connectStatus = 1;
            }

            long effectiveTime = DOWNLOAD_TIME - failedTime;
            // nothing to average when every request failed
            if (effectiveTime > 0) {
                // Averages use integer division over successful attempts. With 8 successes, 4000
                // bytes and 40 ms of download, averageSize is 500, averageDownloadTime is 5 and
                // speed is 500 / 5 / 1000 = 0.1. delayTime is the mean time to headers in
                // milliseconds.
                long averageSize = requestDataSize / effectiveTime;
                long averageDownloadTime = downloadTimeCount / effectiveTime;
                computeNetworkStatusData.delayTime = delayTimeCount / effectiveTime;
                computeNetworkStatusData.speed = averageSize * 1f / averageDownloadTime / 1000f;
                Logger.d("delayTime is " + delayTimeCount + "ms, requestDataSize is "
                    + averageSize + "b, downloadTime is " + averageDownloadTime + "ms, speed is " + computeNetworkStatusData.speed + "Mb/s");
            }

            WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            boolean is5G = is5GHz(mWifiManager, wifiInfo);
            Logger.d("is 5G " + is5G);
            computeNetworkStatusData.wifiFrequency = is5G ? "5G" : "2.4G";


            int quality = getWifiQuality(wifiInfo.getRssi());
            Logger.d("quality is " + quality);
            computeNetworkStatusData.wifiQuality = quality;

            // stability: 1-差  2-一般  3-好
            if (failedTime >= 0 && failedTime <= 2) {
                computeNetworkStatusData.stability = 3;
            } else if (failedTime > 2 && failedTime <= 4) {
                computeNetworkStatusData.stability = 2;
            } else {
                computeNetworkStatusData.stability = 1;
            }

            computeNetworkStatusData.netWorkType = getNetworkType();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return computeNetworkStatusData;
    }

    /**
     * Whether the connected Wi-Fi is on the 5 GHz band, judged from the scan result with the same SSID.
     */
    public boolean is5GHz(WifiManager wifiManager, WifiInfo wifiInfo) {
        boolean is5Ghz = false;

        // Only the first scan result whose SSID matches decides. A frequency strictly between 4900
        // and 5900 MHz counts as 5 GHz, so 5180 gives true and 2437 gives false. No match leaves
        // false, which is reported as "2.4G".
        List<ScanResult> scResults = wifiManager.getScanResults();
        for (ScanResult scResult : scResults) {
            Logger.d("scResult.SSID is " + scResult.SSID + ", wifiInfo.getSSID() is " + wifiInfo.getSSID());
            String curSSID = scResult.SSID;
            String connectedSSID = wifiInfo.getSSID();
            // the connected SSID is reported wrapped in quotes
            if (!TextUtils.isEmpty(connectedSSID) && connectedSSID.contains("\"") && connectedSSID.length() > 2) {
                connectedSSID = connectedSSID.substring(1, connectedSSID.length() - 1);
            }
            if (!TextUtils.isEmpty(curSSID) && curSSID.equals(connectedSSID)) {
                is5Ghz = scResult.frequency > 4900 && scResult.frequency < 5900;
                break;
            }
        }

        return is5Ghz;
    }

    private int getNetworkType() {
        int netType;
        // Mobile is checked first, so the result is 2 if both mobile and Wi-Fi appear active.
        if (NetworkManager.isMobileActive(mContext)) {
            netType = 2;
        } else if (NetworkManager.isWiFiActive(mContext)) {
            netType = 1;
        } else {
            netType = 0;
        }
        return netType;
    }

    /**
     * getWifiQuality
     * @param rssi - (-100, 0)
     * @return 3 good, 2 fair, 1 poor
     */
    public int getWifiQuality(int rssi) {
        int quality;
        // rssi from 0 to -50 gives 3, from -51 to -100 gives 2, and anything else, including
        // positive values or values below -100, gives 1; for example -45 gives 3, -70 gives 2 and
        // -105 gives 1.
        if (rssi <= 0 && rssi >= -50) {
            quality = 3;
        } else if (rssi < -50 && rssi >= -100) {
            quality = 2;
        } else {
            quality = 1;
        }

        return quality;
    }

    /**
     * Non-static inner class, so each instance holds a reference to its CheckWifiStatusTask; unset
     * fields stay 0 or null.
     */
    public class ComputeNetworkStatusData {
         public int code; // 0 success, -1 failure
        public String wifiFrequency; // 5G或2.4G
        public int wifiQuality;
        /**
         * 1 when at least one request returned 200, else 0.
         */
        public int connectStatus;
        public long delayTime;
        public float speed;
        // stability: 1-差  2-一般  3-好
        public int stability;
        public int netWorkType; // 1-wifi 2-移动网络(2,3,4G) 0-未联网
    }

}
