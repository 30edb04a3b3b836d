/*
 * Destroy callback type that AddProxyHandler requires of each type-specific add presenter.
 */
package com.iot.industry.business.hybirdbridge.ability.add;

public interface IdestroyPresenter {

    /**
     * onDestroy 回调
     */
    void onDestroyPresenter();
}
