/*
 * Runs the screen where a user browses an organization tree of stores, searches it and picks one
 * store to work in. A presenter behind OrgPresenterContract loads data and calls back into this
 * activity, which renders three lists: the store list, a horizontal index (breadcrumb) list and a
 * search result list shown over a mask. Navigation state lives in the OrgStoreCache singleton
 * (root, history and path lists), and the history is also saved as JSON in the "GeneralInfo"
 * CameraItemCache so it survives restarts. Picking a store saves it, opens the main screen and
 * finishes this one. A DeviceEvent subscriber can force a logout, which resets session state on a
 * worker thread and then opens the login screen.
 */
package com.iot.industry.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.client.CloudClient;
import com.cloud.path.CloudPathResolver;
import com.iot.devicecomponents.DeviceEvent;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.helper.IndexStatusHelper;
import com.iot.industry.utils.KeyboardUtils;
import com.iot.industry.utils.LoadingDialogUtils;
import com.iot.industry.utils.NavigationUtils;
import com.iot.industry.utils.ToastUtils;
import com.iot.industry.business.account.AccountApi;
import com.iot.industry.business.config.AbilityConfig;
import com.iot.industry.business.database.cleanup.DatabaseCleaner;
import com.iot.industry.business.database.helper.DatabaseHelper;
import com.iot.industry.business.local.LocalDataCleaner;
import com.iot.industry.business.manager.DeviceGroupManager;
import com.iot.industry.business.manager.account.AccountManager;
import com.iot.industry.module.json.JsonUtils;
import com.iot.industry.module.log.AppLogger;
import com.iot.industry.module.network.NetworkStateObserver;
import com.iot.industry.module.storage.CameraItemCache;
import com.iot.industry.module.upns.PushSubscriptionManager;
import com.iot.industry.ui.base.BaseActivity2;
import com.iot.industry.ui.fragment.state.FragmentStateManager;
import com.iot.industry.ui.fragment.cache.FragmentCacheManager;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.ui.organization.bean.IStoreModel;
import com.iot.industry.ui.organization.bean.LastStoreModel;
import com.iot.industry.ui.organization.bean.TopStoreModel;
import com.iot.industry.view.GeneralEditText;
import com.iot.industry.view.ResizeConstraintLayout;
import com.iot.industry.view.SpaceItemDecoration;
import com.v2.clhttpclient.ClientSession;
import com.v2.clhttpclient.api.callback.ApiCallback;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述： 设备组织管理界面
 */

public class OrgManagerActivity extends BaseActivity2 implements OrgPresenterContract.OrgView, StoreListAdapter.OnStoreClickListener, IndexListAdapter.OnIndexClickListener
{
    private ImageView closeButton;
    private ResizeConstraintLayout rootLayout;
    private GeneralEditText searchEdit;
    private RecyclerView storeListView;
    private StoreListAdapter storeAdapter;
    private RecyclerView indexListView;
    private IndexListAdapter indexAdapter;
    private OrgPresenterContract.OrgPresenter presenter;
    private TextView backUpLevelView;
    private TextView searchBackView;
    private TextView showListView;
    private LinearLayoutManager indexLayoutManager;
    private LinearLayout orgContentLayout;
    private TextView storeListEmptyView;
    /**
     * Starts true and changes only through setInteractive; the presenter reads it back through
     * isInteractive.
     */
    private boolean interactive = true;

