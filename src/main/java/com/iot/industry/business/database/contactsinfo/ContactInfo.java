/*
 * Holds one contact's name, phone, address, note, group and type code, with plain accessors and
 * checks against the four TYPE constants. The Parcelable methods copy every field except
 * contactId, in a fixed order that writing and reading must share.
 */
package com.iot.industry.business.database.contactsinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact entry that can be passed through a Parcel.
 */
public class ContactInfo implements Parcelable {
	public final static int TYPE_0 = 0;//空
	public final static int TYPE_1 = 1;//云视通联系人
	public final static int TYPE_2 = 2;//手机联系人
	public final static int TYPE_3 = 3;//手动添加联系人

	/**
	 * -1 marks an id not yet set; it is not parcelled, so a copy made through CREATOR always has
	 * -1.
	 */
	private int contactId = -1;
	private String name = "";
	private String phone = "";
	private String address = "";
	private String note = "";
	private String group = "";
	/**
	 * Contacts built without an explicit type default to type 3.
	 */
	private int contactType = ContactInfo.TYPE_3;

	public ContactInfo() {
	}

	/**
	 * Leaves address, note and group as empty strings and the type at 3.
	 */
	public ContactInfo(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
	
	public ContactInfo(String name, String phone, int type) {
		this.name = name;
		this.phone = phone;
		this.contactType = type;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int id) {
		this.contactId = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return this.address;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}
	
	public int getContactType() {
		return this.contactType;
	}

	public void setContactType(int type) {
		this.contactType = type;
	}
	
	public boolean isType0() {
		return this.contactType == ContactInfo.TYPE_0;
	}
	
	public boolean isType1() {
		return this.contactType == ContactInfo.TYPE_1;
	}
	
	public boolean isType2() {
		return this.contactType == ContactInfo.TYPE_2;
	}
	
	public boolean isType3() {
		return this.contactType == ContactInfo.TYPE_3;
	}

	public String getGroup() {
		return this.group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Compares phone strings exactly, so "123" and "123 " differ; throws NullPointerException if
	 * this contact's phone or the argument is null.
	 */
	public boolean hasSamePhone(ContactInfo info) {
		return phone.equals(info.phone);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match readFromParcel, or values land in the wrong fields; a
		// new field has to be added at the same place in both.
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(note);
		dest.writeString(group);
		dest.writeInt(contactType);
	}

	public static final Parcelable.Creator<ContactInfo> CREATOR = new
			Parcelable.Creator<ContactInfo>() {

				public ContactInfo createFromParcel(Parcel in) {
					return readFromParcel(in);
				}

				public ContactInfo[] newArray(int size) {
					return newContactInfoArray(size);
				}

				// Starts from the default constructor, so contactId keeps -1 while every other
				// field is overwritten from the parcel.
				public ContactInfo readFromParcel(Parcel in) {
					ContactInfo result = new ContactInfo();
					result.name = in.readString();
					result.phone = in.readString();
					result.address = in.readString();
					result.note = in.readString();
					result.group = in.readString();
					result.contactType = in.readInt();
					return result;
				}

				public ContactInfo[] newContactInfoArray(int size) {
					return new ContactInfo[size];
				}

			};

}
