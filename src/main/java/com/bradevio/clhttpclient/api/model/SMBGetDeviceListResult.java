/*
 * Models a device-list response: a result code, a message and a list of per-device records, with
 * each record an inner class holding its own nested classes for thumbnail ids, thumbnail URLs and
 * relay IP entries. No field carries @SerializedName, so each JSON key must match a field name
 * exactly, including case (CameraToken, HDVideo, iDVRDays). Most device attributes, even prices,
 * times and counts, are kept as Strings, so callers parse them where they use them. Three
 * attributes are held as Gson JsonElement trees and handed out as JSON text by their getters.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 返回值内容
 * 描述SMB查询设备列表信息结果对象
 *
 */
public class SMBGetDeviceListResult {

    /**
     * 错误代码
     */
    int code;

    /**
     * An int, so a missing key gives 0; nothing here tells a 0 apart from an absent value.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * 错误描述
     */
    String msg;

    /**
     * Returned exactly as received; it is null when the response has no msg key.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The JSON key is data, the field name. The accessor pair uses the name Devicelist, which
     * plays no part in field-based binding.
     */
    ArrayList<SMBEsdDeviceInfo> data;

    /**
     * Returns the stored list itself, or null when the key was absent, so callers must null-check
     * before iterating.
     */
    public ArrayList<SMBEsdDeviceInfo> getDevicelist() {
        return data;
    }

