/*
 * Holds the result of a device-list request: an integer status code, a message and a list of
 * device records, each a flat set of mostly string attributes. Device records nest lists of relay
 * addresses and thumbnail URLs and file ids. Outside accessors, the only logic is in the toString
 * methods and three getters that turn stored JsonElement values into strings. Every field is
 * package-private with no constructor or defaults. Values therefore arrive through the setters or
 * through direct field access, and anything unset stays null, or 0 for int fields.
 */
package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Result wrapper with a status code, a message and a device list. No field is validated, so a
 * caller must check code and msg itself before trusting data, and data may be null.
 */
public class SMBGetDeviceListResult {
    /**
     * Primitive int, so it reads as 0 when never set and cannot show that a code was absent;
     * toString prints it under the label failflag.
     */
    int code;
    String msg;
    /**
     * The device list is stored by reference: the setter and getter pass the same ArrayList
     * object, so changes a caller makes to it show up here.
     */
    ArrayList<SMBEsdDeviceInfo> data;
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Accessor named devicelist but backed by the field data; returns that list itself, or null if
     * it was never set.
     */
    public ArrayList<SMBEsdDeviceInfo> getDevicelist() {
        return data;
    }

    public void setDevicelist(ArrayList<SMBEsdDeviceInfo> devicelist) {
        this.data = devicelist;
    }
    /**
     * Formats with Locale.CHINA so the output does not depend on the default locale. For example,
     * code 0, msg "ok" and a null list give "[failflag=0, failmsg=ok, devicelist=null]".
     */
    @Override
    public String toString() {
        // A non-null list prints through ArrayList.toString, which calls toString on each element.
        // SMBEsdDeviceInfo does not override toString, so each device appears as Object's default
        // class-name-and-hash text, not its fields.
        return String.format(Locale.CHINA, "[failflag=%s, failmsg=%s, devicelist=%s]",
                code,
                msg,
                data!=null?data.toString():null);
    }

    /**
     * Non-static inner class: each device record keeps a reference to an enclosing
     * SMBGetDeviceListResult, and code outside needs an outer instance to create one (outer.new
     * SMBEsdDeviceInfo()). Almost every attribute, including times, prices, counts and flags, is a
     * raw String that is never parsed or checked here.
     */
    public class SMBEsdDeviceInfo {

        /**
         * Time values such as createtime, starttime, endtime and sysdate are kept as opaque
         * strings; no format or time zone is applied in this class.
         */
        String createtime;
        String deviceType;
        String iDVRDays;
        String shareid;
        String unifiedId;
        String realmac;
        String token;
        String devicename;
        String productkey;
        String modelId;
        String devicetitle;
        ArrayList<IpInfo> iplist;
        String channelNo;
        String serviceid;

        /**
         * did is a separate field from deviceid, declared further down; each has its own getter
         * and setter, and nothing here keeps them in step.
         */
        String did;
        String status;
        /**
         * One of only two int attributes; like checkedStatus it reads 0 when never set, so 0
         * cannot be told apart from a missing value.
         */
        int hasService;
        int checkedStatus;
        String storeId;
        String storeName;
        String username;

        public int getHasService() {
            return hasService;
        }

        public void setHasService(int hasService) {
            this.hasService = hasService;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getServiceid() {
            return serviceid;
        }

        public void setServiceid(String serviceid) {
            this.serviceid = serviceid;
        }

        String autopayment;

        public String getAutopayment() {
            return autopayment;
        }

        public void setAutopayment(String autopayment) {
            this.autopayment = autopayment;
        }

        String deviceStatus;

        public String getDeviceStatus() {
            return deviceStatus;
        }

        public void setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        String starttime;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }


        String endtime;

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        String sysdate;

        public String getSysdate() {
            return sysdate;
        }

        public void setSysdate(String sysdate) {
            this.sysdate = sysdate;
        }
        public String getDevicetitle() {
            return devicetitle;
        }
        public void setDevicetitle(String devicetitle) {
            this.devicetitle = devicetitle;
        }


        String deviceAddSource;

        public String getDeviceAddSource() {
            return deviceAddSource;
        }

