/*
 * Logs in with account and password through IOT.gbLogin, tagging the request with the current
 * millisecond time. That same time later becomes part of the key that decrypts the product secret.
 * When the response arrives, gbLoginCallback (unless stop() has run) calls handlerLoginResult. On
 * success that method stores product credentials, registers the store list and fills
 * VirtualUserManager from the first store or a saved last-selected store. It then updates
 * CloudManager's account info and IOT config, and finally notifies LoginCloudCallback once. Any
 * non-zero code sets ASCManager.Cloud_Status to 2.
 */
package com.privivel.delegate.task.login;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.router.IOrganizationProvider;
import com.iot.common.IPCamApplication;
import com.iot.common.ap.AESEncryptUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.industry.ui.organization.bean.LastStoreModel;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.CloudLoginResult;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;
import com.bradevio.iot.IOT;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.CLLog;

/**
 * 登录task
 *
 */
public class LoginWithPasswordTask {

    private static final String TAG = "LoginWithPasswordTask";

    /**
     * 登录 账号
     */
    private String account;
    /**
     * 登录 密码
     */
    private String password;
    /**
     * 登录 回调句柄
     */
    private LoginCloudCallback callback;
    /**
     * 是否已经停止 最后网络请求的执行？
     */
    private boolean isStop = false;


    /**
     * 登录时的用户输入手机号的国家码
     */
    private int countryCode;
    /**
     * Set in start() and used both in the gbLogin request and, on response, in the key derivation,
     * so both must see the same value.
     */
    private String mCurrentTimeMills;

    /**
     * Leaves account, password and callback null, so start() would throw at account.trim();
     * handlerLoginResult takes all its inputs as arguments and does not need them.
     */
    public LoginWithPasswordTask() {
    }

    public LoginWithPasswordTask(String account, String password, int countryCode, LoginCloudCallback callback) {
        this.account = account;
        this.password = password;
        this.countryCode = countryCode;
        this.callback = callback;
    }


    /**
     * 启动登录
     */
    public void start() {
        mCurrentTimeMills = String.valueOf(System.currentTimeMillis());
        // Account and password are trimmed before sending, so surrounding spaces never reach the
        // server.
        IOT.getInstance().gbLogin(account.trim(), password.trim(), "", "1",mCurrentTimeMills, new gbLoginCallback());
    }

    /**
     * Only raises a flag; the request already sent is not cancelled, and its response is ignored
     * when it arrives.
     */
    public void stop() {
        isStop = true;
    }