    public void setDevicelist(ArrayList<SMBEsdDeviceInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The output labels code as failflag and msg as failmsg, so logs show those names. The int
        // goes through %s, and a null list prints as null. Locale.CHINA fixes the formatting
        // locale, so the text does not depend on the JVM default.
        return String.format(Locale.CHINA, "[failflag=%s, failmsg=%s, devicelist=%s]", code, msg,
                (data != null) ? data.toString() : null);
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing instance (outer.new
     * SMBEsdDeviceInfo()). Each plain accessor reads or writes exactly one field with no checks.
     */
    public class SMBEsdDeviceInfo {
        /**
         * 返回设备连接状态
         */
        String aliveStatus;

        /**
         * 返回设备连接状态
         */
        public String getAliveStatus() {
            // Hands back the raw string. No mapping to a set of states happens here, and
            // onlineStatus and deviceStatus are separate fields that are never compared with it.
            return aliveStatus;
        }

        /**
         * 自动付款
         */
        String autopayment;

        /**
         * 自动付款
         */
        public String getAutopayment() {
            // Kept as text, so any flag-like test on it must be done by the caller, with null
            // handled when the key is missing.
            return autopayment;
        }

        /**
         * 计费金额
         */
        String billingamount;

        /**
         * 计费金额
         */
        public String getBillingamount() {
            // The amount stays text exactly as received. Any arithmetic or comparison needs the
            // caller to parse it and cope with null or a non-numeric value.
            return billingamount;
        }

        /**
         * 摄像头令牌
         */
        String CameraToken;

        /**
         * 返回摄像头令牌
         */
        public String getCameraToken() {
            // The field name starts with a capital C, so only the key CameraToken binds. A key
            // spelled cameraToken would be skipped by name-based binding.
            return CameraToken;
        }

        /**
         * 通道号
         */
        String channelNo;

        /**
         * 返回通道号
         */
        public String getChannelNo() {
            // A String even when the channel is numeric, so callers that need a number must parse
            // it.
            return channelNo;
        }

        /**
         * 选中状态
         */
        int checkedStatus;

        /**
         * 返回选中状态
         */
        public int getCheckedStatus() {
            // One of only two int attributes in this record, the other being hasService. A missing
            // key yields 0.
            return checkedStatus;
        }

        /**
         * 返回备注
         */
        String comment;

        /**
         * 备注
         */
        public String getComment() {
            return comment;
        }

        /**
         * 创建时间
         */
        String createtime;


        /**
         * 返回创建时间
         */
        public String getCreatetime() {
            // Returned as raw text; no date format is assumed or parsed here.
            return createtime;
        }

        /**
         * 返回实际价格
         */
        String currentprice;

        /**
         * 返回实际价格
         */
        public String getCurrentprice() {
            // A price held as text, separate from devicePrice. The class does not relate the two.
            return currentprice;
        }

        /**
         * 返回设备添加源
         */
        String deviceAddSource;

        /**
         * 返回设备添加源
         */
        public String getDeviceAddSource() {
            // Kept apart from deviceSource; both are independent strings that are never
            // cross-checked here.
            return deviceAddSource;
        }

        /**
         * 原价
         */
        String devicePrice;

        /**
         * 原价
         */
        public String getDevicePrice() {
            // The second price string. Comparing it with currentprice needs both to be parsed by
            // the caller.
            return devicePrice;
        }

        /**
         * 返回设备源
         */
        String deviceSource;

        /**
         * 返回设备源
         */
        public String getDeviceSource() {
            return deviceSource;
        }

        /**
         * 返回设备状态
         */
        String deviceStatus;

        /**
         * 返回设备状态
         */
        public String getDeviceStatus() {
            // Its own field, unrelated in code to aliveStatus, onlineStatus or status.
            return deviceStatus;
        }

        /**
         * 返回设备标签
         */
        String deviceTag;

        /**
         * 返回设备标签
         */
        public String getDeviceTag() {
            return deviceTag;
        }

        /**
         * 返回设备型号
         */
        String deviceType;

        /**
         * 返回设备型号
         */
        public String getDeviceType() {
            // Returned as received; nothing here maps it to modelId, which is a separate field.
            return deviceType;
        }

        /**
         * Deviceid
         */
        String deviceid;

        /**
         * Deviceid
         */
        public String getDeviceid() {
            // Lowercase deviceid. It is distinct from did, unifiedId, serialNumber and realmac,
            // and nothing enforces any link among them.
            return deviceid;
        }

        /**
         * 设备名称
         */
        String devicename;

        /**
         * 设备name
         */
        public String getDevicename() {
            return devicename;
        }

        /** Devicetitle */
        String devicetitle;

        /**
         * Gets the Devicetitle.
         */
        public String getDevicetitle() {
            return devicetitle;
        }

        /**
         * Did
         */
        String did;

        /**
         * Did
         */
        public String getDid() {
            // The field name is the two-letter key did, and only that key binds it.
            return did;
        }

        /**
         * Downloadserver
         */
        String downloadserver;

        /**
         * 下载服务器
         */
        public String getDownloadserver() {
            // Spelled all lowercase here, unlike downloadServer in the timeline and recent-device
            // classes, so the JSON key must be downloadserver.
            return downloadserver;
        }

        /**
         * Endtime
         */
        String endtime;

        /**
         * 结束时间
         */
        public String getEndtime() {
            // A String time, so ordering it against starttime needs both to be parsed first.
            return endtime;
        }

        /**
         * 是否允许套餐到期后云存储回放
         */
        String expireAllowPlayback;

        /**
         * 是否允许套餐到期后云存储回放
         */
        public String getExpireAllowPlayback() {
            // Kept as text, so the caller decides how to read its value and must handle null.
            return expireAllowPlayback;
        }

        /**
         * 套餐到期后该设备录像继续可以录制/可以回放白名单
         */
        String expireRecordingWhiteList;

        /**
         * 套餐到期后该设备录像继续可以录制/可以回放白名单
         */
        public String getExpireRecordingWhiteList() {
            // Returned as raw text; any list inside it is not split or parsed here.
            return expireRecordingWhiteList;
        }

        /**
         * 是否高清摄像头
         */
        String HDVideo;

        /**
         * Gets the Is HDVideo.
         */
        public String getHDVideo() {
            // The capitalised name means the key must be HDVideo exactly.
            return HDVideo;
        }

        /**
         * 是否有服务
         */
        int hasService;

        /**
         * 是否有服务
         */
        public int getHasService() {
            // An int, so an absent key reads as 0.
            return hasService;
        }

        /**
         * Iplist
         */
        ArrayList<IpInfo> iplist;

        /**
         * Iplist
         */
        public ArrayList<IpInfo> getIplist() {
            // Each entry is an IpInfo, built as an inner instance of this record. The list is
            // null, not empty, when the key is missing, and the getter returns the stored list
            // itself.
            return iplist;
        }

        /**
         * Limit
         */
        String limit;

        /**
         * Limit
         */
        public String getLimit() {
            // A String even if it holds a number, so any numeric limit must be parsed by the
            // caller.
            return limit;
        }

        /**
         * Model id
         */
        String modelId;

        /**
         * 型号标识
         */
        public String getModelId() {
            return modelId;
        }

        /**
         * 在线状态
         */
        String onlineStatus;

        /**
         * 是否在线
         */
        public String getOnlineStatus() {
            // Returned as raw text; no boolean conversion is done, even though the getter's note
            // reads like a yes-or-no question.
            return onlineStatus;
        }

        /**
         * 订单状态
         */
        String orderStatus;

        /**
         * 订单状态
         */
        public String getOrderStatus() {
            // Stored beside purchaseStatus and serviceStatus with no rule tying them together.
            return orderStatus;
        }

        /**
         * Paymenttype
         */
        String paymenttype;

        /**
         * 支付类型
         */
        public String getPaymenttype() {
            return paymenttype;
        }

        /**
         * 返回隐私视野
         */
        String privView;

        /**
         * 返回隐私视野
         */
        public String getPrivView() {
            // Raw text, returned unchanged.
            return privView;
        }

        /**
         * Productkey
         */
        String productkey;

        /**
         * 产品密钥
         */
        public String getProductkey() {
            // Lowercase productkey, so only that exact key binds.
            return productkey;
        }

        /**
         * Purchase method
         */
        String purchaseMethod;

        /**
         * 购买方法
         */
        public String getPurchaseMethod() {
            return purchaseMethod;
        }

        /**
         * 购买状态
         */
        String purchaseStatus;

        /**
         * 购买状态
         */
        public String getPurchaseStatus() {
            // Returned as received and kept separate from orderStatus.
            return purchaseStatus;
        }

        /**
         * 是否已评分
         */
        String rateStatus;

        /**
         * 是否已评分
         */
        public String getRateStatus() {
            return rateStatus;
        }

        /**
         * rateURL
         */
        String rateURL;

        /**
         * rateURL
         */
        public String getRateURL() {
            // Held as a plain String; it is not parsed or checked as a URL.
            return rateURL;
        }

        /**
         * Realmac
         */
        String realmac;

        /**
         * 真实mac
         */
        public String getRealmac() {
            // Raw text; no address format is checked.
            return realmac;
        }

        /**
         * 返回所在的区域
         */
        String region;

        /**
         * 返回所在的区域
         */
        public String getRegion() {
            // Kept apart from timeZone and returned as received.
            return region;
        }

        /**
         * 剩余有效天数
         */
        String remainingDaysToBeExpire;

        /**
         * Remaining days to be expire
         */
        public String getRemainingDaysToBeExpire() {
            // A day count kept as text, so arithmetic on it needs parsing and a null check.
            return remainingDaysToBeExpire;
        }

        /**
         * 返回设备序列号
         */
        String serialNumber;

        /**
         * 返回设备序列号
         */
        public String getSerialNumber() {
            // One of several identifiers in this record. The class does not check that it matches
            // deviceid or did.
            return serialNumber;
        }

        /**
         * Service status
         */
        String serviceStatus;

        /**
         * 返回服务状态
         */
        public String getServiceStatus() {
            // Returned independently of serviceStatusNew.
            return serviceStatus;
        }

        /**
         * Service status new
         */
        String serviceStatusNew;

        /**
         * Service status new
         */
        public String getServiceStatusNew() {
            // A second status string stored next to serviceStatus. Both are returned as received,
            // and neither one overrides the other.
            return serviceStatusNew;
        }

        /**
         * 服务标识
         */
        String serviceid;

        /**
         * 服务标识
         */
        public String getServiceid() {
            // Separate from standbyServiceid; the class does not relate them.
            return serviceid;
        }

        /**
         * Servicename
         */
        String servicename;

        /**
         * 服务名称
         */
        public String getServicename() {
            // Raw text, returned unchanged.
            return servicename;
        }

        /**
         * 设置
         */
        JsonElement settingValues;

        /**
         * 传入的值被忽略
         */
        public void setSettingValues(String settingValues) {
        }

        /**
         * 返回设置，为空时返回null
         */
        public String getSettingValues() {
            // Gson turns a JSON null into a JsonNull whose toString is "null", so that case is
            // mapped back to Java null here. For example, settingValues {"a":1} returns the text
            // {"a":1}, while settingValues null returns null. A JSON string "null" prints with
            // quotes, so it does not match this test.
            return (this.settingValues != null && !this.settingValues.toString().equalsIgnoreCase("null"))
                    ? this.settingValues.toString() : null;
        }

        /**
         * Share status
         */
        String shareStatus;

        /**
         * 分享状态
         */
        public String getShareStatus() {
            // Raw text, returned as received.
            return shareStatus;
        }

        /**
         * Share to other count
         */
        String shareToOtherCount;

        /**
         * Gets the share to other count.
         */
        public String getShareToOtherCount() {
            // A count kept as a String; the caller must parse it.
            return shareToOtherCount;
        }

        /**
         * Shareid
         */
        String shareid;

        /**
         * 返回分享标识
         */
        public String getShareid() {
            // Returned as received; it is not checked against the share status.
            return shareid;
        }

        /**
         * 短令牌
         */
        String shortToken;

        /**
         * 返回短令牌
         */
        public String getShortToken() {
            // Held next to token and CameraToken as a separate field with no link between them in
            // code.
            return shortToken;
        }

        /**
         * 备用设备标识符
         */
        String standby;

        /**
         * Gets the Standby.
         */
        public String getStandby() {
            // Raw text, returned as received.
            return standby;
        }

        /**
         * Standby endtime
         */
        String standbyEndtime;

        /**
         * 结束时间
         */
        public String getStandbyEndtime() {
            // Paired by name with standbyStarttime, but both are plain Strings and no order
            // between them is checked.
            return standbyEndtime;
        }

        /**
         * 待命标识
         */
        String standbyServiceid;

        /**
         * Gets the 标识.
         */
        public String getStandbyServiceid() {
            // The field is lowercase standbyServiceid, even though the setter's parameter spells
            // it standByServiceid.
            return standbyServiceid;
        }

        /**
         * Standby starttime
         */
        String standbyStarttime;

        /**
         * 开始时间
         */
        public String getStandbyStarttime() {
            // Raw text; comparing it with standbyEndtime needs parsing.
            return standbyStarttime;
        }

        /**
         * Star
         */
        String star;

        /**
         * Star
         */
        public String getStar() {
            // A String, not a number, even when it holds a rating.
            return star;
        }

        /**
         * 开始时间
         */
        String starttime;

        /**
         * 开始时间
         */
        public String getStarttime() {
            // The main start time. It is independent of standbyStarttime.
            return starttime;
        }

        /**
         * 状态
         */
        String status;

        /**
         * 状态
         */
        public String getStatus() {
            // A generic status string kept separately from every other status field.
            return status;
        }

        /**
         * Store id
         */
        String storeId;

        /**
         * Gets the Store id.
         */
        public String getStoreId() {
            // Returned as received together with storeName; no lookup happens here.
            return storeId;
        }

        /**
         * Store name
         */
        String storeName;

        /**
         * Gets the Store name.
         */
        public String getStoreName() {
            // Raw text, returned as received.
            return storeName;
        }

        /**
         * Get the supportValues
         */
        JsonElement supportValues;

        /**
         * 传入的值被忽略
         */
        public void setSupportValues(String settingValues) {
        }

        /**
         * 返回，为空时返回null
         */
        public String getSupportValues() {
            // Uses the same null handling as getSettingValues: a missing element or a JSON null
            // gives Java null, and any other element gives its JSON text.
            return (this.supportValues != null && !this.supportValues.toString().equalsIgnoreCase("null"))
                    ? this.supportValues.toString() : null;
        }

        /**
         * 系统日期
         */
        String sysdate;

        /**
         * 系统日期
         */
        public String getSysdate() {
            // The server-side date as text; it is not parsed or compared with local time here.
            return sysdate;
        }

        /**
         * Thumbnail file id list
         */
        ArrayList<ThumbnailFileId> thumbnailFileIdList;

        /**
         * Thumbnail file id list
         */
        public ArrayList<ThumbnailFileId> getThumbnailFileIdList() {
            // Each entry wraps one fileId. The list is null when the key is absent, and the getter
            // returns the stored list itself.
            return thumbnailFileIdList;
        }

        /**
         * Thumbnail url list
         */
        ArrayList<ThumbnailUrl> thumbnailUrlList;

        /**
         * Thumbnail url list
         */
        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            // Like the file id list, each entry wraps one url string, and a missing key leaves the
            // list null.
            return thumbnailUrlList;
        }

        /**
         * 时区
         */
        String timeZone;

        /**
         * 时区
         */
        public String getTimeZone() {
            // Raw text; no time zone object is built from it.
            return timeZone;
        }

        /**
         * 令牌
         */
        String token;

        /**
         * 令牌
         */
        public String getToken() {
            // Returned as received; it is separate from shortToken and CameraToken.
            return token;
        }


        /**
         * It has no comment or annotation, so only the exact key unifiedId binds it.
         */
        String unifiedId;

        public String getUnifiedId() {
            // Returns the stored value, which is null when the key was absent.
            return unifiedId;
        }

        /**
         * 用户名
         */
        String username;

        /**
         * 用户名
         */
        public String getUsername() {
            // Raw text, returned as received.
            return username;
        }

        /**
         * Video quality
         */
        String videoQuality;

        /**
         * Gets the Video quality.
         */
        public String getVideoQuality() {
            // A String even when it names a level, so any mapping to an enum is left to the
            // caller.
            return videoQuality;
        }

        /**
         * 设置
         */
        JsonElement whiteListConfig;

        /**
         * 传入的值被忽略
         */
        public void setWhiteListConfig(String settingValues) {
        }

        /**
         * 返回
         */
        public String getWhiteListConfig() {
            // Unlike the other two JsonElement getters, this one does not test for the "null"
            // text. A JSON null here is returned as the four-character string null, not Java null.
            return (this.whiteListConfig != null) ? this.whiteListConfig.toString() : null;
        }

        /**
         * I d vr days
         */
        String iDVRDays;

        /**
         * iDVRDays
         */
        public String getiDVRDays() {
            // The field and key are spelled iDVRDays, with a lowercase i, so getiDVRDays is the
            // accessor and only that key binds.
            return iDVRDays;
        }

        /**
         * Sets the Alive status.
         */
        public void setAliveStatus(String aliveStatus) {
            // Stores the value as given, with no checks.
            this.aliveStatus = aliveStatus;
        }

        /**
         * Sets the Autopayment.
         */
        public void setAutopayment(String autopayment) {
            this.autopayment = autopayment;
        }

        /**
         * Sets the Billingamount.
         */
        public void setBillingamount(String billingamount) {
            this.billingamount = billingamount;
        }

        /**
         * Sets the Camera token.
         */
        public void setCameraToken(String cameraToken) {
            // The parameter cameraToken differs only in case from the field CameraToken, so no
            // this prefix is needed. Renaming the parameter to CameraToken would make this line
            // assign the parameter to itself.
            CameraToken = cameraToken;
        }

        /**
         * Sets the Channel no.
         */
        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        /**
         * Sets the Checked status.
         */
        public void setCheckedStatus(int checkedStatus) {
            // Takes an int, matching the field, so no parsing happens.
            this.checkedStatus = checkedStatus;
        }

        /**
         * Sets the Comment.
         */
        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Sets the Creates the time.
         *
         * @param createtime the new Creates the time
         */
        public void setCreatetime(String createtime) {
            // Stores the raw text; the format is not checked.
            this.createtime = createtime;
        }

        /**
         * Sets the Currentprice.
         */
        public void setCurrentprice(String currentprice) {
            this.currentprice = currentprice;
        }

        /**
         * Sets the Device add source.
         */
        public void setDeviceAddSource(String deviceAddSource) {
            this.deviceAddSource = deviceAddSource;
        }

        /**
         * Sets the Device price.
         */
        public void setDevicePrice(String devicePrice) {
            this.devicePrice = devicePrice;
        }

        /**
         * Sets the Device source.
         */
        public void setDeviceSource(String deviceSource) {
            this.deviceSource = deviceSource;
        }

        /**
         * Sets the Device status.
         */
        public void setDeviceStatus(String deviceStatus) {
            // Writes only deviceStatus, leaving the other status fields unchanged.
            this.deviceStatus = deviceStatus;
        }

        /**
         * Sets the Device tag.
         */
        public void setDeviceTag(String deviceTag) {
            this.deviceTag = deviceTag;
        }

        /**
         * Sets the Device type.
         */
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        /**
         * Sets the Deviceid.
         */
        public void setDeviceid(String deviceid) {
            // Sets only deviceid; did and unifiedId stay as they were.
            this.deviceid = deviceid;
        }

        /**
         * Sets the Devicename.
         *
         */
        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        /**
         * Sets the Devicetitle.
         */
        public void setDevicetitle(String devicetitle) {
            this.devicetitle = devicetitle;
        }

        /**
         * Sets the Did.
         */
        public void setDid(String did) {
            this.did = did;
        }

        /**
         * Sets the Downloadserver.
         */
        public void setDownloadserver(String downloadserver) {
            // The lowercase name mirrors the field and the JSON key downloadserver.
            this.downloadserver = downloadserver;
        }

        /**
         * Sets the Endtime.
         */
        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        /**
         * Sets the Expire allow playback.
         */
        public void setExpireAllowPlayback(String expireAllowPlayback) {
            this.expireAllowPlayback = expireAllowPlayback;
        }

        /**
         * Sets the Expire recording white list.
         */
        public void setExpireRecordingWhiteList(String expireRecordingWhiteList) {
            this.expireRecordingWhiteList = expireRecordingWhiteList;
        }

        /**
         * Sets the Is HDVideo.
         */
        public void setHDVideo(String hDVideo) {
            // The parameter hDVideo differs in case from the field HDVideo, which is why the
            // unqualified name resolves to the field.
            HDVideo = hDVideo;
        }

        /**
         * Sets the Checks for service.
         */
        public void setHasService(int hasService) {
            // An int setter, matching the field type.
            this.hasService = hasService;
        }

        /**
         * Sets the Iplist.
         */
        public void setIplist(ArrayList<IpInfo> iplist) {
            // Keeps the caller's list reference, so later changes to that list show through
            // getIplist.
            this.iplist = iplist;
        }

        /**
         * Sets the Limit.
         */
        public void setLimit(String limit) {
            this.limit = limit;
        }

        /**
         * Sets the Model id.
         */
        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        /**
         * Sets the Online status.
         * @param onlineStatus the new Online status
         */
        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        /**
         * Sets the Order status.
         */
        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        /**
         * Sets the Paymenttype.
         */
        public void setPaymenttype(String paymenttype) {
            this.paymenttype = paymenttype;
        }

        /**
         * Sets the Priv view.
         */
        public void setPrivView(String privView) {
            this.privView = privView;
        }

        /**
         * Sets the Productkey.
         */
        public void setProductkey(String productkey) {
            this.productkey = productkey;
        }

        /**
         * Sets the Purchase method.
         */
        public void setPurchaseMethod(String purchaseMethod) {
            this.purchaseMethod = purchaseMethod;
        }

        /**
         * Sets the Purchase status.
         */
        public void setPurchaseStatus(String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

        /**
         * Sets the Rate status.
         */
        public void setRateStatus(String rateStatus) {
            this.rateStatus = rateStatus;
        }

        /**
         * Sets the Rate url.
         */
        public void setRateURL(String rateURL) {
            this.rateURL = rateURL;
        }

        /**
         * Sets the Realmac.
         */
        public void setRealmac(String realmac) {
            this.realmac = realmac;
        }

        /**
         * Sets the Region.
         */
        public void setRegion(String region) {
            this.region = region;
        }

        /**
         * Sets the Remaining days to be expire.
         */
        public void setRemainingDaysToBeExpire(String remainingDaysToBeExpire) {
            // Takes the count as text; no range is checked.
            this.remainingDaysToBeExpire = remainingDaysToBeExpire;
        }

        /**
         * Sets the Serial number.
         */
        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        /**
         * Sets the Service status.
         */
        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        /**
         * Sets the Service status new.
         */
        public void setServiceStatusNew(String serviceStatusNew) {
            // Sets only the newer status field; serviceStatus is left alone.
            this.serviceStatusNew = serviceStatusNew;
        }

        /**
         * Sets the Serviceid.
         */
        public void setServiceid(String serviceid) {
            this.serviceid = serviceid;
        }

        /**
         * Sets the Servicename.
         *
         */
        public void setServicename(String servicename) {
            this.servicename = servicename;
        }


        /**
         * Sets the Share status.
         */
        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }

        /**
         * Sets the Share to other count.
         */
        public void setShareToOtherCount(String shareToOtherCount) {
            this.shareToOtherCount = shareToOtherCount;
        }

        /**
         * Sets the Shareid.
         */
        public void setShareid(String shareid) {
            this.shareid = shareid;
        }

        /**
         * Sets the Short token.
         */
        public void setShortToken(String shortToken) {
            this.shortToken = shortToken;
        }

        /**
         * Sets the Standby.
         */
        public void setStandby(String standby) {
            this.standby = standby;
        }

        /**
         * Sets the Standby endtime.
         */
        public void setStandbyEndtime(String standbyEndtime) {
            this.standbyEndtime = standbyEndtime;
        }

        /**
         * Sets the Standby serviceid.
         */
        public void setStandbyServiceid(String standByServiceid) {
            // The parameter is spelled standByServiceid, but the assignment targets the field
            // standbyServiceid through this.
            this.standbyServiceid = standByServiceid;
        }

        /**
         * Sets the Standby starttime.
         */
        public void setStandbyStarttime(String standbyStarttime) {
            this.standbyStarttime = standbyStarttime;
        }

        /**
         * Sets the Star.
         */
        public void setStar(String star) {
            this.star = star;
        }

        /**
         * Sets the Starttime.
         */
        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        /**
         * Sets the Status.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Sets the Store id.
         */
        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        /**
         * Sets the Store name.
         */
        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }


