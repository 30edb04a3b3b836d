/*
 * Lets a signed-in user change their account password. Three masked fields screen each typed
 * character, and the Update click checks the entries against the password stored in the encrypted
 * "GeneralInfo" preferences and the complexity rules before calling the remote change-password
 * API. On success it clears the stored credentials and tokens, then logs out by broadcasting
 * ".logoutcompleted". The activity's own local receiver catches that broadcast and opens the login
 * screen. The password strings are shared by the text watchers, the click listener and the
 * receiver, and activityFinished keeps finish() to a single call.
 */
package com.iot.industry.ui.changepwd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.purchase.LeCamErrorParser;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.uitls.UserPasswordUtils;
import com.bradevio.clhttpclient.api.model.ChangePasswordResult;

/**
 * Account Change Password
 */
public class AccountChangePasswordActivity extends BaseActivity {
    private static final String TAG = "AccountChangePasswordActivity";

    private EditText mCurrentpwdEt;
    private EditText mNewPWdEt;
    private EditText mConfirmPwdEt;
    /**
     * Written only by the text watchers and cleared by the receiver, so they hold the last
     * accepted text rather than whatever the EditText shows at that moment.
     */
    private String mCurrentPW;
    private String mNewPW;
    private String mConfirmPW;
    private TextView tv_UpdatePswd;

    /**
     * Set in onDestroy so a change-password response that arrives after teardown returns before
     * touching dialogs or toasts.
     */
    private boolean closingFlag = false;
    /**
     * Shared guard for back press, the back logo, the close broadcast and login navigation, so
     * finish() runs at most once whichever path comes first.
     */
    private boolean activityFinished = false;

    private AlertDialog alertDialog;
    private ProgressDialog loadingProgressCircle = null;

