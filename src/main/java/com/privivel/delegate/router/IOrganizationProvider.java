/*
 * Declares an ARouter provider contract for organization features: opening the organization
 * manager page, an orgClear hook, adding store entries taken from a login result, and producing
 * JSON strings from order models or the store list.
 */
package com.privivel.delegate.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.iot.common.bean.OrderModel;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;

import java.util.List;

public interface IOrganizationProvider extends IProvider {

    void jumpToOrgManagerPage(Context context, Intent intent);

    void jumpToOrgManagerPage(Context context);

    void orgClear();

    void addTopStoreList(List<SMBLoginResult.StoreVirUsrListInfo> list);

    String toOrderModelArrayJson(List<OrderModel> orderModels);

    String getStoreList(int isActivity);
}
