/*
 * A plain holder for one add-device check outcome: device MAC, type, bound account, status code
 * and add path.
 */
package com.iot.industry.business.hybirdbridge.ability.add.check;

import dalrenor.HybridConstants;

public class CheckResultInfo {
    public String mac;
    public String type;
    public String bindeAccount;
    public int code;
    public HybridConstants.AddDeviceType addType;
}
