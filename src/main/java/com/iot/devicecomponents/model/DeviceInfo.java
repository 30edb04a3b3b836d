/*
 * Plain data holder for one device entry, with public fields for identity, service and purchase
 * state, sharing, relay addresses, thumbnails and pricing. It has no checks and no derived values.
 * Fields the constructor does not touch keep the Java defaults of null, 0 or false.
 */
package com.iot.devicecomponents.model;

public class DeviceInfo {
    public String sDeviceID;
    public String sDeviceName;
    public int iStatus;
    public int iServiceStatus;
    
    public int iServiceID;
    public String sServiceName;
    
    /**
     * Times are kept as strings, and this class does no parsing or time zone conversion.
     */
    public String  sStartTime;
    public String  sEndTime;
    public String sSysTime;
    public int iServiceStatusNew;
    public int iRemainingDaysToBeExpire;
    
    public int iDVRDays;
    
    public int iChannelNo;
	public String sDeviceTitle;
	public boolean isDormant;
	public String sSerialNumber;
	public int iLimit;
    
	/**
	 * Count kept beside cRelayIPList. The constructor sets them together to 0 and null, but
	 * nothing in this class ties the count to the array length.
	 */
	public int iRelayIPListNum;
	public LECAM_RelayIPInfo []cRelayIPList;
	
	public String sTimeZone;
	public String sDid;
	
    public String sCreateTime;
    
    public String sDeviceAddSource;
    
    public String sProductKey;
	
	public int iPurchaseStatus;
	
	public int iPurchaseMethod;
	
	public int iPaymentType;
	
	public int iAutoPayment;
	
	public  int iShareToOtherCount;
	
	public int iShareStatus;
	
	public String sComment;
	
	public String sRegion;

	public int iExpireAllowPlayback;
	public int iExpireRecordingWhiteList;
	
	public String sWhiteListConfig;
	
	public String sThumbnailUrlList;
	public String sThumbnailFileIdList;
	public String sDownloadServer;
	
	public String sDeviceSource;
	public  String sOnlineStatus;
	public String sHDVideo;
	public String sOrderStatus;
	public String sShareId;
	public String sUnifiedId;
	public String sVideoQuality;

    public String sBillingAmount;
    
    public String sSettingValues;
    public String sSupportValues;

    public String sRealMac;
    public String sRateURL;
    public String sDevicePrice;
    public String sCurrentPrice;
    public int iRateStatus;
    public String sModelId;
    public int iDeviceTag;
    public int iStandby;
    public int iStandbyServiceid;
    public String sStandbyStarttime;
    public String sStandbyEndtime;
	public int iDeviceStatus;
	public int iPrivPTZ;
	public int iPrivView;
	
    /**
     * Every assignment here repeats the Java default for its field, so a new instance matches a
     * bare allocation. Adding a line here changes nothing unless the value differs from the
     * default.
     */
    public DeviceInfo(){
    	
    	sDeviceID = null;
    	sDeviceName = null;
    	iStatus = 0;
    	iServiceStatus = 0;
    	
    	sProductKey=null;
    	iPurchaseStatus=0;
    	iPurchaseMethod=0;
    	sComment=null;
    	
        iLimit = 0;
        
        iRelayIPListNum = 0;
        cRelayIPList = null;
        
        sTimeZone = null;
        iDVRDays = 0;
        
        iShareStatus = 0;
        
        sDeviceSource = null;;
        sOnlineStatus	= null;
        sHDVideo	= null;
        sOrderStatus	= null;
        sShareId	= null;
        sUnifiedId = null;
        sVideoQuality	= null;
    }
    	
}
