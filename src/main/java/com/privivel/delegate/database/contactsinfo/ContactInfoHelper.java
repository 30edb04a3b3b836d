/*
 * Static helpers that read and write the contacts table through a ContentResolver at
 * ContactsDbAdapter.CONTENT_URI, without holding a database handle themselves. Each read method
 * opens a cursor, turns each row into a ContactInfo with ContactsDbAdapter.formatContactInfo, and
 * closes the cursor in a finally block, so callers get plain lists or objects. Writes come in two
 * forms: single resolver calls, and ContentProviderOperation builders that updateContacts collects
 * into one applyBatch call against CacheDataProvider.AUTHORITY. The InBackground methods run the
 * same delete and batch update inside an AsyncTask and drop their results.
 */
package com.privivel.delegate.database.contactsinfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privivel.delegate.database.CacheDataProvider;
import com.v2.nhe.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoHelper {

	public static void clearAll(Context context){
		// A null selection deletes every row of the table; the table itself stays.
		context.getContentResolver().delete(ContactsDbAdapter.CONTENT_URI, null, null);
	}
	
	public static Cursor getContactInfos(ContentResolver cr) {
		// A null projection asks for all columns, which formatContactInfo reads in a fixed order;
		// rows come sorted by type ascending, so the phone lookup in updateContacts sees lower
		// types first.
		return cr.query(ContactsDbAdapter.CONTENT_URI, null, null, null, ContactsDbAdapter.KEY_TYPE + " ASC");
	}
	
	public static Cursor getContactInfos(ContentResolver cr, int type) {
		String[] selectionArgs = {String.valueOf(type)};
		// The type is bound as a string argument, and rows come sorted by name.
		return cr.query(ContactsDbAdapter.CONTENT_URI, null, ContactsDbAdapter.KEY_TYPE + " = ?", selectionArgs, ContactsDbAdapter.KEY_NAME + " ASC");
	}
	
	public static boolean deleteContactInfo(ContentResolver cr, String name, String phoneNumber) {
		String[] selectionArgs = { name, phoneNumber };
		// Name and phone must both match exactly; the result is true when at least one row was
		// removed, and every row with that pair is deleted together.
		return cr.delete(ContactsDbAdapter.CONTENT_URI, ContactsDbAdapter.KEY_NAME + "=? AND " +  ContactsDbAdapter.KEY_PHONE + "=?", selectionArgs) > 0;
	}

	public static void deleteContactInfoByUserInBackgroud(final ContentResolver cr, 
			final String name, final String phoneNumber){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// The boolean result is discarded, so the caller gets no signal of success or of a
				// row that wasn't there.
				deleteContactInfo(cr, name, phoneNumber);
				return null;
			}
		}.execute();
	}
	
	public static void updateContactInfoByUserInBackgroud(final ContentResolver cr, final List<ContactInfo> contactInfoList){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// The result of updateContacts, including a false from a caught exception, is
				// dropped here.
				updateContacts(cr, contactInfoList);
				return null;
			}
		}.execute();
	}

	public static ContactInfo getChargeContactInfo(ContentResolver cr){
		Cursor cur = null;
		try {
			// Returns the first row by name among rows of type 2, or null when there are none or
			// no cursor comes back.
			cur = getContactInfos(cr, 2);
			if (null != cur && cur.moveToFirst()) {
				// The return inside try still runs the finally block, so the cursor is closed
				// before the caller gets the ContactInfo.
				return ContactsDbAdapter.formatContactInfo(cur);
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return null;
	}
	
	public static boolean isExist(ContentResolver cr, ContactInfo contactInfo) {
		Cursor cur = null;
		try {
			String selections = ContactsDbAdapter.KEY_NAME + " =? AND " + ContactsDbAdapter.KEY_PHONE + " =?";
			// Name and phone are matched together, so a row with the same phone but another name
			// counts as absent.
			cur = cr.query(ContactsDbAdapter.CONTENT_URI, null, selections,
					new String[]{contactInfo.getName(), contactInfo.getPhone()}, null);
			if (null != cur && cur.moveToFirst()) {
				return true;
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return false;
	}

	public static List<ContactInfo> getContacstList(ContentResolver cr) {
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		Cursor cur = null;
		try {
			cur = getContactInfos(cr);
			// A false moveToFirst means an empty result, which yields an empty list rather than
			// null.
			if (null != cur && cur.moveToFirst()) {
				do {
					ContactInfo contactInfo = ContactsDbAdapter.formatContactInfo(cur);
					contactInfoList.add(contactInfo);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return contactInfoList;
	}

	public static List<ContactInfo> getContacstListWithNum(ContentResolver cr) {
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		Cursor cur = null;
		try {
			cur = getContactInfos(cr);
			if (null != cur && cur.moveToFirst()) {
				do {
					ContactInfo contactInfo = ContactsDbAdapter.formatContactInfo(cur);
					// TextUtils.isEmpty skips both null and empty phone strings.
					if(!TextUtils.isEmpty(contactInfo.getPhone())){
						contactInfoList.add(contactInfo);
					}
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return contactInfoList;
	}

	public static List<ContactInfo> getContacstList(ContentResolver cr, int type) {
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		Cursor cur = null;
		try {
			cur = getContactInfos(cr, type);
			if (null != cur && cur.moveToFirst()) {
				do {
					ContactInfo contactInfo = ContactsDbAdapter.formatContactInfo(cur);
					contactInfoList.add(contactInfo);
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return contactInfoList;
	}

	public static List<ContactInfo> getContacstListWithNum(ContentResolver cr, int type) {
		List<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		Cursor cur = null;
		try {
			cur = getContactInfos(cr, type);
			if (null != cur && cur.moveToFirst()) {
				do {
					ContactInfo contactInfo = ContactsDbAdapter.formatContactInfo(cur);
					if(!TextUtils.isEmpty(contactInfo.getPhone())){
						contactInfoList.add(contactInfo);
					}
				} while (cur.moveToNext());
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return contactInfoList;
	}


	/**
	 * Update or add contacts info.
	 * A contact whose phone number is not yet in the contact list is added, the others are updated.
	 * @param cr
	 * @param contactInfoList
	 * @return
	 * true: at least one contact was added.
	 * false: nothing was added or the batch failed.
	 */
	public static boolean updateContacts(ContentResolver cr, List<ContactInfo> contactInfoList) {
		// Null or empty input returns false without touching the database.
		if (null != contactInfoList && contactInfoList.size() > 0) {			
			try{
				boolean needUpdate = false;
				// Get all the contact item
				List<ContactInfo> dbContactInfoList = getContacstList(cr);
				//Get all the phone numbers in database
				List<String> dbContactNumList = new ArrayList<String>();
				// dbContactNumList keeps the order of dbContactInfoList, so an index into one
				// points at the same contact in the other.
				for(ContactInfo contactInfo : dbContactInfoList){
					dbContactNumList.add(contactInfo.getPhone());
				}
				
				ArrayList<ContentProviderOperation> ops = 
						new ArrayList<ContentProviderOperation>(contactInfoList.size());
				for (ContactInfo info : contactInfoList) {
					// Matching is by phone number only; a known phone updates the stored row that
					// owns that phone.
					int dbIndex = dbContactNumList.indexOf(info.getPhone());
					// indexOf finds the first stored row with that phone; with rows sorted by
					// type, a phone stored at type 1 and type 3 updates only the type 1 row.
					if(dbIndex >= 0){//Update item
						ops.add(updateContactInfo(info,
								String.valueOf(dbContactInfoList.get(dbIndex).getDBId())));
					} else {//Add item
						// The lookup uses the list read before the loop, so two input entries
						// sharing a new phone both become inserts.
						ops.add(insertCameraInfo(info));
						// Example: stored phones [P, Q] and input phones [Q, R] give one update of
						// Q's row and one insert for R, so the method returns true.
						needUpdate = true;
					}
				}
				// Any exception from the read or from this batch is caught below and turned into
				// false, so a caller can't tell a failure from a run with only updates.
				cr.applyBatch(CacheDataProvider.AUTHORITY, ops);
				
				return needUpdate;
			} catch(Exception e) {
				return false;
			}
			
		} else {
			return false;
		}
	}

	public static ContentProviderOperation insertCameraInfo(ContactInfo info) {
		// Unlike the update builders, this one also sets the type.
		return ContentProviderOperation.newInsert(ContactsDbAdapter.CONTENT_URI)
				.withValue(ContactsDbAdapter.KEY_NAME, info.getName())
				.withValue(ContactsDbAdapter.KEY_PHONE, info.getPhone())
				.withValue(ContactsDbAdapter.KEY_EMAIL, info.getEmail())
				.withValue(ContactsDbAdapter.KEY_ADDRESS, info.getAddress())
				.withValue(ContactsDbAdapter.KEY_THUMBURL, info.getThumbnailURL())
				.withValue(ContactsDbAdapter.KEY_TYPE, info.getType())
				.build();
	}

	public static Uri insertCameraInfo(ContentResolver cr, ContactInfo info) {
		// The duplicate check uses name plus phone; null is returned when that pair already
		// exists.
		if(!isExist(cr, info)){
			ContentValues initialValues = new ContentValues();
			initialValues.put(ContactsDbAdapter.KEY_NAME, info.getName());
			initialValues.put(ContactsDbAdapter.KEY_PHONE, info.getPhone());
			initialValues.put(ContactsDbAdapter.KEY_EMAIL, info.getEmail());
			initialValues.put(ContactsDbAdapter.KEY_ADDRESS, info.getAddress());
			initialValues.put(ContactsDbAdapter.KEY_THUMBURL, info.getThumbnailURL());
			initialValues.put(ContactsDbAdapter.KEY_TYPE, info.getType());
			return cr.insert(ContactsDbAdapter.CONTENT_URI, initialValues);
		} else {
			return null;
		}
	}

	/**
	 * Update DB record
	 */
	public static ContentProviderOperation updateContactInfo(ContactInfo contactInfo) {
		// Targets the row id carried in getDBId(), so the object must come from a stored row.
		return updateContactInfo(contactInfo, String.valueOf(contactInfo.getDBId()));
	}

	private static ContentProviderOperation updateContactInfo(ContactInfo contactInfo, String rowId) {
		// The type is not written, so an update keeps the row's stored type.
		return ContentProviderOperation.newUpdate(ContactsDbAdapter.CONTENT_URI)
				.withSelection(ContactsDbAdapter.KEY_ROWID + " =?",
						new String[]{rowId})
				.withValue(ContactsDbAdapter.KEY_NAME, contactInfo.getName())
				.withValue(ContactsDbAdapter.KEY_PHONE, contactInfo.getPhone())
				.withValue(ContactsDbAdapter.KEY_EMAIL, contactInfo.getEmail())
				.withValue(ContactsDbAdapter.KEY_ADDRESS, contactInfo.getAddress())
				.withValue(ContactsDbAdapter.KEY_THUMBURL, contactInfo.getThumbnailURL())
				.build();
	}

	/**
	 * Update DB record
	 */
	public static int updateContactInfo(ContentResolver cr, ContactInfo contactInfo) {
		String whereClause = ContactsDbAdapter.KEY_ROWID + "=?";
		String[] whereArgs = {String.valueOf(contactInfo.getDBId())};
		ContentValues values = new ContentValues();
		values.put(ContactsDbAdapter.KEY_NAME, contactInfo.getName());
		values.put(ContactsDbAdapter.KEY_PHONE, contactInfo.getPhone());
		values.put(ContactsDbAdapter.KEY_EMAIL, contactInfo.getEmail());
		values.put(ContactsDbAdapter.KEY_ADDRESS, contactInfo.getAddress());
		values.put(ContactsDbAdapter.KEY_THUMBURL, contactInfo.getThumbnailURL());
		// Returns the number of rows changed, 0 when no row has that id.
		return cr.update(ContactsDbAdapter.CONTENT_URI, values, whereClause, whereArgs);
	}

	/**
	 * Delete the contact record with the given row id
	 */
	public static int deleteContactData(ContentResolver cr, int id) {
		String whereClause = ContactsDbAdapter.KEY_ROWID + "=?";
		String[] whereArgs = {String.valueOf(id)};
		// Returns the number of rows deleted, 0 when the id is not present.
		return cr.delete(ContactsDbAdapter.CONTENT_URI, whereClause, whereArgs);
	}

}
