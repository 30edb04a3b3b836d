/*
 * Builds payment-page URLs for a device. Each public method packs the current cloud token, the
 * device id and the SDK product key into a JSON object, encrypts its text with DESEncryptUtil, and
 * places the result as the json_object query value on the pay server host taken from CLDNS. Both
 * methods return null when there is no token or device id, or when building or encrypting throws.
 */
package com.v2.nhe.esd;

import android.text.TextUtils;

import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.CLSDK;
import com.v2.nhe.common.utils.DESEncryptUtil;
import com.v2.nhe.dns.CLDNS;

import org.json.JSONObject;

// ipc购买地址创建Utils
public class PurchaseAddressBuilder {

  /**
   * The private constructor keeps the class static-only.
   */
  private PurchaseAddressBuilder() {}

  /**
   * international ipc purchase address
   * */
  public static String getIPCInternationalPurchaseUrl(String deviceId, String currentCountryCode) {
    String token = CloudManager.getInstance().getToken();

    String language;
    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId)) {
      return null;
    } else {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("token", CloudManager.getInstance().getToken());
        jsonObject.putOpt("deviceid", deviceId);
        jsonObject.putOpt("productKey", CLSDK.getProductKey());
        // A null or empty country code falls back to "en"; for example, "fr" is sent unchanged as
        // langcode "fr".
        if (TextUtils.isEmpty(currentCountryCode)) {
          language = "en";
        } else {
          language = currentCountryCode;
        }

        jsonObject.putOpt("langcode", language);
        jsonObject.putOpt("plat", "1");
        String tmpEn = DESEncryptUtil.encrypt(jsonObject.toString());
        String encoderUrl = CLDNS.getPayServer() + "/paypalPayment?json_object=%s";
        return String.format(encoderUrl, tmpEn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Reached only after an exception was caught and printed.
    return null;
  }

  /**
   * ipc purchase address
   * */
  public static String getIPCPurchaseUrl(String deviceId) {
    String token = CloudManager.getInstance().getToken();

    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceId)) {
      return null;
    } else {
      try {

        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("token", CloudManager.getInstance().getToken());
        jsonObject.putOpt("deviceid", deviceId);
        jsonObject.putOpt("productKey", CLSDK.getProductKey());
        jsonObject.putOpt("plat", "1");
        // Unlike the international variant, this URL carries payType and no langcode, and targets
        // the /appPay path.
        jsonObject.putOpt("payType", "1");
        String tmpEn = DESEncryptUtil.encrypt(jsonObject.toString());

        String encoderUrl = CLDNS.getPayServer() + "/appPay?json_object=%s";
        return String.format(encoderUrl, tmpEn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

}
