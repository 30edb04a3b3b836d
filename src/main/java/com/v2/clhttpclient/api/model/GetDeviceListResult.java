/*
 * Holds a result made of a failure flag, a failure message and an ArrayList of EsdDeviceInfo
 * records, each carrying dozens of string attributes plus nested lists of ThumbnailUrl,
 * ThumbnailFileId and IpInfo entries. Values get in either through the setters or by writing the
 * package-private fields directly. The four JsonElement fields have setters that drop their
 * argument, so only direct field writes can fill them, and their getters turn them back into JSON
 * text. The toString methods nest: the outer result formats its list, ArrayList.toString calls
 * each record's toString, and that in turn formats the record's nested lists. All nested types are
 * inner (non-static) classes, so every instance is bound to an enclosing instance.
 */
package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A plain container with no validation: nothing checks that failflag and failmsg agree or that
 * devicelist is non-null, so readers must handle a null list as well as an empty one.
 */
public class GetDeviceListResult {
    /**
     * Defaults to 0 when never assigned; within this class it is only read by its getter and by
     * the %d slot of toString.
     */
    int failflag;

    /**
     * May be null; in that case String.format in toString prints the word null for it.
     */
    String failmsg;

    /**
     * Stays null until setDevicelist or a direct field write assigns it; both the getter and
     * toString tolerate that.
     */
    ArrayList<EsdDeviceInfo> devicelist;

    public int getFailflag() {
        return failflag;
    }

    /**
     * Accepts any int; no value is reserved or checked here.
     */
    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the
     * returned reference changes what this result holds.
     */
    public ArrayList<EsdDeviceInfo> getDevicelist() {
        return devicelist;
    }

    /**
     * Keeps the caller's reference as is, so later changes the caller makes to that list show up
     * here; null is accepted, and later reads then return null.
     */
    public void setDevicelist(ArrayList<EsdDeviceInfo> list) {
        devicelist = list;
    }

    @Override
    public String toString() {
        // With failflag 0, failmsg null and devicelist null the result is [failflag=0,
        // failmsg=null, devicelist=null]. With a list, ArrayList.toString wraps the records' own
        // toString output in square brackets separated by comma and space. The Locale.CHINA
        // argument only affects the locale-sensitive %d conversion.
        return String.format(
                Locale.CHINA,
                "[failflag=%d, failmsg=%s, devicelist=%s]",
                failflag,
                failmsg,
                devicelist != null ? devicelist.toString() : null);
    }


    /**
     * This is an inner rather than a static nested class, so an instance can only be created
     * through an existing GetDeviceListResult (outer.new EsdDeviceInfo()) and keeps a reference to
     * it. Most members are package-private String fields with direct get/set pairs. The exceptions
     * are the four JsonElement fields and settingExtends, which is private.
     */
    @SuppressWarnings("unused")
    public class EsdDeviceInfo {
        /**
         * Every scalar attribute, including ones whose names suggest times, counts, prices or
         * flags, is stored as an unparsed String. Any arithmetic or comparison must parse the text
         * and cope with null or malformed values.
         */
        String status;
        String serviceid;
        String autopayment;
        String deviceStatus;
        String createtime;
        String starttime;
        String endtime;
        String sysdate;
        String devicetitle;
        String deviceAddSource;//设备添加来源
        String deviceid;
        String did;
        String servicename;
        String standby;
        String productkey;
        String modelId;
        String comment;
        String downloadserver;
        String devicename;
        String timeZone;
        String iDVRDays;
        String shareStatus;
        String deviceSource;
        String onlineStatus;
        String aliveStatus;
        String HDVideo;
        String orderStatus;
        String videoQuality;
        String shareid;
        String unifiedId;
        String realmac;

        String billingamount;
        String currentprice;
        String region;
        String paymenttype;
        String limit;
        String rateStatus;
        String devicePrice;
        String standbyServiceid;
        String nvrChannelCount;
        String standbyStarttime;
        String standbyEndtime;
        String purchaseStatus;
        String deviceTag;
        String channelNo;

        String purchaseMethod;
        String serviceStatus;
        String serviceStatusNew;
        String remainingDaysToBeExpire;
        String expireAllowPlayback;
        String expireRecordingWhiteList;

        String privView;
        String privPTZ;
        String shareToOtherCount; // 分享给其他人数
        /**
         * Both thumbnail lists and iplist may be null, and their getters hand back the stored list
         * without copying it.
         */
        ArrayList<ThumbnailUrl> thumbnailUrlList;//缩略图
        ArrayList<ThumbnailFileId> thumbnailFileIdList;