        public void setDeviceAddSource(String deviceAddSource) {
            this.deviceAddSource = deviceAddSource;
        }


        /**
         * Reads deviceid, which is declared below this method. Java allows that for instance
         * fields, so the order of declarations has no effect.
         */
        public String getDeviceid() {
            return deviceid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }
        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }
        /**
         * Separate from the deviceid field inside IpInfo; the nested relay entries keep their own
         * copy, and nothing here checks that the two match.
         */
        String deviceid;

        String servicename;

        public String getServicename() {
            return servicename;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }



        String standby;

        public String getStandby() {
            return standby;
        }

        public void setStandby(String standby) {
            this.standby = standby;
        }

        public String getProductkey() {
            return productkey;
        }

        public void setProductkey(String productkey) {
            this.productkey = productkey;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        String comment;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        String downloadserver;

        public String getDownloadserver() {
            return downloadserver;
        }

        public void setDownloadserver(String downloadserver) {
            this.downloadserver = downloadserver;
        }


        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        String timeZone;

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getiDVRDays() {
            return iDVRDays;
        }

        public void setiDVRDays(String iDVRDays) {
            this.iDVRDays = iDVRDays;
        }


        String shareStatus;

        public String getShareStatus() {
            return shareStatus;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }


        String deviceSource;
        public String getDeviceSource() {
            return deviceSource;
        }

        public void setDeviceSource(String deviceSource) {
            this.deviceSource = deviceSource;
        }

        String onlineStatus;

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }
        String aliveStatus;
        public String getAliveStatus() {
            return aliveStatus;
        }

        public void setAliveStatus(String aliveStatus) {
            this.aliveStatus = aliveStatus;
        }
        /**
         * Capitalised field name; the setter below takes a lower-case parameter, so it assigns
         * without this and still writes this field.
         */
        String HDVideo;
        public String getHDVideo() {
            return HDVideo;
        }

        /**
         * The parameter hdVideo differs in case from the field HDVideo, so the plain assignment
         * targets the field with no shadowing.
         */
        public void setHDVideo(String hdVideo) {
            HDVideo = hdVideo;
        }
        String orderStatus;
        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
        String videoQuality;
        public String getVideoQuality() {
            return videoQuality;
        }

        public void setVideoQuality(String videoQuality) {
            this.videoQuality = videoQuality;
        }

        public String getShareid() {
            return shareid;
        }

        public void setShareid(String shareid) {
            this.shareid = shareid;
        }

        public String getUnifiedId() {
            return unifiedId;
        }

        public void setUnifiedId(String unifiedId) {
            this.unifiedId = unifiedId;
        }


        public String getRealmac() {
            return realmac;
        }

        public void setRealmac(String realmac) {
            this.realmac = realmac;
        }

        String billingamount;

        public String getBillingamount() {
            return billingamount;
        }

        public void setBillingamount(String billingamount) {
            this.billingamount = billingamount;
        }

        String currentprice;

        public String getCurrentprice() {
            return currentprice;
        }

        public void setCurrentprice(String currentprice) {
            this.currentprice = currentprice;
        }

        String region;

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        String paymenttype;

        public String getPaymenttype() {
            return paymenttype;
        }

        public void setPaymenttype(String paymenttype) {
            this.paymenttype = paymenttype;
        }

