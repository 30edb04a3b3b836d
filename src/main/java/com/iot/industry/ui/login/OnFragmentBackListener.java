package com.iot.industry.ui.login;

/**
 * Implemented by fragments that want a callback before the activity pops them.
 */
public interface OnFragmentBackListener {
    /**
     * Fragment back listener.
     */
    void onFragmentBack();
}
