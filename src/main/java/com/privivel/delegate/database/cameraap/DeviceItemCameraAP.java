/*
 * Holds one camera access point's connection and setting values, builds them from a
 * CLXApGetDeviceInfoResult, and exposes the item to list code through IDeviceItem. parse fills a
 * new item from the device-info result plus an ssid and name given by the caller. updateSetting
 * reuses parse to refresh only hd, rotate and light on an existing item. CameraAPCacheDbHelper
 * stores the same fields, except light and key3, which have no table column.
 */
package com.privivel.delegate.database.cameraap;

import android.text.TextUtils;

import com.iot.common.widget.rv.IDeviceItem;
import com.v2.nhe.apdevice.model.CLXApGetDeviceInfoResult;

import java.util.List;

public class DeviceItemCameraAP implements IDeviceItem {

    String mac;
    String ip;
    String account;
    String pwd;
    int port;
    String iv;
    String key;
    String key3;
    String name;
    String ssid;
    String hd;
    String rotate;
    String feature;
    int light;

    /**
     * A null deviceInfo yields an item with every field unset, including ssid and name, because
     * those two are applied only inside the non-null branch. An empty or null name becomes
     * "Camera". The setting block, the feature list and the network block are each copied only
     * when present.
     */
    public static DeviceItemCameraAP parse(String ssid, String name, CLXApGetDeviceInfoResult deviceInfo) {
        DeviceItemCameraAP deviceItem = new DeviceItemCameraAP();
        if (deviceInfo != null) {
            deviceItem.setIv(deviceInfo.getIv());
            deviceItem.setKey(deviceInfo.getKey());
            deviceItem.setSsid(ssid);
            deviceItem.setName(TextUtils.isEmpty(name) ? "Camera" : name);
            if (deviceInfo.getSetting() != null) {
                deviceItem.setHd(deviceInfo.getSetting().getHD());
                deviceItem.setRotate(deviceInfo.getSetting().getROTATE());
                deviceItem.setLight(deviceInfo.getSetting().getLIGHT());
            }
            // Joins the list with commas and no trailing separator: ["a","b","c"] becomes "a,b,c",
            // and a one-element list gets no comma. A null or empty list leaves feature unset.
            List<String> surport = deviceInfo.getSurport();
            if (surport != null && !surport.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                int total = surport.size();
                for (int i = 0; i < total; ++i) {
                    builder.append(surport.get(i));
                    if (i != total - 1) {
                        builder.append(",");
                    }
                }
                deviceItem.setFeature(builder.toString());
            }
            if (deviceInfo.getDeviceInfo() != null) {
                deviceItem.setIp(deviceInfo.getDeviceInfo().getIp());
                deviceItem.setPort(deviceInfo.getDeviceInfo().getPort());
                deviceItem.setMac(deviceInfo.getDeviceInfo().getMac());
            }
        }
        return deviceItem;
    }

    /**
     * Parses into a throwaway item and copies back only hd, rotate and light, so the device's
     * other fields stay as they were. When deviceInfo has no setting block, the copied values are
     * null, null and 0, which overwrite the old ones.
     */
    public static void updateSetting(DeviceItemCameraAP device, CLXApGetDeviceInfoResult deviceInfo) {
        if (device == null || deviceInfo == null) {
            return;
        }
        DeviceItemCameraAP tmp = DeviceItemCameraAP.parse(device.getSsid(), device.getName(), deviceInfo);
        device.setHd(tmp.getHd());
        device.setRotate(tmp.getRotate());
        device.setLight(tmp.getLight());
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The mac serves as the item's source id, the same key the cache table is looked up by.
     */
    @Override
    public String getSrcId() {
        return mac;
    }

    @Override
    public int getItemType() {
        // Every camera access-point item reports the fixed type code 3.
        return 3;
    }

    /**
     * No cloud-support flag is kept: this getter returns false and the setter below discards its
     * argument.
     */
    @Override
    public boolean getSupportFreeCould() {
        return false;
    }

    @Override
    public void setSupportFreeCould(boolean supportFreeCould) {
    }

    @Override
    public boolean isFromShare() {
        return false;
    }
}
