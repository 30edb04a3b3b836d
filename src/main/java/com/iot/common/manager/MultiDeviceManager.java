/*
 * Lazily created singleton of navigation state. The current depth, parentCurrentLevel, keys the
 * map of refresh ids: addRefreshDeviceModel stores under it and getCurrentRefreshDeviceModel reads
 * from it. So the level must be set before either call for both to address the same entry. release
 * puts everything back to level 0 with an empty map.
 */
package com.iot.common.manager;

import com.iot.devicecomponents.DeviceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the user stands in the store/device tree: the entry, channel and parent MAC of the node
 * opened, the depth reached, and for each depth the ids a device-list refresh from the server
 * uses.
 */
public class MultiDeviceManager {

    private static MultiDeviceManager sInstance;

    private String entryId;
    private String channelId;
    private String parentMac;
    private int parentCurrentLevel;
    /**
     * One entry per depth; a later add for the same depth overwrites the earlier one.
     */
    private final Map<Integer, RefreshDeviceModel> refreshDeviceModels = new HashMap<>();

    private MultiDeviceManager() {
    }

    public static synchronized MultiDeviceManager getInstance() {
        if (sInstance == null) {
            sInstance = new MultiDeviceManager();
        }
        return sInstance;
    }

    public String getEntryId() {
        return entryId;
    }

    /**
     * The plain setters and getters do not take the instance lock that the map methods and release
     * hold.
     */
    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    /**
     * The pseudo store id the followed devices are filed under.
     */
    public String getFollowParentMac() {
        // Returns the shared constant, whatever the current navigation state is.
        return DeviceManager.FOLLOW_TAG;
    }

    public int getParentCurrentLevel() {
        return parentCurrentLevel;
    }

    public void setParentCurrentLevel(int parentCurrentLevel) {
        this.parentCurrentLevel = parentCurrentLevel;
    }

    /**
     * Records the refresh ids for the current depth, replacing any kept for it before.
     */
    public synchronized void addRefreshDeviceModel(String entryId, String channelId, String parentMac) {
        // For example, with the level set to 2 a call stores under key 2; after
        // setParentCurrentLevel(1), getCurrentRefreshDeviceModel returns what was stored for 1,
        // not the level-2 ids.
        refreshDeviceModels.put(parentCurrentLevel, new RefreshDeviceModel(entryId, channelId, parentMac));
    }

    /**
     * The refresh ids for the current depth. At the top, or where none were recorded, all three
     * are null, which asks the server for the store's own list.
     */
    public synchronized RefreshDeviceModel getCurrentRefreshDeviceModel() {
        RefreshDeviceModel model = refreshDeviceModels.get(parentCurrentLevel);
        // A new all-null model is built on each miss and is not stored, so the map is unchanged by
        // reads.
        return model != null ? model : new RefreshDeviceModel(null, null, null);
    }

    /**
     * Back to the top of the tree with nothing opened.
     */
    public synchronized void release() {
        entryId = null;
        channelId = null;
        parentMac = null;
        parentCurrentLevel = 0;
        refreshDeviceModels.clear();
    }

    /**
     * Entry, channel and parent MAC sent with a device-list refresh.
     */
    public static class RefreshDeviceModel {
        private final String entryId;
        private final String channelId;
        private final String parentMac;

        /**
         * Package-private constructor: only code in this package creates instances, and everyone
         * else just reads the values.
         */
        RefreshDeviceModel(String entryId, String channelId, String parentMac) {
            this.entryId = entryId;
            this.channelId = channelId;
            this.parentMac = parentMac;
        }

        public String getEntryId() {
            return entryId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getParentMac() {
            return parentMac;
        }
    }
}
