/*
 * Shows one camera's name and model on a settings screen. onCreate sets the layout and calls
 * initViews, which looks the device up in DeviceManager by the id passed in the intent. The labels
 * are filled and click listeners attached only when that lookup succeeds, so a missing intent or
 * unknown id leaves a static screen.
 */
package com.iot.industry.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.base.BaseActivity;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;

/**
 * 设备设置页面
 */
public class IpcSettingActivity extends BaseActivity {

    private String deviceId;
    private CameraDeviceInfo deviceInfo;

    private ImageView backButton;
    private TextView titleText;
    private TextView actionText;

    private TextView nameText;
    private TextView modelText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_setting);
        initViews();
    }

    private void initViews() {

        backButton = findViewById(R.id.header_action_left_iv);
        titleText = findViewById(R.id.header_title_tv);
        actionText = findViewById(R.id.setting_btn_tv);

        nameText = findViewById(R.id.setting_item_name_tv);
        modelText = findViewById(R.id.setting_item_model_tv);
        if (getIntent() == null) {
            return;
        }

        // The device id comes from the intent extra keyed ".src"; an unknown device ends
        // initialisation here, before any data or listeners are bound.
        deviceId = getIntent().getStringExtra(".src");
        if ((deviceInfo = DeviceManager.getInstance().findDevice(deviceId)) == null) {
            return;
        }
        bindDeviceInfo();
        bindListeners();
    }

    private void bindDeviceInfo() {

        // A null or empty name or model leaves whatever text the layout already holds in that
        // label.
        if (!TextUtils.isEmpty(deviceInfo.getName())) {
            nameText.setText(deviceInfo.getName());
        }
        if (!TextUtils.isEmpty(deviceInfo.getCameraModelType())) {
            modelText.setText(deviceInfo.getCameraModelType());
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private static void onSettingClicked(View view) {

    }

    private void bindListeners() {

        backButton.setOnClickListener(this::onBackClicked);
        actionText.setOnClickListener(IpcSettingActivity::onSettingClicked);
    }
}
