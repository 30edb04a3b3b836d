/*
 * Login screen fragment. Creating the view builds a LoginPresenter, which hands itself back
 * through setPresenter, then fills the account and password fields from the encrypted
 * "GeneralInfo" preferences and at once tries a login if the network is up and both fields hold
 * text. The login button or the Enter key runs login(), which checks for double clicks, network
 * and a blank account before calling the presenter's loginWithAccount. The presenter's callback
 * reaches showLoginResult, which hides the spinner, stores preference flags and forwards the code
 * to mInteractionListener. A sticky DataChangedEvent with type 49 refreshes the region title.
 */
package com.iot.industry.ui.login.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.module.country.CountryModel;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordResizeFragment;
import com.iot.industry.uitls.CommonUtils;
import com.iot.industry.uitls.FragmentUtils;
import com.bradevio.clhttpclient.api.model.AccountInfo;

import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment is for user login.
 */
public class LoginResizeFragment extends BaseResizeFragment implements LoginContract.View {
    private static final String TAG = "LoginResizeFragment";

    /**
     * The login type is start with telephone
     */
    public static final int TYPE_PHONE = 0;
    /**
     * The login type is start with email
     */
    public static final int TYPE_EMAIL = 1;
    /**
     * One watcher is shared by the account and password fields, so a change in either re-checks
     * both.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads both fields instead of s, because s is only the field that changed; e.g.
            // account "a" with an empty password disables the button but shows the clear icon.
            String phone = mAccountEditText.getText().toString();
            String psd = mPasswordEditText.getText().toString();
            if (TextUtils.isEmpty(psd)
                    || TextUtils.isEmpty(phone)) {
                mLoginButton.setEnabled(false);
            } else {
                mLoginButton.setEnabled(true);
            }

            // The clear icon follows the account field alone.
            if (TextUtils.isEmpty(phone)) {
                mClearImageView.setVisibility(View.GONE);
            } else {
                mClearImageView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private TextView mWelcomeTextView;
    private TextView mCountryTextView;
    private EditText mAccountEditText;
    private EditText mPasswordEditText;
    private CheckBox mShowCheckBox;
    private TextView mForgetPasswordTextView;
    private TextView mRegisterTextView;
    private ImageView mClearImageView;
    private Button mLoginButton;

    /**
     * Filled in handlerDefaultValue from preferences, with an empty string when nothing is stored.
     */
    private String mAccount;
    private String mPassword;
    private String mToken;

    private ResizeConstraintLayout mRootView;

    private EncryptPreference mPreferences;

    private LoginContract.Presenter mPresenter;
    private CountryModel mCountryModel;

    /**
     * Counts clicks on the welcome text for the environment switch in handlerCurrentEnv; it is
     * never reset.
     */
    private int clickAppLogoCount;
    /**
     * Both are set in onAttach, so they are null before the fragment attaches; mContext is the
     * application context.
     */
    private Activity mActivity;
    private Context mContext;

    /**
     * user current type, saved to the preferences under ".currentType" after a successful login.
     *
     * {@link LoginResizeFragment#TYPE_EMAIL}
     * {@link LoginResizeFragment#TYPE_PHONE}
     */
    private int mCurrentType;

    private CheckBox mCbPrivacy;
    private TextView mTvPrivacy;

