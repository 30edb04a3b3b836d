/*
 * Describes one firmware offer: the new version, where to download it and its checksum. It also
 * holds an UpdateType which, unlike the other fields, has a setter, so callers can record a
 * verdict after parsing.
 */
package com.bradevio.clhttpclient.api.model;

/**
 * Firmware update offered for one camera.
 */
public class DeviceUpdateInfo {
    private String srcId;
    private String newServiceVersion;
    private int serviceType;
    private String updateUrl;
    private String checksum;
    /**
     * Null unless the answer carries it or setUpdateType has been called.
     */
    private UpdateType updateType;

    public String getSrcId() {
        return srcId;
    }

    public String getNewServiceVersion() {
        return newServiceVersion;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    /**
     * Whether an update is there and whether it must be installed; Unknown while no update info
     * has been fetched.
     */
    public static enum UpdateType {
        Available, ForceUpdate, NotAvailable, Unknown
    }
}
