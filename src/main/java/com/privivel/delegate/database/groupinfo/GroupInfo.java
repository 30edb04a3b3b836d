/*
 * Holds one group's name, id and ordered device list, and converts that list to and from a JSON
 * array of deviceId and orders objects. compose builds the array from the list set by
 * setGroupDeviceIdList, getGroupDetailJsonString stores that result in the string field, and
 * getGroupDetail parses the stored string back into GroupDetailInfo objects. The static parse
 * fills a GroupInfo from a cursor row of the group table.
 */
package com.privivel.delegate.database.groupinfo;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo {
	
	private String groupName;
	private String groupId;
	private ArrayList<GroupDetailInfo> groupDetail;
	private String groupDetailJsonString;	
	private ArrayList<String> groupDeviceIdList;
	public GroupInfo(){
	}
	public GroupInfo(String groupName,String groupId){
		this.groupName = groupName;
		this.groupId = groupId;
	}	
	
	/**
	 * A list given to setGroupDetail wins; otherwise the count comes from parsing the stored JSON,
	 * and it is 0 when that is absent or unparsable.
	 */
	public int getDeviceSize(){
		if(groupDetail != null) return groupDetail.size();
		ArrayList<GroupDetailInfo> detailInfo = getGroupDetail();
		if(detailInfo != null) return detailInfo.size();
		else return 0;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupId() {
		return groupId;
	}
	
	
	public ArrayList<GroupDetailInfo> getGroupDetail() {
		// Reads only the stored string, so a device list set by setGroupDeviceIdList shows up here
		// only after getGroupDetailJsonString has stored the composed JSON.
		return parse(groupDetailJsonString);
	}
	public void setGroupDetail(ArrayList<GroupDetailInfo> groupDetail) {
		this.groupDetail = groupDetail;
	}
	public void setGroupDeviceIdList(ArrayList groupDevices) {
		this.groupDeviceIdList = groupDevices;
	}
	
	public String compose(){
		if(groupDeviceIdList != null && groupDeviceIdList.size()>0){
			JSONArray  deviceJsonArrary  = new JSONArray();
			for(int i=0;i<groupDeviceIdList.size();i++){
				JSONObject deviceObj = new JSONObject();
				try{
					deviceObj.put("deviceId", groupDeviceIdList.get(i));
					// orders is the 1-based list position: ["a","b"] gives
					// [{"deviceId":"a","orders":1},{"deviceId":"b","orders":2}].
					deviceObj.put("orders", i+1);
				}catch(JSONException e){
					e.printStackTrace();
				}
				deviceJsonArrary.put(deviceObj);
			}	
			return deviceJsonArrary.toString();
		}
		// A null or empty device list gives null, which makes getGroupDetailJsonString fall back
		// to the stored string.
		return null;
	}
	
	public void setGroupDetailJsonString(String groupDetailJsonString){
		this.groupDetailJsonString = groupDetailJsonString;
	}
	
	public String getGroupDetailJsonString() {
		String value = compose();
		if(value == null){
			return groupDetailJsonString;
		}else {
			groupDetailJsonString = value;
			return groupDetailJsonString;
		}
	}
	public static GroupInfo parse(Cursor curson){
		if (null != curson){	
			GroupInfo groupInfo = new GroupInfo();
			// Positions 1 to 3 match GroupInfoAdapter's default column order; the cursor must
			// already be on the wanted row, since nothing moves it here.
			groupInfo.groupName = curson.getString(1);
			groupInfo.groupId = curson.getString(2);
			groupInfo.groupDetailJsonString = curson.getString(3);
			return groupInfo;
		} else{
			return null;
		}
	}
	
	public ArrayList<GroupDetailInfo> parse(String jsondata){
		if(jsondata == null){
			return null;
		}
		JSONArray detailArray = null;		
		try{
			detailArray = new JSONArray(jsondata);
		}catch(JSONException e){
			// Malformed JSON is only printed, so detailArray stays null and the method returns
			// null.
			e.printStackTrace();
		}
		if(detailArray != null){
			ArrayList<GroupDetailInfo> detailInfoArrayList = new ArrayList<GroupDetailInfo>();
			for(int i=0;i<detailArray.length();i++){
				JSONObject detailobj = null;
				try{
					detailobj = detailArray.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
				}
				// optString turns the numeric orders into a string, so 2 becomes "2".
				detailInfoArrayList.add(new GroupDetailInfo(detailobj.optString("deviceId"),detailobj.optString("orders")));
			}
			return detailInfoArrayList;
		}
		return null;

	}
	
}