    public LoginResizeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LoginResizeFragment.
     */
    public static LoginResizeFragment newInstance() {
        LoginResizeFragment fragment = new LoginResizeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter's constructor calls setPresenter(this), so mPresenter is filled before
        // initView runs; the fragment keeps the presenter only through that field.
        new LoginPresenter(this);
        View rootView = inflater.inflate(R.layout.fragment_login_page, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Order matters: handlerCountry sets mCountryModel, which handlerDoLogin reads, and
     * handlerDefaultValue puts the stored credentials in the fields before handlerDoLogin reads
     * them.
     */
    private void initView(View view) {
        mPreferences = EncryptPreference.getInstance(IPCamApplication.getContext(),
                "GeneralInfo");
        mCurrentType = TYPE_PHONE;
        mRootView = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        mWelcomeTextView = (TextView) view.findViewById(R.id.tv_welcome);
        mCountryTextView = (TextView) view.findViewById(R.id.tv_country);
        mAccountEditText = (EditText) view.findViewById(R.id.et_login_account);
        mPasswordEditText = (EditText) view.findViewById(R.id.et_login_password);
        mPasswordEditText.setTypeface(Typeface.MONOSPACE);
        mShowCheckBox = (CheckBox) view.findViewById(R.id.iv_show_password);
        mForgetPasswordTextView = (TextView) view.findViewById(R.id.tv_forget_password);
        mRegisterTextView = (TextView) view.findViewById(R.id.tv_register);
        mClearImageView = (ImageView) view.findViewById(R.id.iv_clear_account);
        mLoginButton = (Button) view.findViewById(R.id.btn_login);
        mCbPrivacy = view.findViewById(R.id.cb_privacy);

        // Same "GeneralInfo" preference name as mPreferences, here opened with the activity
        // instead of the application context.
        EncryptPreference preference = EncryptPreference.getInstance(mActivity, "GeneralInfo");
        // The privacy checkbox starts checked once showLoginResult has stored SHOW_PRIVACY_POLICY
        // as true.
        mCbPrivacy.setChecked(preference.getBoolean("SHOW_PRIVACY_POLICY", false));

        mTvPrivacy = view.findViewById(R.id.tv_privacy);
        mTvPrivacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(JumpUtils.createPrivacyPolicyIntent(getActivity()));
            }
        });

        handlerCountry();


        handlerReSizeScreen();

        handlerCurrentEnv();

        handlerSelectCountry();

        handlerForgetPwd();

        handlerRegister();


