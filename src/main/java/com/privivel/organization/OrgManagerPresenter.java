/*
 * Drives the organization screen. It tracks how deep the user has drilled, requests child stores
 * and device counts through ApiService and IOT, caches the results in OrgManager, and tells the
 * view what to show. Drilling into a normal store raises level and stores the children under it;
 * showLastLevelList lowers level and reads that cached level back. Search results go into a
 * separate OrgManager search list, and drilling from a SearchStoreModel adds to that list without
 * changing level. Network methods first check the view's connectivity flag, then surround their
 * requests with the loading view.
 */
package com.privivel.organization;

import com.privivel.delegate.api.ApiService;
import com.privivel.delegate.base.IStoreModel;
import com.privivel.organization.bean.SearchStoreModel;
import com.privivel.organization.bean.TopStoreModel;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.bradevio.clhttpclient.api.model.SMBGetStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBSearchStoreListResult;
import com.bradevio.clhttpclient.api.model.SMBStoreInfo;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.List;

public class OrgManagerPresenter implements OrgManagerContact.Presenter {
    private static final String TAG = "OrgManagerPresenter";
    /**
     * Depth of the store list being shown, with 0 as the top. It rises only on a successful
     * non-search drill-down and falls only in showLastLevelList.
     */
    private int level = 0;
    private OrgManagerContact.View mView;

    OrgManagerPresenter(OrgManagerContact.View view) {
        this.mView = view;
        // Registers itself with the view so that view events reach this presenter.
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
        level = 0;
        mView.initWithManyTopStore();
        mView.initSearchHistoryList();
        mView.hideUpLevelView();
    }

    @Override
    public void showCurrentStoreList() {
        // The up-level control appears only when there is a level to go back to.
        if (level == 0) {
            mView.hideUpLevelView();
        } else {
            mView.showUpLevelView();
        }
        mView.hideSearchView();
        mView.clearSearchContent();
        mView.refreshData(OrgManager.getInstance().getStoreList(level), false);
    }



    @Override
    public void getTopStoreAllCount() {
        // The work is handed back to the view; no request is made here.
        mView.getChildStoreList();
    }

    @Override
    public void getQueryStoreList(String queryStr) {

        if (!mView.isConnectedFlag()) {
            mView.showNetworkErrorView();
            return ;
        }

        mView.showLoadingView();
        IOT.getInstance().smbGetQueryStore(queryStr, new CLCallback<SMBSearchStoreListResult>() {
            @Override
            public void onResponse(SMBSearchStoreListResult result) {
                mView.hideLoadingView();
                // Failed, empty or missing results pass true to showSearchResultView, the opposite
                // of the success path below, and leave the current list as it is.
                if (result == null || result.getCode() != 0 || result.getData() == null
                || result.getData().size() <= 0) {
                    mView.showSearchResultView(true);
                    return ;
                }
                mView.hideUpLevelView();
                mView.showSearchView();
                mView.showSearchResultView(false);
                OrgManager.getInstance().addSearchStoreList(result.getData());

                // Collects every result id so that one request fetches all their device counts,
                // sent with an empty store id.
                List<String> ids = new ArrayList<>();
                for (SMBStoreInfo data : result.getData()) {
                    ids.add(data.getStoreId());
                }

                ApiService.getInstance().getStoreAllDeviceCount("", ids, new ApiService.ApiServiceCallback() {
                    @Override
                    public void onResponse(Object o) {
                        SMBGetStoreAllCountResult response = (SMBGetStoreAllCountResult) o;
                        if (response != null && response.getCode() == 0) {
                            if (response.getData() != null) {
                                OrgManager.getInstance().updateAllStoreDeviceCount(response.getData());
                            }
                        }
                        // Refreshes whether or not the count request succeeded, so results still
                        // appear and the adapter falls back to each model's own total.
                        mView.refreshData(OrgManager.getInstance().getSearchStoreList(), false);
                    }
                });
            }
        });
    }