        /**
         * Sets the Sysdate.
         */
        public void setSysdate(String sysdate) {
            this.sysdate = sysdate;
        }

        /**
         * Sets the Thumbnail file id list.
         */
        public void setThumbnailFileIdList(ArrayList<ThumbnailFileId> thumbnailFileIdList) {
            // Keeps the caller's list reference rather than copying it.
            this.thumbnailFileIdList = thumbnailFileIdList;
        }

        /**
         * Sets the Thumbnail url list.
         */
        public void setThumbnailUrlList(ArrayList<ThumbnailUrl> thumbnailUrlList) {
            // Keeps the caller's list reference rather than copying it.
            this.thumbnailUrlList = thumbnailUrlList;
        }

        /**
         * Sets the Time zone.
         */
        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Sets the Token.
         */
        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Sets the Username.
         */
        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Sets the Video quality.
         */
        public void setVideoQuality(String videoQuality) {
            this.videoQuality = videoQuality;
        }

        /**
         * Sets the iD vr days.
         */
        public void setiDVRDays(String iDVRDays) {
            // The name follows the iDVRDays field spelling.
            this.iDVRDays = iDVRDays;
        }

        /**
         * Sets the unified id.
         */
        public void setUnifiedId(String unifiedId) {
            // Sets the field that has no comment or annotation, unifiedId.
            this.unifiedId = unifiedId;
        }



