/*
 * Turns numeric login, registration and network error codes into localized message strings.
 * Several codes share one message: 4 and 6 both give the connection-failed text, 11011 and 10011
 * both give the invalid-email text, and 11223 and 11224 both give the password-length text.
 */
package com.iot.industry.business.purchase;

import android.content.Context;

import com.iot.industry.R;
import com.iot.industry.uitls.UserPasswordUtils;

public class LeCamErrorParser {
    private static final String TAG = "LeCamErrorParser";

    public static final int LECAM_ERR_CURLTIMEOUT = 5;

    public static final int LECAM_ERR_HTTPNORETURN = 4;

    public static final int LECAM_ERR_NOTCONNECT = 6;

    public static final int LECAM_ERR_INVALIDEMAIL = 11011;
    public static final int LECAM_ERR_EMAILNOTEXIST = 11205;
    public static final int LECAM_ERR_PASSWORDWRONG = 11222;
    public static final int LECAM_ERR_PASSWORD_LOW = 11223;
    public static final int LECAM_ERR_PASSWORD_HIGH = 11224;
    public static final int LECAM_ERR_RESETPASSWORD_FORBIDDEN = 11228;
    public static final int LECAM_ERR_EMAIL_NOT_ACTIVATED = 10011;

    public static final int LECAM_ERR_ABNORMALORDER = 1132;
    public static final int LECAM_ERR_SERVERBASY = 10001;

    public static String errorCodeParse(Context context, int errCode) {
        // Passing 0 as addition means an unmatched code yields an empty string.
        return errorCodeParse(context, errCode, 0);
    }

    public static String errorCodeParse(Context context, int errCode, int addition) {
        String result = "";
        if (errCode == LECAM_ERR_CURLTIMEOUT) {
            result = context.getString(R.string.login_connect_server_timeout_et);
        } else if (errCode == LECAM_ERR_NOTCONNECT || errCode == LECAM_ERR_HTTPNORETURN) {
            result = context.getString(R.string.login_connect_server_failed_et);
        } else if (errCode == LECAM_ERR_SERVERBASY) { // server busy
            result = context.getString(R.string.login_server_busy_et);
        } else if (errCode == LECAM_ERR_INVALIDEMAIL) {
            result = context.getString(R.string.register_invalid_email_ed);
        } else if (errCode == LECAM_ERR_EMAILNOTEXIST) {
            result = context.getString(R.string.login_user_not_exist_ed); // e11205
        } else if (errCode == LECAM_ERR_PASSWORDWRONG) {
            result = context.getString(R.string.login_password_incorrect_et);
        } else if (errCode == LECAM_ERR_EMAIL_NOT_ACTIVATED) { // 10011
            result = context.getString(R.string.register_invalid_email_ed);
        } else if (errCode == LECAM_ERR_PASSWORD_LOW || errCode == LECAM_ERR_PASSWORD_HIGH) {
            // The message is formatted with the minimum and maximum lengths from
            // UserPasswordUtils, whichever bound was broken.
            result = context.getString(R.string.register_wrong_pw_length_ed, UserPasswordUtils.getMinPasswordLength(), UserPasswordUtils.getMaxPasswordLength());
        } else if (errCode == LECAM_ERR_RESETPASSWORD_FORBIDDEN) {
            result = context.getString(R.string.forget_password_reset_pw_et);
        } else if (addition != 0) {
            // Fallback for any other code, including 1132, which has no branch. Here addition is
            // used as a string resource id, so errorCodeParse(context, 1132, R.string.x) returns
            // that string; with addition 0 the result stays empty.
            result = context.getString(addition);
        }
        return result;
    }

}
