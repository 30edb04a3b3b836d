/*
 * Holds three package-visible int counters and a callback reporting success with a P2P count.
 */
package com.iot.industry.ui.live;

public class LiveCountModel {

    public interface GetLiveCountCallback {
        void reachMaxCount(boolean isSuccess, int p2pCount);
    }

    int Max_count;
    int P2P_live_count;
    int Relay_live_count;
}