        /**
         * The only private field, so code outside this class must go through getSettingExtends and
         * setSettingExtends; toString leaves it out.
         */
        private String settingExtends;
        /**
         * These four JsonElement fields have setters that ignore their argument, and no method in
         * this class assigns them. They therefore stay null unless the fields are written
         * directly, and the string getters below fall back to an empty string for that null.
         */
        JsonElement settingValues; //设备配置信息
        JsonElement supportValues;
        JsonElement whiteListConfig;
        JsonElement deviceAbilities; // 当前设备支持的能力
        ArrayList<IpInfo> iplist;
        String rateURL;
        String serialNumber; // 序列号

        /**
         * The three relay fields appear in toString after rateURL in the order relayNumbs,
         * hadAddSubRelays, serviceRelayNumbs, not in declaration order.
         */
        String relayNumbs;
        String serviceRelayNumbs;
        String hadAddSubRelays;

        public String getSettingExtends() {
            return settingExtends;
        }

        public void setSettingExtends(String settingExtends) {
            this.settingExtends = settingExtends;
        }

        public String getHadAddSubRelays() {
            return hadAddSubRelays;
        }

        public void setHadAddSubRelays(String hadAddSubRelays) {
            this.hadAddSubRelays = hadAddSubRelays;
        }

        public String getServiceRelayNumbs() {
            return serviceRelayNumbs;
        }

        public void setServiceRelayNumbs(String serviceRelayNumbs) {
            this.serviceRelayNumbs = serviceRelayNumbs;
        }

        public String getRelayNumbs() {
            return relayNumbs;
        }

        public void setRelayNumbs(String relayNumbs) {
            this.relayNumbs = relayNumbs;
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

        public String getAutopayment() {
            return autopayment;
        }

        public void setAutopayment(String autopayment) {
            this.autopayment = autopayment;
        }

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

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }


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

        public String getDeviceAddSource() {
            return deviceAddSource;
        }

        public void setDeviceAddSource(String deviceAddSource) {
            this.deviceAddSource = deviceAddSource;
        }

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

        public String getServicename() {
            return servicename;
        }

        public void setServicename(String servicename) {
            this.servicename = servicename;
        }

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

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDownloadserver() {
            return downloadserver;
        }

        public void setDownloadserver(String downloadserver) {
            this.downloadserver = downloadserver;
        }

        public String getDevicename() {
            return devicename;
        }

