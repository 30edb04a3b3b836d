/*
 * Holds one account's email, password, tokens, user name, phone number and unified ID, and can be
 * passed between Android components as a Parcelable. The two-argument constructor copies the
 * fields from a server AccountInfo and takes the password as a separate argument. writeToParcel
 * and CREATOR write and read seven strings in one fixed order. isBindEmail derives whether a real
 * email address is bound from the stored email text.
 */
package com.iot.industry.ui.fragment.acount;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bradevio.clhttpclient.api.model.AccountInfo;

public class AccountBean implements Parcelable {

    private String mEmail;
    private String mPassword;
    private String mToken;
    private String mUserName;
    private String mDID;
    private String mMobile;
    private String mUnified_ID;
    private String mShortToken;

    public AccountBean() {
    }

    /**
     * The DID field is not filled here; only setDID assigns it.
     */
    public AccountBean(AccountInfo result, String password) {
        mEmail = result.getEmail();
        mPassword = password;
        mToken = result.getToken();
        mUserName = result.getUserName();
        mMobile = result.getPhoneNumber();
        mUnified_ID = result.getUnifiedId();
        mShortToken = result.getShortToken();
    }

    public String getDID() {
        return mDID;
    }

    public void setDID(String mDID) {
        this.mDID = mDID;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public boolean isBindEmail() {
        return !TextUtils.isEmpty(mEmail) && !mEmail.contains("@empty.");
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String username) {
        this.mUserName = username;
    }

    public String getUnifiedID() {
        return mUnified_ID;
    }

    public void setUnifiedID(String mobile) {
        this.mUnified_ID = mobile;
    }

    public String getPhoneNumber() {
        return mMobile;
    }

    public String getShortToken() {
        return mShortToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in createFromParcel must follow this exact order; swapping two lines on either
        // side would silently shift values into the wrong fields.
        dest.writeString(mEmail);
        dest.writeString(mPassword);
        dest.writeString(mToken);
        dest.writeString(mUserName);
        dest.writeString(mMobile);
        dest.writeString(mUnified_ID);
        dest.writeString(mShortToken);
    }

    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel source) {
            // Starts from the empty constructor and assigns fields directly in write order; any
            // field not read here stays null.
            AccountBean accountBean = new AccountBean();
            accountBean.mEmail = source.readString();
            accountBean.mPassword = source.readString();
            accountBean.mToken = source.readString();
            accountBean.mUserName = source.readString();
            accountBean.mMobile = source.readString();
            accountBean.mUnified_ID = source.readString();
            accountBean.mShortToken = source.readString();
            return accountBean;
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };
}
