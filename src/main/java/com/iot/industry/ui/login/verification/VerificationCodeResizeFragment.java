/*
 * Drives the screen where the user types a six-digit verification code, for either account
 * registration or password reset. initView builds a RegisterAccountPresenter or
 * ResetPasswordPresenter from the ".inputVerificationType" argument, passing this fragment in,
 * while mPresenter itself is set only through setPresenter. The Next button calls
 * mPresenter.showNextPage, and the view methods showRegisterPasswordPage and showResetPasswordPage
 * push InputPasswordResizeFragment with the account and code added to the arguments. The resend
 * countdown lives in the shared TimerManager singleton, which reports ticks back through
 * onLeftCountMinus and onMinusComplete. Accounts containing "@" are treated as email: they get a
 * fixed tip and no resend action.
 */
package com.iot.industry.ui.login.verification;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.task.code.GetCloudCheckCodeTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.industry.R;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.login.OnFragmentBackListener;
import com.iot.industry.ui.login.inputpwd.InputPasswordResizeFragment;
import com.iot.industry.uitls.FragmentUtils;
import com.iot.industry.view.CodeInputView;
import com.bradevio.clhttpclient.api.model.SMBCheckVerifyCodeResult;

public class VerificationCodeResizeFragment extends BaseResizeFragment implements OnFragmentBackListener, IVerificationListener, VerificationCodeContact.VerificationView {


    /**
     * Null until setPresenter is called, so the Next and resend click handlers depend on the
     * presenter having registered itself.
     */
    private VerificationCodeContact.VeficationPresenter mPresenter;
    private ResizeConstraintLayout mRootView;

    private String mAccount;
    private TextView mSendCodeTextView;
    private TextView mVerificationTitleTextView;
    private CodeInputView mCodeInputView;
    private TextView mLeftTime;
    private Button mNextButton;
    /**
     * Set only in onComplete and read when moving on to the password page.
     */
    private String mVerificationCode;
    private ImageView mBackImageView;
    private FragmentActivity mActivity;

    /**
     * the type of verification
     * INPUT_VERIFICATION_REGISTER_ACCOUNT or INPUT_VERIFICATION_RESET_PASSWORD
     */
    public static final int INPUT_VERIFICATION_REGISTER_ACCOUNT = 1;
    public static final int INPUT_VERIFICATION_RESET_PASSWORD = 2;

    /**
     * Message id for the delayed step that opens the keyboard and starts the resend countdown.
     */
    private static final int SHOW_SOFT_INPUT = 0;

    /**
     * Focuses the first child of the code input, which is cast to EditText, and opens the
     * keyboard. It then makes this fragment the TimerManager listener and starts the countdown, so
     * no tick reaches this fragment before that message is handled. Returning true marks every
     * message as consumed.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_SOFT_INPUT) {
                showSoftInputFromWindow(mActivity, (EditText) mCodeInputView.getChildAt(0));
                TimerManager.getInstance().setListener(VerificationCodeResizeFragment.this);
                TimerManager.getInstance().start();
            }
            return true;
        }
    };
    /**
     * Clearing this handler in onFragmentBack cancels a pending SHOW_SOFT_INPUT.
     */
    private WeakHandler mHandler = new WeakHandler(callback);