        /**
         * A non-static inner class of the record, so an instance needs an enclosing
         * SMBEsdDeviceInfo.
         */
        public class ThumbnailFileId {
            String fileId;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            @Override
            public String toString() {
                // Prints as [fileId=...]; a null id shows as null.
                return String.format("[fileId=%s]", fileId);
            }
        }

        /**
         * Another non-static inner class, tied to an enclosing SMBEsdDeviceInfo.
         */
        public class ThumbnailUrl {
            String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                // Prints as [url=...], with null shown as null.
                return String.format("[url=%s]", url);
            }
        }

        /**
         * Describes one relay entry. It is also a non-static inner class, so it needs an enclosing
         * record instance.
         */
        public class IpInfo {
            String channelname;
            /**
             * This per-entry deviceid is separate from the enclosing record's deviceid, and
             * nothing checks that they agree.
             */
            String deviceid;
            String relayhost;
            /**
             * The port is a String, so a caller opening a connection must parse it and handle null
             * or bad text.
             */
            String relayport;

            public String getChannelname() {
                return channelname;
            }

            public String getDeviceid() {
                return deviceid;
            }

            public String getRelayhost() {
                return relayhost;
            }

            public String getRelayport() {
                return relayport;
            }

            public void setChannelname(String channelname) {
                this.channelname = channelname;
            }

            public void setDeviceid(String deviceid) {
                this.deviceid = deviceid;
            }

            public void setRelayhost(String relayhost) {
                this.relayhost = relayhost;
            }

            public void setRelayport(String relayport) {
                this.relayport = relayport;
            }

            @Override
            public String toString() {
                // Puts deviceid first, not channelname, so the printed order differs from the
                // declaration order.
                return String.format("[deviceid=%s, channelname=%s, relayhost=%s, relayport=%s]",
                        deviceid, channelname, relayhost, relayport);
            }
        }
    }


}
