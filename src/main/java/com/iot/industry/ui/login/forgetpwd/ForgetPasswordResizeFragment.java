/*
 * Screen that takes an account or email and starts a password reset for it. The fragment reads the
 * type from its arguments and builds a phone or email presenter, which registers itself back
 * through setPresenter. That presenter's start and showNextPage then call the matching init and
 * reset methods here. The phone path asks the server for a verification code and opens the
 * verification page, while the email path requests a reset mail and opens the check-email page.
 * Failures either show a dialog or are passed to the interaction listener.
 */
package com.iot.industry.ui.login.forgetpwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.manager.PurchaseManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.business.purchase.LeCamErrorParser;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.module.country.CountryModel;
import com.iot.industry.ui.login.email.CheckEmailResizeFragment;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordPresenter;
import com.iot.industry.ui.login.forgetpwd.ForgetPasswordContact.ForgetPasswordView;
import com.iot.industry.ui.login.verification.TimerManager;
import com.iot.industry.ui.login.verification.VerificationCodeResizeFragment;
import com.iot.industry.uitls.CommonUtils;
import com.iot.industry.uitls.FragmentUtils;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.EsdRequestResult;
import com.bradevio.clhttpclient.api.model.ForgetPasswordResult;

public class ForgetPasswordResizeFragment extends BaseResizeFragment implements ForgetPasswordView {

    private ForgetPasswordPresenter mPresenter;

    private ImageView mBackImageView;
    private EditText mAccountEditText;
    private Button mNextButton;
    private ImageView mClearImageView;
    private CountryModel mCountryModel;
    /**
     * Screen variant read from the .currentType argument. 0 selects the phone presenter and 1 the
     * email presenter; any other value throws in handlerCurrentPresenter.
     */
    private int mCurrentType;
    private String mAccount;
    /**
     * Trimmed account captured when the phone reset request is sent, because the callback runs
     * later and handlerCheckCodeSuccess passes this same value to the verification page.
     */
    private String mAccountOrEamil;

    public static ForgetPasswordResizeFragment newInstance(Bundle bundle) {
        ForgetPasswordResizeFragment forgetPasswordResizeFragment = new ForgetPasswordResizeFragment();
        forgetPasswordResizeFragment.setArguments(bundle);
        return forgetPasswordResizeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getArguments() is dereferenced without a check, so the arguments must be set. A missing
        // .currentType reads as 0 (phone) and a missing .account reads as an empty string.
        mCurrentType = getArguments().getInt(".currentType");
        mAccount = getArguments().getString(".account", "");
        // The presenter is created before the views are looked up, but its start runs only at the
        // end of this method. Both init methods change mAccountEditText, so it must exist by then.
        handlerCurrentPresenter();
        mBackImageView = (ImageView) view.findViewById(R.id.iv_back);
        mAccountEditText = (EditText) view.findViewById(R.id.et_input_account);
        mNextButton = (Button) view.findViewById(R.id.btn_next);
        mClearImageView = (ImageView) view.findViewById(R.id.iv_clear_account);
        mCountryModel = CountryManager.getInstance().getCurrentModel();

        mAccountEditText.setText(mAccount);
        mAccountEditText.addTextChangedListener(textWatcher);
        // The button and clear icon start in the state the text watcher would give the prefilled
        // account. For example, an empty .account disables Next and hides the clear icon.
        mNextButton.setEnabled(!TextUtils.isEmpty(mAccount));
        mBackImageView.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        mNextButton.setOnClickListener(v -> handlerResetpwd());
        mClearImageView.setVisibility(TextUtils.isEmpty(mAccount) ? View.GONE : View.VISIBLE);
        // Clearing the text fires the watcher, which then disables Next and hides this icon.
        mClearImageView.setOnClickListener(v -> mAccountEditText.getText().clear());
        // Must come last, since start calls back into initPhoneNumberView or initEmailView, which
        // use the field looked up above.
        mPresenter.start();
    }

    /**
     * Runs on Next. The network check comes first, then a blank-text check. Only a non-blank
     * account reaches the presenter, which dispatches to resetPhonePassword or resetEmailPassword.
     */
    private void handlerResetpwd() {
        if (!NetworkManager.isNetworkConnected()) {
            mInteractionListener.showNetInvalidDialog();
            return;
        }

        if (CommonUtils.isBlank(mAccountEditText.getText().toString())) {
            DialogUtils.showPositiveAlertDialog(getActivity(), getString(R.string.login_invalid_name_ed));
            return;
        }
        mPresenter.showNextPage();
    }

