/*
 * Holds the result of a device list request: a failure flag and message, plus a list of
 * EsdDeviceInfo entries. Each entry describes one device, and its relay addresses and thumbnail
 * references sit in the nested IpInfo, ThumbnailUrl and ThumbnailFileId types. Every class here is
 * a mutable holder with getters, setters and a toString for logging, and none checks or converts
 * what it stores. Most entry fields are strings, while nested JSON such as abilities, settings and
 * whitelist config stays as Gson elements and becomes text only when its getter is called. The
 * nested classes are inner (non-static), so each instance belongs to an instance of the class
 * around it.
 */
package com.bradevio.clhttpclient.api.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

public class GetDeviceListResult {
    /**
     * Null until set; toString prints a missing list as null and an empty one as [].
     */
    ArrayList<EsdDeviceInfo> devicelist;
    /**
     * Has no initializer, so it reads 0 until set, unlike several result classes in this package
     * that start their flag at -1.
     */
    int failflag;
    String failmsg;

    /**
     * Returns the stored list itself, so callers that add or remove entries through it change this
     * result.
     */
    public ArrayList<EsdDeviceInfo> getDevicelist() {
        return this.devicelist;
    }

    public int getFailflag() {
        return this.failflag;
    }

    public String getFailmsg() {
        return this.failmsg;
    }

