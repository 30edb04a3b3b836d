/*
 * Collects the account to register, either a phone number (type 0) or an e-mail (type 1), as
 * chosen by the ".currentType" argument. onCreateView inflates the layout and runs the private
 * initView. That method binds the widgets, keeps the clear icon and the next button in step with
 * the text, builds the terms text, creates a RegisterPresenter and calls its start. The public
 * initView sets the input type, hints and switch link for the current type, and it installs the
 * switch and next handlers. Next opens the password page for e-mail. For a phone number it
 * requests a check code, and it opens the verification page when GetCheckCodeCallback receives
 * result 0.
 */
package com.iot.industry.ui.login.register;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.task.code.GetCloudCheckCodeTask;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.module.country.CountryModel;
import com.iot.industry.ui.login.inputpwd.InputPasswordResizeFragment;
import com.iot.industry.ui.login.verification.TimerManager;
import com.iot.industry.ui.login.verification.VerificationCodeResizeFragment;
import com.iot.industry.uitls.CommonUtils;
import com.iot.industry.uitls.FragmentUtils;
import com.iot.industry.view.NoLineClickSpan;

/**
 * inflate register_input_account
 */
public class RegisterResizeFragment extends BaseResizeFragment implements RegisterContact.View {
    /**
     * Assigned in onCreateView only after the private initView returns, so only click handlers and
     * the check-code callback read it, and those run later.
     */
    private FragmentActivity mActivity;
    private ImageView mBackImageView;
    private ImageView mClearImageView;
    private Button mNextButton;
    private TextView mRegisterAnotherWayTextView;
    /**
     * Country snapshot taken when the view is built. The public initView reads its code, while the
     * next handler asks CountryManager directly.
     */
    private CountryModel mCountryModel;
    private TextView mInputAccountTextView;
    private TextView mRegisterTips;
    private EditText mAccountEditText;
    /**
     * Created in the private initView; setPresenter can replace it.
     */
    private RegisterContact.Presenter mPresenter;
    /**
     * 0 means phone number and 1 means e-mail. The switch link flips it, and the next handler
     * copies it into the arguments.
     */
    private int mCurrentType;
    /**
     * Prefilled account from the arguments, or "" when absent. It sets the initial clear-icon
     * visibility and next-button state.
     */
    private String mAccount;
    private ResizeConstraintLayout mRootView;