        mAccountEditText.setHint(R.string.login_prompt);
        // Combines the email-address variation with the text class for the account field.
        mAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType
                .TYPE_CLASS_TEXT);

        mClearImageView.setOnClickListener(v -> mAccountEditText.getText().clear());

        mShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Picks one of two fixed input-type values by checkbox state, applies monospace again
            // as when the views were bound, and moves the caret to the end of the text.
            mPasswordEditText.setInputType(isChecked ? 0x00000091 : 0x00000081);
            mPasswordEditText.setTypeface(Typeface.MONOSPACE);
            mPasswordEditText.setSelection(mPasswordEditText.getText().toString().length());
        });

        mLoginButton.setOnClickListener(v -> login());

        mAccountEditText.addTextChangedListener(textWatcher);
        mPasswordEditText.addTextChangedListener(textWatcher);
        handlerDefaultValue();
        // mPresenter is set through the presenter's constructor in onCreateView; the intent is
        // processed before start is called.
        if (mPresenter != null) {
            mPresenter.processActivityIntent(getActivity().getIntent());
            mPresenter.start();
        }
        // Automatic login with whatever handlerDefaultValue placed in the fields.
        handlerDoLogin();

        // Shows the spinner only under the same conditions in which handlerDoLogin sends a
        // request.
        if (NetworkManager.isNetworkConnected()
                && !TextUtils.isEmpty(mAccountEditText.getText().toString().trim())
                && !TextUtils.isEmpty(mPasswordEditText.getText().toString().trim())) {
            showLoadingView();
        }
    }

    /**
     * Keys default to an empty string, so setSelection on the account receives 0 when nothing is
     * stored.
     */
    private void handlerDefaultValue() {
        mAccount = mPreferences.getString(".LoginWith", "");
        mPassword = mPreferences.getString(".password", "");
        mToken = mPreferences.getString(".cloudtoken", "");
        mAccountEditText.setText(mAccount);
        mAccountEditText.setSelection(mAccount.length());
        mPasswordEditText.setText(mPassword);
        mPasswordEditText.setOnKeyListener((v, keyCode, event) -> {
            // Acts only on key-down, so one Enter press sends one login, and consumes that event;
            // other keys are passed on.
            if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                login();
                return true;
            }
            return false;
        });
        mClearImageView.setVisibility(TextUtils.isEmpty(mAccount) ? View.GONE : View.VISIBLE);
    }

    private void handlerRegister() {
        // The intent is built with the application context but started from the activity.
        mRegisterTextView.setOnClickListener(v -> mActivity.startActivity(JumpUtils.createRegisterIntent(mContext)));
    }

    private void handlerForgetPwd() {
        mForgetPasswordTextView.setOnClickListener(v -> {
            // Without a network, a toast is shown and the reset screen is not opened.
            if (!NetworkManager.isNetworkConnected()) {
                Toast.makeText(getActivity(), "需要使用WiFi或移动数据网络才能正常工作，请检查您的网络设置", Toast.LENGTH_SHORT).show();
                return;
            }
            // Passes the current login type and the untrimmed account text to the reset-password
            // fragment, added into content_fl under its tag.
            Bundle bundle = new Bundle();
            bundle.putInt(".currentType", mCurrentType);
            bundle.putString(".account", mAccountEditText.getText().toString());
            FragmentUtils.addFragmentToActivity(
                    getActivity().getSupportFragmentManager(),
                    ForgetPasswordResizeFragment.newInstance(bundle),
                    R.id.content_fl,
                    "TAG_RESET_INPUT_ACCOUNT");
        });
    }

    /**
     * Unlike login(), this trims both fields, requires a password, passes true as the last flag
     * and has no double-click guard; with no network it shows the net-invalid dialog as soon as
     * the screen is built.
     */
    private void handlerDoLogin() {
        if (!NetworkManager.isNetworkConnected()) {
            mInteractionListener.showNetInvalidDialog();
            return;
        }
        if (TextUtils.isEmpty(mAccountEditText.getText().toString().trim()) || TextUtils.isEmpty
                (mPasswordEditText.getText().toString().trim())) {
            return;
        }
        mPresenter.
                loginWithAccount(
                        mAccountEditText.getText().toString().trim(),
                        mPasswordEditText.getText().toString().trim(),
                        mCountryModel.getCountryCode(),
                        true);
    }

    private void handlerReSizeScreen() {
        mRootView.setOnResizeListener(this);
        // The top padding equals the status bar height so the content starts below it; the root
        // reports keyboard resizes to this fragment.
        mRootView.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
    }

    private void handlerSelectCountry() {
        // The stored region title, or an empty string, is shown with a trailing space; an event of
        // type 49 calls this again to refresh it.
        String title = mPreferences.getString(".APP_IS_SELECT_REGION_TITLE", "");
        mCountryTextView.setText(String.format("%s ", title));
        mCountryTextView.setOnClickListener(v -> {
            startActivity(JumpUtils.createSelectRegionIntent(mActivity));
        });
    }

    private void handlerCurrentEnv() {
        mWelcomeTextView.setOnClickListener(v -> {
            // The tenth click toggles the server environment and exits the app.
            clickAppLogoCount++;
            // The equality test means only the tenth click acts; the counter keeps rising, so
            // later clicks do nothing.
            if (clickAppLogoCount == 10) {
                EncryptPreference encryptPreference = EncryptPreference.getInstance(getActivity(),
                        "GeneralInfo");
                boolean isProduct = encryptPreference.getBoolean("Environment", false);
                encryptPreference.putBoolean("Environment", !isProduct);
                // The toast text is chosen from the value before the flip.
                UIApiUtils.showNewStyleToast(getActivity(), isProduct ? "已切换到Pro" : "已切换到Stg",
                        Toast.LENGTH_SHORT);
                // Committed before the exit is scheduled, so the flipped flag is saved when the
                // app exits 2000 ms later on the Timer's thread.
                encryptPreference.commit();
                Timer timer = new Timer();
                timer.schedule(new ExitAppTask(this), 2000L);
            }
        });
    }

    private void handlerCountry() {
        // The model comes from the stored ".selectCountry" key, empty by default, and is also made
        // the manager's current model.
        mCountryModel = CountryManager.getInstance().getLocaleModel(mPreferences
                .getString(".selectCountry", ""));
        CountryManager.getInstance().setCurrentModel(mCountryModel);
    }



    /**
     * Checks run in order: double click, hiding the keyboard, network, blank account. The password
     * is not checked here; the button stays disabled while it is empty, but the Enter key reaches
     * this with whatever the field holds.
     */
    private void login() {
        // prevent doubleClick.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        ScreenUtils.hideSoftKeyboard(mActivity, mPasswordEditText);

        if (!NetworkManager.isNetworkConnected()) {
            mInteractionListener.showNetInvalidDialog();
            return;
        }


        if (CommonUtils.isBlank(mAccountEditText.getText().toString())) {
            DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.login_invalid_name_ed));
            return;
        }
        // Sends the untrimmed text with false as the last flag, unlike the automatic login.
        mPresenter.
                loginWithAccount(
                        mAccountEditText.getText().toString(),
                        mPasswordEditText.getText().toString(),
                        mCountryModel.getCountryCode(),
                        false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoadingView() {
        // The presenter's callback can arrive after the fragment is detached; isAdded() makes the
        // call a no-op then.
        if (!isAdded()) {
            return;
        }
        DialogUtils.showProgressCircle(getActivity(), getString(R.string.login_loading_text));
    }

    @Override
    public void hideLoadingView() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null) {
            DialogUtils.hideProgressCircle();
        }
    }

    /**
     * This is a callback method(called by presenter) display login result. At this place mainly
     * process the login fail result.
     *
     * @param resultCode  login result code.
     * @param accountInfo Current login information.
     */
    @Override
    public void showLoginResult(int resultCode, AccountInfo accountInfo) {
        // Every result code sets SHOW_PRIVACY_POLICY to true, so the privacy checkbox starts
        // checked on the next visit.
        hideLoadingView();
        EncryptPreference preference = EncryptPreference.getInstance(getContext(), "GeneralInfo");
        preference.putBoolean("SHOW_PRIVACY_POLICY", true).commit();

        // For code 10011 the current field text is copied into accountInfo, which must then be
        // non-null; code 0 saves mCurrentType under ".currentType".
        if (resultCode == 10011) {
            accountInfo.setAccount(mAccountEditText.getText().toString());
            accountInfo.setPassword(mPasswordEditText.getText().toString());
        }
        if (resultCode == 0) {
            mPreferences.putInt(".currentType", mCurrentType).commit();
        }

        // The listener decides what happens next for each result code.
        mInteractionListener.processLoginResult(resultCode, accountInfo);
    }

    @Override
    public void showPasswordChangeByAnotherOneDialog() {
        // Shows a warning dialog with fixed title and message strings, only when a listener is
        // present.
        if (mInteractionListener != null) {
            mInteractionListener.showWarningAlertDialog(getString(R.string.common_uh_oh),
                    getString(R.string.login_password_changed_ed));
        }
    }

    /**
     * Account deleted.
     */
    @Override
    public void showAccountDeletedDialog() {
        if (mInteractionListener != null)
            mInteractionListener.showWarningAlertDialog(getString(R.string
                            .account_delete_success_dialog_title),
                    getString(R.string.account_delete_success_dialog_content));
    }

    /**
     * show the tips when choosed country is not supported.
     */
    @Override
    public void showCountryNotSupportTip() {
        mInteractionListener.showWarningAlertDialog(getString(R.string.common_careful),
                getString(R.string.country_not_support));
    }

    @Override
    public void hideRegisterView() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        mRegisterTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPresenter(@NonNull LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAreaWhenSoftInputHide() {
        // Called through the resize listener set in handlerReSizeScreen; the welcome text returns
        // when the keyboard hides and is removed while it shows, to make room.
        mWelcomeTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAreaForSoftInput() {
        mWelcomeTextView.setVisibility(View.GONE);
    }

    /**
     * Sticky delivery on the main thread also hands over the most recent such event when the
     * subscriber registers; type 49 refreshes the region title, and 39 and every other type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {
            case 39:
                break;
            case 49:
                handlerSelectCountry();
                break;
            default:
                break;
        }
    }

}
