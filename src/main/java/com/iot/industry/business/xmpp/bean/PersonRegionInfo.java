/*
 * Carries one counting rectangle (x, y, width, height) between screens as a Parcelable. It is
 * built from a settings Regions object or rebuilt from a parcel.
 */
package com.iot.industry.business.xmpp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradevio.settings.bean.Regions;

/**
 * A passenger-flow counting area handed between screens, in thousandths of the image size.
 */
public class PersonRegionInfo implements Parcelable {

    public int x;
    public int y;
    public int width;
    public int height;

    public PersonRegionInfo() {
    }

    public static PersonRegionInfo fromRegions(Regions region) {
        PersonRegionInfo info = new PersonRegionInfo();
        // Values are copied as given, with no range check.
        info.x = region.getX();
        info.y = region.getY();
        info.width = region.getWidth();
        info.height = region.getHeight();
        return info;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, hence zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order x, y, width, height must match the read order in createFromParcel, or
        // the fields arrive swapped.
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<PersonRegionInfo> CREATOR = new Creator<PersonRegionInfo>() {
        @Override
        public PersonRegionInfo createFromParcel(Parcel source) {
            PersonRegionInfo info = new PersonRegionInfo();
            info.x = source.readInt();
            info.y = source.readInt();
            info.width = source.readInt();
            info.height = source.readInt();
            return info;
        }

        @Override
        public PersonRegionInfo[] newArray(int size) {
            // Returns an array of nulls, as Parcelable array creation expects.
            return new PersonRegionInfo[size];
        }
    };
}
