/*
 * Builds the signed request body for the version check and keeps module records, plus the last
 * launched app version, in one SharedPreferences file. buildCheckParams gathers device and app
 * fields, sorts the keys and signs them with an MD5 over a secret-prefixed string.
 * loadLocalModules and saveLocalModules share the class lock and round-trip the module list as a
 * JSON array. Every method reads UpdateManager2.appContext, so UpdateManager2.init must run first.
 */
package dalrenor.reactnative.hotupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConfig {

    /**
     * The preference file and keys are shared by the module list and the launch check.
     */
    static String PREFS_NAME           = "LOCAL_MODULE_INFO";
    static String MODULES_KEY          = "MODULES_INFO";
    static String FIRST_LAUNCH_KEY     = "IS_FIRST_LAUCHED";

    /*
    构建Check
     */
    public static JSONObject buildCheckParams(int rnVersion, String productKey, int protocolVersion, ArrayList<HashMap> modules) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException, JSONException {
        JSONObject params = new JSONObject();
        params.put("osVersion", getOsVersion());
        params.put("rnVersion", rnVersion);
        params.put("appVersion", getAppVersion());
        params.put("productKey", productKey);
        params.put("protocolVersion", protocolVersion);
        params.put("bundleId", getPackageName());

        // modules => JSON字符串
        JSONArray modulesJsonArray = new JSONArray(modules);
        String modulesString = modulesJsonArray.toString();
        params.put("module", modulesString);

        ArrayList<String> sortKeys = new ArrayList<>();
        JSONArray paramKeys = params.names();
        if (paramKeys != null) {
            for (int i = 0; i < paramKeys.length(); i++) {
                sortKeys.add(paramKeys.optString(i));
            }
        }

        // Case-insensitive order gives appVersion, bundleId, module, osVersion, productKey,
        // protocolVersion, rnVersion, and this order fixes the signed string.
        Collections.sort(sortKeys, String.CASE_INSENSITIVE_ORDER);

        // 1. bring secret
        final String SIGN_SECRET = "YOUR_SIGN_SECRET";
        // The content is SIGN_SECRET, then key=value pairs joined with &, such as
        // SIGN_SECRET&appVersion=1.0&...&rnVersion=3. "sign" is added only after hashing, so it
        // never signs itself.
        StringBuilder builder = new StringBuilder(SIGN_SECRET + "&");
        // 2. joint key-value from sortKeys
        for (String key: sortKeys) {
            Object valueObject = params.opt(key);
            if (valueObject != null && !key.equals("signature")) {
                builder.append(key).append("=").append(valueObject).append("&");
            }
        }
        // 4. remove the last &
        String signContent = builder.substring(0, builder.length()-1);
        // 5. MD5签名
        String signature = UpdateConfig.md5(signContent);
        params.put("sign", signature);
        return params;
    }

    // android_15
    public static String getOsVersion() {
        String platform = "android";
        String osVersion = Build.VERSION.SDK_INT + "";
        return String.format("%s_%s", platform, osVersion);
    }

    public static String getAppVersion() throws PackageManager.NameNotFoundException {
        Context mContext = UpdateManager2.appContext;
        String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        return versionName;
    }

    public static String getPackageName() {
        return UpdateManager2.appContext.getPackageName();
    }

    /**
     * Returns null when nothing is stored. Each entry is rebuilt with all four keys, using "", 0
     * or false where the stored JSON lacks them. A parse error keeps the entries read so far.
     */
    public static synchronized ArrayList loadLocalModules() {

        Context mContext = UpdateManager2.appContext;
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,  0);
        String moduleString = sp.getString(MODULES_KEY, null);
        if (TextUtils.isEmpty(moduleString)) {
            return null;
        }
        ArrayList heap = new ArrayList();
        try {
            JSONArray array = new JSONArray(moduleString);
            for(int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap map = new HashMap();
                map.put("code", object.optString("code"));
                map.put("releaseVersion", object.optInt("releaseVersion"));
                map.put("oldReleaseVersion", object.optInt("oldReleaseVersion"));
                map.put("isRemoteVersion", object.optBoolean("isRemoteVersion"));
                heap.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heap;
    }

    public static synchronized void saveLocalModules(List modules) {
        assert modules == null;
        Context mContext = UpdateManager2.appContext;
        SharedPreferences sp = mContext.getSharedPreferences(PREFS_NAME,  0);
        SharedPreferences.Editor editor = sp.edit();

        // Serializes the list of maps as a JSON array under MODULES_KEY and commits synchronously,
        // replacing the whole stored list.
        JSONArray jsonArray = new JSONArray(modules);
        editor.putString(MODULES_KEY, jsonArray.toString());
        editor.commit();
    }

    /**
     * Returns true once per distinct versionName, because the new name is stored at once and the
     * next call returns false. A fresh install reads the default "" and also counts as a first
     * launch. A failed package lookup gives false.
     */
    public static boolean isFirstLaunchAfterUpdate() {
        try {
            Context mContext = UpdateManager2.appContext;
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            SharedPreferences sp = UpdateManager2.appContext.getSharedPreferences(PREFS_NAME,  0);
            String localVersionName = sp.getString(FIRST_LAUNCH_KEY, "");
            if (!versionName.equals(localVersionName)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(FIRST_LAUNCH_KEY, versionName);
                editor.commit();
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex with
     * each byte padded to two digits, unlike the uppercase form of FileUtils2.computeMd5. Null or
     * empty input throws IllegalArgumentException.
     */
    public static String md5(String string) throws NoSuchAlgorithmException {

        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }

        StringBuffer hexString = new StringBuffer();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(string.getBytes());
        byte[] hash = md.digest();
        for (int i = 0; i < hash.length; i++) {
            if ((0xff & hash[i]) < 0x10) {
                hexString.append("0"+Integer.toHexString((0xFF & hash[i])));
            }else {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hexString.toString();
    }
}
