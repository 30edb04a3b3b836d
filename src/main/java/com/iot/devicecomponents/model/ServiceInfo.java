/*
 * Data holder for one service offering: id, name, type, price with currency, limits, timing and
 * recording days. The constructor only repeats Java defaults.
 */
package com.iot.devicecomponents.model;

public class ServiceInfo {
	public int iServiceID;
	public String sServiceName;
	public String sServiceTime;
	public String sServiceType;
	/**
	 * A double, so a decimal amount such as 0.10 is not stored exactly.
	 */
	public double dPrice;
	public String sCurrency;
	
	public int iLimited;
	public int timeLength;
	public int interval;
	public int iDVRDays;
	public String sSavedclips;
	
	
	public ServiceInfo(){		
		iServiceID = 0;
		sServiceName = null;
		sServiceTime = null;
		sServiceType = null;
		dPrice=0.00;
		sCurrency=null;
		
		iLimited=0;
		timeLength=0;
		iDVRDays=0;
		sSavedclips = null;
		interval=0;
	}
}