    /**
     * Receives only local broadcasts. It is registered in handlerReceiver and unregistered in
     * onDestroy.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equalsIgnoreCase(".logoutcompleted")) {
                Logger.i("receiver P2PLogout broadcast");
                // Navigates only when all three password values are non-empty. A logout broadcast
                // that arrives while any field is empty, for example before anything was typed, is
                // ignored.
                if (TextUtils.isEmpty(mCurrentPW) || TextUtils.isEmpty(mNewPW) || TextUtils.isEmpty(mConfirmPW)) {
                    return;
                }
                hideProgressCircle();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                // Blanking the values makes any later logout broadcast, such as the
                // ".UpnsLogoutCompleted" one, stop at the empty check above, so login navigation
                // happens once.
                mCurrentPW = mNewPW = mConfirmPW = "";
                navigateLoginActivity();

            } else if (action.equalsIgnoreCase(".close.activities")) {
                Logger.i("receiver close activity broadcast");
                // navigateLoginActivity sends ".close.activities" after setting the flag, so this
                // screen's own copy of that broadcast does nothing.
                if (!activityFinished) {
                    activityFinished = true;
                    finish();
                }
            } else if (action.equalsIgnoreCase(".UpnsLogoutCompleted")) {
                Logger.i("receiver upns Logout broadcast");
                if (TextUtils.isEmpty(mCurrentPW) || TextUtils.isEmpty(mNewPW) || TextUtils.isEmpty(mConfirmPW)) {
                    return;
                }
                hideProgressCircle();
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                mCurrentPW = mNewPW = mConfirmPW = "";
                navigateLoginActivity();
            } else if (action.equalsIgnoreCase(".NetworkStateChanged")) {
                // network state changes need no handling here
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and other devices to sensor landscape.
        setRequestedOrientation(SystemUtils.isPhone(this)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setContentView(R.layout.account_change_password);

        initView();
        // Views must exist before the receiver can run, because its branches dismiss dialogs and
        // navigate.
        handlerReceiver();
    }

    private void handlerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(".logoutcompleted");
        myIntentFilter.addAction(".UpnsLogoutCompleted");
        myIntentFilter.addAction(".close.activities");
        myIntentFilter.addAction(".NetworkStateChanged");
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so a callback that lands during teardown sees it.
        closingFlag = true;
        hideProgressCircle();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, using the same once-only guard.
        if (!activityFinished) {
            activityFinished = true;
            finish();
        }
    }

    private void initView() {
        mCurrentpwdEt = findViewById(R.id.chpwd_dlg_tv_cur_password);
        mCurrentpwdEt.setTypeface(Typeface.DEFAULT);
        // Each field gets its own masking instance so typed characters show as dots.
        mCurrentpwdEt.setTransformationMethod(new PasswordTransformationMethod());

        mNewPWdEt = findViewById(R.id.chpwd_dlg_tv_new_password);
        mNewPWdEt.setTypeface(Typeface.DEFAULT);
        mNewPWdEt.setTransformationMethod(new PasswordTransformationMethod());

        mConfirmPwdEt = findViewById(R.id.chpwd_dlg_tv_confirm_password);
        mConfirmPwdEt.setTypeface(Typeface.DEFAULT);
        mConfirmPwdEt.setTransformationMethod(new PasswordTransformationMethod());

        tv_UpdatePswd = findViewById(R.id.account_update);
        tv_UpdatePswd.setOnClickListener(new OnUpdateClickListener());

        // The back logo also hides the soft keyboard before finishing, which the hardware back
        // path does not.
        findViewById(R.id.chpw_tv_back_logo).setOnClickListener(v -> {
            if (!activityFinished) {
                activityFinished = true;
                ScreenUtils.hideSoftKeyboard(this, getWindow().getDecorView());
                finish();
            }
        });
        mCurrentpwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text skips the character checks and clears the stored current password.
                if (s.length() > 0) {
                    // Checks the character just before the cursor, taken as the one just typed.
                    // With "ab1" and the cursor at 3, the index is 2 and '1' is checked. A cursor
                    // at 0 falls back to index 0.
                    final int EditIndex = mCurrentpwdEt.getSelectionStart() >= 1 ? mCurrentpwdEt.getSelectionStart() - 1 : 0;
                    char mPwdCh = s.charAt(EditIndex);

                    // The multi-byte test covers the whole string but deletes only the character
                    // before the cursor. The return leaves mCurrentPW unchanged for this pass.
                    if (UserPasswordUtils.containMultiByteChar(s.toString())) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                        return;
                    }

                    // Deleting a rejected character edits the Editable, which runs
                    // afterTextChanged again on the shortened text. That pass stores the value if
                    // its checked character passes.
                    if (!UserPasswordUtils.isValidPasswordChar(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                    } else if (UserPasswordUtils.isChinese(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                    } else {
                        mCurrentPW = String.format("%s", s);
                    }
                } else {
                    mCurrentPW = "";
                }
            }
        });


        mNewPWdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other two watchers, this one returns after every rejection. It stores
                // the text both when the text is valid and when it is empty, so clearing the field
                // sets mNewPW to "".
                if (s.length() > 0) {
                    final int EditIndex = mNewPWdEt.getSelectionStart() >= 1 ? mNewPWdEt.getSelectionStart() - 1 : 0;
                    char mPwdCh = s.charAt(EditIndex);

                    if (UserPasswordUtils.containMultiByteChar(s.toString())) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                        return;
                    }

                    if (!UserPasswordUtils.isValidPasswordChar(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                        return;
                    } else if (UserPasswordUtils.isChinese(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                        return;
                    }
                }

                mNewPW = String.format("%s", s);
            }
        });

        mConfirmPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same per-character screening as the current-password field, storing into
                // mConfirmPW.
                if (s.length() > 0) {
                    final int EditIndex = mConfirmPwdEt.getSelectionStart() >= 1 ? mConfirmPwdEt.getSelectionStart() - 1 : 0;
                    char mPwdCh = s.charAt(EditIndex);

                    if (UserPasswordUtils.containMultiByteChar(s.toString())) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_multi_bytes_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                        return;
                    }

                    if (!UserPasswordUtils.isValidPasswordChar(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_pw_symbol_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                    } else if (UserPasswordUtils.isChinese(mPwdCh)) {
                        UIApiUtils.showNewStyleToast(getApplicationContext(), getResources().getString(R.string.register_invalid_chinese_et), Toast.LENGTH_SHORT);
                        s.delete(EditIndex, EditIndex + 1);
                    } else {
                        mConfirmPW = String.format("%s", s);
                    }
                } else {
                    mConfirmPW = "";
                }
            }
        });
    }


    /**
     * Runs the checks in a fixed order. The first failure shows its message and stops, so the API
     * is called only when every check passes.
     */
    private class OnUpdateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mCurrentPW == null || mCurrentPW.length() == 0) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_old_pw_empty_et), Toast.LENGTH_SHORT);
                return;
            }
            if (mNewPW == null || mNewPW.length() == 0) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_new_pw_empty_et), Toast.LENGTH_SHORT);
                return;
            }
            // An empty confirmation is reported with the same message as a mismatch.
            if (mConfirmPW == null || mConfirmPW.length() == 0) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_not_match_et), Toast.LENGTH_SHORT);
                return;
            }

            // The old password is checked against the value saved locally, not against the server.
            // A missing entry reads as "", which never equals the non-empty mCurrentPW.
            EncryptPreference generalInfoEditor = EncryptPreference.getInstance(AccountChangePasswordActivity.this.getApplicationContext(), "GeneralInfo");
            String password = generalInfoEditor.getString(".password", "");
            if (!password.equals(mCurrentPW)) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_old_pw_error_et), Toast.LENGTH_SHORT);
                return;
            }

            if (!mNewPW.equals(mConfirmPW)) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_not_match_et), Toast.LENGTH_SHORT);
                return;
            }
            // The new and confirm values are already known to be equal here, so this rejects a new
            // password identical to the current one.
            if (mCurrentPW.equals(mConfirmPW)) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.change_pw_not_current_pwd_et), Toast.LENGTH_SHORT);
                return;
            }
            if (!UserPasswordUtils.isMatchComplexPassword(mNewPW)) {
                // The minimum and maximum lengths are turned into strings before they fill the
                // message's two placeholders.
                String warningMessage = String.format(getString(R.string.register_pw_not_match_reg_ed), "" + UserPasswordUtils.getMinPasswordLength(), "" + UserPasswordUtils.getMaxPasswordLength());
                DialogUtils.showPositiveAlertDialog(AccountChangePasswordActivity.this, warningMessage);
                return;
            }

            // Without a connection only a toast is shown, and the entered values stay for a retry.
            if (!NetworkManager.isNetworkConnected()) {
                UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this.getApplicationContext(),
                        AccountChangePasswordActivity.this.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            } else {
                // The keyboard is hidden after the request has been started and the progress
                // dialog is showing.
                updatePassword();
                ScreenUtils.hideSoftKeyboard(AccountChangePasswordActivity.this, getWindow().getDecorView());
            }
        }
    }

    private void updatePassword() {
        EncryptPreference generalInfoEditor = EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo");
        generalInfoEditor.getString(".LoginWith", "");
        // The dialog stays up until the response arrives, and logout later replaces it with its
        // own message.
        showProgressCircle(R.string.common_connecting_msg);

        ApiService.getInstance().smbGbChangePassword(mCurrentPW, mNewPW, new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object response) {
                // The cast happens before the closing check. A null response is dealt with below
                // rather than here.
                ChangePasswordResult changePasswordResult = (ChangePasswordResult) response;
                if (closingFlag) return;
                hideProgressCircle();
                if (null == changePasswordResult || changePasswordResult.getCode() != 0) {
                    // A null result is passed to the parser as -1. If the parser returns nothing,
                    // the generic failure text is shown instead.
                    int rspCode = changePasswordResult != null ? changePasswordResult.getCode() : -1;
                    String errorInfo = LeCamErrorParser.errorCodeParse(AccountChangePasswordActivity.this, rspCode);
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = getString(R.string.change_pw_failed_et);
                    }
                    UIApiUtils.showNewStyleToast(AccountChangePasswordActivity.this, errorInfo, Toast.LENGTH_SHORT);
                    return;
                } else {
                    // On success the steps run in order: clear the stored credentials, clear the
                    // token, then log out. The logout broadcast is what finally brings up the
                    // login screen through the receiver.
                    savePassword();
                    UserPasswordUtils.clearToken(AccountChangePasswordActivity.this);
                    logout();
                }
            }
        });
    }

    /**
     * Blanks the saved password and cloud token and removes the login password, short token and
     * the two VIP keys. It commits them in one batch, so a later read of ".password" returns "".
     */
    private void savePassword() {
        EncryptPreference generalInfoEditor = EncryptPreference.getInstance(getApplicationContext(), "GeneralInfo");
        generalInfoEditor.putString(".password", "");
        generalInfoEditor.putString(".cloudtoken", "");
        generalInfoEditor.remove(".SmbLoginPassword");
        generalInfoEditor.remove("VipNumber");
        generalInfoEditor.remove("NeedSetVip");
        generalInfoEditor.remove(".shorttoken");
        generalInfoEditor.commit();
        Logger.i("savePassword, editor token null");
    }

    private void logout() {
        // The hideProgressCircle call inside showProgressCircle swaps the "connecting" dialog for
        // a "logging out" one, and the receiver dismisses it.
        showProgressCircle(R.string.account_logging_out);
        if (ASCManager.isLogin()) {
            ASCManager.logout();
        }

        // LocalBroadcastManager queues this for delivery on the main thread, so the three release
        // and reset calls below run before the receiver reacts.
        Intent intent = new Intent(".logoutcompleted");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        MultiDeviceManager.getInstance().release();
        VirtualUserManager.getInstance().release();
        DeviceManager.getInstance().reset();
    }

    /**
     * Dismisses any dialog already showing first, so only one dialog is tracked at a time. The new
     * dialog is indeterminate and not cancelable, so it stays until code dismisses it.
     */
    private void showProgressCircle(int res) {
        hideProgressCircle();
        loadingProgressCircle = ProgressDialog.show(this, null,
                getString(res), true, false);
        Drawable indeterminateDrawable = getResources().getDrawable(R.drawable.loading_anim_large);
        loadingProgressCircle.setIndeterminateDrawable(indeterminateDrawable);
    }

    /**
     * Does nothing if no dialog is showing, so it can be called repeatedly from the receiver, the
     * callback and onDestroy.
     */
    private void hideProgressCircle() {
        if (null != loadingProgressCircle) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    private void navigateLoginActivity() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // The extra tells the login screen it was opened after a password change.
        loginIntent.putExtra(".passwordchanged", true);
        startActivity(loginIntent);
        // The login screen starts before this one finishes, so the user never lands on an earlier
        // screen in between.
        if (!activityFinished) {
            activityFinished = true;
            finish();
        }

        // Sent last so any screen registered for ".close.activities" closes, leaving the login
        // screen on top.
        Intent intent = new Intent(".close.activities");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
