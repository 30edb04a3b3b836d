package com.iot.industry.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.SaveSettingTask;
import com.iot.industry.R;
import com.iot.industry.view.CircleSeekProgressBar;
import com.v2.clsdk.model.CameraInfo;

/**
 * Full-screen countdown warning for one camera. showWarning writes setting 89 as "1" through
 * PurchaseManager. For a matching source id, the save callback shows the dialog and starts a
 * one-second Handler loop that counts mCurrentPro down from 10 and draws it as progress. When the
 * count leaves the 1–10 range, or the user taps the container, destroy stops the loop, cancels the
 * dialog and writes "0". Neither the back key nor an outside touch closes it.
 */
public class WarningDialog extends Dialog {

    private CircleSeekProgressBar mProgressBar;
    private final CameraInfo mCameraInfo;
    private int mCurrentPro;

    public WarningDialog(Context context, CameraInfo cameraInfo) {
        super(context, R.style.ActionSheetDialogStyle);
        mCameraInfo = cameraInfo;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContentView = inflater.inflate(R.layout.warning_dialog, null);
        setContentView(dialogContentView);
        mProgressBar = dialogContentView.findViewById(R.id.progressBar);
        // Starts full at 100, matching the count of 10 set when the dialog is shown.
        mProgressBar.setProgress(100);
        mProgressBar.setDisplayTextTemple("s");
        mProgressBar.setDisplayTextColor(Color.parseColor("#FF5B4F"));
        mProgressBar.setColorArray(new int[]{Color.parseColor("#FF5B4F"), Color.parseColor("#FF5B4F")});
        mProgressBar.setDisplayTextSize(40);

        LinearLayout warning_container_ll = dialogContentView.findViewById(R.id.warning_container_ll);
        warning_container_ll.setOnClickListener(v -> destroy());
        setCancelable(false);
    }

    public void destroy() {
        if(mHandler != null){
            mHandler.removeMessages(0);
            // Nulling the handler before writing "0" makes the callback for that write return
            // without showing the dialog again. It also means this instance cannot count down a
            // second time.
            mHandler = null;
        }
        cancel();
        updateValueToCamera(89, false); // 关闭
    }

    public void showWarning(){
        updateValueToCamera(89, true); // 启动
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Trace: the count starts at 10, and each second lowers it by one and sets progress to
            // count*10. It reaches 0 after ten ticks, and the eleventh tick finds 0 and calls
            // destroy.
            if(mCurrentPro < 1 || mCurrentPro > 10){
                destroy();
            } else {
                mCurrentPro--;
                mProgressBar.setProgress(mCurrentPro * 10);
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });

    private final SaveSettingTask.ISaveSettingCallback mSaveSettingCallback = new SaveSettingTask.ISaveSettingCallback() {
        @Override
        public void onEnd(String srcId, int code, int stateCode, Object value, int flag) {
            // Matches the source id case-insensitively and ignores code and stateCode, so any
            // reply for this camera shows the dialog while the handler is live.
            if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)){
                if (mHandler == null){
                    return;
                }
                show();
                mCurrentPro = 10;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * 网络可用时保存设置值
     *
     * @param id     配置项
     * @param isOpen 开启(1)  关闭（0）
     */
    private void updateValueToCamera(int id, boolean isOpen) {
        // Without a network connection nothing is sent and the callback never runs, so showWarning
        // shows nothing.
        if (NetworkManager.isNetworkConnected()) {
            final String value = isOpen ? "1" : "0";
            PurchaseManager.saveSettingByPath(mCameraInfo.getSrcId(), id, value, mSaveSettingCallback);
        }


    }

    @Override
    public void onBackPressed() {
        // isCanBack is never set in this class, so it stays false and the back key is ignored.
        if(isCanBack) {
            super.onBackPressed();
        }
    }

    private boolean isCanBack;

}