    /**
     * Keeps Next enabled and the clear icon visible only while the field holds at least one
     * character. Whitespace counts as content here, so blank input is caught later in
     * handlerResetpwd.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            mNextButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            mClearImageView.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * The presenter constructors call setPresenter on this view, so no reference is kept here;
     * mPresenter is filled in as a side effect of the constructor.
     */
    private void handlerCurrentPresenter() {
        switch (mCurrentType) {
            case 0:
                new PhoneNumberPresenter(this);
                break;

            case 1:
                new EmailPresenter(this);
                break;

            default:
                throw new RuntimeException("ForgetPasswordResizeFragment init:the type is undefined");
        }
    }

    @Override
    public void initPhoneNumberView() {
        mAccountEditText.setHint(R.string.forget_password_placder);
        mAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void initEmailView() {
        mAccountEditText.setHint(R.string.login_input_email_hint);
        mAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void resetPhonePassword() {
        // Returns early when the fragment is no longer attached, because getActivity and getString
        // below need it.
        if (!isAdded()) {
            return;
        }
        // While TimerManager reports the previous verification countdown as unfinished, no request
        // is sent and an alert is shown instead.
        if (!TimerManager.getInstance().isVeirificationCountComplete()) {
            DialogUtils.showPositiveAlertDialog(getActivity(), getString(R.string.register_send_check_code_frequently_ed));
            return;
        }
        DialogUtils.showProgressCircle(getActivity(), getString(R.string.common_connecting_msg));
        ScreenUtils.hideSoftKeyboard(getActivity(), mAccountEditText);
        // The field text is trimmed here, and the trimmed value is the one sent to the server.
        mAccountOrEamil = mAccountEditText.getText().toString().trim();
        ApiService.getInstance().smbChangePassword(mAccountOrEamil, new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object result) {
                ForgetPasswordResult forgetPasswordResult = (ForgetPasswordResult) result;
                // On a null result the progress circle is hidden here, since otherwise only
                // handlerCheckCodeSuccess hides it.
                if (forgetPasswordResult != null) {
                    handlerCheckCodeSuccess(forgetPasswordResult.getCode());
                } else {
                    DialogUtils.hideProgressCircle();
                }
            }
        });
    }


    @Override
    public void resetEmailPassword() {
        if (!isAdded()) {
            return;
        }
        // The email path skips the TimerManager check and sends the field text untrimmed.
        DialogUtils.showProgressCircle(getActivity(), getString(R.string.common_connecting_msg));
        ScreenUtils.hideSoftKeyboard(getActivity(), mAccountEditText);
        PurchaseManager.forgotPassword(mAccountEditText.getText().toString(), new CLCallback<EsdRequestResult>() {

            @Override
            public void onResponse(EsdRequestResult response) {
                // The progress circle is hidden before the attached check, so it is not left on
                // screen if the fragment was removed in the meantime.
                DialogUtils.hideProgressCircle();
                if (!isAdded()) {
                    return;
                }
                // A null response only hides the progress circle; no message is shown.
                if (response != null) {
                    // Failflag 0 opens the check-email page with this fragment's arguments. Any
                    // other flag is turned into a message by LeCamErrorParser, which is given the
                    // reset-failed string.
                    if (response.getFailflag() == 0) {
                        FragmentUtils.addFragmentToActivity(getActivity().getSupportFragmentManager(), CheckEmailResizeFragment.newInstance(getArguments()), R.id.content_fl, "TAG_CHECK_EMAIL");
                    } else {
                        String message = LeCamErrorParser.errorCodeParse(getActivity(), response.getFailflag(), R.string.forget_toast_reset_pw_failed_et);
                        DialogUtils.showPositiveAlertDialog(getActivity(), message);
                    }
                }
            }
        });
    }

    @Override
    public void setPresenter(ForgetPasswordPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Result code 0 from the phone reset request continues to the verification page. Any other
     * code goes to the interaction listener, if one is set.
     */
    private void handlerCheckCodeSuccess(int result) {

        DialogUtils.hideProgressCircle();
        if (!isAdded()) {
            return;
        }
        if (result == 0) {
            // getArguments returns this fragment's own bundle, so the account and type are written
            // into it before it is passed on. Type 2 is the value InputPasswordResizeFragment maps
            // to ResetPresenter.
            Bundle bundle = getArguments();
            bundle.putString(".account", mAccountOrEamil);
            bundle.putInt(".inputVerificationType", 2);
            FragmentUtils.addFragmentToActivity(getActivity().getSupportFragmentManager(),
                    VerificationCodeResizeFragment.newInstance(bundle), R.id.content_fl,
                    "TAG_RESET_INPUT_VERIFICATION");
        } else if (mInteractionListener != null) {
            mInteractionListener.processGetVerificationResult(result);
        }
    }
}
