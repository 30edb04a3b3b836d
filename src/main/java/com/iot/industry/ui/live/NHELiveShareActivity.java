/*
 * Shows the private shares of one camera, lets the user share it with a further email address and
 * lets them remove a share from a long-press delete mode. onCreate resolves the camera from the
 * ".src" intent extra. initData then fetches the share list, and only its response builds the list
 * view. mPrivateShareList is the state shared by the adapter, the add callback and the remove
 * path. Every network call shows the progress dialog first and hides it in its response. Delete
 * mode has no flag of its own: it is the adapter's mSelectItem being zero or more, and
 * outDeleteMode resets it to -1.
 */
package com.iot.industry.ui.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseDeviceActivity;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.view.CameraSettingAddFamilyMember;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.GetPrivateShareListResult;
import com.bradevio.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.bradevio.clhttpclient.api.model.ShareDeviceInfo;
import com.bradevio.iot.IOT;

import java.util.ArrayList;

/**
 * Description: Live share activity
 */
public class NHELiveShareActivity extends BaseDeviceActivity {

    private CameraDeviceInfo mCameraInfo = null;
    private String mSrcId;
    private CameraSettingAddFamilyMember mAddFamilyMemberView;
    private RelativeLayout mRl_container;
    private ProgressDialog loadingProgressCircle;
    private ListView mFamilyMemberList;
    private FamilyMemberAdapter mFamilyMemberAdapter;
    private View mDeleteView;
    private View mTv_title;
    private ArrayList<ShareDeviceInfo> mPrivateShareList = new ArrayList<>();
    private Dialog mDialog;

