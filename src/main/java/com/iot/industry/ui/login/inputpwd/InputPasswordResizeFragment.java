/*
 * Screen where the user enters and confirms a new password, used both to finish registration and
 * to finish a reset. initView picks RegisterPresenter for .inputVerificationType 1 or
 * ResetPresenter for 2. That presenter's start and showNextPage then call back into the register
 * or reset methods here. Input is validated on the finish button before the presenter is reached.
 * Requests then run through ASCManager or ApiService, and their callbacks hide the progress circle
 * and either pass the outcome to the interaction listener or open the next page.
 */
package com.iot.industry.ui.login.inputpwd;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.login.LoginCloudCallback;
import com.privivel.delegate.task.register.RegisterAccountTask;
import com.privivel.delegate.task.reset.ResetCloudPasswordTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.login.email.ConfirmEmailResizeFragment;
import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordPresenter;
import com.iot.industry.ui.login.inputpwd.InputPasswordContact.InputPasswordView;
import com.iot.industry.uitls.FragmentUtils;
import com.iot.industry.uitls.UserPasswordUtils;
import com.bradevio.clhttpclient.api.model.AccountInfo;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;

public class InputPasswordResizeFragment extends BaseResizeFragment implements InputPasswordView {
    private InputPasswordPresenter mPresenter;

    private ResizeConstraintLayout mRootView;
    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private EditText mInputPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private CheckBox mShowPasswordCheckBox;
    private CheckBox mShowConfirmPasswordCheckBox;
    private Button mFinishRegisterButton;
    /**
     * Set in onCreateView only after initView returns, so code that runs during initView cannot
     * use it. The click handlers that read it run later.
     */
    private FragmentActivity mActivity;

    /**
     * Code taken from the .registerVerificationCode argument. It is sent with non-email
     * registration and with both reset paths.
     */
    private String mVerificationCode;
    private String mAccount;
    /**
     * Copied from the .currentType argument. Value 1 takes the email branch in registration, and
     * any other value takes the branch that sends the verification code.
     */
    private int mCurrentType;

    public static InputPasswordResizeFragment newInstance(Bundle bundle) {
        InputPasswordResizeFragment fragment = new InputPasswordResizeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_input_password, container, false);

