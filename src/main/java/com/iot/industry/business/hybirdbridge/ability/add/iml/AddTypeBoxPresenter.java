/*
 * Starts one device check per id the page sends and relays every check result to the page through
 * the request model of the latest add call. addDevicesById first destroys the checks of an earlier
 * call, then keeps the new ones in mChecks until onDestroyPresenter. onCheckResult, called by the
 * checks, stores the newest result so a later addDeviceStatus query can be answered with it.
 */
package com.iot.industry.business.hybirdbridge.ability.add.iml;

import android.content.Context;

import dalrenor.HybridBridgeDataModel;

import com.iot.industry.business.hybirdbridge.ability.add.IAddTypeProtocol;
import com.iot.industry.business.hybirdbridge.ability.add.check.BaseCheckPresenter2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckFactory2;
import com.iot.industry.business.hybirdbridge.ability.add.check.CheckResultInfo;
import com.iot.industry.business.hybirdbridge.protocol.IUIProtocol;
import com.iot.industry.business.hybirdbridge.util.HyUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Devices a box adds by their ids: each id is checked with the checker of its device type
 * (CheckFactory2) until it reports in, and the page gets addDeviceStatus for each, with the code
 * and the device's mac; addDeviceStatus asked by the page answers with the last result.
 */
public class AddTypeBoxPresenter extends AddTypeBasePresenter implements IAddTypeProtocol.BoxProtocol {

    /**
     * The checks this presenter owns; onDestroyPresenter destroys them, and a new addDevicesById
     * calls it first.
     */
    private final List<BaseCheckPresenter2> mChecks = new ArrayList<>();
    /**
     * Shared by all checks, so whichever reported last wins: with two ids, the query returns only
     * one device's result.
     */
    private CheckResultInfo mLastResult;

    public AddTypeBoxPresenter(Context context, IUIProtocol uiListener) {
        super(context, uiListener);
    }

    @Override
    public void addDevicesById(Context context, IUIProtocol iUIProtocol, HybridBridgeDataModel model) {
        JSONObject content = HyUtil.parseContent(model);
        JSONArray ids = content == null ? null : content.optJSONArray("deviceIds");
        // Missing content or deviceIds leaves earlier checks running and the stored model
        // unchanged.
        if (ids == null) {
            return;
        }
        onDestroyPresenter();
        mResultModel = model;
        for (int i = 0; i < ids.length(); i++) {
            // The factory is called per id, so each id gets its own checker, all of them for the
            // one deviceTypeCode read from content.
            BaseCheckPresenter2 check = CheckFactory2.getPresenter(content.optInt("deviceTypeCode"), false);
            check.setSrcId(ids.optString(i));
            check.init(null, this);
            check.startChecking();
            mChecks.add(check);
        }
    }

    @Override
    public void addDeviceStatus(HybridBridgeDataModel model) {
        // Before any check has reported there is nothing to answer, and the page's request gets no
        // reply.
        if (mLastResult != null) {
            sendStatus(model, mLastResult);
        }
    }

    @Override
    public void onCheckResult(CheckResultInfo resultInfo) {
        mLastResult = resultInfo;
        sendStatus(mResultModel, resultInfo);
    }

    private void sendStatus(HybridBridgeDataModel model, CheckResultInfo resultInfo) {
        try {
            model.methods.addDeviceStatus(String.valueOf(resultInfo.code), null, resultInfo.bindeAccount, resultInfo.mac, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyPresenter() {
        for (BaseCheckPresenter2 check : mChecks) {
            check.destroy();
        }
        mChecks.clear();
    }
}
