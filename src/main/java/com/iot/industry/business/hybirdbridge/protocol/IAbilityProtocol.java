package com.iot.industry.business.hybirdbridge.protocol;

/**
 * description 所有协议接口的集合
 */
public interface IAbilityProtocol extends AbilityProtocolManager.IAddProtocol, AbilityProtocolManager.IBaseProtocol,
        AbilityProtocolManager.IPurchaseProtocol, AbilityProtocolManager.ISettingProtocol {
}