    public class gbLoginCallback implements CLCallback<SMBLoginResult> {
        @Override
        public void onResponse(SMBLoginResult result) {
            // After stop(), neither the result handling nor the caller's callback runs for this
            // response.
            if (isStop) {
                return;
            }

            Logger.d("LoginWithPasswordTask,result = " + result);
            if (result != null) {
                Logger.d(String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                        result.getCode(), result.getData() == null ? null : result.getData().getUsername(),
                        result.getMsg()));
                int ret = result.getCode();
                // State is updated before the caller is notified, so the account info handed over
                // below already carries the new token and uid.
                handlerLoginResult(result, mCurrentTimeMills, account);

                if (callback != null) {
                    callback.onLoginCloudCompleted(ret, CloudManager.getInstance().getAccountInfo());
                    // Clearing the reference keeps a repeated response from notifying the caller
                    // twice.
                    callback = null;
                }
            } else {
                if (callback != null) {
                    // A null result reports -1 with no account info and skips handlerLoginResult,
                    // so Cloud_Status is left unchanged here.
                    callback.onLoginCloudCompleted(-1, null);
                    callback = null;
                }
            }
        }
    }

    public void  handlerLoginResult(SMBLoginResult result, String currentTimeMills, String account) {
        CLLog.d(TAG,"handlerLoginResult start");
        if( result != null ) {
            int ret = result.getCode();
            // Setup runs only when the code is 0 and the data and store list are present;
            // otherwise only the failure status below can change.
            if( result.getCode() == 0 && result.getData() != null && result.getData().getStoreVirUsrList()!= null ){

                // 处理 productKey、二维码key 以及加密的 productSecret
                handlerNewInfo(result, currentTimeMills, account);

                CLLog.d(TAG,"handlerLoginResult ARouter addTopStoreList ");
                ARouter.getInstance().navigation(IOrganizationProvider.class).addTopStoreList(result.getData().getStoreVirUsrList());

                // An empty store list yields null, which skips the virtual-user setup, but the org
                // and real-user tokens below are still stored.
                SMBLoginResult.StoreVirUsrListInfo storeUserBeanListResultLoginResult =  result.getData().getStoreVirUsrList().isEmpty()
                        ? null : result.getData().getStoreVirUsrList().get(0);

                if( storeUserBeanListResultLoginResult != null ) {
                    SMBLoginResult.StoreVirUsrListInfo.VirtualUserInfo beanListBean =  storeUserBeanListResultLoginResult.getVirtualUser();
                    SMBStoreInfo storeInfoBean =  storeUserBeanListResultLoginResult.storeTree;
                    // Current and "top" values both start from the first store's virtual user; the
                    // history branch below may replace the current ones, while the top ones keep
                    // the first store's values.
                    VirtualUserManager.getInstance().setStoreId(beanListBean.getStoreId());
                    VirtualUserManager.getInstance().setUnifiedId(beanListBean.getUnifiedId());
                    VirtualUserManager.getInstance().setTopUnifiedId(beanListBean.getUnifiedId());
                    VirtualUserManager.getInstance().setToken(beanListBean.getToken());
                    VirtualUserManager.getInstance().setTopToken(beanListBean.getToken());
                    VirtualUserManager.getInstance().setUsername(beanListBean.getUsername());
                    VirtualUserManager.getInstance().setTopUsername(beanListBean.getUsername());
                    VirtualUserManager.getInstance().setPassword(beanListBean.getPassword());
                    VirtualUserManager.getInstance().setTopPassword(beanListBean.getPassword());

                    VirtualUserManager.getInstance().setTag(storeInfoBean.getTag());
                    VirtualUserManager.getInstance().setRootUserName(result.getData().getName());
                    VirtualUserManager.getInstance().setStoreName(storeInfoBean.getStoreName());

                    // 登陆时，判断历史记录是否存在，有则优先从历史记录取上次选中的门店信息，没有则按原逻辑走
                    EncryptPreference sp =  EncryptPreference.getInstance(IPCamApplication.getContext(), "GeneralInfo");
                    String orgCurrentModeStr = sp.getString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
                    CLLog.d(TAG,"handlerLoginResult orgCurrentModeStr : "+orgCurrentModeStr);
                    if( !TextUtils.isEmpty(orgCurrentModeStr) ){
                        LastStoreModel lastStoreModel = GsonUtils.gsonToModel(orgCurrentModeStr, LastStoreModel.class);
                        // A blank or unparsable entry, or one without a store id, clears both
                        // history keys and commits, so the next login starts without history.
                        if( lastStoreModel == null || TextUtils.isEmpty(lastStoreModel.getStoreId()) ){
                            // 历史记录无效 -> 清除历史记录
                            sp.putString(".ORG_INDEX_HISTORY_LIST","");
                            sp.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM","");
                            sp.commit();
                        }else{
                            CLLog.d(TAG,"handlerLoginResult lastStoreModel : "+lastStoreModel.toString());
                            CLLog.d(TAG,"handlerLoginResult lastStoreModel : "+lastStoreModel.getStoreId());
                            // 使用历史记录中的门店信息
                            VirtualUserManager.getInstance().setStoreId(lastStoreModel.getStoreId());
                            VirtualUserManager.getInstance().setTag(lastStoreModel.getTag());
                            VirtualUserManager.getInstance().setToken(lastStoreModel.getVirUserToken());
                            VirtualUserManager.getInstance().setUsername(lastStoreModel.getVirUserName());
                            VirtualUserManager.getInstance().setStoreName(lastStoreModel.getName());
                            VirtualUserManager.getInstance().setAllDeviceNum(lastStoreModel.getAllDeviceNum());
                            VirtualUserManager.getInstance().setUnifiedId(lastStoreModel.getVirUserUnifiedId());
                            VirtualUserManager.getInstance().setRealUserPK(lastStoreModel.getVirUserPK());
                        }
                    }

                    AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();

                    // The token is read back after any history override, so it may be the saved
                    // store's token, while the short token always comes from the first store's
                    // virtual user.
                    accountInfo.setToken(VirtualUserManager.getInstance().getToken());
                    accountInfo.setShortToken(beanListBean.getShortToken());
                    accountInfo.setUid(Long.valueOf(result.getData().getId()));
                    accountInfo.setPhoneNumber(result.getData().getPhone());
                    // The device-data "token" is the real user's login token, whereas "unified_id"
                    // is the selected virtual user's id.
                    IOT.getInstance().createDeviceData().setConfig("token", result.getData().getToken());
                    IOT.getInstance().setConfig("unified_id",VirtualUserManager.getInstance().getUnifiedId());
                }
                // Runs for every successful login that had a store list, even an empty one.
                CloudManager.getInstance().setOrgToken(result.getData().getToken());
                VirtualUserManager.getInstance().setRealUserToken(result.getData().getToken());
                VirtualUserManager.getInstance().setRealUserAccount(result.getData().getUsername());
            }
            // Success leaves Cloud_Status as it was; only a non-zero code sets it to 2.
            if(ret != 0) {
                ASCManager.Cloud_Status = 2;
            }
        }
    }


    /**
     * Applies the product key and QR key first, then decrypts and applies the product secret; if
     * decryption fails, the new key is kept and the secret settings are left untouched.
     */
    private void handlerNewInfo(SMBLoginResult result, String currentTimeMills, String account) {
        String newProductKey     = result.getData().getProductKey();
        String newProductQrcode  = result.getData().getQrcode();
        String newProducSecret   = result.getData().getSecert();

        // 设置 productKey and QR
        AppSetting.oem.setProductKey(newProductKey);
        AppSetting.oem.setProductQRKey(newProductQrcode);
        IOT.getInstance().setConfig("product_key",newProductKey);
        CLSDK.setProductKey(newProductKey);
        try {
            // 1. 时间戳 + 账号 作为字符串
            String accountPhone = currentTimeMills + account;
            // 2. 截取 前16位 作为key
            String keyMD5 = accountPhone.substring(0, 16);
            // 3. AES解密 productSecret
            String certSecret = AESEncryptUtils.aesDecrypt(AESEncryptUtils.base64Decode(newProducSecret),keyMD5,
                    "djhdGFGskjsetfsh");

            AppSetting.oem.setProductSecret(certSecret);
            IOT.getInstance().setConfig("product_secret",certSecret);
            CLSDK.setProductSecret(certSecret);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("LoginWithPasswordTask,handlerNewInfo has exception" + e.getMessage());
        }
    }


    /**
     * 登录回调
     */
    private class LoginCallback implements CLCallback<CloudLoginResult> {
        @Override
        public void onResponse(CloudLoginResult result) {
            if (isStop) {
                return;
            }
            int ret = -1;
            if (result != null) {
                ret = result.getCode();
                Logger.d(String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                        result.getCode(), result.getUsername(), result.getDescription()));
            }
            if (ret != 0) {
                ASCManager.Cloud_Status = 2;
            }

            if (callback != null) {
                callback.onLoginCloudCompleted(ret, CloudManager.getInstance().getAccountInfo());
                callback = null;
            }
        }
    }

}
