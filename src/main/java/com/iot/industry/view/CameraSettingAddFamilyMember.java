/*
 * Shows a page for entering an account to share the camera with, built by inflating its layout
 * into itself. The add button passes the trimmed text to the callback, and the close button calls
 * onClose. initView must run before the page shows anything, and uninitView undoes it.
 */
package com.iot.industry.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.iot.industry.R;

/**
 * The page on which a camera's owner enters the account (e-mail address) to share the camera
 * with: "share" hands the trimmed entry to the callback, "cancel" closes the page.
 */
public class CameraSettingAddFamilyMember extends FrameLayout {

    public interface AddFamilyMemberCallBack {
        void onClose();

        void onAddFamilyMemeber(String email);
    }

    private final Activity mActivity;
    private AddFamilyMemberCallBack mCallBack;

    public CameraSettingAddFamilyMember(Context context, Activity activity, AddFamilyMemberCallBack callBack) {
        super(context);
        mActivity = activity;
        mCallBack = callBack;
    }

    /**
     * Nothing is inflated in the constructor, so the page stays empty until this runs.
     */
    public void initView() {
        LayoutInflater.from(mActivity).inflate(R.layout.camera_setting_add_family_member, this, true);
        final EditText account = findViewById(R.id.share_et_account);
        findViewById(R.id.share_btn_add).setOnClickListener(v -> {
            String email = account.getText().toString().trim();
            // An entry of only spaces trims to an empty string and is ignored.
            if (mCallBack != null && !TextUtils.isEmpty(email)) {
                mCallBack.onAddFamilyMemeber(email);
            }
        });
        findViewById(R.id.share_btn_close).setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onClose();
            }
        });
    }

    public void uninitView() {
        mCallBack = null;
        removeAllViews();
    }
}
