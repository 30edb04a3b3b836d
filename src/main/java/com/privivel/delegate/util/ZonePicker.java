/*
 * Loads time zone entries from XML resources into lists of maps and then sorts, formats or
 * searches them. getZones and getUnitedStateZones walk a resource with a pull parser and call
 * addItem for each timezone element. addItem stores the id, the display text, a "GMT+h:mm" label
 * and the raw offset in milliseconds. Adapters and sorted lists order these maps through
 * MyComparator, by name or by offset. The lookup helpers take a string whose first space-separated
 * token is a zone id, and most of them parse the resource again on every call; only
 * updateTimeZoneData fills the static cache that the one-argument getZoneName reads.
 */
package com.privivel.delegate.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.widget.SimpleAdapter;

import com.privivel.delegate.R;
import com.iot.common.IPCamApplication;
import com.iot.common.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

/**
 * ZonePicker obtain the TimeZone and timezone place name
 */
public class ZonePicker {
    private static final String TAG = "ZonePicker";
    
	/**
	 * Callback type kept in mListener once setZoneSelectionListener has been called.
	 */
	public interface ZoneSelectionListener {
		/**
		 * @param timeZone
		 *            the TimeZone the user selected.
		 */
		void onZoneSelected(TimeZone timeZone);
	}

	/**
	 * Element name matched while parsing; elements with any other name add no entry.
	 */
	public static final String XMLTAG_TIMEZONE = "timezone";

	/**
	 * Static cache shared by all callers. It stays empty until updateTimeZoneData replaces it, and
	 * getZoneName(String) is the only reader.
	 */
	private static List<HashMap<String, Object>> timezones = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * Keys of every map built by addItem. KEY_ID and KEY_DISPLAYNAME come from the XML, while
	 * KEY_GMT and KEY_OFFSET are computed from the zone's offset at parse time.
	 */
	public static final String KEY_ID = "id"; // value: String
	public static final String KEY_DISPLAYNAME = "name"; // value: String
	public static final String KEY_GMT = "gmt"; // value: String
	public static final String KEY_OFFSET = "offset"; // value: Integer (Could
														// be negative)

	// Instance variables
	private ZoneSelectionListener mListener;
	private boolean mSortedByTimezone;

	private SimpleAdapter mTimezoneSortedAdapter;
	private SimpleAdapter mAlphabeticalAdapter;

	/**
	 * Milliseconds in one hour (3,600,000), used to turn an offset into whole hours.
	 */
	private static final int HOURS_1 = 60 * 60000;
	private static final int MENU_ALPHABETICAL = 1;
	private static final int MENU_TIMEZONE = 2;

	/**
	 * Given a sorted list of TimeZones, build an adapter we can use for
	 * displaying the zones.
	 */
	@SuppressWarnings("unchecked")
	public static SimpleAdapter constructTimezoneAdapter(Context context,
			boolean sortedByName) {
		// Uses the platform two-line list item, whose text1 and text2 views match the ids bound in
		// the three-argument overload.
		return constructTimezoneAdapter(context, sortedByName, android.R.layout.simple_list_item_2);
	}

	@SuppressWarnings("unchecked")
	public static SimpleAdapter constructTimezoneAdapter(Context context,
			boolean sortedByName, int layoutId) {
		// Binds the display name to text1 and the GMT label to text2, so any custom layoutId must
		// contain both of those view ids.
		final String[] from = new String[] { KEY_DISPLAYNAME, KEY_GMT };
		final int[] to = new int[] { android.R.id.text1, android.R.id.text2 };

		// Sorting by offset compares Integer milliseconds, so western zones (negative offsets)
		// come first. Sorting by name uses String.compareTo, which is case-sensitive.
		final String sortKey = (sortedByName ? KEY_DISPLAYNAME : KEY_OFFSET);
		MyComparator comparator = new MyComparator(sortKey);
		// getZones builds a new list on each call, so sorting it in place cannot reorder another
		// caller's list.
		List<HashMap<String, Object>> sortedList = ZonePicker.getZones(context);
		Collections.sort(sortedList, comparator);
		final SimpleAdapter adapter = new SimpleAdapter(context, sortedList,
				layoutId, from, to);

		return adapter;
	}

