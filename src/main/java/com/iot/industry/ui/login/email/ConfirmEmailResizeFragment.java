/*
 * Email-confirmation screen shown after registration, where the user logs in once the account is
 * activated or asks for the activation mail again. A resend countdown runs by posting
 * SHOW_RESEND_TIME once a second. The callback lowers the static LEFT_RESEND_TIME, updates the
 * button, and enables the button when the count reaches zero. The presenter is created in
 * onCreateView and attaches itself through setPresenter. Its results come back through
 * loginSuccessResult and sendActivateMailSuccessResult and are passed to mInteractionListener.
 * Each way out of the screen resets the counter and clears pending messages.
 */
package com.iot.industry.ui.login.email;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.util.WeakHandler;
import com.iot.industry.R;
import com.iot.industry.ui.login.OnFragmentBackListener;
import com.bradevio.clhttpclient.api.model.AccountInfo;

public class ConfirmEmailResizeFragment extends BaseResizeFragment implements OnFragmentBackListener, ConfirmEmailContract.View {
    private String mAccount;
    private String mPassword;
    private FragmentActivity mActivity;
    private static final int INIT_RESEND_TIME_COUNT = 90;
    private static final int SHOW_RESEND_TIME = 1;
    /**
     * Static, so the count is shared by all instances and outlives this fragment. That is why
     * every exit path and a successful login reset it to 90.
     */
    private static int LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
    private Button mResendButton;
    /**
     * Trace from 90: the first tick shows 89 and schedules the next one a second later. The tick
     * that shows 0 resets the count to 90 and enables the button, about 89 seconds after the
     * first.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the fragment is detached, no text is set and no next tick is scheduled, so the
            // countdown stops where it is.
            if (msg.what == SHOW_RESEND_TIME && isAdded()) {
                mResendButton.setText(String.format(getString(R.string.ios_resend_after), --LEFT_RESEND_TIME));
                if (LEFT_RESEND_TIME == 0) {
                    LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
                    // Clears any other pending ticks so that no second chain keeps counting after
                    // the button is enabled.
                    mHandler.removeCallbacksAndMessages(null);
                    mResendButton.setEnabled(true);
                    mResendButton.setText(R.string.ios_send_again);
                } else {
                    mHandler.sendEmptyMessageDelayed(SHOW_RESEND_TIME, 1000);
                }
            }
            return false;
        }
    };
    private WeakHandler mHandler = new WeakHandler(callback);
    private ConfirmEmailContract.Presenter mPresenter;

    public static ConfirmEmailResizeFragment newInstance(Bundle bundle) {
        ConfirmEmailResizeFragment instance = new ConfirmEmailResizeFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_register_confirm_email, container, false);
        // The presenter's constructor calls setPresenter, so mPresenter is set before the buttons
        // are wired in initView.
        new ConfirmEmailPresenter(this);
        mActivity = getActivity();
        initView(mContentView);
        return mContentView;
    }

    private void initView(View view) {
        // Both default to an empty string when the arguments lack them.
        mAccount = getArguments().getString(".account", "");
        mPassword = getArguments().getString(".password", "");


        Button btnLogin = view.findViewById(R.id.btn_receive_email);
        mResendButton = view.findViewById(R.id.btn_resend_email);
        ImageView ivBack = view.findViewById(R.id.iv_back);
        btnLogin.setOnClickListener(v -> {
            handlerLogin();
        });
        mResendButton.setOnClickListener(v -> handlerReset());
        ivBack.setOnClickListener(view1 -> handlerBack());
        // The countdown starts as soon as the screen is built, and resend stays disabled until it
        // reaches zero.
        mHandler.sendEmptyMessage(SHOW_RESEND_TIME);
        mResendButton.setEnabled(false);
    }

    private void handlerBack() {
        LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
        mHandler.removeCallbacksAndMessages(null);
        mActivity.getSupportFragmentManager().popBackStack();
    }

    private void handlerReset() {
        if (!NetworkManager.isNetworkConnected()) {
            // With no connection, only the dialog is shown and no request is sent.
            mInteractionListener.showNetInvalidDialog();
            return;
        }
        // getString needs an attached fragment, so the progress dialog is skipped when detached,
        // while the request is still sent.
        if (isAdded()) {
            DialogUtils.showProgressCircle(mActivity, getString(R.string.register_resend_email));
        }
        mPresenter.sendActivateMail(getArguments().getString(".account"));
    }

    private void handlerLogin() {
        if (!NetworkManager.isNetworkConnected()) {
            mInteractionListener.showNetInvalidDialog();
            return;
        }
        if (isAdded()) {
            DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
        }
        // Logs in with the credentials entered during registration, read once in initView.
        mPresenter.login(mAccount, mPassword, null);
    }

    @Override
    public void onFragmentBack() {
        // Same reset as handlerBack, without popping, for when the back navigation is handled
        // elsewhere.
        LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setPresenter(ConfirmEmailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loginSuccessResult(int rspCode, AccountInfo info) {
        DialogUtils.hideProgressCircle();
        if (mInteractionListener != null) {
            // For code 10011, the stored account and password are copied into info before it is
            // forwarded.
            if (rspCode == 10011) {
                info.setAccount(mAccount);
                info.setPassword(mPassword);
            }
            // On code 0 the countdown is stopped and the shared counter reset, since the screen is
            // being left.
            if (rspCode == 0) {
                mHandler.removeCallbacksAndMessages(null);
                LEFT_RESEND_TIME = INIT_RESEND_TIME_COUNT;
            }
            // Every login response code goes to the listener, which decides what follows.
            mInteractionListener.processLoginResult(rspCode, info);
        }
    }

    @Override
    public void sendActivateMailSuccessResult(int rspCode) {
        DialogUtils.hideProgressCircle();
        // On success a toast is shown and the countdown starts again from LEFT_RESEND_TIME, which
        // is 90 after a finished countdown.
        if (rspCode == 0) {
            if (isAdded()) {
                UIApiUtils.showNewStyleToast(mActivity, getString(R.string.resend_email_success), Toast.LENGTH_SHORT);
            }
            mResendButton.setEnabled(false);
            mHandler.sendEmptyMessage(SHOW_RESEND_TIME);
        } else {
            if (mInteractionListener != null) {
                // Failure codes are handed to the listener. The button keeps its current state.
                mInteractionListener.processResendEmailResult(rspCode);
            }
        }

    }
}