    // Mask search
    private RecyclerView maskSearchListView;
    private LinearLayout searchContentLayout;
    private ImageView titleSearchIcon;
    private TextView searchCancelView;
    private ImageView searchCloseIcon;
    private View maskView;
    private StoreListAdapter searchAdapter;
    private RelativeLayout noSearchResultLayout;
    /**
     * When true, the next updateStoreList result goes to the search overlay instead of the main
     * store list; it is set when a search is submitted and cleared once results arrive or the
     * search closes.
     */
    private Boolean searching = false;
    /**
     * Read from the cache in initData, defaulting to true when the key is absent; while true the
     * close button is hidden and back presses are ignored, so a store must be picked to leave.
     */
    private boolean isExitLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_manager);

        // presenter is assigned only in setPresenter, so the presenter.start() call below relies
        // on that method having been called by the time this constructor returns.
        new OrgPresenterImpl(this);
        // eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DeviceManager.getInstance().clearCache();

        closeButton = (ImageView) findViewById(R.id.iv_close);
        rootLayout = (ResizeConstraintLayout) findViewById(R.id.rcl_root);
        searchEdit = (GeneralEditText) findViewById(R.id.dcetv_search);
        storeListView = (RecyclerView) findViewById(R.id.rv_store_list);
        indexListView = (RecyclerView) findViewById(R.id.rv_index_list);
        backUpLevelView = (TextView) findViewById(R.id.tv_back_up_level);
        searchBackView = (TextView) findViewById(R.id.tv_search_back);
        showListView = (TextView) findViewById(R.id.tv_show_list);
        orgContentLayout = (LinearLayout) findViewById(R.id.org_content_cl);
        storeListEmptyView = (TextView) findViewById(R.id.store_list_empty_tv);

        maskSearchListView = (RecyclerView) findViewById(R.id.mask_search_rv);
        searchContentLayout = (LinearLayout) findViewById(R.id.search_content_ll);
        titleSearchIcon = (ImageView) findViewById(R.id.title_search_iv);
        searchCancelView = (TextView) findViewById(R.id.search_cancel);
        searchCloseIcon = (ImageView) findViewById(R.id.search_close_iv);
        maskView = findViewById(R.id.mask_view);
        noSearchResultLayout = (RelativeLayout) findViewById(R.id.no_search_result_fl);

        // Started before setListeners, so handlers such as closeSearch, which uses searchAdapter,
        // are wired only after the presenter has had a chance to run initData.
        presenter.start();
        rootLayout.setOnResizeListener(this);

        setListeners();

    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Each click target forwards to a private handler; the text watcher only toggles the clear
     * icon and does not search while typing.
     */
    private void setListeners() {
        closeButton.setOnClickListener(view -> onCloseClick(view));

        // search
        searchEdit.setOnEditorActionListener((view,actionId,key)-> onSearchAction(view,actionId,key));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // INVISIBLE rather than GONE keeps the icon's space, so the edit field does not
                // shift as text appears or disappears.
                searchCloseIcon.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        backUpLevelView.setOnClickListener(view -> onBackUpLevelClick(view));
        searchBackView.setOnClickListener(view -> onSearchBackClick(view));

        titleSearchIcon.setOnClickListener(view -> onSearchIconClick(view));
        searchCancelView.setOnClickListener(view -> onSearchCancelClick(view));
        searchCloseIcon.setOnClickListener(view -> onSearchCloseClick(view));
        maskView.setOnClickListener(view -> onMaskClick(view));
    }

    /**
     * 关闭显示
     */
    private void onCloseClick(View view) {
        // Only the in-memory history and path lists are cleared; the history saved by enterStore
        // stays in the cache for the next launch.
        KeyboardUtils.hideKeyboard(this, closeButton);
        OrgStoreCache.getInstance().getHistoryList().clear();
        OrgStoreCache.getInstance().getPathList().clear();
        finish();
    }

    /**
     * 搜索事件
     */
    private boolean onSearchAction(TextView view, int actionId,
                                          KeyEvent event) {
        // The search action is always consumed, even when offline or when the key is empty, so the
        // IME does not fall back to its default action; any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!NetworkStateObserver.isConnected()) {
                ToastUtils.show(this, getString(R.string.network_connect_fail),
                        Toast.LENGTH_SHORT);
                return true;
            }
            String key = searchEdit.getText().toString();
            // An empty key does nothing and leaves the searching flag false, so no result can be
            // routed to the overlay.
            if (!TextUtils.isEmpty(key)) {
                searching = true;
                presenter.search(key);
                KeyboardUtils.hideKeyboard(this, searchEdit);
            }
            return true;
        }
        return false;
    }

    /**
     * 返回上级组织结构
     */
    private void onBackUpLevelClick(View view) {
        presenter.goUpLevel();
    }

    /**
     * 部门搜索返回操作
     */
    private void onSearchBackClick(View view) {
        presenter.goBack();
    }

    /**
     * 搜索框点击
     */
    private void onSearchIconClick(View view) {
        setSearchMode(true, false);
    }

    /**
     * 搜索取消点击
     */
    private void onSearchCancelClick(View view) {
        closeSearch();
    }

    /**
     * 搜索框关闭按钮点击
     */
    private void onSearchCloseClick(View view) {
        searchEdit.getText().clear();
    }

    /**
     * 搜索结果空白区域点击
     */
    private void onMaskClick(View view) {
        closeSearch();
    }

    /**
     * Resets the flag first, so the next updateStoreList call is treated as main-list data, then
     * hides the overlay, the no-result view and the keyboard, and empties both the text and the
     * search adapter.
     */
    public void closeSearch() {
        searching = false;
        setSearchMode(false, false);
        setNoResultVisible(false);
        searchEdit.getText().clear();
        searchAdapter.setData(new ArrayList<>());
        KeyboardUtils.hideKeyboard(this, searchEdit);
    }

    /**
     * Two call patterns appear here: (true, false) on the search icon shows the overlay with
     * translucent black colors over the org list, and (true, true) after results arrive switches
     * to the opaque theme and white colors; showSearch false hides all three views.
     */
    public void setSearchMode(boolean showSearch, boolean showContent) {
        searchContentLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        maskSearchListView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        maskView.setVisibility(showSearch ? View.VISIBLE : View.GONE);

        maskSearchListView.setBackgroundColor(getResources().getColor(showContent ? R.color.theme_bg : R.color.clr_transparent_black));
        maskView.setBackgroundColor(getResources().getColor(showContent ? R.color.clr_white : R.color.clr_transparent_black));
    }

    @Override
    public void showStoreList(List<IStoreModel> storeList) {
        // Builds a fresh adapter each time rather than reusing storeAdapter, and always starts
        // with hasMore true.
        storeAdapter = new StoreListAdapter(storeList, this, this);
        storeAdapter.setHasMore(true);
        storeListView.setAdapter(storeAdapter);
    }

    /**
     * The order matters: the exit flag and saved history are read first, the adapters are then
     * built on the cache lists, and the path list is cleared before loadData so loading starts
     * from the root.
     */
    @Override
    public void initData() {
        setSearchMode(false, false);

        CameraItemCache cache = CameraItemCache.getInstance(this, "GeneralInfo");
        // check history list
        isExitLogin = cache.getBoolean(".APP_IS_EXIT_LOGIN", true);

        String historyData = cache.getString(".ORG_INDEX_HISTORY_LIST", "");
        // Skipped when nothing is saved, which leaves whatever history the singleton already
        // holds.
        if (!TextUtils.isEmpty(historyData)) {
            List<TopStoreModel> historyList = JsonUtils.toList(historyData, TopStoreModel.class);
            OrgStoreCache.getInstance().getHistoryList().clear();
            OrgStoreCache.getInstance().addHistoryList(historyList);
        }

        // A user who came from a logout or first launch (flag true) gets no close button.
        closeButton.setVisibility(isExitLogin ? View.INVISIBLE : View.VISIBLE);

        // The store and index adapters both start on the same root list from the cache and are
        // replaced later through setData.
        storeAdapter = new StoreListAdapter(OrgStoreCache.getInstance().getRootList(), this, this);

        storeListView.setLayoutManager(new LinearLayoutManager(this));
        // One divider of 1 dp, converted to pixels, is passed to both the store list and the
        // search list.
        SpaceItemDecoration divider = new SpaceItemDecoration(KeyboardUtils.dpToPx(this, 1.0F));

        storeListView.a(divider);
        storeListView.setAdapter(storeAdapter);

        indexAdapter = new IndexListAdapter(OrgStoreCache.getInstance().getRootList(), this, this);

        indexLayoutManager = new LinearLayoutManager(this);
        indexLayoutManager.b(LinearLayoutManager.HORIZONTAL);
        indexListView.setLayoutManager(indexLayoutManager);
        indexListView.setAdapter(indexAdapter);

        // The search adapter starts empty; closeSearch resets it to an empty list the same way.
        searchAdapter = new StoreListAdapter(new ArrayList<IStoreModel>(), this, this);

        maskSearchListView.setLayoutManager(new LinearLayoutManager(this));

        maskSearchListView.a(divider);
        maskSearchListView.setAdapter(searchAdapter);

        OrgStoreCache.getInstance().getPathList().clear();
        presenter.loadData();
    }

    @Override
    public void clearStoreData() {
        OrgStoreCache.getInstance().clearStores();
    }

    @Override
    public void updateStoreList(List<IStoreModel> storeList, boolean needMore) {
        // A search result is applied once: the flag is reset right away, so a later load-more or
        // refresh result goes to the main list.
        if (searching) {
            searchAdapter.setData(storeList);
            searchAdapter.setHasMore(needMore);
            searching = false;
            setSearchMode(true, true);
        } else {
            storeAdapter.setData(storeList);
            storeAdapter.setHasMore(needMore);

            // The index shows the history (the chosen trail) when it has entries and falls back to
            // the root list otherwise.
            indexAdapter.setData(
                    OrgStoreCache.getInstance().getHistoryList().size() > 0
                            ? OrgStoreCache.getInstance().getHistoryList()
                            : OrgStoreCache.getInstance().getRootList());
            IndexStatusHelper indexStatusHelper = new IndexStatusHelper(this);
            // The target position equals the history size; with three entries in the history the
            // helper gets position 3.
            indexStatusHelper.setTargetPosition(OrgStoreCache.getInstance().getHistoryList().size());
            indexLayoutManager.a(indexStatusHelper);
        }
    }

    @Override
    public void setSearching(boolean isSearching) {
        this.searching=isSearching;
    }

    @Override
    public void setNoResultVisible(boolean visible) {
        noSearchResultLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNetworkError() {
        ToastUtils.show(this, getString(R.string.network_connect_fail),
                Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading() {
        LoadingDialogUtils.show(this, getString(R.string.common_connecting_msg));
    }

    @Override
    public void hideLoading() {
        LoadingDialogUtils.dismiss();
    }

    @Override
    public void clearSearchText() {
        searchEdit.setText("");
    }

    @Override
    public boolean isInteractive() {
        return interactive;
    }

    @Override
    public void selectLastStore() {
        // Picks the deepest entry of the history; with no history it uses the first root entry, so
        // the root list must not be empty here, or get(0) throws.
        IStoreModel targetModel;
        List<IStoreModel> historyList = OrgStoreCache.getInstance().getHistoryList();
        if (historyList.size() > 0) {
            targetModel = historyList.get(historyList.size() - 1);
        } else {
            targetModel = (IStoreModel) OrgStoreCache.getInstance().getRootList().get(0);
        }

        presenter.selectStore(targetModel);
    }

    @Override
    public void setPresenter(OrgPresenterContract.OrgPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so onEventMainThread ignores device events while the screen is paused.
        isResumed = false;
        KeyboardUtils.hideKeyboard(this, closeButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStoreClick(IStoreModel currentStore) {
        // check network
        if (!NetworkStateObserver.isConnected()) {
            ToastUtils.show(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        presenter.selectStore(currentStore);
    }

    @Override
    public void enterStore(IStoreModel targetModel) {
        // The chosen store becomes the current store in AccountManager, and device groups are
        // cleared so they reload for it.
        AccountManager.getInstance().setStoreId(targetModel.getStoreId());
        AccountManager.getInstance().setStoreName(targetModel.getName());
        AccountManager.getInstance().setDeviceNum(targetModel.getAllDeviceNum());
        DeviceGroupManager.getInstance().clear();

        // save history data
        String historyData = JsonUtils.toJson(OrgStoreCache.getInstance().getHistoryList());

        // Copies each field from the model into a LastStoreModel so the current store can be saved
        // on its own under the current-item key.
        LastStoreModel lsm = new LastStoreModel();
        lsm.setAllDeviceNum(targetModel.getAllDeviceNum());
        lsm.setDeviceNum(targetModel.getDeviceNum());
        lsm.setIshasChild(targetModel.isHasChild());
        lsm.setName(targetModel.getName());
        lsm.setShortToken(targetModel.getShortToken());
        lsm.setVirUserName(targetModel.getVirUserName());
        lsm.setVirUserPwd(targetModel.getVirUserPwd());
        lsm.setVirUserToken(targetModel.getVirUserToken());
        lsm.setVirUserUnifiedId(targetModel.getVirUserUnifiedId());
        lsm.setTopModel(targetModel.isTopModel());
        lsm.setStoreId(targetModel.getStoreId());
        lsm.setParentId(targetModel.getParentId());
        lsm.setVirUserPK(targetModel.getVirtualPk());

        String lastItem = JsonUtils.toJson(lsm);

        CameraItemCache cache = CameraItemCache.getInstance(context, "GeneralInfo");
        cache.putString(".ORG_INDEX_HISTORY_LIST", historyData);
        cache.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", lastItem);
        // Storing false here means the next launch of this screen shows the close button and lets
        // back presses through.
        cache.putBoolean(".APP_IS_EXIT_LOGIN", false);
        cache.commit();

        // The in-memory lists are emptied only after they have been written to the cache.
        OrgStoreCache.getInstance().getHistoryList().clear();
        OrgStoreCache.getInstance().getPathList().clear();

        NavigationUtils.startMain(this);
        setSearchMode(false, false);
        finish();
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Passes the value to the base class and also keeps a copy for isInteractive.
        super.setInteractive(interactive);
        this.interactive = interactive;
    }

    private void setListVisible(boolean visible) {
        orgContentLayout.setVisibility(visible ? View.INVISIBLE: View.VISIBLE);
        storeListEmptyView.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
    }

    @Override
    public void onLoadMoreStart() {

    }

    @Override
    public void onLoadMoreEnd() {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onRefreshEnd() {

    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onDataError() {

    }

    @Override
    public void addToHistory(IStoreModel targetModel) {
        // The store is added to the path list and then selected through the same presenter call
        // used for a tap.
        OrgStoreCache.getInstance().addToPath(targetModel);
        presenter.selectStore(targetModel);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed entirely while no store has been entered since logout; otherwise the
        // activity finishes first and then clears the in-memory lists.
        if (isExitLogin) return;
        super.onBackPressed();

        OrgStoreCache.getInstance().getHistoryList().clear();
        OrgStoreCache.getInstance().getPathList().clear();
        KeyboardUtils.hideKeyboard(this, searchEdit);
    }

    /********Eventbus********/
    boolean isResumed = false;

    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * A forced-logout check: it runs only while resumed and for a non-empty message, and acts only
     * when the message's userName equals the local user name and its tokens array holds the
     * current token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent event) {
        if(!isResumed ||
                null == event ||
                TextUtils.isEmpty(event.getMessage())) return;

        try {
            JSONObject jsonObject = new JSONObject(event.getMessage());
            String type = jsonObject.optString("reason");
            String eventType = jsonObject.optString("type");
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String tokens = jsonObject.optString("tokens");
            String code = jsonObject.optString("code");

            String localUserName = AccountManager.getInstance().getUserName();
            String token = AccountManager.getInstance().getToken();

            // For example, userName matching the local user, tokens ["a","b"] and a local token
            // "b" set this to true; a different user name returns before any check.
            boolean needLogout = false;
            if (TextUtils.equals(localUserName, userName)
                    && !TextUtils.isEmpty(tokens)) {
                JSONArray jsonArray = new JSONArray(tokens);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The loop stops at the first match, since one matching token is enough to
                        // log out.
                        String logoutToken = (String) jsonArray.get(i);
                        if (TextUtils.equals(token, logoutToken)) {
                            needLogout = true;
                            break;
                        }
                    }
                }
            } else {
                return;
            }
            if(needLogout) {
                forceLogout(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toast text depends on code: "K2" gets its own message, while "K1" and any other code get
     * the default one.
     */
    private void forceLogout(String code) {
        String logoutReason = "账号在别的设备上登录";
        if ("K1".equals(code)) {
            logoutReason = "账号在别的设备上登录";
        } else if ("K2".equals(code)) {
            logoutReason = "账号密码被修改";
        }
        Toast.makeText(OrgManagerActivity.this, logoutReason, Toast.LENGTH_SHORT).show();

        // clear cache
        DatabaseHelper.reset();
        // Persisted state is reset before the network calls, so even if the unregister never
        // answers, the next launch starts in the logged-out state.
        final CameraItemCache cache = CameraItemCache.getInstance(context, "GeneralInfo");

        cache.putString(".ORG_INDEX_HISTORY_LIST", "");
        cache.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        cache.putBoolean(".APP_IS_EXIT_LOGIN", true);

        cache.commit();

        // logoutInBackground runs only from this callback, so the rest of the teardown and the
        // jump to login wait for the unregister response.
        PushSubscriptionManager.unregister(this, new ApiCallback() {
            @Override
            public void onResponse(Object result) {
                onUpnsResult((UpnsRequestResult) result);
            }

            public void onUpnsResult(UpnsRequestResult result) {
                logoutInBackground();
            }
        });

    }

    /**
     * Runs on a new thread because of the blocking network and database work; work in the try
     * block may fail, but the finally block still resets state, opens LoginActivity and broadcasts
     * ".close.activities" through LocalBroadcastManager.
     */
    private void logoutInBackground() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cloud connect and the SMB status query run only when their
                            // AbilityConfig flags are on, and the SMB response is ignored.
                            if (AbilityConfig.SUPPORT_CLOUD) {
                                final String url = CloudPathResolver.resolve(OrgManagerActivity.this);
                                CloudClient.getInstance().connect(url, 2, "com.example.viewer", true,
                                        null);
                            }

                            if (AbilityConfig.SUPPORT_SMB) {
                                CloudClient.getInstance().queryStatus(ClientSession.getInstance().getToken(),
                                        new ApiCallback() {
                                            @Override
                                            public void onResponse(Object result) {
                                                onSmbResult((SMBRequestResult) result);
                                            }

                                            public void onSmbResult(SMBRequestResult result) {
                                            }

                                        });
                            }
                            // Local config is cleared before the managers are reset; an exception
                            // anywhere in this block skips the remaining resets here, but the
                            // finally block repeats them.
                            clearLocalConfig();

                            PushSubscriptionManager.stop();
                            AccountApi.reset();
                            DatabaseCleaner.clearAll();
                            DeviceManager.getInstance().release();
                            OrgStoreCache.getInstance().release();
                            AccountManager.getInstance().clear();
                            DeviceGroupManager.getInstance().clear();
                            FragmentCacheManager.getInstance().clear();
                        } catch (Exception e) {

                            e.printStackTrace();

                        } finally {
                            // These steps run whether or not the try block threw, so the user
                            // always reaches the login screen with the managers reset.
                            LocalDataCleaner.clean(OrgManagerActivity.this);

                            PushSubscriptionManager.stop();
                            AccountApi.reset();
                            DatabaseCleaner.clearAll();
                            PushSubscriptionManager.stopService(OrgManagerActivity.this);
                            DeviceManager.getInstance().release();
                            OrgStoreCache.getInstance().release();
                            AccountManager.getInstance().clear();
                            DeviceGroupManager.getInstance().clear();
                            FragmentCacheManager.getInstance().clear();
                            FragmentStateManager.reset();

                            // startActivity is called from the worker thread with this activity as
                            // the context, and the login screen opens before the close broadcast
                            // goes out.
                            Intent intent = new Intent();
                            intent.setClass(OrgManagerActivity.this, LoginActivity.class);
                            startActivity(intent);
                            LocalBroadcastManager.getInstance(OrgManagerActivity.this)
                                    .a(new Intent(".close.activities"));
                        }
                    }
                }).start();
    }

    /**
     * Blanks or resets the session-related keys in the "GeneralInfo" cache and removes the stored
     * passwords and short token, then writes everything with a single commit.
     */
    private void clearLocalConfig() {
        CameraItemCache cache = CameraItemCache.getInstance(OrgManagerActivity.this, "GeneralInfo");

        // The long values written here are the fixed reset values for these keys, not values
        // derived from the account.
        cache.putString(".cloudtoken", "");
        cache.putLong(".ConfigFileItemId", -100L);
        cache.putLong(".ConfigFileVersion", 1L);
        cache.putString(".StorageDestination", "");
        cache.putString(".indexSaveJSON", "");
        cache.putLong("RateTimestamp", -1L);
        cache.remove(".password");
        cache.remove(".SmbLoginPassword");
        cache.remove(".shorttoken");
        cache.remove("VipNumber");
        cache.remove("NeedSetVip");
        cache.commit();

        AppLogger.info("clearCache, editor token null", new Object[0]);
    }
}