    @Override
    public String getSrcId() {
        return mSrcId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_setting_family_manger);
        // The ".src" extra also feeds getSrcId, which the device lookup below reads. If the camera
        // isn't found, the activity finishes before any request or view wiring happens.
        mSrcId = getIntent().getStringExtra(".src");
        mCameraInfo = DeviceManager.getInstance().findDevice(getSrcId());
        if (mCameraInfo == null) {
            finish();
            return;
        }
        // initData only starts the request. The list, the bottom bar and the adapter are set up
        // from its response through initMemberListView.
        initData();
        initView();
    }

    private void initData() {
        if (mCameraInfo == null) {
            return;
        }
        showProgressCircle();
        IOT.getInstance().getPrivateShareList(mCameraInfo.getSrcId(), new CLCallback<GetPrivateShareListResult>() {
            @Override
            public void onResponse(GetPrivateShareListResult result) {
                hideProgressCircle();
                // On a failed or empty response the progress dialog is hidden, but the list view
                // is never built and the bottom bar keeps its layout visibility.
                if (result == null || result.getFailflag() != 0 || result.getSharelist() == null) {
                    return;
                }
                // The field is replaced by a new list rather than refilled. The adapter reads
                // mPrivateShareList on every call, so it follows the replacement.
                if (mPrivateShareList != null) {
                    mPrivateShareList.clear();
                    mPrivateShareList = null;
                }
                mPrivateShareList = new ArrayList<>();
                mPrivateShareList.addAll(result.getSharelist());
                // The one-time long-press hint is offered only when at least one share exists.
                if (mPrivateShareList.size() > 0) {
                    // Long press the list dialog prompt
                    showLongClicktoDeleteDialog();
                }
                initMemberListView();
            }
        });
    }

    private void initView() {
        // Add container
        mRl_container = (RelativeLayout) findViewById(R.id.cameraSetting_familyManger_container);

        // Title
        mTv_title = findViewById(R.id.cameraSetting_familyManger_title);
        mTv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        // Bottom
        View bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the add page first leaves delete mode, so no row stays selected under
                // the overlay.
                if (isDeleteMode()) {
                    outDeleteMode();
                }
                addView();
            }
        });

        // Change the “To xxx” card
        TextView toTips = (TextView) findViewById(R.id.share_tv_to_tips);
        // Text set here is overwritten by updateMemberListView once the list loads, with an
        // empty-list message when there are no shares.
        toTips.setText(getString(R.string.setting_share_to, mCameraInfo.getName()));

        // Delete share
        mDeleteView = findViewById(R.id.share_iv_delete);
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected index is checked against the current list, because the list may
                // have changed since the row was long-pressed.
                if (mFamilyMemberAdapter.mSelectItem >= 0 &&
                        mFamilyMemberAdapter.getItem(mFamilyMemberAdapter.mSelectItem) != null) {
                    removeFamilyMember(mFamilyMemberAdapter.mSelectItem);
                }
            }
        });
    }

    private void initMemberListView() {
        // Listeners and the adapter are attached once. Later refreshes go through
        // updateMemberListView and notifyDataSetChanged.
        if (mFamilyMemberList != null) {
            return;
        }

        // Initialization members
        mFamilyMemberList = (ListView) findViewById(R.id.cameraSetting_familyManger_familyMemberList);
        if (mFamilyMemberAdapter == null) {
            mFamilyMemberAdapter = new FamilyMemberAdapter();
            mFamilyMemberList.setAdapter(mFamilyMemberAdapter);
        } else {
            mFamilyMemberList.setAdapter(mFamilyMemberAdapter);
        }
        mFamilyMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap moves the selection only while already in delete mode. In normal mode a
                // tap does nothing, and only a long press enters delete mode.
                if (mFamilyMemberAdapter.mSelectItem >= 0) {
                    mFamilyMemberAdapter.mSelectItem = position;
                    mFamilyMemberAdapter.notifyDataSetChanged();
                }
            }
        });
        mFamilyMemberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting mSelectItem before enterDeleteMode makes isDeleteMode true and lets
                // getView mask that row when the adapter refreshes.
                mFamilyMemberAdapter.mSelectItem = position;
                enterDeleteMode();
                return true;
            }
        });

        // Update UI
        updateMemberListView();

        // Display bottom
        View bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * Reapplies the whole list-area layout from mPrivateShareList. It is called after every load,
     * add, removal and mode change, so it must stay idempotent.
     */
    private void updateMemberListView() {
        // First part
        findViewById(R.id.share_tv_to_divider).setVisibility(View.GONE);
        mFamilyMemberList.setBackgroundColor(getResources().getColor(R.color.theme_bg));
        mFamilyMemberList.setVisibility(View.VISIBLE);

        // Second part
        TextView toTips = (TextView) findViewById(R.id.share_tv_to_tips);

        // Bottom
        View bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottom.getLayoutParams();
        // The margins are 15 dp: a density of 2.75 gives 41 px.
        params.leftMargin = (int) (ScreenUtils.getDeviceDensity(getApplicationContext()) * 15);
        params.rightMargin = (int) (ScreenUtils.getDeviceDensity(getApplicationContext()) * 15);
        params.bottomMargin = (int) (ScreenUtils.getDeviceDensity(getApplicationContext()) * 15);
        bottom.setLayoutParams(params);
        TextView tvAdd = (TextView) bottom.findViewById(R.id.cameraSetting_familyManger_btn_add);
        tvAdd.setText(getString(R.string.setting_share_add_family_member));
        // With no shares the list is hidden and an empty-state tip is shown.
        // AppSetting.SUPPORT_IPC chooses which of the two tip strings is used.
        if (mPrivateShareList.size() == 0) {
            if (AppSetting.SUPPORT_IPC) {
                toTips.setText(getString(R.string.setting_share_to_empty_email));
            } else {
                toTips.setText(getString(R.string.setting_share_to_empty));
            }
            mFamilyMemberList.setVisibility(View.GONE);
        } else {
            toTips.setText(getString(R.string.setting_share_to, mCameraInfo.getName()));
            mFamilyMemberList.setVisibility(View.VISIBLE);
        }
    }

    private void enterDeleteMode() {
        // Long press is turned off during delete mode, so another long press can't start a second
        // selection. outDeleteMode turns it back on.
        mFamilyMemberList.setLongClickable(false);
        mFamilyMemberAdapter.notifyDataSetChanged();
        mDeleteView.setVisibility(View.VISIBLE);
        updateMemberListView();
    }

    private void outDeleteMode() {
        // Setting -1 is what ends delete mode, because isDeleteMode tests for a value of zero or
        // more.
        mFamilyMemberAdapter.mSelectItem = -1;
        mFamilyMemberList.setLongClickable(true);
        mDeleteView.setVisibility(View.GONE);
        mFamilyMemberAdapter.notifyDataSetChanged();
        updateMemberListView();
    }

    private boolean isDeleteMode() {
        // The null check covers the time before the first share-list response creates the adapter.
        return mFamilyMemberAdapter != null && mFamilyMemberAdapter.mSelectItem >= 0;
    }

    // Share device
    @SuppressLint("StaticFieldLeak")
    private void addFamilyMember(String email) {
        showProgressCircle();
        ASCManager.getToken();
        String srcId = mCameraInfo.getSrcId();
        // Shares the camera with the single email entered on the add page. The list is not changed
        // here; it is refreshed from the server only after a successful share.
        IOT.getInstance().shareDeviceByBatch(srcId, email, null, "",
                new CLCallback<ShareDeviceByBatchResult>() {
                    @Override
                    public void onResponse(ShareDeviceByBatchResult result) {
                        // Success requires failflag 0 and a non-empty data list whose first entry
                        // has errorCode 0. Only the first entry is inspected.
                        if (result == null || result.getFailflag() != 0 || result.getData() == null ||
                                result.getData().size() == 0 || result.getData().get(0) == null
                                || result.getData().get(0).getErrorCode() != 0) {
                            hideProgressCircle();
                            showFailMessge(getString(R.string.setting_share_account_not_register_ed,
                                    SystemUtils.getAppName(getApplicationContext())));
                            mFamilyMemberList.setVisibility(View.GONE);
                            return;
                        }
                        // After a successful share the full list is fetched again, rather than the
                        // new address being appended locally. The camera's share count is then set
                        // from that fetched size and saved through DeviceManager.
                        IOT.getInstance().getPrivateShareList(mCameraInfo.getSrcId(), new CLCallback<GetPrivateShareListResult>() {
                            @Override
                            public void onResponse(GetPrivateShareListResult result) {
                                hideProgressCircle();
                                if (result == null || result.getFailflag() != 0 || result.getSharelist() == null) {
                                    showFailMessge(getString(R.string.common_share_failed_et));
                                    mFamilyMemberList.setVisibility(View.GONE);
                                    return;
                                }
                                if (mPrivateShareList != null) {
                                    mPrivateShareList.clear();
                                    mPrivateShareList = null;
                                }
                                mPrivateShareList = new ArrayList<>();
                                mPrivateShareList.addAll(result.getSharelist());
                                mCameraInfo.setSharePersonCount(mPrivateShareList.size());
                                DeviceManager.getInstance().updateDevice(mCameraInfo);
                                mFamilyMemberAdapter.notifyDataSetChanged();
                                // removeView runs only once the refreshed list is in place, so the
                                // add page closes on success only. On failure it stays open behind
                                // the warning.
                                removeView();
                                updateMemberListView();
                                return;
                            }
                        });
                    }
                });
    }

    private void showFailMessge(final String message) {
        // The warning goes through DialogManager with the application context instead of the
        // activity.
        DialogManager.showWarningAndExit(getApplicationContext(), getString(R.string.common_uh_oh), message, null);
    }

    @SuppressLint("StaticFieldLeak")
    private void removeFamilyMember(final int index) {
        showProgressCircle();
        // index is the adapter position captured when the delete button was pressed. It is used
        // again in the response to remove the same entry locally.
        String deviceid = mPrivateShareList.get(index).getDeviceid();
        String shareid = mPrivateShareList.get(index).getShareid();
        IOT.getInstance().cancelDeviceShare(deviceid, shareid, 4, new CLCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                hideProgressCircle();
                // On failure only a toast is shown. Delete mode and the selection stay as they
                // were, so the user can retry.
                if (result == null || result.getFailflag() != 0) {
                    UIApiUtils.showNewStyleToast(NHELiveShareActivity.this, NHELiveShareActivity.this.getResources().getString(R.string.setting_share_cancel_failed_et), Toast.LENGTH_SHORT);
                } else {
                    // The entry is removed locally instead of refetching. The share count then
                    // follows the new size, for example 3 shares becoming 2.
                    NHELiveShareActivity.this.mPrivateShareList.remove(index);
                    NHELiveShareActivity.this.mCameraInfo.setSharePersonCount(NHELiveShareActivity.this.mPrivateShareList.size());
                    DeviceManager.getInstance().updateDevice(NHELiveShareActivity.this.mCameraInfo);
                    NHELiveShareActivity.this.mFamilyMemberAdapter.notifyDataSetChanged();
                    NHELiveShareActivity.this.mFamilyMemberList.invalidate();
                    outDeleteMode();
                }
            }
        });
    }

    private void addView() {
        // Any existing add page is torn down first, so at most one add view sits in the container.
        if (mAddFamilyMemberView != null) {
            mAddFamilyMemberView.uninitView();
            mAddFamilyMemberView = null;
        }
        if (mRl_container != null) {
            mAddFamilyMemberView = new CameraSettingAddFamilyMember(this, this, mAddFamilyMemberCallBack);
            mAddFamilyMemberView.initView();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The add page fills the container. The bottom bar and the list are hidden while it is
            // shown, and removeView restores them.
            mRl_container.addView(mAddFamilyMemberView, lp);
            View bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if (bottom != null) {
                bottom.setVisibility(View.GONE);
                mFamilyMemberList.setVisibility(View.GONE);
            }
        }
    }

    private CameraSettingAddFamilyMember.AddFamilyMemberCallBack mAddFamilyMemberCallBack = new CameraSettingAddFamilyMember.AddFamilyMemberCallBack() {
        @Override
        public void onClose() {
            // The keyboard is hidden before the focused add view is removed from the window.
            ScreenUtils.hideSoftKeyboard(getApplicationContext(), NHELiveShareActivity.this.getWindow().getCurrentFocus());
            removeView();
            updateMemberListView();
        }

        @Override
        public void onAddFamilyMemeber(String email) {
            // Sharing with the logged-in account itself is not allowed
            if (EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo")
                    .getString(".LoginWith", "").equalsIgnoreCase(email)) {
                showFailMessge(getString(R.string.setting_share_self_account_et));
                return;
            }
            // The duplicate check against existing shares uses an exact, case-sensitive match.
            for (int i = 0; i < mPrivateShareList.size(); i++) {
                if (mPrivateShareList.get(i).getUseremail().equals(email)) {
                    UIApiUtils.showNewStyleToast(NHELiveShareActivity.this, getString(R.string.setting_share_has_shared) + email, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // addFamilyMember works asynchronously. The refresh here only redraws the current
            // list, and the real update happens in its response.
            addFamilyMember(email);
            mFamilyMemberAdapter.notifyDataSetChanged();
            mFamilyMemberList.invalidate();
        }
    };

    private void removeView() {
        if (mAddFamilyMemberView != null && mRl_container != null) {
            // removeView acts only while the add page is still a child of the container. A second
            // call, such as onClose after a successful share, does nothing.
            if (mRl_container.indexOfChild(mAddFamilyMemberView) != -1) {
                mRl_container.removeView(mAddFamilyMemberView);
                mAddFamilyMemberView.uninitView();
                mAddFamilyMemberView = null;
                View bottom = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
                if (bottom != null) {
                    bottom.setVisibility(View.VISIBLE);
                    updateMemberListView();
                }
            }
        }
    }

    protected void showProgressCircle() {
        // hideProgressCircle sets the field to null, so each show after a hide builds a new
        // dialog. The else branch runs only when show is called twice without a hide in between.
        if (loadingProgressCircle == null) {
            loadingProgressCircle = ProgressDialog.show(this,
                    null/* title */, getString(R.string.common_connecting_msg), true, true);
            // This overrides the cancelable true passed to ProgressDialog.show, so the user can't
            // dismiss the dialog while a request is running.
            loadingProgressCircle.setCancelable(false);
            loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            loadingProgressCircle.show();
        }
    }

    protected void hideProgressCircle() {
        // Any exception from dismiss is caught and printed. In that case the field is not reset,
        // and a later show reuses the same dialog.
        try {
            if (loadingProgressCircle != null) {
                loadingProgressCircle.dismiss();
                loadingProgressCircle = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows come straight from mPrivateShareList. mSelectItem is -1 when nothing is selected;
     * otherwise it holds the position selected for deletion.
     */
    class FamilyMemberAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(NHELiveShareActivity.this);
        private int mSelectItem = -1;

        @Override
        public int getCount() {
            if (mPrivateShareList != null) {
                return mPrivateShareList.size();
            }
            return 0;
        }

        @Override
        public ShareDeviceInfo getItem(int position) {
            // Out-of-range positions return null rather than throwing. Both the delete button and
            // getView depend on that.
            if (mPrivateShareList != null && position >= 0 &&
                    position < mPrivateShareList.size()) {
                return mPrivateShareList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int position, View convertView, ViewGroup parent) {
            ShareDeviceInfo member = getItem(position);
            if (member == null) {
                return null;
            }
            // A new row is inflated on every call and convertView is ignored. Only the selected
            // row's mask therefore needs setting, and every other row keeps the visibility its
            // layout declares.
            convertView = mInflater.inflate(R.layout.item_share, null);

            TextView title = (TextView) convertView.findViewById(R.id.item_tv_title);
            title.setText(member.getUseremail());

            if (mSelectItem == position) {
                convertView.findViewById(R.id.item_ov_mask).setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    private void showLongClicktoDeleteDialog() {
        final EncryptPreference preference = EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo");
        // The hint flag is written only from the dialog's OK handler. Closing the dialog any other
        // way leaves the flag false, so the hint appears again on the next load with shares.
        boolean hasShown = preference.getBoolean(".Setting_has_added_family_member", false);
        if (!hasShown) {
            showAdressListWarningDialog(getResources().getString(R.string.share_address_delete_title_ed), getString(R
                    .string.share_address_delete_content_ed), new WarningDialogOnOkClick() {
                @Override
                public void onOkClick() {
                    preference.putBoolean(".Setting_has_added_family_member", true);
                    preference.commit();
                }
            });
        }
    }

    private void showAdressListWarningDialog(String title, String content,
            final WarningDialogOnOkClick okCallback) {
        // Dismissing the previous dialog keeps mDialog pointing at the one visible dialog, which
        // the OK handler and resizeContentDialog both use.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customDialog = inflater.inflate(R.layout.xunpuyi_warning_dialog_common, null);

        mDialog = new Dialog(this, R.style.CustomDialog);
        mDialog.setContentView(customDialog);
        mDialog.show();

        TextView titleTV = (TextView) customDialog.findViewById(R.id.xunpuyi_warning_dialog_title);
        titleTV.setText(title);

        TextView contentTV = (TextView) customDialog.findViewById(R.id.xunpuyi_warning_dialog_content);
        contentTV.setText(content);

        TextView okTV = (TextView) customDialog.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (okCallback != null) {
                    okCallback.onOkClick();
                }
            }
        });
        // Resizing runs after show and works on the same window attributes.
        resizeContentDialog();
    }

    public interface WarningDialogOnOkClick {
        void onOkClick();
    }

    public void resizeContentDialog() {
        if (mDialog == null) {
            return;
        }
        int dialogWidth;
        DisplayMetrics metrics = new DisplayMetrics();

        Display display = (mDialog.getWindow().getWindowManager()).getDefaultDisplay();
        display.getMetrics(metrics);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        if (SystemUtils.isPhone(getApplicationContext())) {
            // Phones get four fifths of the screen width, so 1080 px gives 864 px. Other devices
            // get 45 percent, so 1600 px gives 720 px.
            dialogWidth = metrics.widthPixels * 4 / 5;
        } else {
            double width = metrics.widthPixels * 0.45;
            dialogWidth = (int) width;
        }
        // Set the width of the Dialog
        params.width = dialogWidth;
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onNetworkStatusChanged(boolean isSuccess) {
    }

    /**
     * Description: Response to the return key
     */
    private void onBack() {
        // Back closes the add page first, then leaves delete mode, and finishes the activity only
        // when neither is active.
        if (mAddFamilyMemberView != null && mAddFamilyMemberView.isShown()) { // Exit the add page
            removeView();
        } else if (isDeleteMode()) { // Leave delete mode
            outDeleteMode();
        } else {
            finish();
        }
    }
}