	/**
	 * Returns the position of the given TimeZone in the adapter, or -1 if it
	 * is not listed. Assumes the adapter is an instance of SimpleAdapter.
	 */
	public static int getTimeZoneIndex(SimpleAdapter adapter, TimeZone timezone) {
		// Linear scan that compares each item's KEY_ID with the zone's id; it needs the adapter's
		// items to be the maps produced by addItem.
		final String tzId = timezone.getID();
		for (int i = 0, n = adapter.getCount(); i < n; i++) {
			@SuppressWarnings("unchecked")
			final HashMap<String, Object> map = (HashMap<String, Object>) adapter
					.getItem(i);
			final String id = (String) map.get(KEY_ID);
			if (tzId.equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Given a list item holding the "id" of the time zone, return the
	 * corresponding TimeZone object
	 */
	public static TimeZone obtainTimeZoneFromItem(Object o) {
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) o;
		// An id that TimeZone does not know yields the GMT zone rather than an error.
		String tzId = (String) map.get(KEY_ID);
		return TimeZone.getTimeZone(tzId);
	}

	public static TimeZone obtainTimezoneFromId(String id){
		// A null or empty id returns null instead of falling through to TimeZone's GMT default.
		if(!TextUtils.isEmpty(id)){
			return TimeZone.getTimeZone(id);
		}
		
		return null;
	}
	/**
	 * A simple comparator to compare two map items. Assume the "key" is either
	 * String or Integer.
	 */
	private static class MyComparator implements Comparator<HashMap<?, ?>> {

		/**
		 * Key to be used to compare an item
		 */
		private String mSortingKey;

		public MyComparator(String sortingKey) {
			mSortingKey = sortingKey;
		}

		public void setSortingKey(String sortingKey) {
			mSortingKey = sortingKey;
		}

		@Override
		public int compare(HashMap<?, ?> map1, HashMap<?, ?> map2) {
			// A missing key gives null here, which counts as not comparable below.
			final Object value1 = map1.get(mSortingKey);
			final Object value2 = map2.get(mSortingKey);

			// Non-comparable values sort after comparable ones, and two non-comparable values tie.
			// For example, a map lacking the key is placed after every map that has it.
			if (!isComparable(value1)) {
				if (!isComparable(value2)) {
					return 0;
				} else {
					return 1;
				}
			} else if (!isComparable(value2)) {
				return -1;
			}

			// If both values are comparable, then compare them.
			@SuppressWarnings("unchecked")
			Comparable<Object> comparable1 = (Comparable<Object>) value1;
			Object value2Object = (Object) value2;
			// Assumes both values have the same type under one key. addItem always stores a String
			// name and an Integer offset, so this holds for lists built here.
			return comparable1.compareTo(value2Object);
		}

		private boolean isComparable(Object value) {
			return (value != null) && (value instanceof Comparable<?>);
		}
	}

	/**
	 * @param listener
	 */
	public void setZoneSelectionListener(ZoneSelectionListener listener) {
		mListener = listener;
	}

	private void setSorting(boolean timezoneSorted) {
		if (timezoneSorted) {
			SimpleAdapter adapter = mTimezoneSortedAdapter;
		} else {
			SimpleAdapter adapter = mAlphabeticalAdapter;
		}
	}

	/**
	 * Takes the timestamp once so every offset in the list reflects the same instant, including
	 * daylight saving.
	 */
	private static List<HashMap<String, Object>> getZones(Context context) {
		final List<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
		final long date = Calendar.getInstance().getTimeInMillis();
		try {
			XmlResourceParser xrp = context.getResources().getXml(
					R.xml.timezones);
			// The first start tag is the root element; the next call moves to its first child
			// event.
			while (xrp.next() != XmlResourceParser.START_TAG) {
				continue;
			}
			xrp.next();
			// Loops over the root's children until it meets an end tag at that position, normally
			// the root's own end tag.
			while (xrp.getEventType() != XmlResourceParser.END_TAG) {
				while (xrp.getEventType() != XmlResourceParser.START_TAG) {
					// Returns whatever was collected so far if the document ends first.
					if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
						return myData;
					}
					xrp.next();
				}
				if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
					// Takes the first attribute as the id, whatever that attribute is named.
					final String id = xrp.getAttributeValue(0);
					// nextText leaves the parser on the element's end tag, so the loop below exits
					// at once for timezone elements.
					addItem(myData, id, xrp.nextText(), date);
				}
				while (xrp.getEventType() != XmlResourceParser.END_TAG) {
					xrp.next();
				}
				// Steps past the end tag so the outer loop tests the following event.
				xrp.next();
			}
			xrp.close();
		} catch (XmlPullParserException xppe) {
			// Parse or read errors are only logged; entries added before the failure are still
			// returned.
			Logger.i(TAG, "Ill-formatted timezones.xml file");
		} catch (IOException ioe) {
			Logger.i(TAG, "Unable to read timezones.xml file");
		}
        
        return myData;
    }
	
