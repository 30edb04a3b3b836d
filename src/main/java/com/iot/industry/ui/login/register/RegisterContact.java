/*
 * Pairs a register view that offers initView with a presenter that offers start, both built on the
 * shared base types.
 */
package com.iot.industry.ui.login.register;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;

public interface RegisterContact {

    interface View extends BaseView<Presenter>{
        void initView();
    }

    interface Presenter extends BasePresenter{
        void start();
    }
}
