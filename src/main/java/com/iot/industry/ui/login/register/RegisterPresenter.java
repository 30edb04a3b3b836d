package com.iot.industry.ui.login.register;

/**
 * Presenter of the register account screen; start() has the view apply the current account type.
 * The constructor registers itself with the view.
 */
public class RegisterPresenter implements RegisterContact.Presenter {

    private final RegisterContact.View mView;

    public RegisterPresenter(RegisterContact.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initView();
    }
}