    public void setDevicelist(ArrayList<EsdDeviceInfo> devicelist) {
        this.devicelist = devicelist;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    /**
     * Uses Locale.CHINA, but %d has no grouping flag, so the flag prints as plain digits. With
     * failflag 0, no message and an empty list, the result is [failflag=0, failmsg=null,
     * devicelist=[]].
     */
    public String toString() {
        Object[] args = new Object[3];
        args[0] = Integer.valueOf(this.failflag);
        args[1] = this.failmsg;
        // The null check matters because calling toString on a missing list would throw; each
        // entry renders through its own toString.
        args[2] = this.devicelist != null ? this.devicelist.toString() : null;
        return String.format(Locale.CHINA, "[failflag=%d, failmsg=%s, devicelist=%s]", args);
    }

    /**
     * One device entry of devicelist; as an inner class it can only be created against a
     * GetDeviceListResult instance. Almost every field is a String kept exactly as given,
     * including counts and day values such as relayNumbs, nvrChannelCount and
     * remainingDaysToBeExpire, so callers parse them and handle null themselves.
     */
    public class EsdDeviceInfo {
        String aliveStatus;
        /**
         * Kept as a raw Gson array, and the getter returns this same object, so changes made
         * through it show up in this entry.
         */
        JsonArray attachments;
        String channelNo;
        String comment;
        String createtime;
        /**
         * Raw JSON, readable only as text through getDeviceAbilities; setDeviceAbilities leaves it
         * untouched.
         */
        JsonElement deviceAbilities;
        String deviceAddSource;
        String deviceStatus;
        String deviceTag;
        String deviceid;
        String devicename;
        String downloadserver;
        String endtime;
        String hadAddSubRelays;
        String iDVRDays;
        /**
         * Relay host and port entries for this device; null when not set, which toString prints as
         * null.
         */
        ArrayList<IpInfo> iplist;
        String modelId;
        String nvrChannelCount;
        String onlineStatus;
        String privPTZ;
        String privView;
        String productkey;
        String region;
        String relayNumbs;
        /**
         * Text, not a number: parse it before comparing, since as strings "10" sorts before "9".
         */
        String remainingDaysToBeExpire;
        String serialNumber;
        String serviceRelayNumbs;
        String serviceStatus;
        String serviceStatusNew;
        String servicename;
        /**
         * Private, unlike the other fields, so code elsewhere in the package must use its getter
         * and setter instead of reading it directly.
         */
        private String settingExtends;
        /**
         * Like deviceAbilities, settingValues and supportValues are kept as raw JSON and handed
         * out as text by their getters.
         */
        JsonElement settingValues;
        String shareStatus;
        String shareToOtherCount;
        String shareid;
        /**
         * The time fields (createtime, starttime, endtime and the standby pair) are raw strings
         * with no parsing or time zone applied; timeZone is held separately.
         */
        String starttime;
        String status;
        JsonElement supportValues;
        /**
         * Thumbnails come in two lists, this one of file ids and thumbnailUrlList of URLs, and
         * either can be null on its own.
         */
        ArrayList<ThumbnailFileId> thumbnailFileIdList;
        String timeZone;
        /**
         * Read through getWhiteListConfig, which returns null when this is absent rather than the
         * empty string the other JSON getters give.
         */
        JsonElement whiteListConfig;
        /**
         * Purchase, standby and thumbnail fields read by com.v2.clsdk.model.CameraInfo when it is
         * built from this entry; null when the reply leaves them out.
         */
        String autopayment;
        String billingamount;
        String did;
        String expireAllowPlayback;
        String expireRecordingWhiteList;
        String HDVideo;
        String limit;
        String orderStatus;
        String paymenttype;
        String purchaseStatus;
        String serviceid;
        String standby;
        String standbyEndtime;
        String standbyServiceid;
        String standbyStarttime;
        String sysdate;
        ArrayList<ThumbnailUrl> thumbnailUrlList;

        /**
         * One relay address entry. The port is text, so a caller turns "8080" into 8080 itself and
         * must handle null or non-numeric text.
         */
        public class IpInfo {
            String channelname;
            String deviceid;
            String relayhost;
            String relayport;

            public String getChannelname() {
                return this.channelname;
            }

            public String getDeviceid() {
                return this.deviceid;
            }

            public String getRelayhost() {
                return this.relayhost;
            }

            public String getRelayport() {
                return this.relayport;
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

            /**
             * Uses the default locale, which has no effect here because every placeholder is %s;
             * unset fields print as null.
             */
            public String toString() {
                return String.format("[deviceid=%s, channelname=%s, relayhost=%s, relayport=%s]", new Object[]{this.deviceid, this.channelname, this.relayhost, this.relayport});
            }
        }

        /**
         * One entry of thumbnailUrlList.
         */
        public class ThumbnailUrl {
            String url;

            public String getUrl() {
                return this.url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Renders as [url=...], or [url=null] when no URL was set.
             */
            public String toString() {
                return String.format("[url=%s]", new Object[]{this.url});
            }
        }

        /**
         * One entry of thumbnailFileIdList, holding only a file id string; toString gives
         * [fileId=...].
         */
        public class ThumbnailFileId {
            String fileId;

            public String getFileId() {
                return this.fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String toString() {
                return String.format("[fileId=%s]", new Object[]{this.fileId});
            }
        }

        public String getAliveStatus() {
            return this.aliveStatus;
        }

        public JsonArray getAttachments() {
            return this.attachments;
        }

        public String getChannelNo() {
            return this.channelNo;
        }

        public String getComment() {
            return this.comment;
        }

        public String getCreatetime() {
            return this.createtime;
        }

        /**
         * Serializes the element again on every call, so an object comes back as compact JSON text
         * such as {"a":1}. An absent value gives an empty string rather than null.
         */
        public String getDeviceAbilities() {
            return this.deviceAbilities == null ? "" : this.deviceAbilities.toString();
        }

        public String getDeviceAddSource() {
            return this.deviceAddSource;
        }

        public String getDeviceStatus() {
            return this.deviceStatus;
        }

        public String getDeviceTag() {
            return this.deviceTag;
        }

        public String getDeviceid() {
            return this.deviceid;
        }

        public String getDevicename() {
            return this.devicename;
        }

        public String getDownloadserver() {
            return this.downloadserver;
        }

        public String getEndtime() {
            return this.endtime;
        }

        public String getHadAddSubRelays() {
            return this.hadAddSubRelays;
        }

        /**
         * Returns the list itself, so edits made through it change this entry.
         */
        public ArrayList<IpInfo> getIplist() {
            return this.iplist;
        }

        public String getModelId() {
            return this.modelId;
        }

        public String getNvrChannelCount() {
            return this.nvrChannelCount;
        }

        public String getOnlineStatus() {
            return this.onlineStatus;
        }

        public String getPrivPTZ() {
            return this.privPTZ;
        }

        public String getPrivView() {
            return this.privView;
        }

        public String getProductkey() {
            return this.productkey;
        }

        public String getRegion() {
            return this.region;
        }

        public String getRelayNumbs() {
            return this.relayNumbs;
        }

        public String getRemainingDaysToBeExpire() {
            return this.remainingDaysToBeExpire;
        }

        public String getSerialNumber() {
            return this.serialNumber;
        }

        public String getServiceRelayNumbs() {
            return this.serviceRelayNumbs;
        }

        public String getServiceStatus() {
            return this.serviceStatus;
        }

        public String getServiceStatusNew() {
            return this.serviceStatusNew;
        }

        public String getServicename() {
            return this.servicename;
        }

        public String getSettingExtends() {
            return this.settingExtends;
        }

        /**
         * Same conversion as getDeviceAbilities: an empty string when absent, otherwise JSON text
         * built anew on each call.
         */
        public String getSettingValues() {
            return this.settingValues == null ? "" : this.settingValues.toString();
        }

        public String getShareStatus() {
            return this.shareStatus;
        }

        public String getShareToOtherCount() {
            return this.shareToOtherCount;
        }

        public String getShareid() {
            return this.shareid;
        }

        public String getStarttime() {
            return this.starttime;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * An empty string when absent, otherwise compact JSON text.
         */
        public String getSupportValues() {
            return this.supportValues == null ? "" : this.supportValues.toString();
        }

        public ArrayList<ThumbnailFileId> getThumbnailFileIdList() {
            return this.thumbnailFileIdList;
        }

        public String getTimeZone() {
            return this.timeZone;
        }

        /**
         * Returns null, not an empty string, when absent, so callers of this getter need a null
         * check that the other JSON getters do not.
         */
        public String getWhiteListConfig() {
            return this.whiteListConfig != null ? this.whiteListConfig.toString() : null;
        }

        public String getiDVRDays() {
            return this.iDVRDays;
        }

        public void setAliveStatus(String aliveStatus) {
            this.aliveStatus = aliveStatus;
        }

        public void setAttachments(JsonArray attachments) {
            this.attachments = attachments;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        // The value is ignored; deviceAbilities is kept as a JSON element.
        public void setDeviceAbilities(String deviceAbilities) {
        }

        public void setDeviceAddSource(String deviceAddSource) {
            this.deviceAddSource = deviceAddSource;
        }

        public void setDeviceStatus(String deviceStatus) {
            this.deviceStatus = deviceStatus;
        }

        public void setDeviceTag(String deviceTag) {
            this.deviceTag = deviceTag;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public void setDownloadserver(String downloadserver) {
            this.downloadserver = downloadserver;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setHadAddSubRelays(String hadAddSubRelays) {
            this.hadAddSubRelays = hadAddSubRelays;
        }

        public void setIplist(ArrayList<IpInfo> iplist) {
            this.iplist = iplist;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public void setNvrChannelCount(String nvrChannelCount) {
            this.nvrChannelCount = nvrChannelCount;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setPrivPTZ(String privPTZ) {
            this.privPTZ = privPTZ;
        }

        public void setPrivView(String privView) {
            this.privView = privView;
        }

        public void setProductkey(String productkey) {
            this.productkey = productkey;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRelayNumbs(String relayNumbs) {
            this.relayNumbs = relayNumbs;
        }

        public void setRemainingDaysToBeExpire(String remainingDaysToBeExpire) {
            this.remainingDaysToBeExpire = remainingDaysToBeExpire;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setServiceRelayNumbs(String serviceRelayNumbs) {
            this.serviceRelayNumbs = serviceRelayNumbs;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public void setServiceStatusNew(String serviceStatusNew) {
            this.serviceStatusNew = serviceStatusNew;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }

        public void setSettingExtends(String settingExtends) {
            this.settingExtends = settingExtends;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }

        public void setShareToOtherCount(String shareToOtherCount) {
            this.shareToOtherCount = shareToOtherCount;
        }

        public void setShareid(String shareid) {
            this.shareid = shareid;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setThumbnailFileIdList(ArrayList<ThumbnailFileId> thumbnailFileIdList) {
            this.thumbnailFileIdList = thumbnailFileIdList;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public void setiDVRDays(String iDVRDays) {
            this.iDVRDays = iDVRDays;
        }

        public String getAutopayment() {
            return this.autopayment;
        }

        public String getBillingamount() {
            return this.billingamount;
        }

        public String getDid() {
            return this.did;
        }

        public String getExpireAllowPlayback() {
            return this.expireAllowPlayback;
        }

        public String getExpireRecordingWhiteList() {
            return this.expireRecordingWhiteList;
        }

        public String getHDVideo() {
            return this.HDVideo;
        }

        public String getLimit() {
            return this.limit;
        }

        public String getOrderStatus() {
            return this.orderStatus;
        }

        public String getPaymenttype() {
            return this.paymenttype;
        }

        public String getPurchaseStatus() {
            return this.purchaseStatus;
        }

        public String getServiceid() {
            return this.serviceid;
        }

        public String getStandby() {
            return this.standby;
        }

        public String getStandbyEndtime() {
            return this.standbyEndtime;
        }

        public String getStandbyServiceid() {
            return this.standbyServiceid;
        }

        public String getStandbyStarttime() {
            return this.standbyStarttime;
        }

        public String getSysdate() {
            return this.sysdate;
        }

        /**
         * Returns the stored list itself, or null when the reply left it out.
         */
        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            return this.thumbnailUrlList;
        }

        /**
         * Covers the identity, status, service and relay fields, the thumbnail file ids, iplist,
         * settingValues and supportValues. It leaves out deviceAbilities, attachments,
         * whiteListConfig, nvrChannelCount, settingExtends, serviceStatusNew, thumbnailUrlList and
         * the purchase and standby fields, so those never appear in logs built from it.
         */
        public String toString() {
            // StringBuilder appends a null String as the text null, so an entry with nothing set
            // still renders every label.
            StringBuilder builder = new StringBuilder().append("[deviceStatus=").append(this.deviceStatus).append(",createtime=").append(this.createtime).append(",starttime=").append(this.starttime).append(",endtime=").append(this.endtime).append(",deviceAddSource=").append(this.deviceAddSource).append(",deviceid=").append(this.deviceid).append(",servicename=").append(this.servicename).append(",productkey=").append(this.productkey).append(",modelId=").append(this.modelId).append(",comment=").append(this.comment).append(",downloadserver=").append(this.downloadserver).append(",devicename=").append(this.devicename).append(",timeZone=").append(this.timeZone).append(",iDVRDays=").append(this.iDVRDays).append(",shareStatus=").append(this.shareStatus).append(",onlineStatus=").append(this.onlineStatus).append(",aliveStatus=").append(this.aliveStatus).append(",shareid=").append(this.shareid).append(",region=").append(this.region).append(",deviceTag=").append(this.deviceTag).append(",channelNo=").append(this.channelNo).append(",serviceStatus=").append(this.serviceStatus).append(",remainingDaysToBeExpire=").append(this.remainingDaysToBeExpire).append(",privView=").append(this.privView).append(",privPTZ=").append(this.privPTZ).append(",shareToOtherCount=").append(this.shareToOtherCount).append(",thumbnailFileIdList=").append(this.thumbnailFileIdList != null ? this.thumbnailFileIdList.toString() : null).append(",iplist=");
            // Continues the same builder; the lists and JSON values are null-checked before
            // toString so that an absent one prints null instead of throwing.
            return builder.append(this.iplist != null ? this.iplist.toString() : null).append(",settingValues=").append(this.settingValues != null ? this.settingValues.toString() : null).append(",supportValues=").append(this.supportValues != null ? this.supportValues.toString() : null).append(",relayNumbs").append(this.relayNumbs).append(",hadAddSubRelays").append(this.hadAddSubRelays).append(",serviceRelayNumbs").append(this.serviceRelayNumbs).append(",serialNumber=").append(this.serialNumber).append("]").toString();
        }
    }
}
