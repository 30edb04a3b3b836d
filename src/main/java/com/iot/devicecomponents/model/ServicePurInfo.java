/*
 * Data holder for one purchasable service item. It adds product ids, order state, an original
 * price, coupon slots and renewal data to the service fields. The constructor sets every field to
 * its Java default, so iType 0 and iStatus 0 look the same as an untouched instance.
 */
package com.iot.devicecomponents.model;

public class ServicePurInfo {
	public int iType;
	
	public String sProductKey;
	public String sProductId;
    public int iServiceID;
    public String sServiceName;
    public String sServiceTime;
    public double dPrice;
	public String sCurrency;
    
    public int iStatus;
    public int iOrder;
	public int iOrderTag;
    
    public int iDVRDays;
    public String sServiceType;
    
    public int iLimited;
	public int timeLength;
	public int interval;
	public String sSavedclips;
	
	public String sOrderItem;
	
	/**
	 * Kept separately from dPrice; this class does not compute one from the other.
	 */
	public double dOriginalPrice;
	
	/**
	 * Three independent coupon code slots, all null until set.
	 */
	public String sCouponcode;
	public String sCouponcode1;
	public String sCouponcode2;
	
	public String renewProductId;
	public String renewType;
    	
	public ServicePurInfo(){
		iType = 0;
		iServiceID = 0;
		sServiceName = null;
		sServiceTime = null;
		dPrice=0.00;
		sCurrency=null;
		
		iStatus = 0;
		iOrder = 0;
		iOrderTag=0;
		iDVRDays = 0;
        sServiceType = null;
        sProductId = null;
        sProductKey = null;
        
        iLimited = 0;
        timeLength = 0;
        interval=0;
        sSavedclips = null;
        
        sOrderItem = null;
        dOriginalPrice = 0.0;
        sCouponcode = null;
        sCouponcode1 = null;
        sCouponcode2 = null;
        
        renewProductId = null;
    	renewType = null;
		
	}
}
