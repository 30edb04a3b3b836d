/*
 * Waits for a newly added camera to appear in the account's device list. startChecking snapshots
 * the current list, and a background thread then refreshes and rescans it every 5 seconds. The
 * thread stops when the camera is found, the check is stopped or the deadline passes, and it
 * reports 0 or 1 through onResult. Camera messages arrive alongside the scan: an add notice can
 * supply the camera id, and an add error either records the id or ends the check with the server's
 * code and a masked bound account.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.uitls.UserPasswordUtils;
import com.v2.nhe.model.ICameraInfo;
import com.v2.nhe.smartlink.CLSmartLink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckCameraPresenter2 extends BaseCheckPresenter2 {

    /**
     * Id of the camera being waited for. It is set by setSrcId, by add messages, by error
     * messages, or by the scan when it finds a camera missing from the snapshot.
     */
    private String mSrcId;
    /**
     * Loop guard for the scan thread. stopCheck clears it, and once it is cleared the thread sends
     * no result.
     */
    private boolean mIsRunning = false;
    private List<ICameraInfo> mCurrentCameraList;
    private long mCheckStartTime;
    private long mCheckTimeOutStamp;
    private Thread mThread;

    /**
     * When true, the scan stops at mCheckTimeOutStamp; when false, it runs until the camera is
     * found or the check is stopped.
     */
    private boolean bCheckTimeOut = true;

    @Override
    public void setSrcId(String srcId) {
        mSrcId = srcId;
    }

    @Override
    public String getMac(){
        if(!TextUtils.isEmpty(mSrcId) && mSrcId.contains("xxxxS_")){
            return mSrcId.replace("xxxxS_","");
        }
        return mSrcId;
    }

    @Override
    public void startChecking() {
        scanCameraList();
    }

    @Override
    protected void onResult(int errorCode) {
        super.onResult(errorCode);
    }

    /**
     * The interrupt does not cut the 5000 ms SystemClock.sleep short, because that call defers
     * interrupts. The thread leaves after its current sleep, once it sees mIsRunning is false.
     */
    @Override
    public void stopCheck() {
        if (mIsRunning) {
            mIsRunning = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void setCheckTimeOut(boolean timeOut) {
        bCheckTimeOut = timeOut;
    }

    /**
     * Restarts the deadline from now; for example, an mTimeOut of 180000 puts the stamp three
     * minutes ahead. The scan thread also sets both values when it starts, which overwrites any
     * earlier call.
     */
    @Override
    public void startCheckTimeOut() {
        bCheckTimeOut = true;
        mCheckStartTime = System.currentTimeMillis();
        mCheckTimeOutStamp = mCheckStartTime + mTimeOut;
    }

    private void scanCameraList() {
        mIsRunning = true;
        // The snapshot is taken on the calling thread before the scan thread starts, so devices
        // already listed are not mistaken for the new one.
        mCurrentCameraList = getSnapshotCameraList();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mCheckStartTime = System.currentTimeMillis();
                mCheckTimeOutStamp = mCheckStartTime + mTimeOut;
                Logger.i(String.format("Do in background to startChecking camera list, session=[%s]", mCheckStartTime));
                do {
                    // Because the sleep comes first, the first poll happens about 5 s after start.
                    // With a 120000 ms timeout the deadline is checked after each poll, which
                    // gives roughly 24 polls.
                    SystemClock.sleep(CHECK_INTERVAL);
                    if (!mIsRunning) {
                        Logger.i(String.format("Check camera list is cancelled, session=[%s]", mCheckStartTime));
                        break;
                    }
                    DeviceManager.getInstance().notifyServerChange(DeviceManager.RefreshType.TYPE_SERVER,
                            VirtualUserManager.getInstance().getRealUserToken(),
                            VirtualUserManager.getInstance().getStoreId(),
                            MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                            MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                            MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                            0L);
                    List<CameraDeviceInfo> deviceList = DeviceManager.getInstance().getDeviceList2();
                    // A null list ends the thread at once: no result is sent, smart link is not
                    // stopped and mIsRunning stays true.
                    if (null == deviceList) {
                        return;
                    }
                    for (CameraDeviceInfo camera : deviceList) {
                        if (!TextUtils.isEmpty(mSrcId)){
                            if (mSrcId.equalsIgnoreCase(camera.getSrcId())){
                                Logger.i(String.format("Find new camera, name=[%s], id=[%s]", camera.getName(), mSrcId));
                                findNewCamera = true;
                            }
                        }else {
                            // a camera missing from the snapshot taken before checking is the new one
                            boolean find = true;
                            for (ICameraInfo snapshotCamera : mCurrentCameraList) {
                                if (camera.getSrcId().equalsIgnoreCase(snapshotCamera.getSrcId())) {
                                    find = false;
                                    break;
                                }
                            }
                            if (find) {
                                Logger.i(String.format("Find new camera, session=[%s], name=[%s], id=[%s]", mCheckStartTime, camera.getName(), camera.getSrcId()));
                                mSrcId = camera.getSrcId();
                                findNewCamera = true;
                            }
                        }
                    }
                } while (!findNewCamera && mIsRunning && (!bCheckTimeOut || System.currentTimeMillis() < mCheckTimeOutStamp));
                Logger.i(String.format("----- scan end -_-!!, session=[%s]", mCheckStartTime));
                if (CLSmartLink.getInstance() != null) {
                    CLSmartLink.getInstance().stopSmartLink();
                }
                // A stopped check reports nothing. Otherwise the result is 0 only when an id is
                // known and DeviceManager finds that device, and 1 in every other case; for
                // example, a timeout with no id seen gives 1.
                if (mIsRunning) {
                    if (!TextUtils.isEmpty(mSrcId) && DeviceManager.getInstance().findDevice(mSrcId) != null) {
                        DeviceManager.getInstance().notifyServerChange(DeviceManager.RefreshType.TYPE_SERVER,
                                VirtualUserManager.getInstance().getRealUserToken(),
                                VirtualUserManager.getInstance().getStoreId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                                0L);
                        onResult(0);
                    } else {
                        DeviceManager.getInstance().notifyServerChange(DeviceManager.RefreshType.TYPE_SERVER,
                                VirtualUserManager.getInstance().getRealUserToken(),
                                VirtualUserManager.getInstance().getStoreId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                                0L);
                        onResult(1);
                    }
                }
            }
        }, "AddCameraWaitingThread");
        mThread.start();
    }

    private List<ICameraInfo> getSnapshotCameraList() {
        List<ICameraInfo> data = new ArrayList<>();
        // Copies the list, so later changes to the manager's list do not alter the snapshot.
        // ArrayList.addAll throws NullPointerException if getDeviceList2 returns null.
        data.addAll(DeviceManager.getInstance().getDeviceList2());
        return data;
    }

    @Override
    public void onCameraMessage(MessageType type, Object data, Map<String, String> param) {
        super.onCameraMessage(type, data, param);
        if (type == MessageType.AddNewCamera) {
            Logger.i(String.format( "Received new camera xmpp message, id=[%s],class=[%s]", mSrcId,this));
            // The first add notice supplies the id. A later notice is taken only if it ends with
            // the current id, ignoring case; for example, a current id of abc123 and a notice of
            // xxxxS_abc123 replaces it with the longer form.
            if (TextUtils.isEmpty(mSrcId)) {
                mSrcId = String.valueOf(data);
                Logger.i(String.format( "Received new camera xmpp message, id=[%s]", mSrcId));
            } else if(isSameCamera(String.valueOf(data))){
                mSrcId = String.valueOf(data);
                Logger.i(String.format( "Still in process of add %s, skip to process %s", mSrcId, data));
            }
        } else if (type == MessageType.AddNewCameraError) {
            Logger.i("AddNewCameraError");
            int errorCode;
            JSONObject errObj = (JSONObject) data;
            // optString returns an empty string when errorcode is missing, and Integer.valueOf
            // then throws NumberFormatException.
            errorCode = Integer.valueOf(errObj.optString("errorcode"));
            Logger.i(String.format( "AddNewCameraError errorCode=[%s]", errorCode));
            // Code 1112 only records the device id and leaves the scan running; 1114 and every
            // other code end the check with that code.
            if (errorCode == 1112) {
                mSrcId = errObj.optString("deviceid");
                Logger.i(String.format("Received new camera error xmpp message, id=[%s]", mSrcId));
            } else if (errorCode == 1114) {
                String imei = errObj.optString("imei");
                mSrcId = errObj.optString("deviceid");
                Logger.i(String.format("serial number %s is used", imei));
                onResult(errorCode);
            } else {
                mSrcId = errObj.optString("deviceid");
                String oldAccount = errObj.optString("oldmobile");
                // mask the account the device is already bound to
                if (!TextUtils.isEmpty(oldAccount)) {
                    // An 11-character account keeps its first three and last four characters; for
                    // example, 12345678901 becomes 123****8901.
                    if (oldAccount.length() == 11) {
                        oldAccount = oldAccount.substring(0, 3) + "****" + oldAccount.substring(7);
                    }
                }
                if (!TextUtils.isEmpty(oldAccount)) {
                    if (UserPasswordUtils.isValidEmailFormat(oldAccount)) {
                        String[] emailSegments = oldAccount.split("@");
                        // For an email, the part before @ is masked by its length. One character
                        // becomes *, two keep the first character plus *, and longer parts keep
                        // the first and last characters around ***, so abcde becomes a***e. The
                        // domain is kept unchanged.
                        if (emailSegments[0].length() == 1) {
                            oldAccount = "*@" + emailSegments[1];
                        } else if (emailSegments[0].length() == 2) {
                            oldAccount = emailSegments[0].substring(0, 1) + "*@" + emailSegments[1];
                        } else {
                            oldAccount = emailSegments[0].substring(0, 1) + "***" + emailSegments[0].substring(emailSegments[0].length() - 1, emailSegments[0].length()) + "@" + emailSegments[1];
                        }
                    }
                }
                // Returned to the callback as bindeAccount in the result.
                mBindedAccount = oldAccount;
                String owercode = errObj.optString("deviceid");
                int index = owercode.indexOf("_");
                if (index > 0) {
                    owercode = owercode.substring(index + 1, owercode.length());
                }
                onResult(errorCode);
            }
        }
    }

    /**
     * Case-insensitive suffix match; an empty current id matches anything.
     */
    private boolean isSameCamera(String id) {
        if(TextUtils.isEmpty(mSrcId)){
            return true;
        }
        return id.toLowerCase().endsWith(mSrcId.toLowerCase());
    }

    /**
     * Only the scan thread sets this, to end its loop, and nothing in this class resets it to
     * false.
     */
    boolean findNewCamera;
}
