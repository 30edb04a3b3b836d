/*
 * Exposes the organization component through an ARouter route at "/component/organization". Each
 * call is forwarded to the OrgManager or OrgNodeListManager singletons or to OrgGson, so this
 * class holds no state of its own. Both page-jump methods open OrgManagerActivity. orgClear resets
 * both singletons together.
 */
package com.privivel.organization.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.organization.OrgManager;
import com.privivel.organization.OrgManagerActivity;
import com.privivel.organization.orgnode.OrgNodeListManager;
import com.privivel.organization.util.OrgGson;
import com.iot.common.bean.OrderModel;
import com.bradevio.clhttpclient.api.model.SMBLoginResult;

import java.util.List;

@Route(path = "/component/organization", name = "组织服务")
public class IOrganizationProviderImpl implements IOrganizationProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void addTopStoreList(List<SMBLoginResult.StoreVirUsrListInfo> list) {
        OrgManager.getInstance().addTopStoreList(list);
    }

    @Override
    public String toOrderModelArrayJson(List<OrderModel> list) {
        return OrgGson.toOrderModelArrayJson(list);
    }

    @Override
    public void jumpToOrgManagerPage(Context context) {
        Intent intent = new Intent(context, OrgManagerActivity.class);
        // Android needs NEW_TASK to start an activity from a context that is not an Activity, so
        // this overload works with any Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void jumpToOrgManagerPage(Context context, Intent intent) {
        // The caller's extras and flags are kept and only the target is replaced. No NEW_TASK flag
        // is added here, so a context that is not an Activity needs the caller to set it.
        intent.setClass(context, OrgManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void orgClear() {
        // The stored store list is cleared before the node list is released, which empties both
        // singletons in one call.
        OrgManager.getInstance().clear();
        OrgNodeListManager.getInstance().release();
    }

    @Override
    public String getStoreList(int allCount) {
        return OrgNodeListManager.getInstance().getStoreList(allCount);
    }
}