    @Override
    public void getChildStoreList(IStoreModel model) {

        if (!mView.isConnectedFlag()) {
            mView.showNetworkErrorView();
            return ;
        }

        mView.showLoadingView();

        CLLog.d(TAG, "getChildStoreList " + (model == null ? "model is null " : model.getStoreId()));

        ApiService.getInstance().gbGetStoreList(model.getStoreId(), new ApiService.ApiServiceCallback() {
            @Override
            public void onResponse(Object o) {
                SMBGetStoreListResult response = (SMBGetStoreListResult) o;
                List<IStoreModel> list = new ArrayList<>();
                boolean isSearch = model instanceof SearchStoreModel;

                // On failure only the loading view is hidden. Level and the displayed list stay
                // unchanged.
                if (response == null || response.getCode() != 0 || response.getData() == null ||
                response.getData().size() <= 0) {
                    mView.hideLoadingView();
                    return;
                }

                mView.showUpLevelView();
                // Only the first returned store is used. Its children's counts are subtracted from
                // its total so the top row shows the devices attached directly to it. For example,
                // a total of 20 with children of 5 and 8 gives 7.
                int sum = 0;
                if (!isSearch) {
                    SMBStoreInfo data = response.getData().get(0);
                    TopStoreModel topStoreModel = new TopStoreModel(data);

                    if (data.getChild() != null && data.getChild().size() > 0) {
                        for (SMBStoreInfo info : data.getChild()) {
                            sum += info.getDevicecount();
                        }
                    }

                    topStoreModel.getTreeInfo().setDevicecount(data.getDevicecount() - sum);
                    // level is raised before caching, so the children are stored under the new
                    // level and read back from it on the next line.
                    OrgManager.getInstance().addChildStoreList(++level, response.getData(), model);

                    list.add(topStoreModel);
                    list.addAll(OrgManager.getInstance().getStoreList(level));

                    // Adds the store to the index trail so the index adapter shows it as the
                    // current level.
                    OrgManager.getInstance().addIndexChildStoreList(topStoreModel);
                } else {
                    SMBStoreInfo data = response.getData().get(0);
                    TopStoreModel topStoreModel = new TopStoreModel(data);

                    if (data.getChild() != null && data.getChild().size() > 0) {
                        for (SMBStoreInfo info : data.getChild()) {
                            sum += info.getDevicecount();
                        }
                    }

                    topStoreModel.getTreeInfo().setDevicecount(data.getDevicecount() - sum);

                    list.add(topStoreModel);

                    // Search drill-downs add to the search list rather than a level, so Back
                    // through showLastLevelList is unaffected.
                    OrgManager.getInstance().addSearchChildStoreList(response.getData(), model);

                    list.addAll(OrgManager.getInstance().getSearchStoreList());
                }

                // The list is already built, but it is only shown once this count request returns,
                // so the loading view stays up until then.
                ApiService.getInstance().getStoreAllDeviceCount(model.getStoreId(), null, new ApiService.ApiServiceCallback() {
                    @Override
                    public void onResponse(Object countObject) {
                        mView.hideLoadingView();
                        SMBGetStoreAllCountResult countResult = (SMBGetStoreAllCountResult) countObject;
                        if (countResult != null && countResult.getCode() == 0) {
                            if (countResult.getData() != null) {
                                OrgManager.getInstance().addAllStoreDeviceCount(countResult.getData());

                                SMBGetStoreAllCountResult.DataInfo info = OrgManager.getInstance().
                                        getStoreDeviceCountByStoreId(model.getStoreId());

                                // Copies this store's count into the index cache, where the index
                                // adapter reads it for its last entry.
                                OrgManager.getInstance().updateIndexAllStoreDeviceCount(info);
                            }
                        }

                        mView.setSearch(isSearch);
                        mView.refreshData(list, true);
                    }
                });
            }
        });
    }

    @Override
    public void showLastLevelList() {
        // level is lowered before reading, so going back from level 2 shows the list cached at
        // level 1. The up-level control is hidden once level reaches 0.
        mView.refreshData(OrgManager.getInstance().getStoreList(--level), false);
        if (level == 0) {
            mView.hideUpLevelView();
        }
    }


}
