/*
 * Keeps the cloud login state in static fields and starts background tasks for account operations.
 * loadDefaultParams copies saved credentials from encrypted preferences into the CloudManager
 * account object. Login uses Cloud_Status to pick between starting a password or token task,
 * refusing, or re-running loginSuccess. loginSuccess connects the session router and passes the
 * token to IOT, and logout undoes the state. The registration, check code, activation mail and
 * reset calls each start a new task with the caller's callback.
 */
package com.privivel.delegate.manager;

import android.content.Context;
import android.text.TextUtils;

import com.privivel.delegate.task.code.GetCloudCheckCodeTask;
import com.privivel.delegate.task.email.SendActivateMailTask;
import com.privivel.delegate.task.login.LoginCloudCallback;
import com.privivel.delegate.task.login.LoginWithPasswordTask;
import com.privivel.delegate.task.login.LoginWithTokenTask;
import com.privivel.delegate.task.register.RegisterAccountTask;
import com.privivel.delegate.task.reset.ResetCloudPasswordTask;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.iot.IOT;

public class ASCManager {
    private static final String TAG = "ASCManager";
    private static final int CLOUD_CHANNEL = 1;
    private static final long CLOUD_TIMEOUT = 60;

    public static final int CheckCodeType_Register = 1;//注册
    public static final int CheckCodeType_FindPassword = 2;//忘记密码
    public static final int CheckCodeType_BindPhone = 3;//绑定手机

    public static final int RECORD_RAW_TYPE = 100;//文件
    public static final int RECORD_HONGTU_PHOTO_TYPE = 200;//红图、热度、快门快照、ftp快照 数据
    public static final int RECORD_MUSIC_TYPE = 10;//音乐
    public static final int RECORD_PHOTO_TYPE = 11;//照片
    public static final int RECORD_VIDEO_TYPE = 12;//视频
    public static final int RECORD_DOC_TYPE = 13;//文档
    public static final int RECORD_FOLDER_TYPE = 14;//文件夹 前端文件类型

    /**
     * Login starts a new attempt only from INIT or FAILED, and logout always returns the state to
     * INIT.
     */
    public static final int CLOUD_STATUS_INIT = 0;
    public static final int CLOUD_STATUS_LOGIN_SUCCESS = 1;
    public static final int CLOUD_STATUS_LOGIN_FAILED = 2;
    public static final int CLOUD_STATUS_LOGIN_PROCESSING = 3;

    /**
     * Within this class, Login sets PROCESSING, loginSuccess sets SUCCESS and logout sets INIT.
     */
    public static int Cloud_Status = CLOUD_STATUS_INIT;

    /**
     * Holds the saved username after loadDefaultParams, the email or else the phone number after
     * loginSuccess, and empty after logout.
     */
    public static String userName = "";

    /**
     * Holds the latest task of each kind so that a new attempt or logout can stop the earlier one.
     */
    private static LoginWithPasswordTask sLoginWithPasswordTask;
    private static LoginWithTokenTask sLoginWithTokenTask;

    public static String getPassword() {
        return CloudManager.getInstance().getPassword();
    }

    public static String getToken() {
        return CloudManager.getInstance().getToken();
    }

    public static String getPhoneNumber() {
        return CloudManager.getInstance().getPhoneNumber();
    }

    /**
     * Reads GeneralInfo from the encrypted store into the CloudManager account object, and missing
     * keys become empty strings. The LoginWith value is written as both the account and the phone
     * number, and username is written as the email.
     */
    public static void loadDefaultParams(Context context) {
        //读取登录信息
        EncryptPreference preferenceExt = EncryptPreference.getInstance(context,
                "GeneralInfo");

        userName = preferenceExt.getString(".username", "");
        String szLoginWith = preferenceExt.getString(".LoginWith", "");
        String szPwd = preferenceExt.getString(".password", "");
        String szToken = preferenceExt.getString(".cloudtoken", "");
        String szUnifiedId = preferenceExt.getString(".unifiedID", "");
        // Logs only whether a token exists, printing *** in place of its value.
        Logger.i(String.format("loadDefaultParams: token = %s", TextUtils.isEmpty(szToken) ? "null" : "***"));
        Logger.i(String.format("loadDefaultParams: LOGINWITH = %s", szLoginWith));

        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        accountInfo.setAccount(szLoginWith);
        accountInfo.setEmail(userName);
        accountInfo.setToken(szToken);
        accountInfo.setPhoneNumber(szLoginWith);
        accountInfo.setUnifiedId(szUnifiedId);
        accountInfo.setPassword(szPwd);
    }

