/*
 * Drives the React Native hot update. init stores configuration in static fields that UpdateConfig
 * and FileUtils2 also read. checkVersion posts the signed module list to the update server, and
 * processRemoteModule decides for each module whether to download, upgrade or roll back. Each
 * module lives in a folder named after its code that holds _current, _new and _old copies, and
 * downloads unpack into a _temp folder first.
 */
package dalrenor.reactnative.hotupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalrenor.HybridConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager2 {

    /** System property with the update server's address (scheme://host[:port]), in place of the default hosts. */
    public static final String UPDATE_URL_PROPERTY = "iot.rn.update.url";

    static boolean stagingEnv = false; // 是否为上线前测试环境。true表示测试环境
    static boolean overseasDomain = false;

    static Context appContext;
    static int rnVersion;                  //RN版本号
    static String productKey;
    static int protocolVersion;
    static ArrayList localModules;              // 已更新的RN模块版本
    static ArrayList<HashMap> remoteModules;    // 本地保存的RN模块版本，按云端结果更新

    /*
     * 初始化RN模块的相关信息
     * 另外，App升级后首次启动时保存传入的模块信息
     */
    public static void init(Context context, int rnVersion, String productKey, int protocolVersion, List localModules, boolean stagingEnv, boolean overseasDomain) {
        // Must run before any other call here. On the first launch after an app upgrade, the
        // caller's module list replaces the stored one. Otherwise the stored list is used, and it
        // may be null if nothing was saved.
        appContext = context;
        UpdateManager2.rnVersion = rnVersion;
        UpdateManager2.productKey = productKey;
        UpdateManager2.protocolVersion = protocolVersion;
        UpdateManager2.stagingEnv = stagingEnv;
        UpdateManager2.overseasDomain=overseasDomain;

        if (UpdateConfig.isFirstLaunchAfterUpdate()) {
            UpdateConfig.saveLocalModules(localModules);
            UpdateManager2.localModules = new ArrayList<>(localModules);
        } else {
            UpdateManager2.localModules = UpdateConfig.loadLocalModules();
        }
    }

    public static void checkVersion() {

        JSONObject requstData = null;
        try {
            requstData = UpdateConfig.buildCheckParams(rnVersion, productKey, protocolVersion, localModules);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the system property is set, it overrides both built-in hosts. Otherwise stagingEnv
        // picks the staging host, and overseasDomain picks the com or cn production domain. The
        // checkVersion path is appended in every case.
        String url = System.getProperty(UPDATE_URL_PROPERTY, stagingEnv ? "https://codepush.staging.example" : String.format("https://update.%s.hotupdate.example/auto-update", overseasDomain?"com":"cn"));
        url += "/hotReplace/v1/rn/checkVersion";
        Log.i(HybridConstants.LOG_TAG, url);
        UpdateHttp.postJson(url, requstData.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(HybridConstants.LOG_TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String requestText = response.body().string();
                    if (TextUtils.isEmpty(requestText)) {
                        return;
                    }
                    Log.i(HybridConstants.LOG_TAG, requestText);
                    // remoteModules is reloaded from storage on each response, so decisions
                    // compare against the persisted records rather than the in-memory
                    // localModules.
                    remoteModules = UpdateConfig.loadLocalModules();
                    JSONObject userObj = new JSONObject(requestText);
                    int code = userObj.optInt("code");
                    JSONArray jsonArray = userObj.optJSONArray("data");
                    if (code == 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject constuObj = jsonArray.getJSONObject(i);
                            processRemoteModule(constuObj);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally frees the connection even when parsing fails.
                    response.close();
                }
            }
        });
    }

    /**
     * Decides one module's action by comparing its remote record with remoteModules, which
     * checkVersion loads first. Every change is applied only from a completion callback, so a
     * failed download leaves the record untouched.
     */
    public static void processRemoteModule(JSONObject remote) {
        int status = remote.optInt("status");
        String code = remote.optString("code");
        int releaseVersion = remote.optInt("releaseVersion");
        int protocolVersion = remote.optInt("protocolVersion");

        // 对比原生的协议版本
        if (UpdateManager2.protocolVersion < protocolVersion) { // 协议版本大于本地的协议版本，不需要更新
            return;
        }

        // 标识code heap中是否包含该code
        HashMap sameLocalModule = null;
        // If several records share the code, the last match is used.
        for (int i = 0; i < remoteModules.size(); i++) { // 加载本地的模块
            HashMap module = (HashMap) remoteModules.get(i);
            String localCode = (String) module.get("code");
            if (localCode.equals(code)) {
                sameLocalModule = module;
            }
        }

        // local rc heap中不包含该code
        if (sameLocalModule == null) { // 本地不存在, 强制更新
            downloadModule(remote, new CompleteListener() {
                @Override
                public void onComplete() { // 下载完毕，添加到remoteModules
                    // The record is added only after the archive passes the MD5 check and is
                    // unpacked, and then the whole list is saved.
                    HashMap map = new HashMap() {{
                        put("releaseVersion", releaseVersion);
                        put("code", code);
                        put("isRemoteVersion", true);
                    }};
                    remoteModules.add(map);
                    UpdateConfig.saveLocalModules(remoteModules);
                }
            });
            return;
        }

        // code heap中包含该code
        // 对于同个local heap中的模块，处理方式如下：
        Integer localReleaseVersion = (Integer) sameLocalModule.get("releaseVersion");
        Integer oldVersion = (Integer) sameLocalModule.get("oldReleaseVersion");

        // 状态码等于2，表示回滚到保留的旧版本
        boolean isRollback = status == 2;

        // 非回滚状态且云端版本更高时，下载新版本
        boolean isUpgrade = !isRollback && releaseVersion > localReleaseVersion;
        // upgrade this module to the remote version
        if (isUpgrade) {
            // sameLocalModule is assigned in the loop and so is not effectively final; this alias
            // lets the callback reach the record. For local 3 and remote 5 without status 2, the
            // record ends with releaseVersion 5 and oldReleaseVersion 3.
            HashMap module = sameLocalModule;

            // 记录最近的旧版本，而不是最原始的版本
            downloadModule(remote, new CompleteListener() {
                @Override
                public void onComplete() {
                    module.put("releaseVersion", releaseVersion);
                    module.put("oldReleaseVersion", localReleaseVersion);
                    module.put("isRemoteVersion", true);
                    UpdateConfig.saveLocalModules(remoteModules);
                }
            });
            return;
        }

        // switch to the reserved old version
        boolean isSwitchVersion = releaseVersion == localReleaseVersion && isRollback && oldVersion != null;
        // Rollback needs status 2, a remote version equal to the local one, and a recorded old
        // version. Local 5 with old 3 becomes 3 with old 0 and still counts as remote. With an old
        // version of 0, isRemoteVersion becomes false. Any other combination changes nothing.
        if (isSwitchVersion) {
            HashMap module = sameLocalModule;
            switchVersion(remote, new CompleteListener() {
                @Override
                public void onComplete() {
                    module.put("releaseVersion", oldVersion);
                    module.put("oldReleaseVersion", 0);
                    module.put("isRemoteVersion", oldVersion != 0);
                    UpdateConfig.saveLocalModules(remoteModules);
                }
            });
        }
    }

    /**
     * Downloads the full archive to <code>.zip and rejects it unless its MD5 matches fullFileMD5
     * ignoring case; an empty expected value also rejects it. It then unpacks into <code>_temp.
     */
    static void downloadModule(JSONObject remote, CompleteListener listener) {
        String code = remote.optString("code");
        String fullFilePath = remote.optString("fullFilePath");
        String fullFileMD5 = remote.optString("fullFileMD5");
        File updateDir = FileUtils2.getUpdateDir();
        File zipFile = new File(updateDir, code+".zip");
        File rnDir = new File(updateDir, code);
        FileUtils2.ensureDir(rnDir);
        File unzipDir = new File(updateDir, code+"_temp");

        UpdateHttp.downloadFile(fullFilePath, zipFile, new CompleteListener() {
            @Override
            public void onComplete() {
                // 校验
                String md5 = FileUtils2.computeMd5(zipFile.getAbsolutePath());
                if (TextUtils.isEmpty(fullFileMD5) || !fullFileMD5.toUpperCase().equals(md5)) {
                    return;
                }

                try {
                    // unzip zipFile
                    FileUtils2.unzip(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());
                    zipFile.delete();
                    /*
                        下载成功后，将
                        1.更新current目录
                        2.更新new目录
                     */

                    FileUtils2.copyRecursively(new File(rnDir, code + "_new"), new File(rnDir, code + "_old"));
                    // _new was copied to _old just above, before being overwritten, so _old keeps
                    // the previous version. The archive's top-level folder named after the code
                    // becomes both _new and _current, and if that folder is absent copyRecursively
                    // leaves them unchanged.
                    FileUtils2.copyRecursively(new File(unzipDir, code), new File(rnDir, code + "_new"));
                    FileUtils2.copyRecursively(new File(unzipDir, code), new File(rnDir, code + "_current"));
                    FileUtils2.deleteRecursively(unzipDir);
                    // Reached only when every step succeeds; any exception is printed and the
                    // listener is not called.
                    listener.onComplete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    // 复制旧版本的业务包，用File1替换File2
    static void switchVersion(JSONObject remote, CompleteListener listener) {
        // Runs synchronously on the caller's thread. It copies _old over both _current and _new
        // and keeps _old; a missing _old leaves both unchanged, yet the listener still runs.
        String code = remote.optString("code");
        File updateDir = FileUtils2.getUpdateDir();
        File rnDir = new File(updateDir, code);
        FileUtils2.ensureDir(rnDir);
        try {
            FileUtils2.copyRecursively(new File(rnDir, code + "_old"), new File(rnDir, code + "_current"));
            FileUtils2.copyRecursively(new File(rnDir, code + "_old"), new File(rnDir, code + "_new"));
            listener.onComplete();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a text dump of the stored module records, pretty-printed with a four-space indent,
     * plus the RN and protocol versions and the staging flag.
     */
    public static String getEnvironmentInfo() {
        ArrayList heap = UpdateConfig.loadLocalModules();
        StringBuffer sb = new StringBuffer();
        sb.append("\n------ReactNative Info------\n");
        try {
            JSONArray array = new JSONArray(heap);
            String info = String.format("Local Modules:%s \n", array.toString(4));
            sb.append(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append(String.format("RN Version: %d\n", UpdateManager2.rnVersion));
        sb.append(String.format("Protocol Version: %d\n", UpdateManager2.protocolVersion));
        sb.append(String.format("Env: %s\n", new Boolean(stagingEnv).toString()));
        sb.append("\n------ReactNative Info------\n");
        return sb.toString();
    }

    /**
     * Signals a finished step and is called only on success: on an OkHttp thread for downloads,
     * and on the caller's thread for switchVersion.
     */
    interface CompleteListener {
        void onComplete();
    }

}