    /**
     * The Bundle becomes the fragment arguments and must hold ".currentType" as 0 or 1; ".account"
     * is optional. The next handler later writes into this same Bundle and hands it to the next
     * page.
     */
    public static RegisterResizeFragment newInstance(Bundle data) {
        RegisterResizeFragment fragment = new RegisterResizeFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register_input_account, container, false);
        initView(view);
        mActivity = getActivity();
        return view;
    }

    private void initView(View view) {
        // A missing key reads as 0, so no type means phone. The arguments must be set, which
        // newInstance ensures.
        mCurrentType = getArguments().getInt(".currentType");
        // 0: phone number, 1: e-mail
        if (mCurrentType != 1 && mCurrentType != 0) {
            throw new RuntimeException("LoginResizeFragment type: the type is undefined");
        }
        mAccount = getArguments().getString(".account", "");
        mCountryModel = CountryManager.getInstance().getCurrentModel();
        mPresenter = new RegisterPresenter(this);

        mRootView = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        // The root reports keyboard-driven resizes back to this fragment through
        // hideAreaForSoftInput and showAreaWhenSoftInputHide.
        mRootView.setOnResizeListener(this);

        mBackImageView = (ImageView) view.findViewById(R.id.iv_back);
        mAccountEditText = (EditText) view.findViewById(R.id.et_input_account);
        mAccountEditText.setText(mAccount);
        mClearImageView = (ImageView) view.findViewById(R.id.iv_clear_account);
        mNextButton = (Button) view.findViewById(R.id.btn_next);
        // The watcher reacts only to later edits, so the initial state comes from the prefilled
        // text here; the clear icon is set the same way below.
        mNextButton.setEnabled(!TextUtils.isEmpty(mAccount));

        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
                ScreenUtils.hideSoftKeyboard(mActivity, mAccountEditText);
            }
        });

        mClearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which then hides this icon and disables next.
                mAccountEditText.getText().clear();
            }
        });
        mClearImageView.setVisibility(TextUtils.isEmpty(mAccount) ? View.GONE : View.VISIBLE);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String status = mAccountEditText.getText().toString();
                // Shows the clear icon only while the field holds text.
                mClearImageView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next stays enabled for any non-empty text, even spaces only; blank input is
                // rejected on click instead.
                mNextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        };
        mAccountEditText.addTextChangedListener(textWatcher);

        mRegisterAnotherWayTextView = (TextView) view.findViewById(R.id.tv_register_by_another_way);
        mInputAccountTextView = (TextView) view.findViewById(R.id.tv_register_input_account);

        mRegisterTips = (TextView) view.findViewById(R.id.tv_register_tips);
        // The tips read tip1, a line break and a space, then tip2, tip3 and tip4 separated by
        // spaces. tip2 and tip4 become the clickable parts.
        String tips = getString(R.string.register_tip1) + "\n "
                + getString(R.string.register_tip2) + " " + getString(R.string.resister_tip3)
                + " " + getString(R.string.register_tip4);
        SpannableString spanString = new SpannableString(tips);
        NoLineClickSpan licenseSpan = new NoLineClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The span starts at the first index of tip2 and ends, exclusive, at that index plus its
        // length. For example, tip2 found at 30 with length 12 covers 30 to 41. If the same text
        // appeared earlier inside tip1, the span would land there instead.
        spanString.setSpan(licenseSpan,
                tips.indexOf(getString(R.string.register_tip2)),
                tips.indexOf(getString(R.string.register_tip2)) + getString(R.string.register_tip2).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        NoLineClickSpan serviceSpan = new NoLineClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Placed the same way for tip4, found by its first occurrence in the combined text.
        spanString.setSpan(serviceSpan,
                tips.indexOf(getString(R.string.register_tip4)),
                tips.indexOf(getString(R.string.register_tip4)) + getString(R.string.register_tip4).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mRegisterTips.setText(spanString);
        // Lets the text view route touches on its spans as link clicks, so their listeners receive
        // them.
        mRegisterTips.setMovementMethod(LinkMovementMethod.getInstance());
        // Suppresses the coloured highlight shown while a span is pressed.
        mRegisterTips.setHighlightColor(Color.TRANSPARENT);
        // Runs last, once every widget and field used by the view methods is set.
        mPresenter.start();
    }

    /**
     * Applies the current type to the input type, hint, switch link and title, then installs the
     * switch and next handlers. A repeat call replaces those listeners.
     */
    @Override
    public void initView() {
        int countryCode = mCountryModel.getCountryCode();
        // outside China (86) both phone and e-mail registration may be offered
        if (countryCode != 86 && CountryManager.getInstance().isSupportUsePhoneNumber()) {
            if (mCurrentType == 0) {
                mAccountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mAccountEditText.setHint(R.string.login_input_phone_hint);
                mRegisterAnotherWayTextView.setText(R.string.register_account_by_email);
            } else {
                mAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mAccountEditText.setHint(R.string.login_input_email_hint);
                mRegisterAnotherWayTextView.setText(R.string.register_account_by_phone_number);
            }
            mRegisterAnotherWayTextView.setVisibility(View.VISIBLE);
        } else if (mCurrentType == 1) {
            mAccountEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mAccountEditText.setHint(R.string.login_input_email_hint);
        } else if (mCurrentType == 0) {
            mAccountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            mAccountEditText.setHint(R.string.login_input_phone_hint);
        }
        // Type 0 gets the phone title; type 1 reuses the e-mail hint string as its title.
        mInputAccountTextView.setText(mCurrentType == 0 ?
                R.string.register_input_phone_number : R.string.login_input_email_hint);


        mRegisterAnotherWayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 0 to 1 and 1 to 0. The arguments Bundle is not touched until next is
                // pressed.
                if (mCurrentType == 0) {
                    mCurrentType = 1;
                } else {
                    mCurrentType = 0;
                }
                //change mode
                EncryptPreference.getInstance(mActivity, "GeneralInfo")
                        .putInt(".currentType", mCurrentType)
                        .remove(".LoginWith")
                        .commit();
                // The new type is stored under "GeneralInfo", with ".LoginWith" removed, before
                // start runs again for the switched mode.
                mPresenter.start();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the click once the fragment is detached, since getString below throws when
                // it is not attached.
                if (!isAdded()) {
                    return;
                }

                ScreenUtils.hideSoftKeyboard(mActivity, mAccountEditText);
                // Only blankness is checked here, for both types, and the alert reuses the e-mail
                // message.
                if (CommonUtils.isBlank(mAccountEditText.getText().toString())) {
                    DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.register_invalid_email_ed));
                    return;
                }

                // This is the fragment's own arguments Bundle, so the entered account and type
                // also survive here if the view is rebuilt.
                Bundle data = getArguments();
                data.putString(".account", mAccountEditText.getText().toString());
                data.putInt(".inputVerificationType", 1);
                data.putInt(".currentType", mCurrentType);
                // E-mail goes straight to the password page without a check-code request.
                if (mCurrentType == 1) {
                    FragmentActivity activity = mActivity;
                    FragmentUtils.addFragmentToActivity(activity.getSupportFragmentManager(),
                            InputPasswordResizeFragment.newInstance(data), R.id.content_fl,
                            "TAG_REGISTER_INPUT_PASSWORD");
                } else {
                    // A phone number needs country support, a connection and no running resend
                    // countdown. These are checked in that order before any request is sent.
                    if (CountryManager.getInstance().isSupportUsePhoneNumber()) {
                        if (!NetworkManager.isNetworkConnected()) {
                            mInteractionListener.showNetInvalidDialog();
                        } else {
                            // True only while TimerManager's counter sits at its start value of
                            // 90, that is, while no countdown is running.
                            if (TimerManager.getInstance().isVeirificationCountComplete()) {
                                // The request uses the trimmed text; the callback later reads the
                                // field again without trimming.
                                String account = mAccountEditText.getText().toString().trim();
                                // The progress circle stays up until GetCheckCodeCallback hides
                                // it.
                                DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
                                ASCManager.getCheckCode(account, null,
                                        1, CountryManager.getInstance().getCountryCode(),
                                        new GetCheckCodeCallback()
                                );
                            } else {
                                DialogUtils.showPositiveAlertDialog(mActivity, getString(R.string.register_send_check_code_frequently_ed));
                            }
                        }
                    } else {
                        mInteractionListener.showWarningAlertDialog(getString(R.string.common_careful),
                                getString(R.string.country_not_support));
                    }
                }
            }
        });
    }

    /**
     * Handles the check-code reply. It always hides the progress circle and opens the verification
     * page on result 0. Otherwise it passes the result code to the interaction listener when one
     * is set.
     */
    private class GetCheckCodeCallback implements GetCloudCheckCodeTask.GetCloudCheckCodeCallback {
        @Override
        public void onEnd(int result, String account, String codeType) {
            DialogUtils.hideProgressCircle();
            if (result == 0) {
                // A fresh Bundle carries only the account and inputVerificationType 1, so
                // ".currentType" and the other arguments are not passed on.
                Bundle data = new Bundle();
                data.putString(".account", mAccountEditText.getText().toString());
                data.putInt(".inputVerificationType", 1);
                FragmentActivity activity = mActivity;
                FragmentUtils.addFragmentToActivity(activity.getSupportFragmentManager(),
                        VerificationCodeResizeFragment.newInstance(data), R.id.content_fl,
                        "TAG_REGISTER_INPUT_VERIFICATION");
            } else {
                if (mInteractionListener != null) {
                    mInteractionListener.processGetVerificationResult(result);
                }
            }
        }
    }

    @Override
    public void setPresenter(RegisterContact.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAreaWhenSoftInputHide() {
        // Restores the back icon and title once the keyboard hides.
        mBackImageView.setVisibility(View.VISIBLE);
        mInputAccountTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAreaForSoftInput() {
        // Hides the back icon and title so the keyboard leaves room for the input.
        mBackImageView.setVisibility(View.GONE);
        mInputAccountTextView.setVisibility(View.GONE);
    }

}
