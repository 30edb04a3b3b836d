package com.iot.industry.ui.login.verification;

/**
 * Receives the per second ticks of the resend countdown and its end.
 */
public interface IVerificationListener {
    /**
     * when left count change ,the callback
     * @param count
     */
    void onLeftCountMinus(int count);

    /**
     * when the time count end.
     */
    void onMinusComplete();
}
