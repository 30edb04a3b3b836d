/*
 * A callback that receives the outcome of one add-device check as a CheckResultInfo.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

public interface ICheckResultCallBack {

    void onCheckResult(CheckResultInfo resultInfo);
}