    public static VerificationCodeResizeFragment newInstance(Bundle arg) {
        // Resetting the shared flag lets the new instance schedule its keyboard and countdown
        // start in initView.
        LoginActivity.isBackVCFragmentState = false;
        VerificationCodeResizeFragment fragment = new VerificationCodeResizeFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_get_verification_code, container, false);
        mActivity = getActivity();
        initView(view, getArguments());
        return view;
    }

    /**
     * True only for the first initView of this instance. A later view rebuild of the same
     * instance, such as on a return from the back stack, reads the countdown state from
     * TimerManager instead of showing the full 90 seconds.
     */
    private boolean isFirstEnter = true;

    /**
     * according to the parameter to select detailed which page to show or hide
     *
     * @param view view root view
     * @param arg  arg
     */
    private void initView(View view, Bundle arg) {
        // A missing type reads as 0 from getInt, so it falls through to the exception, just like
        // an unknown value.
        if (arg.getInt(".inputVerificationType") == INPUT_VERIFICATION_REGISTER_ACCOUNT) {
            new RegisterAccountPresenter(this);
        } else if (arg.getInt(".inputVerificationType") == INPUT_VERIFICATION_RESET_PASSWORD) {
            new ResetPasswordPresenter(this);
        } else {
            throw new RuntimeException("VerificationCodeResizeFragment init:the type is undefined");
        }
        // Defaults to "" when no account was passed.
        mAccount = arg.getString(".account", "");
        mRootView = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        mLeftTime = (TextView) view.findViewById(R.id.tv_get_captcha);
        mRootView.setOnResizeListener(this);
        // Email accounts show a fixed tip on the disabled label, and no click listener is attached
        // to it further down.
        if (mAccount.contains("@")) {
            mLeftTime.setText(R.string.send_email_verification_tip);
            mLeftTime.setEnabled(false);
        }

        // When the screen is being returned to, the keyboard and timer start are skipped.
        if (!LoginActivity.isBackVCFragmentState) {
            mHandler.sendEmptyMessageDelayed(SHOW_SOFT_INPUT, 500);
        }
        mVerificationTitleTextView = (TextView) view.findViewById(R.id.tv_register_input_verification_code_title);
        mSendCodeTextView = (TextView) view.findViewById(R.id.tv_register_input_password_tip);
        // The format string inserts the account, with the email or phone wording picked by the
        // same "@" test.
        String sendCodeTips = String.format(getString(mAccount.contains("@") ? R.string.forget_password_send_email_verification_code : R.string.register_already_send_verification_code), mAccount);
        SpannableString spannableString = new SpannableString(sendCodeTips);

        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.theme_btn));
        spannableString.setSpan(span, sendCodeTips.indexOf(mAccount), sendCodeTips.indexOf(mAccount) + mAccount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSendCodeTextView.setText(spannableString);
        mBackImageView = (ImageView) view.findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboard(mActivity, mCodeInputView);
                // Popping the back stack returns to whichever fragment added this one.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mCodeInputView = (CodeInputView) view.findViewById(R.id.civ_verification);
        mCodeInputView.setOnInputListener(new CodeInputView.OnInputListener() {
            @Override
            public void onInput(int position, char itemView, String text) {

            }

            @Override
            public void onDelete(String text) {
                // Next stays enabled only while exactly six characters are entered. mNextButton is
                // assigned below, before any input event can fire.
                mNextButton.setEnabled(text.length() == 6);
            }

            @Override
            public void onComplete(String text) {
                mNextButton.setEnabled(text.length() == 6);
                // Keeps the completed code for showRegisterPasswordPage and showResetPasswordPage.
                mVerificationCode = text;
            }
        });
        mCodeInputView.requestFocusAtFirst();
        mNextButton = (Button) view.findViewById(R.id.btn_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftKeyboard(mActivity, mCodeInputView);
                // The presenter decides which of the two page methods below to call.
                mPresenter.showNextPage();
            }
        });

        if (!mAccount.contains("@")) {
            mLeftTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.resendVerification();
                }
            });
            // On first entry the label starts at 90 seconds, matching the countdown that the
            // delayed handler message starts.
            if (isFirstEnter) {
                mLeftTime.setEnabled(false);
                mLeftTime.setText(String.format(getString(R.string.ios_resend_after), 90));
            } else {
                // On a rebuilt view the label mirrors the running TimerManager: "obtain" once the
                // count is done, otherwise the resend text built from
                // TimerManager.LEFT_RESEND_TIME.
                if (TimerManager.getInstance().isVeirificationCountComplete()) {
                    mLeftTime.setEnabled(true);
                    mLeftTime.setText(R.string.login_obtain_captcha);
                } else {
                    mLeftTime.setEnabled(false);
                    mLeftTime.setText(String.format(getString(R.string.ios_resend_after), TimerManager.LEFT_RESEND_TIME));
                }
            }
            isFirstEnter = false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * show reset password fragment where user can input a new password
     */
    @Override
    public void showResetPasswordPage() {
        // Guards against calls after the fragment is detached, when getString and the activity
        // reference are not usable.
        if (!isAdded()) {
            return;
        }
        ScreenUtils.hideSoftKeyboard(mActivity, mCodeInputView);
        // Both the code and the account are trimmed before the server check. The result arrives
        // asynchronously, so isAdded is checked again inside the callback.
        ApiService.getInstance().checkVerifyCode(mVerificationCode.trim(), mAccount.trim(), new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object object) {
                if (!isAdded()) {
                    return;
                }
                SMBCheckVerifyCodeResult checkVerifyCodeResult = (SMBCheckVerifyCodeResult) object;
                // Only a non-null result with code "0" is acted on; any other result leaves the
                // screen as it is.
                if (checkVerifyCodeResult != null && checkVerifyCodeResult.getCode().equals("0")) {
                    // An expired code, or one the server marks as not valid, only shows a toast
                    // and keeps the user on this page.
                    if (checkVerifyCodeResult.getData().isExpire() || checkVerifyCodeResult.getData().isValided() == false) {
                        UIApiUtils.showNewStyleToast(mActivity, getString(R.string.send_verification_invalid_tip), Toast.LENGTH_SHORT);
                    } else {
                        // The same arguments bundle is reused, so ".inputVerificationType" travels
                        // on to the password page alongside the account, the code and
                        // ".currentType" 0.
                        Bundle arg = getArguments();
                        arg.putString(".account", mAccount);
                        arg.putString(".registerVerificationCode", mVerificationCode);
                        arg.putInt(".currentType", 0);
                        FragmentUtils.addFragmentToActivity(mActivity.getSupportFragmentManager(), InputPasswordResizeFragment.newInstance(arg), R.id.content_fl, "TAG_INPUT_PASSWORD");
                    }
                }
            }
        });
    }

    /**
     * show input register password fragment where user can input a new password
     */
    @Override
    public void showRegisterPasswordPage() {
        if (!isAdded()) {
            return;
        }

        ScreenUtils.hideSoftKeyboard(mActivity, mCodeInputView);
        // Unlike the reset path, registration moves on without a server check of the code; it uses
        // its own fragment tag.
        Bundle arg = getArguments();
        arg.putString(".account", mAccount);
        arg.putString(".registerVerificationCode", mVerificationCode);
        arg.putInt(".currentType", 0);
        FragmentUtils.addFragmentToActivity(mActivity.getSupportFragmentManager(), InputPasswordResizeFragment.newInstance(arg), R.id.content_fl, "TAG_REGISTER_INPUT_PASSWORD");
    }

    /**
     * resend verification code to account when input verification fragment is used by reset password fragment
     */
    @Override
    public void resendResetPasswordVerification() {
        if (!isAdded()) {
            return;
        }
        // The progress circle is hidden again in GetCheckCodeCallback.onEnd.
        DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
        // The reset request passes the country code from CountryManager, which the register
        // request below leaves out.
        ASCManager.getCheckCode(mAccount,
                null,
                2,
                CountryManager.getInstance().getCountryCode(),
                new GetCheckCodeCallback());
    }


    /**
     * resend verification code to account when input verification fragment is used by register fragment
     */
    @Override
    public void resendRegisterVerification() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));

        ASCManager.getCheckCode(mAccount,
                null,
                1,
                new GetCheckCodeCallback());
    }

    /**
     * Handles both resend requests. Code 0 restarts the shared countdown and disables the label
     * until the ticks re-enable it. Any other code is passed to mInteractionListener when one is
     * set.
     */
    private class GetCheckCodeCallback implements GetCloudCheckCodeTask.GetCloudCheckCodeCallback {
        @Override
        public void onEnd(int code, String msg, String spid) {
            DialogUtils.hideProgressCircle();
            if (code == 0) {
                TimerManager.getInstance().start();
                mLeftTime.setEnabled(false);
            } else {
                if (mInteractionListener != null) {
                    mInteractionListener.processGetVerificationResult(code);
                }
            }
        }
    }

    @Override
    public void setPresenter(VerificationCodeContact.VeficationPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onFragmentBack() {
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onLeftCountMinus(int leftCount) {
        if (!isAdded()) {
            return;
        }
        if (!mAccount.contains("@")) {
            mLeftTime.setEnabled(false);
            mLeftTime.setText(String.format(getString(R.string.ios_resend_after), leftCount));
        }
    }

    @Override
    public void onMinusComplete() {
        if (!isAdded()) {
            return;
        }
        if (!mAccount.contains("@")) {
            mLeftTime.setText(R.string.login_obtain_captcha);
            mLeftTime.setEnabled(true);
        }
    }

    private void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field is made focusable and given focus before the input method is asked to show,
        // because showSoftInput acts on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void showAreaWhenSoftInputHide() {
        mBackImageView.setVisibility(View.VISIBLE);
        mVerificationTitleTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAreaForSoftInput() {
        mBackImageView.setVisibility(View.GONE);
        mVerificationTitleTextView.setVisibility(View.GONE);
    }

}
