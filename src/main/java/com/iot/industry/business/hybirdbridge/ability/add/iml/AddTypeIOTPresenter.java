/*
 * Runs at most one CheckIOTPresenter2 at a time, for a gateway or NVR add. addIot and addIot2Nvr
 * both go through startCheck, which stops any running check, stores the request model and the kind
 * of add, and starts a new check on the given deviceId. When the check reports, onCheckResult
 * answers the stored model with the matching method; addIotCancel and onDestroyPresenter stop the
 * check without answering.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;

import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.BaseCheckPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckIOTPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyUtil;

import org.json.JSONObject;

/**
 * IoT devices joined through a gateway, and a camera bound to an NVR: the page names the gateway
 * (or NVR) by deviceId, and the add is done when that device reports the operation
 * (CheckIOTPresenter2); the page gets addIot / addIot2Nvr with the code and the device id.
 */
public class AddTypeIOTPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.IOTProtocol {

    /**
     * Chooses the reply method in onCheckResult; it is set together with mResultModel, so a reply
     * matches the latest request.
     */
    private boolean mToNvr;

    public AddTypeIOTPresenter(Context context, IUIProtocol uiListener) {
        super(context, uiListener);
    }

    @Override
    public void addIot(HybridBridgeDataModel model) {
        startCheck(model, false);
    }

    @Override
    public void addIot2Nvr(HybridBridgeDataModel model) {
        startCheck(model, true);
    }

    @Override
    public void addIotCancel(HybridBridgeDataModel model) {
        stopCheck();
    }

    private void startCheck(HybridBridgeDataModel model, boolean toNvr) {
        JSONObject content = HyUtil.parseContent(model);
        // Without parseable content, any running check keeps going, and its reply still goes to
        // the earlier request.
        if (content == null) {
            return;
        }
        stopCheck();
        mResultModel = model;
        mToNvr = toNvr;
        BaseCheckPresenter2 check = new CheckIOTPresenter2();
        check.setSrcId(content.optString("deviceId"));
        check.init(null, this);
        check.startChecking();
        mCheckPresenter = check;
    }

    private void stopCheck() {
        if (mCheckPresenter != null) {
            mCheckPresenter.destroy();
            mCheckPresenter = null;
        }
    }

    @Override
    public void onCheckResult(CheckResultInfo resultInfo) {
        // Cleared before replying, so a later stopCheck doesn't destroy the check that just
        // finished.
        mCheckPresenter = null;
        if (mToNvr) {
            mResultModel.methods.addIot2Nvr(String.valueOf(resultInfo.code), resultInfo.mac);
        } else {
            mResultModel.methods.addIot(String.valueOf(resultInfo.code), resultInfo.mac);
        }
    }

    @Override
    public void onDestroyPresenter() {
        stopCheck();
    }
}
