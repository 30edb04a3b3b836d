/*
 * Binds presenter and view in both directions at construction; start then asks the view to build
 * its widgets, so it must follow construction.
 */
package com.iot.industry.ui.login.register;

/**
 * Presenter of the register account screen; the constructor registers itself with the view.
 */
public class RegisterPresenter implements RegisterContact.Presenter {

    private RegisterContact.View mView;

    public RegisterPresenter(RegisterContact.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initView();
    }
}
