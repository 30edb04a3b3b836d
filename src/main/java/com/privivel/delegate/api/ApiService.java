/*
 * A singleton that passes account, sharing, store and device requests to the IOT client and
 * returns each response through ApiServiceCallback, whose argument is typed only as Object. Each
 * public method builds its request from its arguments plus session values read when it runs: the
 * real user's token or PK from VirtualUserManager, and the account user id or access token from
 * CloudManager. It then wraps the caller's callback in a CLCallback for the matching result type.
 * The response goes through showMsg and, if a callback was given, is handed on unchanged, so
 * callers must cast it to the result type of the request they made. The device-list, store-list
 * and group-device-list methods first compare the result code with four values. On a match they
 * post a TokenInvalidEvent to the default EventBus instead of calling back.
 */
package com.privivel.delegate.api;

import com.iot.common.event.TokenInvalidEvent;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.ChangePasswordResult;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;
import com.bradevio.clhttpclient.api.model.GBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.bradevio.clhttpclient.api.model.SMBGetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clhttpclient.api.model.ShareTokenBatch;
import com.bradevio.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.bradevio.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.bradevio.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.bradevio.iot.IOT;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {

    /*----------------------------------------单例---------------------------------------*/
    private ApiService() {

    }

    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static ApiService mApiService;

    public static ApiService getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (mApiService == null) {
            synchronized (ApiService.class) {
                if (mApiService == null)
                    mApiService = new ApiService();
            }
        }
        return mApiService;
    }

    private void showMsg(Object object) {
    }

    /**
     * 统一回调接口
     */
    public interface ApiServiceCallback {
        /**
         * @param o 根据传入的接口回调相应的结果
         */
        void onResponse(Object o);
    }

    /**
     * 成功后回调相机对象
     */
    public interface ApiSuccessResultCallback {
        /**
         * @param info 相机对象
         */
        void onSuccess(CameraDeviceInfo info);
    }

    /*----------------------------------------------------------clhttp提供的接口-------------------------------------------------------------------*/

    /**
     * smbForgetPassword: 根据辅账号发起密码修改。
     *
     * @param smbAccount 辅账号
     */
    public void smbChangePassword(String smbAccount, final ApiServiceCallback callback) {
        // Issues the IOT smbForgetPassword request for smbAccount and forwards the
        // ForgetPasswordResult as it arrives, including a null result.
        IOT.getInstance().smbForgetPassword(smbAccount, new CLCallback<ForgetPasswordResult>() {
            @Override
            public void onResponse(ForgetPasswordResult object) {
                showMsg(object);
                // The callback is optional; when it is null the response is read by showMsg and
                // then dropped.
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }

    /**
     * smbResetPassword:找回密码的时候，重置密码。
     *
     * @param smbAccount  辅账号
     * @param verifyCode  验证码
     * @param newPassword 新密码
     */
    public void smbResetPassword(String smbAccount, String verifyCode, String newPassword, final ApiServiceCallback callback) {
        // Account, code and new password go out in one request with no local checks, so empty or
        // mismatched values reach the server as given.
        IOT.getInstance().smbResetPassword(smbAccount, verifyCode, newPassword, new CLCallback<SMBRequestResult>() {
            @Override
            public void onResponse(SMBRequestResult object) {
                showMsg(object);
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }


    /**
     * 接口名称：smbGbChangePassword接口
     * <p>
     * 接口说明：GB Manage变更密码
     * </p>
     *
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public void smbGbChangePassword(String oldPwd, String newPwd, final ApiServiceCallback callback) {
        // Authenticates with VirtualUserManager's real user token rather than a value from the
        // caller, so the session must already hold that token when this runs.
        IOT.getInstance().smbGbChangePassword(VirtualUserManager.getInstance().getRealUserToken(), oldPwd, newPwd, new CLCallback<ChangePasswordResult>() {
            @Override
            public void onResponse(ChangePasswordResult object) {
                showMsg(object);
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }

    /**
     * 接口名称：getShareTokenByBatch(getshareTokenBatch)接口
     * <p>
     * 接口说明：批量获取共享token
     * </p>
     *
     * @param shareId
     * @param callback
     */
    public void getSharedCameraTokenBatch(String shareId, final ApiServiceCallback callback) {
        // Two credentials go into this request: the real user's PK as its own argument, and the
        // CloudManager access token inside the body built by shareTokenBatchBody.
        IOT.getInstance().getShareTokenByBatch(VirtualUserManager.getInstance().getRealUserPK(), shareTokenBatchBody(shareId), new CLCallback<ShareTokenBatch>() {
            @Override
            public void onResponse(ShareTokenBatch object) {
                showMsg(object);
                if (callback != null) {
                    callback.onResponse(object);
                }
            }
        });
    }

    /**
     * The body of a share-token batch request: a JSON array holding exactly one object with
     * accessToken and shareId for this share.
     */
    public static JSONArray shareTokenBatchBody(String shareId) {
        // For shareId "s1" the result is [{"accessToken": <current CloudManager token>, "shareId":
        // "s1"}]. The object is added to the array only after both puts succeed, so if a put
        // throws, the trace is printed and an empty array is returned instead of an exception.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", CloudManager.getInstance().getToken());
            jsonObject.put("shareId", shareId);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * 接口名称：GB getDeviceList接口
     * <p>
     * 接口说明：loading Device list
     * </p>
     *
     * @param entryId
     * @param storeId
     * @param channelId
     */
    public void gbGetDeviceList(String entryId, String storeId, String channelId, final ApiServiceCallback callback) {
        // Entry, store and channel ids are sent with the real user token read at call time.
        IOT.getInstance().gbGetDeviceList(VirtualUserManager.getInstance().getRealUserToken(), entryId, storeId, channelId, new CLCallback<GBGetDeviceListResult>() {
            @Override
            public void onResponse(GBGetDeviceListResult result) {
                showMsg(result);
                if (result != null) {
                    // Worked case: code 34102 posts TokenInvalidEvent and returns, so the callback
                    // never sees the result; any other code, such as 200, falls through to the
                    // callback. A null result skips the check and is delivered as null.
                    int code = result.getCode();
                    // api token 过期异常
                    if (code == 16007 || code == 45006 || code == 45019 || code == 34102) {
                        // The event is the only sign of this outcome: the caller of
                        // gbGetDeviceList gets no callback for the request.
                        EventBus.getDefault().post(new TokenInvalidEvent());
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }


    /**
     * 接口名称：GB getStoreList接口
     * <p>
     * 接口说明：loading Store list
     * </p>
     *
     * @param userId
     */
    public void gbGetStoreList(String userId, final ApiServiceCallback callback) {
        // Unlike the other GB calls, the user id comes from the caller and this method adds no
        // token, but the same four codes still divert to TokenInvalidEvent.
        IOT.getInstance().gbGetStoreList(userId, new CLCallback<SMBGetStoreListResult>() {
            @Override
            public void onResponse(SMBGetStoreListResult result) {
                showMsg(result);
                if (result != null) {
                    int code = result.getCode();
                    // api token 过期异常
                    if (code == 16007 || code == 45006 || code == 45019 || code == 34102) {
                        EventBus.getDefault().post(new TokenInvalidEvent());
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * 接口名称：Smb GB Get List接口
     * <p>
     * 接口说明：GB工程卖场内指定的工位中的设备列表
     * </p>
     *
     * @param gatewayId
     */
    public void smbGetGroupDeviceList(String gatewayId, final ApiServiceCallback callback) {

        // Both the token and the account user id are read at call time. CloudManager's account
        // info is dereferenced here, so it must be loaded before this is called.
        IOT.getInstance().smbGetGroupDeviceList(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), gatewayId, new CLCallback<SmbGroupDeviceListResult>() {
            @Override
            public void onResponse(SmbGroupDeviceListResult result) {
                showMsg(result);
                if (result != null) {
                    try {
                        // Here the code is a string and is parsed first. For example, "45019"
                        // parses and posts the event. A non-numeric code such as "abc", or a null
                        // code, throws inside the try; the exception is swallowed and the result
                        // goes to the callback as if no code had matched.
                        int code = Integer.valueOf(result.getCode());
                        // api token 过期异常
                        if (code == 16007 || code == 45006 || code == 45019 || code == 34102) {
                            EventBus.getDefault().post(new TokenInvalidEvent());
                            return;
                        }
                    } catch (Exception e) {
                    }
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * 接口名称：Smb Device Add Group接口 GB添加设备到工作站内
     *
     * @param collectionId
     * @param entryId
     */
    public void smbDeviceAddGroup(String collectionId, String entryId, final ApiServiceCallback callback) {
        // Besides the token and account user id, this sends the store id VirtualUserManager holds
        // at call time, so the device is added under that store.
        IOT.getInstance().smbDeviceAddGroup(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), VirtualUserManager.getInstance().getStoreId(),
                collectionId, entryId, new CLCallback<SmbDeviceAddGroupResult>() {
                    @Override
                    public void onResponse(SmbDeviceAddGroupResult result) {
                        showMsg(result);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    /**
     * 接口名称：gbSmbDeleteGroupDevice GBListCamera删除工作站内设备
     *
     * @param collectionId
     * @param entryId
     */
    public void gbSmbDeleteGroupDevice(String collectionId, String entryId, final ApiServiceCallback callback) {
        // Uses the same identity arguments as smbDeviceAddGroup but no store id. The result is
        // forwarded with no token-code check.
        IOT.getInstance().smbDeleteGroupDevice(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), collectionId
                , entryId, new CLCallback<SmbDeleteGroupDeviceResult>() {
                    @Override
                    public void onResponse(SmbDeleteGroupDeviceResult result) {
                        showMsg(result);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }


    /**
     * 接口名称：Gb SmbDeviceInfo接口
     * <p>
     * 接口说明：设备详情信息
     * </p>
     *
     * @param entryIdList
     */
    public void gbSmbDeviceInfoListGB(List<String> entryIdList, final ApiServiceCallback callback) {
        // The whole entryIdList goes in one request, and one SMBGetDeviceListResult comes back.
        IOT.getInstance().gbSmbDeviceInfoGB(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), entryIdList, new CLCallback<SMBGetDeviceListResult>() {
            @Override
            public void onResponse(SMBGetDeviceListResult result) {
                showMsg(result);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * @param entryId
     * @param callback
     */
    public void getDeviceListById(String entryId, final ApiServiceCallback callback) {

        // Only the entry id is sent. This method adds no user token or id, unlike the GB device
        // calls.
        IOT.getInstance().getDeviceList(entryId, new CLCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(GetDeviceListResult result) {
                showMsg(result);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });

    }


    /**
     * 获取指定卖场的设备总数
     *
     * @param entryId
     * @param entryList
     * @param callback
     */
    public void getStoreAllDeviceCount(String entryId, List<String> entryList, final ApiServiceCallback callback) {
        // entryId and entryList are passed straight through; neither is checked here.
        IOT.getInstance().getStoreAllDeviceCount(entryId, entryList,
                new CLCallback<SMBGetStoreAllCountResult>() {
                    @Override
                    public void onResponse(SMBGetStoreAllCountResult result) {
                        showMsg(result);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }


    /**
     * 忘记密码下一步：检测验证码信息
     *
     * @param userAccount 用户名
     * @param verifyCode  验证码
     * @param callback
     */
    public void checkVerifyCode(final String userAccount, final String verifyCode, final ApiServiceCallback callback) {
        // This only checks the code; resetting is the separate smbResetPassword call, which takes
        // the account and code again.
        IOT.getInstance().checkVerifyCode(userAccount, verifyCode, "0", new CLCallback<SMBCheckVerifyCodeResult>() {
            @Override
            public void onResponse(SMBCheckVerifyCodeResult result) {
                showMsg(result);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }
}
