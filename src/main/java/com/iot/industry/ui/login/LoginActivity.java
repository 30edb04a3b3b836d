/*
 * Login screen host: it adds the login fragment, then turns the numeric result codes that its
 * fragments report back (login, verification code, registration, password reset, resend email)
 * into alert dialogs. On a successful login it saves the account into the "GeneralInfo" encrypted
 * preferences. It then forwards notification and call extras to either the organization page or
 * MainActivity, and finishes. All alerts share one `mAlertDialog` field, and each new alert
 * dismisses the one before it. Account activation sends an email and pushes a confirmation
 * fragment unless one is already on top.
 */
package com.iot.industry.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.base.BaseActivity;
import com.privivel.delegate.base.OnFragmentInteractionListener;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.ui.login.email.ConfirmEmailResizeFragment;
import com.iot.industry.ui.login.login.LoginResizeFragment;
import com.iot.industry.uitls.FragmentUtils;
import com.iot.industry.uitls.UserPasswordUtils;
import com.bradevio.clhttpclient.api.model.AccountInfo;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements OnFragmentInteractionListener {

    private static final String TAG = "LoginActivity";
    /**
     * This field holds at most one live alert; showWarning and showActivateDialog dismiss whatever
     * dialog it holds before creating a new one.
     */
    private Dialog mAlertDialog;

    /**
     * This static flag is set to true every time onBackPressed pops a fragment, and it is never
     * reset in this class.
     */
    public static boolean isBackVCFragmentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen and translucent window settings are applied before super.onCreate and
        // setContentView.
        ScreenUtils.setFullScreen(this);
        ScreenUtils.setTranslucent(this);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login_page_content);

        // This runs only on first creation; after recreation the FragmentManager restores its
        // fragments itself, so adding the login fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            handlerLoginState();
        }
    }

    /**
     * add fragment
     */
    private void handlerLoginState() {
        // Each flag shows its own alert, and every alert dismisses the previous one, so when
        // several flags are set only the last one stays visible. For example, if both
        // passwordchanged and DeleteAccountSuccess are true, only the account-deletion dialog
        // remains.
        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean hasChangedPasswordAction = getIntent().getBooleanExtra(".passwordchanged", false);
            boolean hasChangedPasswordFromOtherPlace = getIntent().getBooleanExtra(".passwordchanged_other", false);
            boolean hasDeleteAccountAction = getIntent().getBooleanExtra(".DeleteAccountSuccess", false);
            if (hasChangedPasswordAction) {
                showWarningAlertDialog(getString(R.string.common_uh_oh), getString(R.string.account_change_pwd_success__tip));
            }

            if (hasChangedPasswordFromOtherPlace) {
                showWarningAlertDialog(getString(R.string.common_uh_oh), getString(R.string.account_change_pwd_success_other_tip));
            }

            if (hasDeleteAccountAction) {
                showWarningAlertDialog(getString(R.string.account_delete_success_dialog_title), getString(R.string.account_delete_success_tip));
            }
        }

        // The login fragment is added in every case, whether or not any of the extras were
        // present.
        showLoginFragment();

    }

    private void showLoginFragment() {
        // "TAG_LOGIN" is the same name that processResetPasswordResult passes to popBackStack to
        // return to this screen.
        FragmentUtils.addFragmentWithoutEnterAnim(getSupportFragmentManager(),
                LoginResizeFragment.newInstance(), R.id.content_fl, "TAG_LOGIN");

        Logger.i("locale = " + Locale.getDefault());
    }

    @Override
    public void onBackPressed() {
        // With a single back stack entry the task is sent to the background instead of popping, so
        // the bottom fragment is never removed by Back.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.moveTaskToBack(true);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fl);
            // The fragment currently in content_fl gets its onFragmentBack callback before the pop
            // takes it off the back stack.
            if (fragment instanceof OnFragmentBackListener) {
                ((OnFragmentBackListener) fragment).onFragmentBack();
            }
            getSupportFragmentManager().popBackStack();
            isBackVCFragmentState = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void processLoginResult(final int result, AccountInfo accountInfo) {

        // Result callbacks can arrive after the activity has closed. isDestroyed exists only from
        // API 17, so older devices rely on isFinishing alone.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || isFinishing()) {
            return;
        }

        // The progress circle is hidden first, whatever the outcome turns out to be.
        DialogUtils.hideProgressCircle();

        int errorCode = result;

        // Codes are tested in order, so the first branch that matches wins. For example, 11604
        // reaches the "user not exist" branch with a failed-login title only when SUPPORT_IPC is
        // false. When SUPPORT_IPC is true, 11604 falls through to the later branch that shows the
        // same message under an info title.
        if (result == 10005 ||
                errorCode == 11008 ||
                errorCode == 11009 ||
                errorCode == 11010 ||
                errorCode == 11003 ||
                errorCode == 11011 ||
                errorCode == 210 ||
                errorCode == 205 ||
                errorCode == 45102) {

            showWarningM(getString(R.string.login_failed_ed),
                    getString(R.string.change_pw_pw_incorrect_ed), errorCode);
        } else if (errorCode == 11205 ||
                errorCode == 45309 ||
                (errorCode == 11604 && !AppSetting.SUPPORT_IPC) ||
                errorCode == 45105) {

            showWarningM(getString(R.string.login_failed_ed),
                    getString(R.string.login_user_not_exist_ed), errorCode);
        } else if (errorCode == 0) {
            // Preferences are saved and ASCManager is told about the login before any navigation
            // starts.
            saveRegisterSharedPreferences(accountInfo);
            ASCManager.loginSuccess();

            // Notification and call extras from the launching intent are copied onto the new
            // intent. Missing extras arrive as null, 0 or -1 and are copied as those values.
            Intent fromIntent = getIntent();
            Intent intent = new Intent();
            String src = fromIntent.getStringExtra(".src");
            int startresult = fromIntent.getIntExtra(".startresult", 0);
            long callStartTime = fromIntent.getLongExtra(".EventStartTime", -1L);
            String callType = fromIntent.getStringExtra(".UpnsRingCallType");
            String replyType = fromIntent.getStringExtra("common_notification_reply_type");
            String commonUrl = fromIntent.getStringExtra("COMMON_MSG_URL");

            intent.putExtra(".src", src);
            intent.putExtra(".startresult", startresult);
            intent.putExtra(".EventStartTime", callStartTime);
            intent.putExtra(".UpnsRingCallType", callType);
            intent.putExtra("common_notification_reply_type", replyType);
            intent.putExtra("COMMON_MSG_URL", commonUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // When the key has never been written, the default of true sends the user to the
            // organization manager page rather than MainActivity.
            boolean isExitLogin = EncryptPreference.getInstance(this, "GeneralInfo")
                    .getBoolean(".APP_IS_EXIT_LOGIN", true);
            if (isExitLogin) {
                // The provider is resolved at runtime through ARouter by its interface type, and
                // then it starts the page using the prepared intent.
                IOrganizationProvider provider = ARouter.getInstance().navigation(IOrganizationProvider.class);
                provider.jumpToOrgManagerPage(this, intent);
            } else {
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }

            // Finishing here removes the login screen, so Back from the next screen does not
            // return to it.
            finish();
        } else if (errorCode == 45106 ||
                errorCode == 45107) {

            showWarningM(getString(R.string.login_failed_ed),
                    getString(R.string.change_pw_pw_incorrect_ed), errorCode);
        } else if (errorCode == 10007) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_user_unavailable_ed), errorCode);
        } else if (errorCode == 10011) {
            // Code 10011 opens a Continue/Cancel dialog that can send an activation email, instead
            // of a plain warning.
            showActivateDialog(accountInfo);
        } else if (errorCode == 10002) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_username_blank_ed), errorCode);
        } else if (errorCode == 10004 || errorCode == 45101 || errorCode == 10010) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_invalid_name_ed), errorCode);
        } else if (errorCode == 11004) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_blank_email_ed), errorCode);
        } else if (errorCode == 11014) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_invalid_name_ed), errorCode);
        } else if (errorCode == 6) {
            showWarningM(getString(R.string.login_domain_error_ed),
                    getString(R.string.login_domain_error_content_ed), errorCode);
        } else if (errorCode == 11604) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_user_not_exist_ed), errorCode);
        } else if (errorCode == 10012) {
            showWarningM(getString(R.string.common_uh_oh),
                    getString(R.string.login_too_many_times_ed), errorCode);
        } else {
            // Any code not matched above, including negative ones, gets the generic login-failed
            // message.
            showWarningM(getString(R.string.login_failed_ed),
                    getString(R.string.login_default_ed), errorCode);
        }
    }

    @Override
    public void processGetVerificationResult(int errorCode) {
        // Verification-code results use a separate table of codes. Codes 11609, 11608 and 100001
        // share the same message; 100001 differs only in its sign-up-failed title.
        if (errorCode == 11600) {
            showWarningM(getString(R.string.common_hmm),
                    getString(R.string.login_captcha_incorrect_ed), errorCode);
        } else if (errorCode == 11602) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_captcha_overdue_ed), errorCode);
        } else if (errorCode == 11603
                || errorCode == 11307) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_mobile_already_exist_ed), errorCode);
        } else if (errorCode == 11604 ||
                errorCode == 45105) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_user_not_exist_ed), errorCode);
        } else if (errorCode == 11605) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_send_check_code_failed_ed), errorCode);
        } else if (errorCode == 11606) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_send_check_code_frequently_ed), errorCode);
        } else if (errorCode == 11609 ||
                errorCode == 11608) {
            showWarningM(getString(R.string.common_careful),
                    getString(R.string.setting_share_wrong_number_content_ed), errorCode);
        } else if (errorCode == 100001) {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.setting_share_wrong_number_content_ed), errorCode);
        } else {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_send_captcha_failed_ed), errorCode);
        }
    }

    @Override
    public void processRegisterAccountResult(int errorCode, AccountInfo accountInfo) {
        // Some codes here, such as 11011, 205 and 10005, are mapped differently than in
        // processLoginResult, where they mean a wrong password.
        if (errorCode == 11013) {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_email_existed_ed), errorCode);
        } else if (errorCode == 11011
                || errorCode == 205
                || errorCode == 206) {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_invalid_email_ed), errorCode);
        } else if (errorCode == 10005
                || errorCode == 10009
                || errorCode == 1201
                || errorCode == 11010
                || errorCode == 11003
                || errorCode == 211) {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_invalid_pw_ed), errorCode);
        } else if (errorCode == 11009
                || errorCode == 11008
                || errorCode == 210) {
            // The message is formatted with the minimum and maximum password lengths that
            // UserPasswordUtils returns, so the text stays in line with its limits.
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_wrong_pw_length_ed, UserPasswordUtils.getMinPasswordLength(), UserPasswordUtils.getMaxPasswordLength()), errorCode);
        } else if (errorCode == 11600) {
            showWarningM(getString(R.string.common_hmm),
                    getString(R.string.login_captcha_incorrect_ed), errorCode);
        } else if (errorCode == 11602) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_captcha_overdue_ed), errorCode);
        } else if (errorCode == 11603) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_mobile_already_exist_ed), errorCode);
        } else {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_create_account_failed_ed), errorCode);
        }
    }

    /**
     * reset password
     */
    @Override
    public void processResetPasswordResult(int errorCode) {
        // On success a toast is shown and the back stack is popped down to the "TAG_LOGIN" entry.
        // With flags 0 that entry itself stays, so the login fragment is shown again.
        if (errorCode == 0) {
            UIApiUtils.showNewStyleToast(this, getResources().getString(R.string.forget_password_reset_pw_suc),
                    Toast.LENGTH_SHORT);

            getSupportFragmentManager().popBackStack("TAG_LOGIN", 0);
        } else if (errorCode == 11600) {
            showWarningM(getString(R.string.common_hmm),
                    getString(R.string.login_captcha_incorrect_ed), errorCode);
        } else if (errorCode == 11602) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_captcha_overdue_ed), errorCode);
        } else if (errorCode == 11604 ||
                errorCode == 45105) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_user_not_exist_ed), errorCode);
        } else if (errorCode == 11605) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_send_check_code_failed_ed), errorCode);
        } else if (errorCode == 11606) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.register_send_check_code_frequently_ed), errorCode);
        } else if (errorCode == 45129) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_captcha_incorrect_ed), errorCode);
        } else {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.change_pw_failed_et), errorCode);
        }
    }

    @Override
    public void processResendEmailResult(int errorCode) {
        // Only 11226 gets its own "user activated" message; every other code, including 0, shows
        // the resend-failed alert.
        if (errorCode == 11226) {
            showWarningM(getString(R.string.common_info_title),
                    getString(R.string.login_user_activated_ed), errorCode);
        } else {
            showWarningM(getString(R.string.login_sign_up_failed_title_ed),
                    getString(R.string.register_resend_email_failed_ed), errorCode);
        }
    }

    @Override
    public void showWarningAlertDialog(String title, String content) {
        // Dialogs raised without a result code pass -1 as their error code.
        showWarningM(title, content);
    }

    @Override
    public void showNetInvalidDialog() {
        // The app name from SystemUtils is formatted into the network message using the device's
        // default locale.
        showWarningM(getString(R.string.common_cant_connect), String.format(Locale.getDefault(),
                getString(R.string.common_wifi_3g_invalid), SystemUtils.getAppName(this)));
    }

    public void showWarningM(String title, String content) {
        showWarning(title, content, -1);
    }

    public void showWarningM(String title, String content, int errorCode) {
        showWarning(title, content, errorCode);
    }

    private void showWarning(String title, String content, int errorCode) {
        // This makes no change when the activity is finishing or destroyed, so no dialog is
        // attached to a dead window.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // Dismissing and clearing the previous alert keeps at most one warning on screen.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mAlertDialog = UIApiUtils.createAlertBuilder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        (dialog, which) -> dialog.dismiss())
                .create();
        // Because the dialog cannot be cancelled, only the OK button closes it; Back and outside
        // taps do not.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    private void showActivateDialog(final AccountInfo accountInfo) {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mAlertDialog = UIApiUtils.createAlertBuilder(this)
                .setTitle(R.string.login_failed_ed)
                .setMessage(R.string.confirm_email_user_not_activate_ed)
                .setPositiveButton(R.string.common_btn_continue, (dialog, which) -> handlerActivatePositive(accountInfo, dialog))
                .setNegativeButton(R.string.common_btn_cancel, (dialog, which) -> {
                    dialog.dismiss();
                    // Cancel clears the field so that the next alert has nothing to dismiss.
                    mAlertDialog = null;
                }).create();
        mAlertDialog.show();
    }

    private void handlerActivatePositive(final AccountInfo accountInfo, DialogInterface dialog) {
        dialog.dismiss();
        // The progress circle stays up until the sendActivateMail callback hides it, whatever the
        // result.
        DialogUtils.showProgressCircle(LoginActivity.this, getString(R.string.register_sending_email));
        ASCManager.sendActivateMail(accountInfo.getAccount(), resultCode -> {
            DialogUtils.hideProgressCircle();
            if (resultCode == 0) {
                Fragment currentFragment = null;
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                int entryCount = supportFragmentManager.getBackStackEntryCount();
                // The name of the top back stack entry is used as a fragment tag, so this lookup
                // finds a fragment only when entries are named the same as their tags.
                if (entryCount > 0) {
                    // look up the fragment of the top back stack entry
                    FragmentManager.BackStackEntry entry = supportFragmentManager.getBackStackEntryAt(entryCount - 1);
                    currentFragment = supportFragmentManager.findFragmentByTag(entry.getName());
                }
                // This skips pushing a second confirmation fragment when one is already on top. An
                // empty back stack leaves currentFragment null, so the fragment is added.
                if (!(currentFragment instanceof ConfirmEmailResizeFragment)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(".account", accountInfo.getAccount());
                    // Both the account and the password are passed into the confirmation
                    // fragment's arguments.
                    bundle.putString(".password", accountInfo.getPassword());
                    FragmentUtils.addFragmentToActivity(
                            getSupportFragmentManager(),
                            ConfirmEmailResizeFragment.newInstance(bundle),
                            R.id.content_fl, "TAG_REGISTER_CONFIRM_EMAIL");
                }
            } else if (resultCode == 11226) {
                showWarningAlertDialog(getString(R.string.common_info_title),
                        getString(R.string.login_user_activated_ed));
            } else {
                showWarningAlertDialog(getString(R.string.login_sign_up_failed_title_ed),
                        getString(R.string.register_send_email_failed_ed));
            }
        });
        // The activation dialog was dismissed at the start of this method, so the field is cleared
        // here to stop later alerts from dismissing it again.
        mAlertDialog = null;
    }

    private void saveRegisterSharedPreferences(AccountInfo accountInfo) {
        EncryptPreference encryptPreference = EncryptPreference.getInstance(this, "GeneralInfo");
        if (accountInfo.getEmail() != null && !accountInfo.getEmail().equalsIgnoreCase(encryptPreference.getString(".username", ""))) {
            UserPasswordUtils.clearToken(LoginActivity.this);
            encryptPreference.putLong(".ConfigFileItemId", -100L);
            // reset config file version
            encryptPreference.putLong(".ConfigFileVersion", 1);
            encryptPreference.putBoolean(".FirstLaunch", true);
            encryptPreference.putString(".StorageDestination", "");
            encryptPreference.putBoolean(".RecvNotification", true);
        }

        // save login with configuration if changed
        if (null != accountInfo.getAccount() && !accountInfo.getAccount().equalsIgnoreCase(encryptPreference.getString(".LoginWith", ""))) {
            encryptPreference.remove(".CameraListOrder");
            encryptPreference.putString(".LoginWith", accountInfo.getAccount());
        }

        // This runs on every login, so StorageDestination always ends up as "NHECloud", even after
        // the reset above set it to "".
        encryptPreference.putString(".StorageDestination", "NHECloud");
        // A null email is stored as an empty username.
        encryptPreference.putString(".username", (accountInfo.getEmail() != null) ? accountInfo.getEmail() : "");
        // An empty or null password leaves any previously stored password in place.
        if (!TextUtils.isEmpty(accountInfo.getPassword())) {
            encryptPreference.putString(".password", accountInfo.getPassword());
        }
        encryptPreference.putString(".cloudtoken", accountInfo.getToken() != null ? accountInfo.getToken() : "");
        // When the account has no unified ID, the one from VirtualUserManager is stored instead.
        encryptPreference.putString(".unifiedID",
                (accountInfo.getUnifiedId() != null ? accountInfo.getUnifiedId() : VirtualUserManager.getInstance().getUnifiedId()));
        encryptPreference.putBoolean(".FirstLaunch", true);

        // commit is called once, after all the puts and removes above.
        encryptPreference.commit();
    }

}