        /**
         * Stored as text like the other numeric-looking attributes; a caller that needs a number
         * must parse it and handle null or non-numeric input.
         */
        String limit;

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }
        String rateStatus;

        public String getRateStatus() {
            return rateStatus;
        }

        public void setRateStatus(String rateStatus) {
            this.rateStatus = rateStatus;
        }

        String devicePrice;

        public String getDevicePrice() {
            return devicePrice;
        }

        public void setDevicePrice(String devicePrice) {
            this.devicePrice = devicePrice;
        }

        String standbyServiceid;

        public String getStandbyServiceid() {
            return standbyServiceid;
        }

        public void setStandbyServiceid(String standbyServiceid) {
            this.standbyServiceid = standbyServiceid;
        }

        String standbyStarttime;

        public String getStandbyStarttime() {
            return standbyStarttime;
        }

        public void setStandbyStarttime(String standbyStarttime) {
            this.standbyStarttime = standbyStarttime;
        }

        String standbyEndtime;

        public String getStandbyEndtime() {
            return standbyEndtime;
        }

        public void setStandbyEndtime(String standbyEndtime) {
            this.standbyEndtime = standbyEndtime;
        }

        String purchaseStatus;

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public void setPurchaseStatus(String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

        String deviceTag;
        public String getDeviceTag() {
            return deviceTag;
        }
        public void setDeviceTag(String deviceTag) {
            this.deviceTag = deviceTag;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        /**
         * Reads purchaseMethod, declared after its accessors; as with deviceid, declaration order
         * does not matter for instance fields.
         */
        public String getPurchaseMethod() {
            return purchaseMethod;
        }

        public void setPurchaseMethod(String purchaseMethod) {
            this.purchaseMethod = purchaseMethod;
        }

        String purchaseMethod;

        String serviceStatus;

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        String serviceStatusNew;

        public String getServiceStatusNew() {
            return serviceStatusNew;
        }

        public void setServiceStatusNew(String serviceStatusNew) {
            this.serviceStatusNew = serviceStatusNew;
        }

        /**
         * A count of days kept as a String; comparing it as a number needs parsing first, since
         * string comparison would order "10" before "9".
         */
        String remainingDaysToBeExpire;

        public String getRemainingDaysToBeExpire() {
            return remainingDaysToBeExpire;
        }

        public void setRemainingDaysToBeExpire(String remainingDaysToBeExpire) {
            this.remainingDaysToBeExpire = remainingDaysToBeExpire;
        }

        String expireAllowPlayback;

        public String getExpireAllowPlayback() {
            return expireAllowPlayback;
        }

        public void setExpireAllowPlayback(String expireAllowPlayback) {
            this.expireAllowPlayback = expireAllowPlayback;
        }

        String expireRecordingWhiteList;

        public String getExpireRecordingWhiteList() {
            return expireRecordingWhiteList;
        }

        public void setExpireRecordingWhiteList(String expireRecordingWhiteList) {
            this.expireRecordingWhiteList = expireRecordingWhiteList;
        }

        String privView;

        public String getPrivView() {
            return privView;
        }

        public void setPrivView(String privView) {
            this.privView = privView;
        }

        /**
         * Another count held as text; null when never set, not "0".
         */
        String shareToOtherCount;

        public String getShareToOtherCount() {
            return shareToOtherCount;
        }

        public void setShareToOtherCount(String shareToOtherCount) {
            this.shareToOtherCount = shareToOtherCount;
        }

        /**
         * Thumbnail URLs and thumbnail file ids are kept in two separate lists. Nothing links an
         * entry in one list to an entry in the other by position or key.
         */
        ArrayList<ThumbnailUrl> thumbnailUrlList;

        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            return thumbnailUrlList;
        }

        public void setThumbnailUrlList(ArrayList<ThumbnailUrl> thumbnailUrlList) {
            this.thumbnailUrlList = thumbnailUrlList;
        }

        /**
         * Non-static inner class of the device record; creating one outside needs an existing
         * SMBEsdDeviceInfo (device.new ThumbnailUrl()).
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
                // Uses the default locale, unlike the outer toString; for a plain %s of a String
                // the result is the same, e.g. "[url=null]" when unset.
                return String.format("[url=%s]", url);
            }

        }

        ArrayList<ThumbnailFileId> thumbnailFileIdList;

        public ArrayList<ThumbnailFileId> getThumbnailFileIdList() {
            return thumbnailFileIdList;
        }

        public void setThumbnailFileIdList(ArrayList<ThumbnailFileId> thumbnailFileIdList) {
            this.thumbnailFileIdList = thumbnailFileIdList;
        }
        /**
         * Same shape as ThumbnailUrl, holding a single file id string; also needs an enclosing
         * device record to be created.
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
                return String.format("[fileId=%s]", fileId);
            }
        }
        /**
         * One relay endpoint per entry. relayport is a String, so a caller must parse it before
         * using it as a port number, and a null or non-numeric value fails there, not here.
         */
        public class IpInfo {


            String deviceid;
            String channelname;
            String relayhost;
            String relayport;


            public String getDeviceid() {
                return deviceid;
            }

            public void setDeviceid(String deviceid) {
                this.deviceid = deviceid;
            }

            public String getChannelname() {
                return channelname;
            }

            public void setChannelname(String channelname) {
                this.channelname = channelname;
            }

            public String getRelayhost() {
                return relayhost;
            }

            public void setRelayhost(String relayhost) {
                this.relayhost = relayhost;
            }

            public String getRelayport() {
                return relayport;
            }

            public void setRelayport(String relayport) {
                this.relayport = relayport;
            }


            @Override
            public String toString() {
                // Prints all four fields in a fixed order. An unset field appears as the text
                // null, e.g. "[deviceid=null, channelname=null, relayhost=null, relayport=null]".
                return String.format(
                        "[deviceid=%s, channelname=%s, relayhost=%s, relayport=%s]",
                        deviceid,
                        channelname,
                        relayhost,
                        relayport);
            }
        }

        /**
         * Returns the stored list itself, not a copy; null when no list was set.
         */
        public ArrayList<IpInfo> getIplist() {
            return iplist;
        }
        public void setIplist(ArrayList<IpInfo> iplist) {
            this.iplist = iplist;
        }
        // held as raw JSON, exposed as a string
        JsonElement settingValues ;

        /**
         * Returns the element's JSON text unless the reference is null or the text equals "null"
         * ignoring case, which is what a JsonNull prints. For example, an object with a=1 gives
         * {"a":1}, and a JsonNull gives null. A JSON string holding null prints with its quotes,
         * so it is not caught and is returned as "\"null\"".
         */
        public String getSettingValues() {
            return settingValues!=null && !settingValues.toString().equalsIgnoreCase("null") ? settingValues.toString() : null;
        }

        // the string value is ignored
        public void setSettingValues(String settingValues) {
        }

        // held as raw JSON, exposed as a string

        JsonElement supportValues ;

        /**
         * Applies the same rule as getSettingValues. A null reference or a JsonNull gives null,
         * and any other element comes back as its JSON text, so arrays and objects come back
         * serialized, not as values.
         */
        public String getSupportValues() {
            return supportValues!=null && !supportValues.toString().equalsIgnoreCase("null") ? supportValues.toString() : null;
        }

        // the string value is ignored
        public void setSupportValues(String supportValues) {
        }
        // held as raw JSON, exposed as a string
        JsonElement whiteListConfig ;

        /**
         * Only a null reference gives null here; there is no check on the text, so a JsonNull
         * element comes back as the four-character string "null", unlike the two getters above.
         */
        public String getWhiteListConfig() {
            return whiteListConfig!=null ? whiteListConfig.toString() : null;
        }

        // the string value is ignored
        public void setWhiteListConfig(String whiteListConfig) {
        }

        /**
         * Plain string with no URL parsing or checks; it may be null or any text.
         */
        String rateURL;

        public String getRateURL() {
            return rateURL;
        }

        public void setRateURL(String rateURL) {
            this.rateURL = rateURL;
        }
        String serialNumber;

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }
        String star;

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Capitalised field, separate from token and shortToken; the three are set and read on
         * their own, and none is derived from another.
         */
        String CameraToken;

        public String getCameraToken() {
            return CameraToken;
        }

        /**
         * Parameter cameraToken differs in case from the field, so the assignment needs no this to
         * reach CameraToken.
         */
        public void setCameraToken(String cameraToken) {
            CameraToken = cameraToken;
        }

        String shortToken;

        public String getShortToken() {
            return shortToken;
        }

        public void setShortToken(String shortToken) {
            this.shortToken = shortToken;
        }


        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returns 0 when never set, the same value a caller would get from an explicit 0, since
         * the field is a primitive int.
         */
        public int getCheckedStatus() {
            return checkedStatus;
        }

        public void setCheckedStatus(int checkedStatus) {
            this.checkedStatus = checkedStatus;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        /**
         * Stores the name as given; storeName and storeId are set on their own, and nothing here
         * ties one to the other.
         */
        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }


    }
}