	/**
	 * Same walk as getZones over the timezones_us resource; its log messages still name
	 * timezones.xml.
	 */
	private static List<HashMap<String, Object>> getUnitedStateZones(Context context){
		final List<HashMap<String, Object>> myData = new ArrayList<HashMap<String, Object>>();
		final long date = Calendar.getInstance().getTimeInMillis();
		try {
			XmlResourceParser xrp = context.getResources().getXml(
					R.xml.timezones_us);
			while (xrp.next() != XmlResourceParser.START_TAG) {
				continue;
			}
			xrp.next();
			while (xrp.getEventType() != XmlResourceParser.END_TAG) {
				while (xrp.getEventType() != XmlResourceParser.START_TAG) {
					if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
						return myData;
					}
					xrp.next();
				}
				if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
					final String id = xrp.getAttributeValue(0);
					addItem(myData, id, xrp.nextText(), date);
				}
				while (xrp.getEventType() != XmlResourceParser.END_TAG) {
					xrp.next();
				}
				xrp.next();
			}
			xrp.close();
		} catch (XmlPullParserException xppe) {
			Logger.i(TAG, "Ill-formatted timezones.xml file");
		} catch (IOException ioe) {
			Logger.i(TAG, "Unable to read timezones.xml file");
		}
        
        return myData;
	}
	
	public static String getZoneName(Context context, String zoneId){
		// Both an empty id and an id missing from the resource fall back to the default-name
		// string resource.
		if(TextUtils.isEmpty(zoneId))
			return getDefaultZoneName(context);
		
		List<HashMap<String, Object>> sortedList = getZones(context);
		for(HashMap<String, Object> timezone: sortedList){
			String id = (String) timezone.get(KEY_ID);
			if(zoneId.equals(id)){
				return (String) timezone.get(KEY_DISPLAYNAME);
			}
		}
		
		return getDefaultZoneName(context);
	}
	
	/**
	 * 当前时间区域名 */
	private static String getDefaultZoneName(Context context){
		return context.getResources().getString(R.string.setting_time_zone);
	}
	
	/**
	 * Returns the device default zone only when its id is listed in the resource; otherwise it
	 * returns null.
	 */
	public static TimeZone getDefaultZone(Context context){
		TimeZone timeZone = null;
		String currentDefaultZoneID = TimeZone.getDefault().getID();
		List<HashMap<String, Object>> timeZones = getZones(context);
		for(HashMap<String, Object> zone: timeZones){
			String zoneId = (String) zone.get(KEY_ID);
			if(currentDefaultZoneID.equals(zoneId)){
				timeZone = TimeZone.getDefault();
				break;
			}
		}

		return timeZone;
	}
	
	public static String getZoneGmt(Context context, String zoneId){
		
		// Returns an empty string for an empty id or an id that is not in the resource list.
		if(TextUtils.isEmpty(zoneId))
			return "";
		
		List<HashMap<String, Object>> sortedList = getZones(context);
		for(HashMap<String, Object> timezone: sortedList){
			String id = (String) timezone.get(KEY_ID);
			if(zoneId.equals(id)){
				return (String) timezone.get(KEY_GMT);
			}
		}
		
		return "";
	}
	
	/**
	 * Same ordering as constructTimezoneAdapter, returning the sorted maps without an adapter.
	 */
	public static List<HashMap<String, Object>> getSortedZones(Context context, boolean sortedByName){
		final String sortKey = (sortedByName ? KEY_DISPLAYNAME : KEY_OFFSET);
		MyComparator comparator = new MyComparator(sortKey);
		List<HashMap<String, Object>> sortedList = getZones(context);
		Collections.sort(sortedList, comparator);
		
		return sortedList;
	}
	
	public static List<HashMap<String, Object>> getUnitedStateTimeZones(Context context, boolean sortedByName){
		final String sortKey = (sortedByName ? KEY_DISPLAYNAME : KEY_OFFSET);
		MyComparator comparator = new MyComparator(sortKey);
		List<HashMap<String, Object>> sortedList = getUnitedStateZones(context);
		Collections.sort(sortedList, comparator);
		
		return sortedList;
	}

	/**
	 * @param id
	 *            the time zone id (in "PST", "PDT", Or "GMT-7", for example)
	 * @param name
	 *            the long version of the timezone's name (e.g.
	 *            Pacific/PDT)
	 * @param time
	 *            the time stamp for the timezone, in milliseconds
	 */
	private static void addItem(List<HashMap<String, Object>> data, String id,
			String name, long time) {
		final HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(KEY_ID, id);
		map.put(KEY_DISPLAYNAME, name);
		final TimeZone tz = TimeZone.getTimeZone(id);
		// The offset includes daylight saving at the given time; for example, -18,000,000 ms
		// becomes "GMT-5:00".
		final int offset = tz.getOffset(time);
		final int p = Math.abs(offset);
		final StringBuilder name2 = new StringBuilder();
		name2.append("GMT");
		if (offset < 0) {
			name2.append('-');
		} else {
			name2.append('+');
		}
		// Hours are written without padding. For +19,800,000 ms: 19,800,000 / 3,600,000 = 5 hours
		// and 330 % 60 = 30 minutes, giving "GMT+5:30".
		name2.append(p / (HOURS_1));
		name2.append(':');

		int min = p / 60000;
		min %= 60;

		// Minutes are padded to two digits, so a whole-hour offset shows ":00".
		if (min < 10) {
			name2.append('0');
		}
		name2.append(min);
		map.put(KEY_GMT, name2.toString());
		map.put(KEY_OFFSET, offset);

		data.add(map);
	}
	
	/*
	 * 格式化timezone
	 */
	public static String formatOffset(TimeZone tz){
		// Produces the same label as addItem, but for the current instant and an arbitrary zone.
		long time = Calendar.getInstance().getTimeInMillis();
		final int offset = tz.getOffset(time);
		final int p = Math.abs(offset);
		final StringBuilder name2 = new StringBuilder();
		name2.append("GMT");
		if (offset < 0) {
			name2.append('-');
		} else {
			name2.append('+');
		}
		name2.append(p / (HOURS_1));
		name2.append(':');

		int min = p / 60000;
		min %= 60;

		if (min < 10) {
			name2.append('0');
		}
		name2.append(min);
		
		return name2.toString();
	}
	
	/* 格式化时区, 只有分钟为30时才附加分钟 */
	public static String formatOffsetCustom(TimeZone tz){
		long time = Calendar.getInstance().getTimeInMillis();
		final int offset = tz.getOffset(time);
		final int p = Math.abs(offset);
		final StringBuilder name2 = new StringBuilder();
		name2.append("GMT");
		if (offset < 0) {
			name2.append('-');
		} else {
			name2.append('+');
		}
		// Appends minutes only when they equal exactly 30. So -3.5 h gives "GMT-3:30", while +5:45
		// gives "GMT+5" with the minutes omitted.
		name2.append(p / (HOURS_1));
		
		int min = p / 60000;
		min %= 60;
		if(min == 30){
			name2.append(':');
			name2.append(min);
		}
		
		return name2.toString();
	}
	
	public static String splitTimezonePlace(Context context, String timeZoneInfo){
		if(!TextUtils.isEmpty(timeZoneInfo)){
			// A leading space makes the first token empty, which falls back to the default name.
			String[] timeZoneSplitArray = timeZoneInfo.split(" ");
			if(timeZoneSplitArray != null && timeZoneSplitArray.length > 0){
				String timeZoneID = timeZoneSplitArray[0];
				if(!TextUtils.isEmpty(timeZoneID)){
					return getZoneName(context, timeZoneID);
				}
			}
		}
		
		return getDefaultZoneName(context);
	}
	
	public static String splitTimezoneContinentPlace(Context context, String timeZoneInfo){
		if(!TextUtils.isEmpty(timeZoneInfo)){
			String[] timeZoneSplitArray = timeZoneInfo.split(" ");
			if(timeZoneSplitArray != null && timeZoneSplitArray.length > 0){
				// Returns the first token unchanged, which is an empty string when the input
				// starts with a space.
				String continent = timeZoneSplitArray[0];
				return continent;
			}
		}
		
		return "";
	}
	
	/** 返回GMT offset value */
	public static String splitTimezoneOffset(Context context, String timeZoneInfo){
		if(!TextUtils.isEmpty(timeZoneInfo)){
			String[] timeZoneSplitArray = timeZoneInfo.split(" ");
			if(timeZoneSplitArray != null && timeZoneSplitArray.length > 0){
				String timeZoneID = timeZoneSplitArray[0];
				if(!TextUtils.isEmpty(timeZoneID)){
					return getZoneGmt(context, timeZoneID);
				}
			}
		}
		
		return "";
	}
	
	/* isCustomGmt 为 true 时返回短时区值 GMT[+|-]offset, 否则返回 GMT[+|-]offset:mm */
	public static String splitTimezoneOffset(Context context, String timeZoneInfo, boolean isCustomGmt){
		if(!TextUtils.isEmpty(timeZoneInfo)){
			String[] timeZoneSplitArray = timeZoneInfo.split(" ");
			if(timeZoneSplitArray != null && timeZoneSplitArray.length > 0){
				String timeZoneID = timeZoneSplitArray[0];
				if(!TextUtils.isEmpty(timeZoneID)){
					// The short form resolves the id against the platform's available ids; the
					// long form needs the id to be in the resource list.
					if(isCustomGmt){
						return getZoneShortGmt(timeZoneID);
					}else{
						return getZoneGmt(context, timeZoneID);
					}
				}
			}
		}
		
		return "";
	}
	
	public static String splitTimezone(Context context, String timezoneInfo, boolean isNewDev){
		if(!TextUtils.isEmpty(timezoneInfo)){
			// Joins place and offset with a space; an empty offset still leaves the trailing
			// space.
			String timezonePlace = splitTimezonePlace(context, timezoneInfo);
			String gmt = splitTimezoneOffset(context, timezoneInfo, isNewDev);
			timezoneInfo = timezonePlace+" "+gmt;
			return timezoneInfo;
		}

		return "";
	}

	// 获取时区ID
	public static String getTimezoneID (String timezoneInfo){
		// Empty input and unmatched input both yield the device default id.
		if(TextUtils.isEmpty(timezoneInfo)){
			return TimeZone.getDefault().getID();
		}

		// Uses prefix matching over zones sorted by offset. When several listed ids are prefixes
		// of the input, the one with the lowest offset wins, not the longest.
		for (HashMap<String,Object> item : getSortedZones(IPCamApplication.getContext(), false)){
			if(timezoneInfo.startsWith((String)item.get(KEY_ID))){
				return (String)item.get(KEY_ID);
			}
		}

		return TimeZone.getDefault().getID();
	}

	// 拆分时区ID
	public static String splitTimezoneID(String timezoneInfo){
		if(!TextUtils.isEmpty(timezoneInfo)){
			String[] timeZoneSplitArray = timezoneInfo.split(" ");
			// A string made only of spaces splits into an empty array, so this check sends it to
			// the default id.
			if(timeZoneSplitArray.length > 0){
				return timeZoneSplitArray[0];
			}
		}

		return TimeZone.getDefault().getID();
	}
    
    /**
     * 短GMT style, e.g., "GMT+8" rather than "GMT+8:00" */
    public static String getZoneShortGmt(String zoneID){
    	String[] allTimezoneID = TimeZone.getAvailableIDs();
    	if(!TextUtils.isEmpty(zoneID)){
    		for(String id: allTimezoneID){
    			// The first available id that is a prefix of the input is used. For example,
    			// "Asia/Tokyo extra" resolves through an id such as "Asia/Tokyo".
    			if(zoneID.startsWith(id)){
    				return ZonePicker.formatOffsetCustom(TimeZone.getTimeZone(id));
    			}
    		}
    	}
    	
    	// Empty or unmatched ids are formatted with the device default zone.
    	return ZonePicker.formatOffsetCustom(TimeZone.getDefault());
    }

    public static void updateTimeZoneData(Context context){
		List<HashMap<String, Object>> sortedList = getZones(context);
		// Replaces the cache with a freshly parsed, unsorted list. Lookups made before this call
		// find nothing.
		timezones = sortedList;
	}

	// 从缓存的时区列表中查找名称
	public static String getZoneName(String zoneId){
		// Reads only the cache, so it returns an empty string until updateTimeZoneData has run.
		if(TextUtils.isEmpty(zoneId))
			return "";

		for (HashMap<String,Object> item : timezones){
			if(zoneId.equals(item.get(KEY_ID))){
				return (String) item.get(KEY_DISPLAYNAME);
			}
		}

		return "";
	}
    
}
