/*
 * Builds the account page from the cloud manager's account data and, after the user confirms, logs
 * out on a worker thread. The worker runs the network calls and clears stored credentials inside a
 * try. It then resets the app-wide managers and caches in a finally block. Last, it posts back to
 * the main thread to close the progress dialog, open login and broadcast the close of other
 * screens.
 */
package com.iot.industry.ui.fragment.acount;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.database.camerainfo.CameraDbManager;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.router.IAppProvider;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.delegate.util.CacheUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.iot.industry.ui.changepwd.AccountChangePasswordActivity;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.iot.IOT;

/**
 * Account page of "Me" (ContentActivity type 4): shows the signed-in account, its email and phone,
 * opens the change password screen and logs out to the login screen.
 */
public class AccountFragment extends BaseFragment {

    /**
     * Set while a logout runs; it is read and written on the main thread only.
     */
    private ProgressDialog mLogoutDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, container, false);
        AccountBean account = new AccountBean(CloudManager.getInstance().getAccountInfo(), CloudManager.getInstance().getPassword());
        ((TextView) v.findViewById(R.id.tv_account_name)).setText(CloudManager.getInstance().getAccount());
        TextView emailTv = v.findViewById(R.id.tv_account_email);
        // Accounts without a real mailbox carry a placeholder address, which is not shown.
        emailTv.setText(getString(R.string.login_input_email_hint) + ": " + (account.isBindEmail() ? account.getEmail() : ""));
        TextView phoneTv = v.findViewById(R.id.tv_account_phone);
        phoneTv.setText(getString(R.string.forget_password_placder) + ": "
                + (TextUtils.isEmpty(account.getPhoneNumber()) ? "" : account.getPhoneNumber()));
        v.findViewById(R.id.tv_change_password).setOnClickListener(view ->
                startActivity(new Intent(getActivity(), AccountChangePasswordActivity.class)));
        v.findViewById(R.id.tv_log_out).setOnClickListener(view ->
                DialogManager.showCommonDialog(getActivity(), -1, R.string.account_log_out_confirm, () -> logout(), null));
        return v;
    }

    /**
     * Unsubscribes push, logs out of the cloud, clears the stored credentials and local data, then
     * opens the login screen and closes the other screens.
     */
    private void logout() {
        // Indeterminate and not cancellable, so the user cannot dismiss it while logout is
        // running.
        mLogoutDialog = ProgressDialog.show(getActivity(), null, getString(R.string.account_logging_out), true, false);
        // The application context is used from here on because the screens, this one included, are
        // closed when logout ends.
        final Context context = getActivity().getApplicationContext();
        // The network calls run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppSetting.SUPPORT_IPC) {
                        IOT.getInstance().subscribeAll(SessionDef.getSelfSrcId(context), 2, context.getPackageName(), true, null);
                    }
                    if (AppSetting.IS_BUSINESS_VERSION) {
                        // The logout result is ignored; the flow does not wait for it.
                        IOT.getInstance().smbLogout(CloudManager.getInstance().getAccount(), new CLCallback<SMBRequestResult>() {
                            @Override
                            public void onResponse(SMBRequestResult result) {

                            }
                        });
                    }
                    // If either call above throws, the exception is only printed and clearCache is
                    // skipped, but the finally block still runs.
                    clearCache(context);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs whatever happened above, so local data, managers and caches are
                    // always reset and the user always reaches login, even when the network calls
                    // failed.
                    ASCManager.logout();
                    CameraDbManager.clean();
                    DeviceManager.getInstance().reset();
                    VirtualUserManager.getInstance().release();
                    MultiDeviceManager.getInstance().release();
                    ARouter.getInstance().navigation(IOrganizationProvider.class).orgClear();
                    CacheUtils.clearAllCache(context);
                    // Dialog and navigation work must run on the main thread, hence the post.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (mLogoutDialog != null) {
                            mLogoutDialog.dismiss();
                            // Cleared after dismissing, so the field no longer points at a closed
                            // dialog.
                            mLogoutDialog = null;
                        }
                        ARouter.getInstance().navigation(IAppProvider.class).clearAndJumpLogin(context);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(".close.activities"));
                    });
                }
            }
        }).start();
    }

    /**
     * Blanks the stored password and tokens and sets the exit flag, so the next start shows login
     * and then the organization choice.
     */
    private void clearCache(Context context) {
        EncryptPreference ep = EncryptPreference.getInstance(context, "GeneralInfo");
        ep.putString(".cloudtoken", "");
        ep.putString(".ORG_INDEX_HISTORY_LIST", "");
        ep.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        ep.putBoolean(".APP_IS_EXIT_LOGIN", true);
        // The notification count restarts at zero for the next account.
        ep.putInt(".NotificationCount", 0);
        ep.remove(".password");
        ep.remove(".SmbLoginPassword");
        ep.remove(".shorttoken");
        ep.remove("VipNumber");
        ep.remove("NeedSetVip");
        ep.commit();
    }
}