        public void setDevicename(String devicename) {
            this.devicename = devicename;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Accessor names put get or set in front of the field name as it stands, which is why the
         * lower-case i stays after get here.
         */
        public String getiDVRDays() {
            return iDVRDays;
        }

        public void setiDVRDays(String iDVRDays) {
            this.iDVRDays = iDVRDays;
        }

        public String getShareStatus() {
            return shareStatus;
        }

        public void setShareStatus(String shareStatus) {
            this.shareStatus = shareStatus;
        }

        public String getDeviceSource() {
            return deviceSource;
        }

        public void setDeviceSource(String deviceSource) {
            this.deviceSource = deviceSource;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public String getAliveStatus() {
            return aliveStatus;
        }

        public void setAliveStatus(String aliveStatus) {
            this.aliveStatus = aliveStatus;
        }

        public String getHDVideo() {
            return HDVideo;
        }

        public void setHDVideo(String HDVideo) {
            this.HDVideo = HDVideo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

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

        public String getBillingamount() {
            return billingamount;
        }

        public void setBillingamount(String billingamount) {
            this.billingamount = billingamount;
        }

        public String getCurrentprice() {
            return currentprice;
        }

        public void setCurrentprice(String currentprice) {
            this.currentprice = currentprice;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getPaymenttype() {
            return paymenttype;
        }

        public void setPaymenttype(String paymenttype) {
            this.paymenttype = paymenttype;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getRateStatus() {
            return rateStatus;
        }

        public void setRateStatus(String rateStatus) {
            this.rateStatus = rateStatus;
        }

        public String getDevicePrice() {
            return devicePrice;
        }

        public void setDevicePrice(String devicePrice) {
            this.devicePrice = devicePrice;
        }

        public String getStandbyServiceid() {
            return standbyServiceid;
        }

        public void setStandbyServiceid(String standbyServiceid) {
            this.standbyServiceid = standbyServiceid;
        }

        public String getNvrChannelCount() {
            return nvrChannelCount;
        }

        public void setNvrChannelCount(String nvrChannelCount) {
            this.nvrChannelCount = nvrChannelCount;
        }

        public String getStandbyStarttime() {
            return standbyStarttime;
        }

        public void setStandbyStarttime(String standbyStarttime) {
            this.standbyStarttime = standbyStarttime;
        }

        public String getStandbyEndtime() {
            return standbyEndtime;
        }

        public void setStandbyEndtime(String standbyEndtime) {
            this.standbyEndtime = standbyEndtime;
        }

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public void setPurchaseStatus(String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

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

        public String getPurchaseMethod() {
            return purchaseMethod;
        }

        public void setPurchaseMethod(String purchaseMethod) {
            this.purchaseMethod = purchaseMethod;
        }

        public String getServiceStatus() {
            return serviceStatus;
        }

        public void setServiceStatus(String serviceStatus) {
            this.serviceStatus = serviceStatus;
        }

        public String getServiceStatusNew() {
            return serviceStatusNew;
        }

        public void setServiceStatusNew(String serviceStatusNew) {
            this.serviceStatusNew = serviceStatusNew;
        }

        public String getRemainingDaysToBeExpire() {
            return remainingDaysToBeExpire;
        }

        public void setRemainingDaysToBeExpire(String remainingDaysToBeExpire) {
            this.remainingDaysToBeExpire = remainingDaysToBeExpire;
        }

        public String getExpireAllowPlayback() {
            return expireAllowPlayback;
        }

        public void setExpireAllowPlayback(String expireAllowPlayback) {
            this.expireAllowPlayback = expireAllowPlayback;
        }

        public String getExpireRecordingWhiteList() {
            return expireRecordingWhiteList;
        }

        public void setExpireRecordingWhiteList(String expireRecordingWhiteList) {
            this.expireRecordingWhiteList = expireRecordingWhiteList;
        }

        public String getPrivView() {
            return privView;
        }

        public void setPrivView(String privView) {
            this.privView = privView;
        }

        public String getPrivPTZ() {
            return privPTZ;
        }

        public void setPrivPTZ(String privPTZ) {
            this.privPTZ = privPTZ;
        }

        public String getShareToOtherCount() {
            return shareToOtherCount;
        }

        public void setShareToOtherCount(String shareToOtherCount) {
            this.shareToOtherCount = shareToOtherCount;
        }

        /**
         * Returns the live list; its entries are ThumbnailUrl objects, which are inner-class
         * instances bound to this record.
         */
        public ArrayList<ThumbnailUrl> getThumbnailUrlList() {
            return thumbnailUrlList;
        }

        public void setThumbnailUrlList(ArrayList<ThumbnailUrl> thumbnailUrlList) {
            this.thumbnailUrlList = thumbnailUrlList;
        }

        public ArrayList<ThumbnailFileId> getThumbnailFileIdList() {
            return thumbnailFileIdList;
        }

        public void setThumbnailFileIdList(ArrayList<ThumbnailFileId> thumbnailFileIdList) {
            this.thumbnailFileIdList = thumbnailFileIdList;
        }

        public ArrayList<IpInfo> getIplist() {
            return iplist;
        }

        public void setIplist(ArrayList<IpInfo> iplist) {
            this.iplist = iplist;
        }

        /**
         * Calling this leaves settingValues untouched, so getSettingValues afterwards still
         * returns whatever the field held before.
         */
        public void setSettingValues(String settingValues) {
            // 传入值不保存
        }

        /**
         * Converts the stored JsonElement back to JSON text with its toString; for example, an
         * object holding key a with value 1 comes out as {"a":1}. A null field yields an empty
         * string. Because JSON text from an element is never empty, an empty result only ever
         * means the field was null.
         */
        public String getSettingValues() {
            if (settingValues == null) {
                return "";
            }
            return settingValues.toString();
        }

        /**
         * Like setSettingValues, this leaves supportValues as it was, so the getter's output does
         * not change.
         */
        public void setSupportValues(String supportValues) {
            // 传入值不保存
        }

        /**
         * Same conversion as getSettingValues: an empty string for null, otherwise the element's
         * JSON text.
         */
        public String getSupportValues() {
            if (supportValues == null) {
                return "";
            }
            return supportValues.toString();
        }

        /**
         * The argument is discarded and whiteListConfig keeps its current value.
         */
        public void setWhiteListConfig(String whiteListConfig) {
            // 传入值不保存
        }

        public String getWhiteListConfig() {

            // Ternary form of the null check in getSettingValues, with identical results.
            return whiteListConfig == null ? "" : whiteListConfig.toString();

        }

        public String getRateURL() {
            return rateURL;
        }

        public void setRateURL(String rateURL) {
            this.rateURL = rateURL;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        /**
         * Returns the JSON text of deviceAbilities, or an empty string when the field is null.
         * toString does not include this field, so printing a record will not show it.
         */
        public String getDeviceAbilities() {
            return deviceAbilities == null ? "" : deviceAbilities.toString();
        }

        public void setDeviceAbilities(String deviceAbilities) {
            // 传入值不保存
        }

        /**
         * Builds a bracketed, comma-separated key=value dump by plain concatenation, where a null
         * String field prints as null. The list and JsonElement parts use an explicit null check
         * and so print null rather than the empty string the getters return; a missing
         * settingValues reads settingValues=null here. The fields deviceAbilities,
         * nvrChannelCount, serviceStatusNew and settingExtends are not part of the output, and a
         * new field appears only once it is appended here by hand.
         */
        @Override
        public String toString() {
            return "[" +
                    "status=" + status + "" +
                    ",serviceid= " + serviceid +
                    ",autopayment=" + autopayment +
                    ",deviceStatus=" + deviceStatus +
                    ",createtime=" + createtime +
                    ",starttime=" + starttime +
                    ",endtime=" + endtime +
                    ",sysdate=" + sysdate +
                    ",devicetitle=" + devicetitle +
                    ",deviceAddSource=" + deviceAddSource +
                    ",deviceid=" + deviceid +
                    ",did=" + did +
                    ",servicename=" + servicename +
                    ",standby=" + standby +
                    ",productkey=" + productkey +
                    ",modelId=" + modelId +
                    ",comment=" + comment +
                    ",downloadserver=" + downloadserver +
                    ",devicename=" + devicename +
                    ",timeZone=" + timeZone +
                    ",iDVRDays=" + iDVRDays +
                    ",shareStatus=" + shareStatus +
                    ",deviceSource=" + deviceSource +
                    ",onlineStatus=" + onlineStatus +
                    ",aliveStatus=" + aliveStatus +
                    ",HDVideo=" + HDVideo +
                    ",orderStatus=" + orderStatus +
                    ",videoQuality=" + videoQuality +
                    ",shareid=" + shareid +
                    ",unifiedId=" + unifiedId +
                    ",realmac=" + realmac +
                    ",billingamount=" + billingamount +
                    ",currentprice=" + currentprice +
                    ",region=" + region +
                    ",paymenttype=" + paymenttype +
                    ",limit=" + limit +
                    ",rateStatus=" + rateStatus +
                    ",devicePrice=" + devicePrice +
                    ",standbyServiceid=" + standbyServiceid +
                    ",standbyStarttime=" + standbyStarttime +
                    ",standbyEndtime=" + standbyEndtime +
                    ",purchaseStatus=" + purchaseStatus +
                    ",deviceTag=" + deviceTag +
                    ",channelNo=" + channelNo +
                    ",purchaseMethod=" + purchaseMethod +
                    ",serviceStatus=" + serviceStatus +
                    ",remainingDaysToBeExpire=" + remainingDaysToBeExpire +
                    ",expireAllowPlayback=" + expireAllowPlayback +
                    ",expireRecordingWhiteList=" + expireRecordingWhiteList +
                    ",privView=" + privView +
                    ",privPTZ=" + privPTZ +
                    ",shareToOtherCount=" + shareToOtherCount +
                    ",thumbnailUrlList=" + (thumbnailUrlList != null ? thumbnailUrlList.toString() : null) +
                    ",thumbnailFileIdList=" + (thumbnailFileIdList != null ? thumbnailFileIdList.toString() : null) +
                    ",iplist=" + (iplist != null ? iplist.toString() : null) +
                    ",settingValues=" + (settingValues != null ? settingValues.toString() : null) +
                    ",supportValues=" + (supportValues != null ? supportValues.toString() : null) +
                    ",whiteListConfig=" + (whiteListConfig != null ? whiteListConfig.toString() : null) +
                    ",rateURL=" + rateURL +
                    ",relayNumbs" + relayNumbs +
                    ",hadAddSubRelays" + hadAddSubRelays +
                    ",serviceRelayNumbs" + serviceRelayNumbs +
                    ",serialNumber=" + serialNumber +
                    "]";
        }

        /**
         * Inner class of EsdDeviceInfo, so creating one needs an existing record instance; it
         * wraps a single url string.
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
                // Renders as [url=...]; a null url prints as [url=null].
                return String.format("[url=%s]",
                        url);
            }
        }


        /**
         * Inner class bound to an enclosing EsdDeviceInfo, holding a single file id string.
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
                // Renders as [fileId=...], with a null id printed as the word null.
                return String.format("[fileId=%s]",
                        fileId);
            }

        }

        /**
         * Inner class of EsdDeviceInfo that bundles a device id, a channel name, and a relay host
         * and port, all kept as strings. relayport is not parsed, so a non-numeric value is stored
         * unchanged.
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
                // For deviceid d1, channelname c1, relayhost h and relayport 80 this gives
                // [deviceid=d1, channelname=c1, relayhost=h, relayport=80]. Inside
                // EsdDeviceInfo.toString, a two-entry iplist then appears as [[...], [...]].
                return String.format("[deviceid=%s, channelname=%s, relayhost=%s, relayport=%s]",
                        deviceid,
                        channelname,
                        relayhost,
                        relayport);
            }
        }
    }


}
