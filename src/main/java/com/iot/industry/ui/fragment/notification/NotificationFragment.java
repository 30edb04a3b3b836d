/*
 * Shows the stored notification messages in a RecyclerView and opens the live player for the
 * camera a tapped message belongs to. The list is reloaded from NotificationMessageHelper whenever
 * the fragment becomes visible to the user and whenever a MessageNotificationEvent arrives, and an
 * empty-state tip is shown when there are no messages. A tap asks the cloud for that device's
 * camera info by device id, builds a CameraDeviceInfo from the first result, adds it to
 * DeviceManager and then jumps to playback at the message's start time.
 */
package com.iot.industry.ui.fragment.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.event.MessageNotificationEvent;
import com.privivel.delegate.util.JumpUtils;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.ui.fragment.notification.adapter.NotificationMsgAdapter;
import com.iot.industry.ui.fragment.notification.data.NotificationMessage;
import com.iot.industry.ui.fragment.notification.data.NotificationMessageHelper;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.BMSCameraResult;
import com.bradevio.iot.IOT;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationFragment extends BaseFragment {

    private RecyclerView mRv;
    private NotificationMsgAdapter mAdapter;
    private TextView mTipTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_center, container, false);
        initView(view);
        // setUserVisibleHint can be called before the view exists, while mAdapter is still null,
        // and the load is then skipped. Calling it again here loads the list once the adapter is
        // built.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view;
    }

    private void initView(View view) {
        mRv = view.findViewById(R.id.rv_notification_message);
        mTipTextView = view.findViewById(R.id.tv_tips);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NotificationMsgAdapter(getContext());
        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new NotificationMsgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final NotificationMessage message) {
                // The message is passed on so its device id and start time can be used after the
                // network reply arrives.
                getCameraInfo(message);
            }
        });
    }

    private void getCameraInfo(final NotificationMessage message) {

        List<String> list = new ArrayList<String>();
        list.add(message.getDeviceId());

        // Only onResponse is handled. A null result or a non-zero code does nothing, and the tap
        // gives no feedback.
        IOT.getInstance().industryCameraInfo(list, null, null, new CLCallback<BMSCameraResult>() {
            @Override
            public void onResponse(BMSCameraResult bmsCameraResult) {
                if (bmsCameraResult != null && bmsCameraResult.getCode() == 0) {
                    BMSCameraResult.BeanData beanData = bmsCameraResult.getData();

                    if (beanData != null && beanData.getResultList() != null && beanData.getResultList().size() != 0) {
                        // Only the first camera in the result list is used.
                        BMSCameraResult.BMSCameraInfo bmsCameraInfo = beanData.getResultList().get(0);
                        if (bmsCameraInfo == null) {
                            return;
                        }

                        // The camera is built from the reply's MAC, name and share id plus the
                        // real user token. Share state, view privilege, 30 service days and the
                        // listed capabilities are fixed values, not read from the reply.
                        CameraDeviceInfo info = new CameraDeviceInfo(bmsCameraInfo.getMac());
                        info.setName(bmsCameraInfo.getCameraName());
                        info.setShareId(bmsCameraInfo.getShareId());
                        info.setToken(VirtualUserManager.getInstance().getRealUserToken());
                        info.setShareState(3);
                        info.setPrivView(3);
                        info.setServiceDays(30);

                        info.setSupportFullDuplexTalk(true);
                        info.setSupportMotionDetection(true);
                        info.setSupportSoundDetection(true);
                        info.setSupportSdcard(true);
                        info.setSupportNewP2P(true);

                        DeviceManager.getInstance().addDevice(info);

                        // A missing message start time is passed as -1.
                        JumpUtils.jumpToPlayerLivePage(getActivity(), info, message.getStartTime() == null ? -1 : message.getStartTime());
                    } else {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null, so the toast is skipped then. An empty result list means the
                        // device is no longer shared with the organization.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "设备已取消组织分享，无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private void showEmpty() {
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(R.string.message_list_no_message);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
    }

    private void hideEmpty() {
        mTipTextView.setVisibility(View.GONE);
        mTipTextView.setText(R.string.message_list_no_message);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while the adapter is null, which is the case before onCreateView runs.
        if (isVisibleToUser && mAdapter != null) {
            // 排序
            List<NotificationMessage> list = NotificationMessageHelper.getDesc(getContext());
            if (list == null || list.size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
            // Called even when list is null, so the adapter receives whatever getDesc returned.
            mAdapter.addItems(list, true);
        }
    }

    /**
     * Delivered on the main thread by EventBus, which lets the view be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNotificationEvent event) {
        // 排序
        List<NotificationMessage> list = NotificationMessageHelper.getDesc(getContext());
        if (list == null || list.size() == 0) {
            showEmpty();
        } else {
            hideEmpty();
        }
        mAdapter.addItems(list, true);
    }
}
