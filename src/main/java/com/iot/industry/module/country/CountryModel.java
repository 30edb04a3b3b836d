/*
 * Holds one country entry: a name, a numeric code and a locale. Gson fills it from the JSON keys
 * named in the annotations. It is passed between Android components as a Parcelable.
 */
package com.iot.industry.module.country;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountryModel implements Parcelable {

    @SerializedName("countryName")
    private String mCountryName;
    @SerializedName("countryCode")
    private int mCountryCode;
    @SerializedName("countryLocale")
    private String mLocale;

    /**
     * Reads the fields in the same order writeToParcel writes them: name, code, locale. Both
     * methods must change together, or values end up in the wrong fields.
     */
    private CountryModel(Parcel in) {
        mCountryName = in.readString();
        mCountryCode = in.readInt();
        mLocale = in.readString();
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    public int getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(int countryCode) {
        mCountryCode = countryCode;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCountryName);
        dest.writeInt(mCountryCode);
        dest.writeString(mLocale);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {
            return new CountryModel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            return new CountryModel[size];
        }
    };
}