    /**
     * Sets SUCCESS, then connects the session router, recomputes userName and hands the
     * CloudManager token to IOT. Login also calls it when the state is already SUCCESS, so these
     * steps can run more than once.
     */
    public static void loginSuccess() {
        Cloud_Status = CLOUD_STATUS_LOGIN_SUCCESS;

        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        Logger.i(String.format("szMobile = %s, szEmail = %s, szUserName = %s",
                accountInfo.getPhoneNumber(),
                accountInfo.getEmail(),
                accountInfo.getUserName()));

        // 启动Session Router
        CLSessionRouterManager.sessionRouterConnect();

        userName = accountInfo.getEmail();
        // Example: with an empty email and phone 123456, userName becomes 123456. If both are
        // empty, userName stays empty.
        if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(accountInfo.getPhoneNumber()))
            userName = accountInfo.getPhoneNumber();
        Logger.i(String.format("Token = %s, userName = %s",
                TextUtils.isEmpty(accountInfo.getToken()) ? "null" : "***", userName));
        IOT.getInstance().setConfig(
                "token",
                CloudManager.getInstance().getToken()
        );

    }


    /**
     * Same as the five-argument Login with regionOneCode -1, which is the same default
     * getCheckCode uses.
     */
    public static boolean Login(final String userName, final String password, final String token, final LoginCloudCallback callback) {
        return Login(userName, password, token, -1, callback);
    }

    // 注册云(先登录用户的的手机或邮箱，token为null表示用户名密码登录，不为null是token登录）
    public static boolean Login(final String userName, final String password, final String token, final int regionOneCode, final LoginCloudCallback callback) {
        // The state becomes PROCESSING before any task starts, so a second call made before the
        // outcome returns false. A null or empty token chooses password login, otherwise token
        // login, and any earlier task of that kind is stopped and replaced.
        if (Cloud_Status == CLOUD_STATUS_INIT || Cloud_Status == CLOUD_STATUS_LOGIN_FAILED) {
            Cloud_Status = CLOUD_STATUS_LOGIN_PROCESSING;
            if (TextUtils.isEmpty(token)) {
                if (sLoginWithPasswordTask != null) {
                    sLoginWithPasswordTask.stop();
                    sLoginWithPasswordTask = null;
                }
                sLoginWithPasswordTask = new LoginWithPasswordTask(userName, password, regionOneCode, callback);
                sLoginWithPasswordTask.start();
            } else {
                if (sLoginWithTokenTask != null) {
                    sLoginWithTokenTask.stop();
                    sLoginWithTokenTask = null;
                }
                sLoginWithTokenTask = new LoginWithTokenTask(userName, token, callback);
                sLoginWithTokenTask.start();
            }
            return true;
        } else if (Cloud_Status == CLOUD_STATUS_LOGIN_PROCESSING) {
            // An attempt is already running, so nothing new starts.
            return false;
        } else if (Cloud_Status == CLOUD_STATUS_LOGIN_SUCCESS) {
            // Already logged in: the success steps run again, but false tells the caller that no
            // new login was started.
            loginSuccess();
            return false;
        } else {
            // Any other value of Cloud_Status starts nothing.
            return false;
        }
    }

    public static void logout() {
        Cloud_Status = CLOUD_STATUS_INIT;
        // Tasks are stopped before being dropped, so a task still running does not invoke its
        // callback after logout.
        if (sLoginWithPasswordTask != null) {
            sLoginWithPasswordTask.stop();
        }
        if (sLoginWithTokenTask != null) {
            sLoginWithTokenTask.stop();
        }
        sLoginWithPasswordTask = null;
        sLoginWithTokenTask = null;
        Logger.i("logout: setToken null");
        IOT.getInstance().logout();

        // Cleared last, after IOT logout, matching the empty value loadDefaultParams gives when
        // nothing is saved.
        userName = "";
    }

    public static boolean isLogin() {
        return Cloud_Status == CLOUD_STATUS_LOGIN_SUCCESS ? true : false;
    }


    /**
     * Each registerAccount call starts a new task and keeps no reference to it. The second
     * overload also sends a check code.
     */
    public static void registerAccount(final String account, final String password, final int nType, final int appname,
                                       final RegisterAccountTask.CloudRegisterCallback callback) {
        new RegisterAccountTask(account, password, nType, appname, callback).start();
    }

    public static void registerAccount(final String account, final String password, final String checkcode, final int nType, final int appname,
                                       final RegisterAccountTask.CloudRegisterCallback callback) {
        new RegisterAccountTask(account, password, checkcode, nType, appname, callback).start();
    }

    public static void sendActivateMail(final String deviceSID, final SendActivateMailTask.CloudSendActivateMailCallback callback) {
        new SendActivateMailTask(deviceSID, callback).start();
    }

    /**
     * Defaults regionOneCode to -1, as the four-argument Login does.
     */
    public static void getCheckCode(final String account, final String region, final int recipientType,
                                    final GetCloudCheckCodeTask.GetCloudCheckCodeCallback callback) {
        getCheckCode(account, region, recipientType, -1, callback);
    }

    public static void getCheckCode(final String account, final String region, final int recipientType,
                                    final int regionOneCode, final GetCloudCheckCodeTask.GetCloudCheckCodeCallback callback) {
        new GetCloudCheckCodeTask(account, region, recipientType, regionOneCode, callback).start();
    }


    /**
     * Starts a new reset task on each call with the arguments unchanged.
     */
    public static void resetPassword(final String account, final String checkcode, final String newpwd,
                                     final int areaCode, final ResetCloudPasswordTask.ResetCloudPasswordCallback callback) {
        new ResetCloudPasswordTask(account, checkcode, newpwd, areaCode, callback).start();

    }
}
