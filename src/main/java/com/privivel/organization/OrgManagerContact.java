/*
 * Declares the contract between the organization screen's presenter and view. The presenter asks
 * for loading, drilling into child stores, searching and moving back up a level. The view offers
 * show and hide toggles for loading, errors, search and up-level controls, plus refreshData for
 * the list itself.
 */
package com.privivel.organization;

import com.privivel.delegate.base.BasePresenter;
import com.privivel.delegate.base.BaseView;
import com.privivel.delegate.base.IStoreModel;

import java.util.List;

class OrgManagerContact {
    interface Presenter extends BasePresenter {
        void showCurrentStoreList();

        void getTopStoreAllCount();

        void getChildStoreList(IStoreModel model);

        void getQueryStoreList(String queryStr);

        void showLastLevelList();

        void start();
    }


    interface View extends BaseView<Presenter> {
        void initWithManyTopStore();

        void hideUpLevelView();

        void hideSearchView();

        void clearSearchContent();

        void initSearchHistoryList();

        void getChildStoreList();

        void showUpLevelView();

        void showSearchView();

        void showSearchResultView(boolean showResult);

        void setSearch(boolean isSearch);

        void showLoadingView();

        void hideLoadingView();

        void showNetworkErrorView();

        /**
         * The presenter checks this before each network request and shows the network error view
         * instead of calling out when it is false.
         */
        boolean isConnectedFlag();

        /**
         * The presenter passes true only after drilling into a store, when the list starts with
         * that store's own TopStoreModel.
         */
        void refreshData(List<IStoreModel> list, boolean isDownLevelTop);
    }
}
