/*
 * Carries a device-update report with the operation step, device, module, and current and new
 * versions. At step 1, CLGPManager keeps it cached after reporting, the same as the add-device
 * message.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPDUpdateMessage extends CLGPBaseMessage {
    /**
     * Must be set before reporting, since clearEventMsg reads its step.
     */
    private CLGPOperation operation;
    private CLGPDevice device;

    //更新模块
    private int updateModule;
    private String currentVersion;
    private String newVersion;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public int getUpdateModule() {
        return updateModule;
    }

    public void setUpdateModule(int updateModule) {
        this.updateModule = updateModule;
    }

    public CLGPOperation getOperation() {
        return operation;
    }

    public void setOperation(CLGPOperation operation) {
        this.operation = operation;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }
}
