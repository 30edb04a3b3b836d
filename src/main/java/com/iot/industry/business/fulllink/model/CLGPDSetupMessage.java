/*
 * Carries an add-device report: the operation step and id, the device, how it was added, and
 * account, token, product key and check id values. While its operation is at step 1, CLGPManager
 * keeps it cached after reporting, so a later getEventMsg for the same event returns this object.
 */
package com.iot.industry.business.fulllink.model;

public class CLGPDSetupMessage extends CLGPBaseMessage {
    /**
     * addType is a plain int and is not checked against these values. An unset addType stays 0 and
     * reads as wired access.
     */
    public final static int CLGPDSetup_ADD_TYPE_WIRE = 0;//有线接入
    public final static int CLGPDSetup_ADD_TYPE_WIRELESS = 1;//无线接入
    public final static int CLGPDSetup_ADD_TYPE_DQRCODE = 2;//设备二维码配对
    public final static int CLGPDSetup_ADD_TYPE_CHANGE_WIFI_WIRELESS = 3;//无线接入更改WIFI
    public final static int CLGPDSetup_ADD_TYPE_CHANGE_WIFI_QRCODE = 4;//经过WIFI二维码更改WIFI
    public final static int CLGPDSetup_ADD_TYPE_AP = 5;//AP接入
    public final static int CLGPDSetup_ADD_TYPE_CHANGE_AP = 6;//经AP更改WIFI
    public final static int CLGPDSetup_ADD_TYPE_GET_CHECKID = 7;//获取CheckID
    /**
     * Static, so one value is shared by all add-device messages rather than stored per report.
     */
    public static String requestId;
    /**
     * Must be set before the message is reported, because clearEventMsg reads its step for every
     * cached message of this class.
     */
    private CLGPOperation operation;
    private CLGPDevice device;

    private int addType; //添加方式
    private String account;
    private String shortToken;
    private String productKey;
    /**
     * 设备CheckID
     */
    private String checkId;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public CLGPOperation getOperation() {
        return operation;
    }

    public void setOperation(CLGPOperation operation) {
        this.operation = operation;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getShortToken() {
        return shortToken;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }
}
