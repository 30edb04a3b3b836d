/*
 * Shows the followed-device list for the group id stored in preferences. A refresh asks the
 * group-device API for the group's entries and builds camera records off the main thread. If any
 * entry lacks a share id, it keeps the account devices whose src id matches an entry; otherwise it
 * groups share ids by token, fetches share details in batches of at most MAX_SIZE and fills camera
 * fields from them. Results are appended to mCameraInfos, pushed to DeviceManager as shared
 * devices, and the list is notified, while an empty or missing response resets mCameraInfos
 * instead.
 */
package com.iot.industry.ui.fragment.follow;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.util.JumpUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.widget.rv.IDeviceItem;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.data.DeviceItemCamera;
import com.iot.industry.ui.fragment.ipc.BaseIPCListFragment;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.GetDeviceListResult;
import com.bradevio.clhttpclient.api.model.SmbGetShareDeviceInfo;
import com.bradevio.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.utils.ThreadManager;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowManagerFragment extends BaseIPCListFragment {

    /**
     * Each successful load appends to this list; only handlerErrorState replaces it with an empty
     * one. Whether it is empty decides what getCurrentListData returns.
     */
    private List<IDeviceItem> mCameraInfos = new ArrayList<>();
    /**
     * Largest number of share ids sent in a single share-detail request.
     */
    private static final int MAX_SIZE = 50;
    List<String> mIds = new ArrayList<>();

    @Override
    public void initView(View view) {
        super.initView(view);
        isShowCommHeader(true, -1);
        handlerClcik();
    }

    private void handlerClcik() {
        // The common header's multi-screen control opens the multi-play page, with an extra
        // marking that it was launched from this page.
        setOnCommonScreenMulManager(view -> {
            Intent intent = new Intent();
            intent.putExtra(".go_mul_play_page_form_follow_page", true);
            JumpUtils.JumpToMulPlayerPage(mActivity, intent);
        });
    }

    @Override
    public void handlerRefreshClick() {
        if (null != mActivity) {
            // The group id comes from the encrypted "GeneralInfo" preferences; when nothing is
            // saved, an empty string is passed on unchanged.
            String groupId = EncryptPreference.getInstance(mActivity, "GeneralInfo").getString(".app_default_select_group_id", "");
            gbGetCurrentFollowDeviceList(groupId);
        }
    }

    @Override
    public List<IDeviceItem> getCurrentListData() {

        // Devices are looked up by the follow parent MAC, the same value written into each built
        // camera's device version and IP address fields.
        List<CameraDeviceInfo> cameras = DeviceManager.getInstance().getDevicesByStoreId(MultiDeviceManager.getInstance().getFollowParentMac());
        ArrayList<IDeviceItem> datas = new ArrayList<>();
        for(CameraDeviceInfo info : cameras){
            datas.add(new DeviceItemCamera(info));
        }

        // While mCameraInfos is empty, that empty list itself is returned; otherwise the items
        // built from DeviceManager are sorted and returned.
        return mCameraInfos.size() == 0 ? mCameraInfos : sortCameraInfoList(datas);
    }

    public List<IDeviceItem> sortCameraInfoList(List<IDeviceItem> infos) {
        // Sorts the given list in place and returns that same list, so callers see the reordering
        // either way.
        Collections.sort(infos,new Comparator<IDeviceItem>() {

            @Override
            public int compare(IDeviceItem o1, IDeviceItem o2) {
                // Plain String order on src ids, so "A10" sorts before "A9"; the result is reduced
                // to -1, 0 or 1.
                int a = o1.getSrcId().compareTo(o2.getSrcId());
                if (a > 0) {
                    return 1;
                } else if (a < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return infos;
    }

    @Override
    public PAGE_TYPE getCurrentPageType() {
        return PAGE_TYPE.IPC_FOLLOW;
    }

    public void gbGetCurrentFollowDeviceList(String groupId) {
        ApiService.getInstance().smbGetGroupDeviceList(groupId, new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(final Object response) {
                final SmbGroupDeviceListResult smbGroupDeviceListResult = (SmbGroupDeviceListResult) response;
                // A null result, null data or an empty data list all route to handlerErrorState,
                // which empties the list and stops here.
                if (null == smbGroupDeviceListResult || smbGroupDeviceListResult.getData() == null) {
                    handlerErrorState();
                    return;
                }
                if (smbGroupDeviceListResult.getData() == null) {
                    handlerErrorState();
                    return;
                }
                if (smbGroupDeviceListResult.getData().size() == 0) {
                    handlerErrorState();
                    return;
                }
                // The rest runs on a ThreadManager thread because the share path below makes
                // blocking sync requests, one per token or batch.
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<CameraDeviceInfo> devices = new ArrayList<CameraDeviceInfo>();
                        // Set at the first entry with an empty share id; the loop then stops, so
                        // the token map may be partial, but that path never reads it.
                        boolean flag = false;
                        Map<String, JSONArray> map = new HashMap<String, JSONArray>();
                        for (SmbGroupDeviceListResult.DataBean dataBean : smbGroupDeviceListResult.getData()) {
                            if (TextUtils.isEmpty(dataBean.getShareId())) {
                                flag = true;
                                break;
                            } else {
                                // Groups share ids by token; for example, entries (T1,s1),
                                // (T1,s2), (T2,s3) give {T1:[s1,s2], T2:[s3]}.
                                if (map.containsKey(dataBean.getToken())) {
                                    JSONArray jsonArray = map.get(dataBean.getToken());
                                    jsonArray.put(dataBean.getShareId());
                                    map.put(dataBean.getToken(), jsonArray);
                                } else {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(dataBean.getShareId());
                                    map.put(dataBean.getToken(), jsonArray);
                                }
                            }
                        }
                        if (flag) {
                            // Fallback path: fetch the whole account device list asynchronously
                            // and match it against the group entries by device id.
                            IOT.getInstance().getDeviceList(new CLCallback<GetDeviceListResult>() {
                                @Override
                                public void onResponse(GetDeviceListResult getDeviceListResult) {
                                    // With a null result, a nonzero failflag or a null device
                                    // list, this publishes whatever devices currently holds and
                                    // notifies directly from the callback.
                                    if (null == getDeviceListResult || getDeviceListResult.getFailflag() != 0 || getDeviceListResult.getDevicelist() == null) {
                                        //并未拿到设备列表
                                        for (CameraDeviceInfo cam : devices) {
                                            mCameraInfos.add(new DeviceItemCamera(cam));
                                        }
                                        DeviceManager.getInstance().updateSharedDevices(copyList(devices));
                                        notifyDeviceChange(null, null);
                                        return;
                                    }

                                    ArrayList<GetDeviceListResult.EsdDeviceInfo> devicelist = getDeviceListResult.getDevicelist();

                                    ArrayList<CameraDeviceInfo> cameraDeviceInfos = new ArrayList<CameraDeviceInfo>();
                                    ArrayList<CameraDeviceInfo> cameras = new ArrayList<CameraDeviceInfo>();
                                    for (GetDeviceListResult.EsdDeviceInfo esdDeviceInfo : devicelist) {
                                        CameraDeviceInfo cam = new CameraDeviceInfo(esdDeviceInfo);
                                        // An account device is kept only if its src id equals some
                                        // entry's device id; the break means the first matching
                                        // entry supplies the name and token.
                                        for (SmbGroupDeviceListResult.DataBean dataBean : smbGroupDeviceListResult.getData()) {
                                            if (cam.getSrcId().equals(dataBean.getDeviceId())) {
                                                cam.setAccessLevel(1);
                                                cam.setName(dataBean.getDeviceName());
                                                cam.setToken(dataBean.getToken());
                                                // The follow parent MAC is stored in both the device
                                                // version and IP address fields, the same as on the
                                                // share path.
                                                cam.setDeviceVersion(MultiDeviceManager.getInstance().getFollowParentMac());
                                                cam.setIpAddress(MultiDeviceManager.getInstance().getFollowParentMac());

                                                devices.add(cam);
                                                break;
                                            }
                                        }
                                    }

                                    // Posting to the main looper keeps the mCameraInfos update and
                                    // the list notification on the UI thread.
                                    new Handler(Looper.getMainLooper())
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (CameraDeviceInfo cam : devices) {
                                                        mCameraInfos.add(new DeviceItemCamera(cam));
                                                    }
                                                    DeviceManager.getInstance().updateSharedDevices(copyList(devices));
                                                    notifyDeviceChange(null, null);
                                                }
                                            });
                                }
                            });
                        } else {
                            final ArrayList<CameraDeviceInfo> cameraDeviceInfos = new ArrayList<CameraDeviceInfo>();
                            final SmbGetShareDeviceInfo smbGetShareDeviceInfo = new SmbGetShareDeviceInfo();
                            // Starts with an empty data list so that share details from every
                            // token and batch can be appended into one place.
                            smbGetShareDeviceInfo.setData(new ArrayList<SmbGetShareDeviceInfo.DeviceData>());
                            if (map.size() > 0) {
                                Set<Map.Entry<String, JSONArray>> entries = map.entrySet();
                                for (Map.Entry<String, JSONArray> entry : entries) {
                                    String token = entry.getKey();
                                    JSONArray shareIds = entry.getValue();
                                    // For 120 share ids the batches are indexes 0–49, 50–99 and
                                    // 100–119: index advances by MAX_SIZE each round and stops at
                                    // 150.
                                    if (shareIds.length() > MAX_SIZE) {
                                        // 分批请求，每批最多 MAX_SIZE 个
                                        int index1 = 0;
                                        for (int index = 0; index < shareIds.length(); ) {
                                            JSONArray shareIdsLast = new JSONArray();
                                            // index1 is never reset, so each batch continues where
                                            // the previous one ended and collects up to index +
                                            // MAX_SIZE ids.
                                            for (; index1 < index + MAX_SIZE; index1++) {
                                                // Guards the last, shorter batch so the loop does
                                                // not read past the array.
                                                if (index1 < shareIds.length())
                                                    try {
                                                        shareIdsLast.put(shareIds.getString(index1));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                            }
                                            index = index + MAX_SIZE;
                                            // Blocking request with the batch as a JSON array
                                            // string; a null result or null data skips only that
                                            // batch's ids.
                                            SmbGetShareDeviceInfo smbGetShareDeviceInfo1 = IOT.getInstance().smbGetSharedDeviceListGbSync(token, shareIdsLast.toString());
                                            if (smbGetShareDeviceInfo1 != null && smbGetShareDeviceInfo1.getData() != null) {
                                                smbGetShareDeviceInfo.getData().addAll(smbGetShareDeviceInfo1.getData());
                                            }
                                        }
                                    } else {
                                        SmbGetShareDeviceInfo smbGetShareDeviceInfo1 = IOT.getInstance().smbGetSharedDeviceListGbSync(token, shareIds.toString());
                                        if (smbGetShareDeviceInfo1 != null && smbGetShareDeviceInfo1.getData() != null) {
                                            smbGetShareDeviceInfo.getData().addAll(smbGetShareDeviceInfo1.getData());
                                        }
                                    }
                                }
                            }
                            // Every entry with a share id yields one camera, even when no share
                            // detail matched it, in which case it carries only the device id and
                            // the fields set after the inner loop.
                            for (SmbGroupDeviceListResult.DataBean dataBean : smbGroupDeviceListResult.getData()) {
                                if (!TextUtils.isEmpty(dataBean.getShareId())) {
                                    CameraDeviceInfo cam = new CameraDeviceInfo(dataBean.getDeviceId());
                                    if (smbGetShareDeviceInfo.getData() != null && smbGetShareDeviceInfo.getData().size() > 0) {
                                        // Scans the whole detail list without stopping, so if
                                        // several records share a device id, the last one's values
                                        // win.
                                        for (int i = 0; i < smbGetShareDeviceInfo.getData().size(); i++) {
                                            SmbGetShareDeviceInfo.DeviceData deviceData = smbGetShareDeviceInfo.getData().get(i);
                                            if (deviceData != null && TextUtils.equals(deviceData.getDeviceId(), dataBean.getDeviceId())) {
                                                cam.setShareId(dataBean.getShareId());
                                                if (!TextUtils.isEmpty(dataBean.getShareId())) {
                                                    cam.setToken(dataBean.getToken());
                                                    // Shared devices get fixed values: share state 3,
                                                    // view privilege 3, 30 service days, and talk,
                                                    // motion, sound and SD-card support enabled.
                                                    cam.setShareState(3);
                                                    cam.setPrivView(3);
                                                    cam.setServiceDays(30);
                                                    cam.setSupportFullDuplexTalk(true);
                                                    cam.setSupportMotionDetection(true);
                                                    cam.setSupportSoundDetection(true);
                                                    cam.setSupportSdcard(true);
                                                }
                                                cam.setCameraModelAlias(deviceData.getDeviceType());
                                                parseComment(cam, deviceData.getComment());
                                                cam.setSrcId(deviceData.getDeviceId());
                                                // A device name set in the group entry takes
                                                // precedence over the name from the share details.
                                                if (!TextUtils.isEmpty(dataBean.getDeviceName())) {
                                                    cam.setName(dataBean.getDeviceName());
                                                } else {
                                                    cam.setName(deviceData.getDeviceName());
                                                }
                                                cam.setDeviceStatus(getStatus(deviceData.getDeviceStatus()));
                                                cam.setOnlineStatus(deviceData.getOnlineStatus());
                                                // Online is true only for "available" in any letter
                                                // case; any other value, including null, gives
                                                // false.
                                                cam.setOnline("available".equalsIgnoreCase(deviceData.getOnlineStatus()));
                                                // A has-service value that is not a whole number
                                                // leaves the service status unset.
                                                try {
                                                    cam.setServiceStatus(Integer.valueOf(deviceData.getHasService()));
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                                cam.setSerialNumber(deviceData.getSerialNumber());
                                            }
                                        }
                                    }
                                    // These fields are set for every share-path camera, matched or
                                    // not.
                                    cam.setAccessLevel(1);
                                    cam.setDeviceVersion(MultiDeviceManager.getInstance().getFollowParentMac());
                                    cam.setIpAddress(MultiDeviceManager.getInstance().getFollowParentMac());
                                    cameraDeviceInfos.add(cam);
                                }
                            }

                            // Results are posted to the main looper before mCameraInfos and
                            // DeviceManager are updated and the list is notified.
                            new Handler(Looper.getMainLooper())
                                    .post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (CameraDeviceInfo cam : cameraDeviceInfos) {
                                                mCameraInfos.add(new DeviceItemCamera(cam));
                                            }
                                            DeviceManager.getInstance().updateSharedDevices(copyList(cameraDeviceInfos));
                                            notifyDeviceChange(null, null);
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps the status text case-insensitively: Off 0, On 1, Auto 2, OffBySchedule 3, OffByManual
     * 4, OffByUpdate 5; empty, null or unknown text gives -1.
     */
    private int getStatus(String status) {
        if (TextUtils.isEmpty(status))
            return -1;
        if (status.equalsIgnoreCase("Off")) {
            return 0;
        } else if (status.equalsIgnoreCase("On")) {
            return 1;
        } else if (status.equalsIgnoreCase("Auto")) {
            return 2;
        } else if (status.equalsIgnoreCase("OffBySchedule")) {
            return 3;
        } else if (status.equalsIgnoreCase("OffByManual")) {
            return 4;
        } else if (status.equalsIgnoreCase("OffByUpdate")) {
            return 5;
        } else {
            return -1;
        }
    }

    public void parseComment(CameraInfo cam, String comment) {
        if (comment == null)
            return;
        // Turns the bracket and single-quote form into JSON, for example ['FEATURE':2,'UUID':'u']
        // becomes {"FEATURE":2,"UUID":"u"}; the same characters are replaced inside values as
        // well.
        comment = comment.replace('[', '{').replace(']', '}').replace('\'', '\"');
        // Only the JSONObject constructor can throw here, so either all four fields are set or, on
        // a parse failure, none are.
        try {
            JSONObject jsonObject = new JSONObject(comment);
            // A missing FEATURE gives 0, and a missing HWDID or UUID gives an empty string through
            // optString.
            cam.setPtzFeature(jsonObject.optInt("FEATURE", 0));
            cam.setPrivPTZ(1);
            cam.setCameraDeviceId(jsonObject.optString("HWDID"));
            cam.setUuid(jsonObject.optString("UUID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static List<CameraDeviceInfo> copyList(List<CameraDeviceInfo> cameraInfo) {
        // Fills a list with nulls of the source's size, because Collections.copy needs a
        // destination at least as long as the source; the result is a new list holding the same
        // CameraDeviceInfo references.
        List<CameraDeviceInfo> dest = new ArrayList(Arrays.asList(new CameraDeviceInfo[cameraInfo.size()]));
        Collections.copy(dest, cameraInfo);
        return dest;
    }

    private void handlerErrorState() {
        // A new list replaces the old one instead of clearing it, and the notification then shows
        // the empty state.
        mCameraInfos = new ArrayList<>();
        notifyDeviceChange(null, null);
    }

    @Override
    public void onMessageEvent(DataChangedEvent event) {
        super.onMessageEvent(event);
        // Event types 23, 25 and 33 reload from the server, 40 and 41 only redraw the adapter, and
        // any other type gets only the superclass handling.
        switch (event.getEventType()) {
            case 23:
            case 25:
            case 33:
                handlerRefreshClick();
                break;
            case 40:
            case 41:
                notifyAdapter();
                break;
        }
    }


    @Override
    public int getNoDataStr() {
        // Text resource shown when the list has no devices.
        return R.string.not_followed_device;
    }
}
