/*
 * Runs the wired add-device flow for calls from the hybrid page. A scan is either started here by
 * qrcodeScan or pushed in through qrcodeScanResult. parseScanResult splits it into one map per MAC
 * and sends the list back to the page; a colon-separated result also gets an isAdded flag per MAC.
 * addDeviceByWire stores the id in the shared mMac, builds a check presenter, starts the cloud
 * bind and then starts checking. The bind fetches a check id, calls the cloud bind, and turns a
 * failure into a CheckResultInfo for onCheckResult.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;
import android.text.TextUtils;

import dalrenor.HybridBridgeDataModel;
import dalrenor.HybridConstants;

import com.privivel.delegate.constant.AppSetting;
import com.iot.async.BackgroundTask;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.business.adddevice.utils.CheckIdManager;
import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.BaseCheckPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckFactory2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyLog;
import com.iot.industry.business.hybirdbridge.util.HyUtil;
import com.iot.industry.uitls.UserPasswordUtils;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.bradevio.clhttpclient.api.model.GetCheckIdResultInfo;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTypeWiredPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.WiredProtocol {

  public AddTypeWiredPresenter(Context context, IUIProtocol uiProtocol) {
    super(context, uiProtocol);
  }

  /**
   * Callback given to the scan UI; it receives the decoded scan text as one string.
   */
  public interface IScanResultCallBack {
    void onScanResult(String s);
  }


  @Override
  public void qrcodeScan(final HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
    JSONObject object = HyUtil.parseContent(clxHybridBridgeProtocolDataModel);
    if (object == null) {
      return;
    }
    // Default scan offset. If offSet is missing, optString returns "" and Float.valueOf throws, so
    // the empty catch keeps 0.5; non-numeric text does the same.
    float ratio = 0.5f;
    try {
      ratio = Float.valueOf(object.optString("offSet"));
    } catch (Exception e) {
    }
    // The scan result arrives later through this callback. Because isQrcodeScanCallBack is false,
    // it is answered with qrcodeScan.
    mUIProtocol.setUpScanUI(new IScanResultCallBack() {
      @Override
      public void onScanResult(String result) {
        parseScanResult(result, clxHybridBridgeProtocolDataModel, false);
      }
    }, ratio);
  }


  /**
   * 解析二维码结果
   *
   * @param scanResult
   * @param model
   * @param isQrcodeScanCallBack 是否SDK主动的
   */
  public void parseScanResult(String scanResult,
      HybridBridgeDataModel model, boolean isQrcodeScanCallBack) {
    // s2 holds every MAC to report: the split parts of a colon-separated result, or the whole
    // string otherwise.
    String[] s2 = null;
    HashMap<String, Integer> getResultMap = null;
    // For "A1B2C3D4E5F6:0A0B0C0D0E0F" the split gives two MACs, each looked up in the bind-status
    // map. A string with no colon is one camera MAC: it is stored through setMac and gets no map.
    if (scanResult.contains(":")) {//NVR
      String[] results = scanResult.split(":");
      s2 = results;
      getResultMap = checkCameraBindStatus(results);

    } else {//camera
      s2 = new String[]{scanResult};
      setMac(scanResult);
    }

    ArrayList<Map<String, String>> listCameraMac = new ArrayList<Map<String, String>>();
    for (String result : s2) {
      Map<String, String> cameraInfoMap = new HashMap<>();
      cameraInfoMap.put("mac", result);
      // Each entry of s2 is a key of getResultMap in upper case, because checkCameraBindStatus
      // seeded every one with 0. So get cannot return null here, and isAdded becomes "1" or "0".
      if (getResultMap != null) {
        cameraInfoMap.put("isAdded", String.valueOf(getResultMap.get(result.toUpperCase()).intValue()));
      }
      listCameraMac.add(cameraInfoMap);
    }

    try {
      // A scan pushed in by qrcodeScanResult is answered with qrcodeScanResult; one started by
      // qrcodeScan is answered with qrcodeScan.
      if (isQrcodeScanCallBack) {
        model.methods.qrcodeScanResult("0", listCameraMac);
      } else {
        model.methods.qrcodeScan("0", null, listCameraMac);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaced with a new empty list on each qrcodeScanResult call.
   */
  ArrayList<BaseCheckPresenter2> checklist;

  @Override
  public void qrcodeScanResult(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
    checklist = new ArrayList<>();
    // Stored before the content is parsed, so it is kept even when parsing fails and the method
    // returns early.
    mResultModel = clxHybridBridgeProtocolDataModel;
    JSONObject object = HyUtil.parseContent(clxHybridBridgeProtocolDataModel);
    if (object == null) {
      return;
    }
    String scanResult = object.optString("scanResult");
    parseScanResult(scanResult, clxHybridBridgeProtocolDataModel, true);
  }

  @Override
  public void addDeviceByWire(HybridBridgeDataModel clxHybridBridgeProtocolDataModel) {
    JSONObject object = HyUtil.parseContent(clxHybridBridgeProtocolDataModel);
    if (object == null) {
      return;
    }
    mResultModel = clxHybridBridgeProtocolDataModel;
    // Every occurrence of the literal "xxxxS_" is removed, so mMac holds the bare id that
    // bindCamera reads next.
    String deviceId = object.optString("deviceId").replaceAll("xxxxS_", "");
    mMac = deviceId;
    int addWayCode = object.optInt("addWayCode");
    int deviceTypeCode = object.optInt("deviceTypeCode");

    // The check presenter is created and initialised with this before the bind is started, and
    // checking starts only after that. The bind itself completes later in callbacks.
    mCheckPresenter = CheckFactory2.getPresenter(deviceTypeCode, mUIProtocol.isChangeWiFiMode());
    // The door-lock flag is set only for deviceTypeCode 12.
    mCheckPresenter.setDoorLock(deviceTypeCode == 12);
    mCheckPresenter.init(HybridConstants.AddDeviceType.AddByWire, this);

    bindCamera();

    mCheckPresenter.startChecking();
  }


  /**
   * 查询有线扫码的NVR下摄像头的绑定状态
   *
   * @param cameraMac
   * @return
   */
  private HashMap<String, Integer> checkCameraBindStatus(String[] cameraMac) {
    // Every MAC starts at 0 and is keyed in upper case, so the match below ignores case.
    HashMap<String, Integer> resultMap = new HashMap<>();
    for (String mac : cameraMac) {
      resultMap.put(mac.toUpperCase(), 0);
    }
    DeviceManager deviceManager = DeviceManager.getInstance();
    // A device counts as bound when the last 12 characters of its srcId, upper-cased, equal a
    // scanned MAC. For example, a srcId ending in "a1b2c3d4e5f6" marks "A1B2C3D4E5F6" as 1. Empty
    // srcIds and those shorter than 12 are skipped.
    for (CameraDeviceInfo cameraDeviceInfo : deviceManager.getDeviceList2()) {
      if (!TextUtils.isEmpty(cameraDeviceInfo.getSrcId())
          && cameraDeviceInfo.getSrcId().length() >= 12) {
        String mac = cameraDeviceInfo.getSrcId()
            .substring(cameraDeviceInfo.getSrcId().length() - 12).toUpperCase();
        if (resultMap.containsKey(mac)) {
          resultMap.put(mac, 1);
        }
      }
    }
    return resultMap;
  }


  /**
   * Binds the wired camera identified by mMac to the current account.
   */
  private void bindCamera() {
    String macAddress = mMac;
    HyLog.i("macAddress is : " + macAddress);
    // An empty mMac ends the bind with no result reported.
    if (TextUtils.isEmpty(macAddress)) {
      HyLog.i("bindC20TypeCamera macAddress is null");
      return;
    }

    EncryptPreference mEncryptPreferenceGeneral = EncryptPreference.getInstance(mContext, "GeneralInfo");
    String userName = mEncryptPreferenceGeneral.getString(".username", null);
    String phoneNumber = mEncryptPreferenceGeneral.getString("SmbPhoneNumber", null);
    String account = TextUtils.isEmpty(phoneNumber) ? userName : phoneNumber;
    HyLog.i("account is : " + account);

    String shortToken = CloudManager.getInstance().getShortToken();
    // Without a short token, the flow reports code -1 for mMac through pareseResult and stops
    // before asking for a check id.
    if (TextUtils.isEmpty(shortToken)) {
      pareseResult(-1, mMac, null);
      HyLog.i("token is null!");
      return;
    }
    HyLog.i("shortToken is present");

    // Both branches go on to onCheckIdResult. A null response, null data or empty id passes an
    // empty check id.
    CheckIdManager.getCheckId(new CLCallback<GetCheckIdResultInfo>() {
      @Override
      public void onResponse(GetCheckIdResultInfo getCheckIdResultInfo) {
        HyLog.i("getCheckId: " + getCheckIdResultInfo);
        String checkId = "";
        if (getCheckIdResultInfo != null && getCheckIdResultInfo.getData() != null
            && !TextUtils.isEmpty(getCheckIdResultInfo.getData().getCheckId())) {
          checkId = getCheckIdResultInfo.getData().getCheckId();
          onCheckIdResult(checkId);
        } else {
          onCheckIdResult(checkId);
        }
      }
    });
  }

  private void onCheckIdResult(String checkId) {

    String tagNum = CloudManager.getInstance().getAccountInfo().getUserId();
    String tag = "";
    tag = VirtualUserManager.getInstance().getTag();
    String parseLong = "";
    // The tag is read as a decimal long and sent in hex, so "255" becomes "ff". A null or
    // non-numeric tag leaves the value empty.
    try {
      parseLong = Long.toHexString(Long.valueOf(tag));
    } catch (Exception e) {
    }
    String locale = LocaleUtils.getLocale(true);
    // The locale and check id are joined with no separator, followed by "|1|" and the hex tag.
    // With tag "255" the payload ends in "|1|ff".
    String sData = locale + checkId + "|" + 1 + "|" + parseLong;
    HyLog.i("locale:" + sData);

    String account = VirtualUserManager.getInstance().getTopUsername();
    String accessToken = CloudManager.getInstance().getShortToken();
    IOT.getInstance().bindWiredCameraInfo(accessToken, mMac, AppSetting.oem.getProductQRKey(), account, sData, 1, new CLCallback<BindWiredCameraInfoResult>() {
      @Override
      public void onResponse(BindWiredCameraInfoResult bindWiredCameraInfoResult) {
        //再设置回真实的
        CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getRealUserAccount());

        // The account reset just above runs before this check, so it happens for every response,
        // even a null one. A null result reports nothing.
        if (bindWiredCameraInfoResult == null) {
          HyLog.i("BindWiredCameraInfo return value is null");
          return;
        }

        HyLog.i("BindWiredCameraInfo return value is : " + bindWiredCameraInfoResult.getFailflag() + " , sData is " + bindWiredCameraInfoResult.getData());
        // Code 0 is only logged and 5018 does nothing; neither builds a CheckResultInfo here.
        if (bindWiredCameraInfoResult.getFailflag() == 0) {
          HyLog.i("BindWiredCameraInfo success!");
        } else if (bindWiredCameraInfoResult.getFailflag() == 5018) {
          // this device has added;

        } else {
          if (bindWiredCameraInfoResult.getFailflag() == 5024) {

            pareseResult(bindWiredCameraInfoResult.getFailflag(), mMac, null);
          } else if (bindWiredCameraInfoResult.getFailflag() == 5019) {
            String replaceBindeAccount = bindWiredCameraInfoResult.getExtra();
            // An 11-character account keeps its first three and last four characters, so
            // "12345678901" becomes "123****8901".
            if (!TextUtils.isEmpty(replaceBindeAccount) && replaceBindeAccount.length() == 11) {
              replaceBindeAccount = replaceBindeAccount.substring(0, 3) + "****" + replaceBindeAccount.substring(7);
            }
            // 邮箱：@前面（用户名）部分隐藏，@后面（邮箱域名）全部显示。
            // 用户名只有1个字：用星号显示
            // 用户名2个字：第一个字显示，第二个字星号显示
            // 用户名3个字及以上：第一个字和最后一个字显示，中间***显示
            if (!TextUtils.isEmpty(replaceBindeAccount) && UserPasswordUtils.isValidEmailFormat(replaceBindeAccount)) {
              String[] sArr = replaceBindeAccount.split("@");
              if (sArr[0].length() == 1) {
                replaceBindeAccount = "*" + "@" + sArr[1];
              } else if (sArr[0].length() == 2) {
                replaceBindeAccount = sArr[0].substring(0, 1) + "*" + "@" + sArr[1];
              } else {
                replaceBindeAccount = sArr[0].substring(0, 1) + "***" + sArr[0].substring(sArr[0].length() - 1, sArr[0].length()) + "@" + sArr[1];
              }
            }
            // The masked account goes into CheckResultInfo.bindeAccount. 5024 and the remaining
            // codes pass null there.
            pareseResult(bindWiredCameraInfoResult.getFailflag(), mMac, replaceBindeAccount);

          } else {
            pareseResult(bindWiredCameraInfoResult.getFailflag(), mMac, null);
            HyLog.i("添加失败， 错误码 ：" + bindWiredCameraInfoResult.getFailflag());
          }
        }
      }
    });
  }

  private void pareseResult(int failflag, String mac, String bindedAccount) {
    // Each reported bind outcome is wrapped as a wired-add CheckResultInfo carrying the code and
    // MAC, then handed to the inherited onCheckResult.
    CheckResultInfo result = new CheckResultInfo();
    result.addType = HybridConstants.AddDeviceType.AddByWire;
    result.code = failflag;
    result.mac = mac;
    result.bindeAccount = bindedAccount;
    onCheckResult(result);
  }

  @Override
  public void onDestroyPresenter() {
    super.onDestroyPresenter();
    // Runs after the base teardown. The task is cancelled and cleared, so a second destroy skips
    // this block.
    if (mAddGateWayTask != null) {
      mAddGateWayTask.cancel(true);
      mAddGateWayTask = null;
    }
  }

  private BackgroundTask mAddGateWayTask;


}