        initView(view);
        mActivity = getActivity();
        return view;
    }

    private void initView(View view) {

        // Any type other than 1 or 2 throws, so callers must set .inputVerificationType; a missing
        // key reads as 0 and throws.
        if (getArguments().getInt(".inputVerificationType") == 1) {
            new RegisterPresenter(this);
        } else if (getArguments().getInt(".inputVerificationType") == 2) {
            new ResetPresenter(this);
        } else {
            throw new RuntimeException("InputPasswordResizeFragment init:the type is undefined");
        }

        mCurrentType = getArguments().getInt(".currentType");
        mRootView = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        mBackImageView = (ImageView) view.findViewById(R.id.iv_back);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_register_input_password_title);
        mInputPasswordEditText = (EditText) view.findViewById(R.id.et_input_password);
        mConfirmPasswordEditText = (EditText) view.findViewById(R.id.et_input_confirm_password);
        mShowPasswordCheckBox = (CheckBox) view.findViewById(R.id.iv_show_password);
        mShowConfirmPasswordCheckBox = (CheckBox) view.findViewById(R.id.iv_show_confirm_password);
        mFinishRegisterButton = (Button) view.findViewById(R.id.btn_finish_register);

        // This fragment is passed as the root layout's resize listener. The two resize overrides
        // further down hide or restore the back arrow and title.
        mRootView.setOnResizeListener(this);
        mBackImageView.setOnClickListener(v -> {
            ScreenUtils.hideSoftKeyboard(mActivity, mInputPasswordEditText);
            mActivity.getSupportFragmentManager().popBackStack();
            LoginActivity.isBackVCFragmentState = true;
        });

        // One watcher serves both fields. It reads both fields rather than the changed text, so an
        // edit in either one rechecks the pair.
        mInputPasswordEditText.addTextChangedListener(textWatcher);
        mConfirmPasswordEditText.addTextChangedListener(textWatcher);

        mShowPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A variation flag alone carries no input class, so TYPE_CLASS_TEXT is OR-ed in. The
            // selection is then set to the end so the cursor sits after the last character.
            mInputPasswordEditText.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            mInputPasswordEditText.setSelection(mInputPasswordEditText.getText().toString().length());
        });

        mShowConfirmPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mConfirmPasswordEditText.setInputType((isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
            mConfirmPasswordEditText.setSelection(mConfirmPasswordEditText.getText().toString().length());
        });
        // Missing keys read as empty strings. The log line only shows whether a code is present.
        mVerificationCode = getArguments().getString(".registerVerificationCode", "");
        mAccount = getArguments().getString(".account", "");
        // the code itself is kept out of the log
        Logger.i("verification-code：" + (TextUtils.isEmpty(mVerificationCode) ? "" : "***"));

        mFinishRegisterButton.setOnClickListener(v -> {
            if (!NetworkManager.isNetworkConnected()) {
                mInteractionListener.showNetInvalidDialog();
                return;
            }

            ScreenUtils.hideSoftKeyboard(mActivity, mConfirmPasswordEditText);
            String psw1 = mInputPasswordEditText.getText().toString();
            String psw2 = mConfirmPasswordEditText.getText().toString();
            // Checks run in order and stop at the first failure: empty new password, empty
            // confirmation, mismatch, then complexity. An empty confirmation reuses the mismatch
            // message. For example, "abc" and "abd" fail at the equals check before complexity is
            // tested.
            if (psw1.length() == 0) {
                DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.change_pw_new_pw_empty_et));
            } else if (psw2.length() == 0) {
                DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.change_pw_not_match_et));
            } else if (!psw1.equals(psw2)) {
                DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.change_pw_not_match_et));
            } else if (!UserPasswordUtils.isMatchComplexPassword(psw1)) {
                // The complexity message is formatted with the minimum and maximum lengths from
                // UserPasswordUtils.
                DialogUtils.showPositiveAlertDialog(mActivity, String.format(getString(R.string.register_pw_not_match_reg_ed), UserPasswordUtils.getMinPasswordLength(), UserPasswordUtils.getMaxPasswordLength()));
            } else {
                mPresenter.showNextPage();
            }
        });
        // Runs last so the title and button views already exist when the presenter's init method
        // sets their text.
        mPresenter.start();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String inputPsw = mInputPasswordEditText.getText().toString();
            String confirmPsw = mConfirmPasswordEditText.getText().toString();
            // Finish is enabled only while both fields are non-empty; whether they match is
            // checked on click.
            mFinishRegisterButton.setEnabled(!TextUtils.isEmpty(inputPsw) && !TextUtils.isEmpty(confirmPsw));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void initRegisterAccountView() {
        // Email registration (type 1) continues to a confirmation page, so the button reads Next;
        // the other branch shows the complete label.
        if (mCurrentType == 1) {
            mFinishRegisterButton.setText(R.string.common_next);
        } else {
            mFinishRegisterButton.setText(R.string.register_complete);
        }
    }

    @Override
    public void initResetPasswordView() {
        mTitleTextView.setText(R.string.forget_password_input_password_title);
        mFinishRegisterButton.setText(R.string.forget_password_reset_password);
    }

    @Override
    public void finishRegisterAccount() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
        // The email branch sends no verification code, while the other branch passes the one from
        // the arguments. Both send the confirmation field, which equals the first field after
        // validation.
        if(mCurrentType == 1){//email
            ASCManager.registerAccount(mAccount, mConfirmPasswordEditText.getText().toString(), 0, CountryManager.getInstance().getCountryCode(), new RegisterCallback());
        } else {
            ASCManager.registerAccount(mAccount, mConfirmPasswordEditText.getText().toString(), mVerificationCode ,0, CountryManager.getInstance().getCountryCode(), new RegisterCallback());
        }
    }

    @Override
    public void finishResetPassword() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
        // In the business build the reset goes through ApiService, and a null result is reported
        // as -1. Otherwise ASCManager handles it and ResetPasswordCallback reports the result.
        if(AppSetting.IS_BUSINESS_VERSION) {
            ApiService.getInstance().smbResetPassword(mAccount, mConfirmPasswordEditText.getText().toString(), mVerificationCode, new ApiService.ApiServiceCallback() {
                @Override
                public void onResponse(Object result) {
                    SMBRequestResult responseResult = (SMBRequestResult) result;
                    DialogUtils.hideProgressCircle();
                    if (mInteractionListener != null) {
                        mInteractionListener.processResetPasswordResult(responseResult == null ? -1 : responseResult.getCode());
                    }
                }
            });
        } else {
            ASCManager.resetPassword(mAccount, mConfirmPasswordEditText.getText().toString(), mVerificationCode, CountryManager.getInstance().getCountryCode(), new ResetPasswordCallback());
        }
    }

    @Override
    public void setPresenter(InputPasswordPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The two resize overrides hide the back arrow and title together and restore them together.
     */
    @Override
    public void showAreaWhenSoftInputHide() {
        mBackImageView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAreaForSoftInput() {
        mBackImageView.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.GONE);
    }

    /**
     * Handles the registration result. Code 0 either opens the email confirmation page or logs in
     * at once; any other code is passed on with the account model.
     */
    private class RegisterCallback implements RegisterAccountTask.CloudRegisterCallback {

        @Override
        public void onRegisterCompleted(final int result, AccountInfo accountModel) {

            DialogUtils.hideProgressCircle();
            Bundle bundle;
            if (result == 0) {
                if (mCurrentType == 1) {
                    // A new bundle carries the account and the confirmed password to the
                    // confirmation page.
                    bundle = new Bundle();
                    bundle.putString(".account", mAccount);
                    bundle.putString(".password", mConfirmPasswordEditText.getText().toString());
                    FragmentUtils.addFragmentToActivity(mActivity.getSupportFragmentManager(),
                            ConfirmEmailResizeFragment.newInstance(bundle), R.id.content_fl,
                            "TAG_REGISTER_CONFIRM_EMAIL");
                } else {
                    // Non-email accounts log in immediately with the same account and the
                    // confirmed password.
                    ASCManager.Login(mAccount, mConfirmPasswordEditText.getText().toString(), null, CountryManager.getInstance().getCountryCode(), new LoginCloudCallback() {

                        @Override
                        public void onLoginCloudCompleted(int result, AccountInfo accountModel) {
                            if (mInteractionListener != null) {
                                // For login result 10011 the account and password are copied into
                                // the returned model before it is forwarded.
                                if (result == 10011) {
                                    accountModel.setAccount(mAccount);
                                    accountModel.setPassword(mConfirmPasswordEditText.getText().toString());
                                }
                                mInteractionListener.processLoginResult(result, accountModel);
                            }
                        }
                    });
                }
            } else {
                if (mInteractionListener != null) {
                    mInteractionListener.processRegisterAccountResult(result, accountModel);
                }
            }
        }
    }

    /**
     * Result handler for the ASCManager reset path. It hides the progress circle and forwards the
     * code unchanged.
     */
    private class ResetPasswordCallback implements ResetCloudPasswordTask.ResetCloudPasswordCallback {
        @Override
        public void onEnd(int result) {
            DialogUtils.hideProgressCircle();
            if (mInteractionListener != null) {
                mInteractionListener.processResetPasswordResult(result);
            }
        }
    }
}
