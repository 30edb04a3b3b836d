/*
 * Shows an organization tree of stores. The user can walk down into child stores, step back along
 * a horizontal breadcrumb path, search stores by name, and pick a store to open the main page. The
 * activity is the View half of OrgManagerContact: the presenter calls back into methods such as
 * initWithManyTopStore and refreshData, and user actions are forwarded to the presenter. The
 * navigation state (top stores, the breadcrumb path and per-store device counts) lives in the
 * OrgManager singleton, which the activity clears whenever it leaves. The chosen store and the
 * path are saved in the "GeneralInfo" EncryptPreference, and logout wipes them and tears down
 * session singletons on a background thread.
 */
package com.privivel.organization;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.base.BaseAppActivity;
import com.privivel.delegate.base.IStoreModel;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.database.camerainfo.CameraDbManager;
import com.privivel.delegate.database.thumbcache.UrlCachePresenter;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.router.IAppProvider;
import com.privivel.delegate.util.CacheUtils;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.privivel.organization.bean.TopStoreModel;
import com.privivel.organization.orgnode.OrgNodeListManager;
import com.privivel.organization.util.OrgGson;
import com.privivel.widget.GeneralEditText;
import com.privivel.widget.ResizeConstraintLayout;
import com.iot.common.ap.EncryptPreference;
import com.iot.industry.ui.organization.bean.LastStoreModel;
import com.iot.common.event.TokenInvalidEvent;
import com.bradevio.clhttpclient.utils.GsonUtils;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.common.widget.LinearSpacesItemDecoration;
import com.iot.common.widget.rv.BottomSmoothScroller;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.ValueHolder;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.iot.IOT;
import com.v2.nhe.common.CLLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  工业组织列表界面
 */
public class OrgManagerActivity extends BaseAppActivity implements OrgManagerAdapter.OnItemClickListener, OrgManagerContact.View, OrgManagerIndexAdapter.OnItemClickListener {

    private static final String TAG = "OrgManagerActivity";

    /**
     * Breadcrumb adapter: holds the OrgManager path, or the top store list while the path is
     * empty.
     */
    private OrgManagerIndexAdapter mIndexAdapter;

    private RecyclerView mIndexRecyclerView;

    private ImageView mBackImageView;

    private TextView mUpTextView;

    private TextView mSearchBackTv;

    private TextView mShowListTipTv;

    private GeneralEditText mSearchEditTextView;

    private RelativeLayout mNoSearchResultFl;

    private ResizeConstraintLayout mRootRcl;

    private View mMaskView;

    private LinearLayout mSearchContentLl;

    /**
     * Main store list adapter; refreshData fills it whenever a result arrives outside a search.
     */
    private OrgManagerAdapter mStoreAdapter;

    private RecyclerView mStoreRecyclerView;

    private TextView mStoreListEmptyTv;

    private RecyclerView mSearchRecyclerView;

    /**
     * Horizontal layout manager of the breadcrumb list, kept so refreshData can smooth-scroll it
     * after each navigation.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Holds name-search results; handlerCancel empties it with a fresh list.
     */
    private OrgManagerAdapter mSearchAdapter;

    private LinearLayout mOrgContentCl;

    private OrgManagerContact.Presenter mPresenter;

    /**
     * 标记网络是否成功连接
     */
    private boolean mConnectedFlag = true;

    /**
     * Routes the next refreshData to the search list. It is set just before a query and reset
     * after one delivery, so only one result set goes to the search adapter per search.
     */
    private Boolean isSearch = false;

    private ImageView mTitleSearchIv;

    private TextView mSearChCancelTv;

    private ImageView mSearchCloseIv;

    /**
     * Copy of ".APP_IS_EXIT_LOGIN", which defaults to true when never stored. While true, the
     * close icon is hidden and back presses are ignored. goToMainActivity stores false and logOut
     * stores true.
     */
    private boolean mIsShowbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_org_manager);

        // mPresenter is assigned only in setPresenter, so constructing the presenter must hand
        // itself back through it before mPresenter.start() below.
        new OrgManagerPresenter(this);

        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DeviceManager.getInstance().reregisterListener();

        mBackImageView = (ImageView) findViewById(R.id.iv_close);

        mRootRcl = findViewById(R.id.rcl_root);

        mSearchEditTextView = findViewById(R.id.dcetv_search);

        mStoreRecyclerView = (RecyclerView) findViewById(R.id.rv_store_list);

        mIndexRecyclerView = (RecyclerView) findViewById(R.id.rv_index_list);

        mUpTextView = (TextView) findViewById(R.id.tv_back_up_level);

        mSearchBackTv = (TextView) findViewById(R.id.tv_search_back);

        mShowListTipTv = findViewById(R.id.tv_show_list);

        mOrgContentCl = findViewById(R.id.org_content_cl);

        mStoreListEmptyTv = findViewById(R.id.store_list_empty_tv);

        mSearchRecyclerView = findViewById(R.id.mask_search_rv);

        mSearchContentLl = findViewById(R.id.search_content_ll);

        mTitleSearchIv = findViewById(R.id.title_search_iv);

        mSearChCancelTv = findViewById(R.id.search_cancel);

        mSearchCloseIv = findViewById(R.id.search_close_iv);

        mMaskView = findViewById(R.id.mask_view);

        mNoSearchResultFl = findViewById(R.id.no_search_result_fl);

        // All views must be bound before this call, because View callbacks such as
        // initWithManyTopStore use them.
        mPresenter.start();
        mRootRcl.setOnResizeListener(this);
        // handlerCancel, reached from these listeners, uses mSearchAdapter, which is only created
        // in initWithManyTopStore.
        handlerClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same guard as in onCreate; a reused instance that is still registered skips
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        DeviceManager.getInstance().reregisterListener();
    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops token and kick-out events from reaching a
        // finishing activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * Wires every click, editor and text listener. Each handler either forwards to the presenter
     * or toggles the search panel.
     */
    private void handlerClick() {
        mBackImageView.setOnClickListener(v -> {
            ScreenUtils.hideSoftKeyboard(this, mBackImageView);
            // Clearing the shared path and counts makes the next visit start again from the top
            // stores.
            OrgManager.getInstance().getAllIndexStoreList().clear();
            OrgManager.getInstance().getAllStoreDeviceCount().clear();
            finish();
        });

        // Only the keyboard's search action is handled, and it returns true even when offline or
        // when the text is empty, so the action is consumed. Any other action returns false and
        // keeps the default handling. For example, pressing search with an empty box sends
        // nothing.
        mSearchEditTextView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!NetworkManager.isNetworkConnected()) {
                    UIApiUtils.showNewStyleToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return true;
                }

                String name = mSearchEditTextView.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    return true;
                }

                // The flag is set before the query so that the resulting refreshData fills the
                // search list instead of the store list.
                isSearch = true;
                mPresenter.getQueryStoreList(name);
                ScreenUtils.hideSoftKeyboard(this, mSearchEditTextView);
                return true;
            }
            return false;
        });


        mSearchEditTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only when there is text; INVISIBLE keeps its layout space
                // so the field does not shift.
                mSearchCloseIv.setVisibility((s.length() > 0) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mUpTextView.setOnClickListener(v -> {
            mPresenter.showLastLevelList();
        });

        mSearchBackTv.setOnClickListener(v -> {
            mPresenter.showCurrentStoreList();
        });

        // Opens the panel with a translucent black background over the store list; opaque colors
        // come only once results arrive in refreshData.
        mTitleSearchIv.setOnClickListener(v -> {
            showSearchView(true, false);
        });

        mSearChCancelTv.setOnClickListener(v -> {
            handlerCancel();
        });

        mSearchCloseIv.setOnClickListener(v -> {
            mSearchEditTextView.getText().clear();
        });

        // Tapping the dimmed mask behaves exactly like the cancel button.
        mMaskView.setOnClickListener(v -> {
            handlerCancel();
        });

    }

    /**
     * Resets every piece of search state: the routing flag, the panel, the no-result view, the
     * text, the result list and the keyboard.
     */
    public void handlerCancel() {
        isSearch = false;
        showSearchView(false, false);
        showSearchResultView(false);
        mSearchEditTextView.getText().clear();
        mSearchAdapter.setList(new ArrayList<>());
        ScreenUtils.hideSoftKeyboard(this, mSearchEditTextView);
    }

    /**
     * isShow toggles the search panel, result list and mask together, while showMaskView only
     * picks colors. False gives translucent black on both, dimming the store list; true gives the
     * theme background on the list and white on the mask, an opaque results page.
     */
    public void showSearchView(boolean isShow, boolean showMaskView) {
        mSearchContentLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSearchRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mMaskView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSearchRecyclerView.setBackgroundColor(getResources().getColor(!showMaskView ? R.color.clr_transparent_black : R.color.theme_bg));
        mMaskView.setBackgroundColor(getResources().getColor(!showMaskView ? R.color.clr_transparent_black : R.color.clr_white));
    }

    @Override
    public void initWithManyTopStore() {

        showSearchView(false, false);
        EncryptPreference encryptPreference = EncryptPreference.getInstance(this, "GeneralInfo");
        // A missing key yields true, so the close icon is hidden and back is blocked until a store
        // has been entered once.
        mIsShowbackView = encryptPreference.getBoolean(".APP_IS_EXIT_LOGIN", true);
        String currentIndexListJson = encryptPreference.getString(".ORG_INDEX_HISTORY_LIST", "");
        // A non-empty saved path replaces the in-memory path, so the breadcrumb reopens at the
        // last store visited.
        if (!TextUtils.isEmpty(currentIndexListJson)) {
            List<TopStoreModel> list = GsonUtils.gsonToList(currentIndexListJson, TopStoreModel.class);
            OrgManager.getInstance().getAllIndexStoreList().clear();
            OrgManager.getInstance().addAllIndexChildStoreList(list);
        }


        mBackImageView.setVisibility(mIsShowbackView ? View.INVISIBLE : View.VISIBLE);


        // The store list and the breadcrumb both start from the same top store list until the
        // presenter delivers data.
        mStoreAdapter = new OrgManagerAdapter(OrgManager.getInstance().getTopStoreList(), this, this);

        mStoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // One 1dp spacing decoration instance is shared by the store list and the search list.
        LinearSpacesItemDecoration decoration = new LinearSpacesItemDecoration(ScreenUtils.dip2px(this, 1));
        mStoreRecyclerView.addItemDecoration(decoration);

        mStoreRecyclerView.setAdapter(mStoreAdapter);


        mIndexAdapter = new OrgManagerIndexAdapter(OrgManager.getInstance().getTopStoreList(), this, this);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mIndexRecyclerView.setLayoutManager(mLinearLayoutManager);
        mIndexRecyclerView.setAdapter(mIndexAdapter);


        mSearchAdapter = new OrgManagerAdapter(new ArrayList<>(), this, this);

        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchRecyclerView.addItemDecoration(decoration);
        mSearchRecyclerView.setAdapter(mSearchAdapter);

        // Old counts are cleared before the presenter requests fresh totals, so stale numbers are
        // not mixed in.
        OrgManager.getInstance().getAllStoreDeviceCount().clear();
        mPresenter.getTopStoreAllCount();
    }

    @Override
    public void initSearchHistoryList() {
        OrgManager.getInstance().initHistoryData();
    }


    @Override
    public void refreshData(List<IStoreModel> list, boolean isShowChildList) {

        // The isSearch flag decides the target. A search result fills the search adapter, disarms
        // the flag and shows the opaque panel; any other result refreshes the store list and the
        // breadcrumb.
        if (isSearch) {
            mSearchAdapter.setList(list);
            mSearchAdapter.setShowChildList(isShowChildList);
            isSearch = false;
            showSearchView(true, true);
        } else {
            mStoreAdapter.setList(list);
            mStoreAdapter.setShowChildList(isShowChildList);
            // An empty path falls back to the top stores, so the breadcrumb never shows an empty
            // row.
            mIndexAdapter.setList(OrgManager.getInstance().getAllIndexStoreList().size() > 0 ? OrgManager.getInstance().getAllIndexStoreList() : OrgManager.getInstance().getTopStoreList());
            BottomSmoothScroller smoothScroller = new BottomSmoothScroller(this);
            // The scroll target equals the path length, for example 3 for a three-store path and 0
            // for an empty one, moving the breadcrumb toward its latest entries.
            smoothScroller.setTargetPosition(OrgManager.getInstance().getAllIndexStoreList().size());
            mLinearLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    @Override
    public void setSearch(boolean searchFlag) {
        isSearch = searchFlag;
    }

    @Override
    public void showSearchResultView(boolean isShow) {
        mNoSearchResultFl.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showNetworkErrorView() {
        UIApiUtils.showNewStyleToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoadingView() {
        DialogUtils.showProgressCircle(this, getString(R.string.common_connecting_msg));
    }

    @Override
    public void hideLoadingView() {
        DialogUtils.hideProgressCircle();
    }

    @Override
    public void clearSearchContent() {
        mSearchEditTextView.setText("");
    }

    /**
     * These four View callbacks do nothing here; panel visibility goes through
     * showSearchView(boolean, boolean) instead.
     */
    @Override
    public void showUpLevelView() {

    }

    @Override
    public void hideUpLevelView() {

    }

    @Override
    public void showSearchView() {

    }

    @Override
    public void hideSearchView() {

    }

    @Override
    public boolean isConnectedFlag() {
        // Starts as true and then follows the last onNetworkStatusChanged value.
        return mConnectedFlag;
    }

    /**
     * The request goes to the deepest store in the navigation path, or to the first top store when
     * the path is empty. An account with no store asks for nothing.
     */
    @Override
    public void getChildStoreList() {
        List<IStoreModel> indexStoreList = OrgManager.getInstance().getAllIndexStoreList();
        List<IStoreModel> topStoreList = OrgManager.getInstance().getTopStoreList();
        if (topStoreList.isEmpty()) {
            return;
        }
        IStoreModel model = topStoreList.get(0);
        CLLog.d(TAG, "getChildStoreList allIndexStoreList size " + indexStoreList.size() + " topStoreList size " + topStoreList.size());
        // For a path [A, B], the request is for B; with an empty path, it is for the first top
        // store.
        mPresenter.getChildStoreList(indexStoreList.size() > 0 ? indexStoreList.get(indexStoreList.size() - 1) : model);
    }

    @Override
    public void setPresenter(OrgManagerContact.Presenter presenter) {
        this.mPresenter = presenter;
    }


    /**
     * True only between onResume and onPause, so kick-out events are processed only while this
     * screen is in the foreground.
     */
    boolean start = false;

    @Override
    protected void onPause() {
        super.onPause();
        start = false;
        ScreenUtils.hideSoftKeyboard(this, mBackImageView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        start = true;
    }

    /**
     * Checks the network before delegating, unlike the no-argument overload. A null model is
     * logged and still passed on.
     */
    @Override
    public void getChildStoreList(IStoreModel model) {
        if (!NetworkManager.isNetworkConnected()) {
            UIApiUtils.showNewStyleToast(this, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }

        CLLog.d(TAG, "getChildStoreList " + (null == model ? "model is null " : model.getStoreId()));
        mPresenter.getChildStoreList(model);
    }


    /**
     * Enters the chosen store. It sets VirtualUserManager's store fields, resets
     * MultiDeviceManager, then saves the path and a LastStoreModel copy of the store under
     * "GeneralInfo". Finally it clears the shared navigation state and opens the main page.
     */
    @Override
    public void goToMainActivity(IStoreModel model) {

        VirtualUserManager.getInstance().setStoreId(model.getStoreId());
        VirtualUserManager.getInstance().setTag(model.getTag());
        VirtualUserManager.getInstance().setStoreName(model.getName());
        VirtualUserManager.getInstance().setAllDeviceNum(model.getAllDeviceNum());
        CLLog.d(TAG, "goToMainActivity model StoreId " + model.getStoreId() + " Name " + model.getName() + " DeviceNum " + model.getAllDeviceNum());

        //重置设备管理类
        MultiDeviceManager.getInstance().release();

        // The path must be serialized before the clear below empties OrgManager's list.
        String indexListJson = OrgGson.toOrgManagerModelArrayJson(OrgManager.getInstance().getAllIndexStoreList());
        LastStoreModel lastStoreModel = new LastStoreModel();
        lastStoreModel.setAllDeviceNum(model.getAllDeviceNum());
        lastStoreModel.setDeviceNum(model.getDeviceNum());
        lastStoreModel.setIshasChild(model.isHasChild());
        lastStoreModel.setName(model.getName());
        lastStoreModel.setShortToken(model.getShortToken());


        lastStoreModel.setVirUserName(model.getVirUserName());
        lastStoreModel.setVirUserPwd(model.getVirUserPwd());
        lastStoreModel.setVirUserToken(model.getVirUserToken());
        lastStoreModel.setVirUserUnifiedId(model.getVirUserUnifiedId());
        lastStoreModel.setTopModel(model.isTopModel());
        lastStoreModel.setStoreId(model.getStoreId());
        lastStoreModel.setTag(model.getTag());
        lastStoreModel.setParentId(model.getParentId());
        lastStoreModel.setVirUserPK(model.getVirtualPk());
        String currentIndexListJson = GsonUtils.toJson(lastStoreModel);
        EncryptPreference encryptPreference = EncryptPreference.getInstance(mActivity, "GeneralInfo");
        encryptPreference.putString(".ORG_INDEX_HISTORY_LIST", indexListJson);
        CLLog.d(TAG, "goToMainActivity toOrgManagerModelArrayJson : " + indexListJson);
        encryptPreference.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", currentIndexListJson);
        // the stored item holds the virtual user's password and tokens, so only its store id is logged
        CLLog.d(TAG, "goToMainActivity lastStoreModel storeId : " + model.getStoreId());
        // false makes the next opening of this screen show the close icon and allow back presses.
        encryptPreference.putBoolean(".APP_IS_EXIT_LOGIN", false);
        // All four puts are written together by this single commit.
        encryptPreference.commit();
        // Clearing the path only after it is persisted keeps the saved copy complete.
        OrgManager.getInstance().getAllIndexStoreList().clear();
        OrgManager.getInstance().getAllStoreDeviceCount().clear();
        JumpUtils.jumpToMainPage(this);
        showSearchView(false, false);
        finish();
    }


    @Override
    public void onNetworkStatusChanged(boolean connected) {
        super.onNetworkStatusChanged(connected);
        // Stored so that isConnectedFlag reports the latest state to the presenter.
        mConnectedFlag = connected;
    }

    //返回上级层级
    @Override
    public void goPreviousList(IStoreModel model) {

        // The path is adjusted relative to the tapped breadcrumb entry before that store's
        // children are requested, so the breadcrumb and the list match.
        OrgManager.getInstance().removeSelectAfterIndexData(model);
        CLLog.d(TAG, "goPreviousList " + (null == model ? "model is null " : model.getStoreId()));
        mPresenter.getChildStoreList(model);
    }

    @Override
    public void onBackPressed() {

        // While the close icon is hidden, back is swallowed. Otherwise the activity finishes first
        // and then the shared navigation state is cleared.
        if (mIsShowbackView) {
            return;
        }

        super.onBackPressed();
        OrgManager.getInstance().getAllIndexStoreList().clear();
        OrgManager.getInstance().getAllStoreDeviceCount().clear();
        ScreenUtils.hideSoftKeyboard(this, mSearchEditTextView);
    }

    /**
     * MAIN mode delivers on the UI thread, which logOut needs because it shows a Toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenInvalidEvent event) {
        //token失效提示
        logOut("K10");
    }

    /**
     * Handles a pushed JSON message and logs out only when its userName equals the real account
     * and its "tokens" array contains the current real token. For example, with tokens ["a","b"]
     * and current token "b" the user is logged out with the message's code, while "c" returns
     * quietly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder valueHolder) {
        // Events that arrive while paused are dropped rather than queued.
        if (!start) {
            return;
        }

        if (valueHolder == null || TextUtils.isEmpty(valueHolder.getValue())) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(valueHolder.getValue());
            String reason = jsonObject.optString("reason");
            String type = jsonObject.optString("type");
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String tokens = jsonObject.optString("tokens");
            String code = jsonObject.optString("code");

            String imei = VirtualUserManager.getInstance().getRealUserAccount();
            String shorttoken = VirtualUserManager.getInstance().getRealUserToken();
            if (!TextUtils.equals(imei, userName) || TextUtils.isEmpty(tokens)) {
                return;
            }

            // The "tokens" field holds a JSON array inside a string, so it is parsed again.
            JSONArray jsonArray = new JSONArray(tokens);
            if (jsonArray.length() <= 0) {
                return;
            }

            boolean isSameShorkToken = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                String token = (String) jsonArray.get(i);
                if (TextUtils.equals(shorttoken, token)) {
                    isSameShorkToken = true;
                    break;
                }
            }

            //不需要被踢
            if (!isSameShorkToken) {
                return;
            }


            logOut(code);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one message per known code, with the first message as the default for any other code.
     * It then deletes cached images, blanks the saved path and current store, and sets the exit
     * flag so this screen next opens with back blocked, before starting p2pLogout.
     */
    private void logOut(String code) {
        String toastMsg = "账号在别的设备上登录";
        if ("K1".equals(code)) {
            toastMsg = "账号在别的设备上登录";
        } else if ("K2".equals(code)) {
            toastMsg = "用户信息被修改";
        } else if ("K10".equals(code)) {
            toastMsg = "账号信息已过期";
        }

        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();

        //清除缓存图片
        UrlCachePresenter.deleteCache();

        EncryptPreference encryptPreference = EncryptPreference.getInstance(mActivity, "GeneralInfo");
        encryptPreference.putString(".ORG_INDEX_HISTORY_LIST", "");
        encryptPreference.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        encryptPreference.putBoolean(".APP_IS_EXIT_LOGIN", true);
        encryptPreference.commit();

        p2pLogout();
    }

    /**
     * Runs teardown on a new thread. The finally block runs even if a step in try throws, so cache
     * clearing, singleton release, the jump to login and the ".close.activities" local broadcast
     * always happen. Some steps therefore run twice when try completes normally.
     */
    private void p2pLogout() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (AppSetting.SUPPORT_IPC) {
                        IOT.getInstance().subscribeAll(SessionDef.getSelfSrcId(OrgManagerActivity.this), 0x2, "com.privivel.organization", true, null);
                    }
                    if (AppSetting.IS_BUSINESS_VERSION) {
                        // The SMB logout response is ignored; teardown continues without waiting
                        // for it.
                        IOT.getInstance().smbLogout(CloudManager.getInstance().getAccount(), new CLCallback<SMBRequestResult>() {
                            @Override
                            public void onResponse(SMBRequestResult response) {

                            }
                        });
                    }
                    clearCache();
                    ASCManager.logout();
                    CameraDbManager.clean();
                    DeviceManager.getInstance().reset();
                    OrgManager.getInstance().clear();
                    VirtualUserManager.getInstance().release();
                    MultiDeviceManager.getInstance().release();
                    OrgNodeListManager.getInstance().release();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CacheUtils.clearAllCache(OrgManagerActivity.this);
                    ASCManager.logout();
                    CameraDbManager.clean();
                    DeviceManager.getInstance().reset();
                    OrgManager.getInstance().clear();
                    VirtualUserManager.getInstance().release();
                    MultiDeviceManager.getInstance().release();
                    OrgNodeListManager.getInstance().release();
                    // Navigates to the login page through the ARouter-provided IAppProvider, then
                    // tells local broadcast receivers to close their activities.
                    ARouter.getInstance().navigation(IAppProvider.class).clearAndJumpLogin(OrgManagerActivity.this);
                    Intent intent = new Intent(".close.activities");
                    LocalBroadcastManager.getInstance(OrgManagerActivity.this).sendBroadcast(intent);
                }
            }
        }).start();
    }

    /**
     * clear cache after so logout
     */
    private void clearCache() {

        // Writes fixed reset values for the cloud token, config file and storage keys, removes the
        // stored passwords and short token, and commits everything at once.
        final EncryptPreference encryptPreference = EncryptPreference.getInstance(this, "GeneralInfo");

        encryptPreference.putString(".cloudtoken", "");
        encryptPreference.putLong(".ConfigFileItemId", -100);
        encryptPreference.putLong(".ConfigFileVersion", 1);
        encryptPreference.putString(".StorageDestination", "");

        encryptPreference.putString(".indexSaveJSON", "");

        encryptPreference.putInt(".NotificationCount", 0);
        encryptPreference.putLong("RateTimestamp", -1);


        encryptPreference.remove(".password");
        encryptPreference.remove(".SmbLoginPassword");
        encryptPreference.remove(".shorttoken");
        encryptPreference.remove("VipNumber");
        encryptPreference.remove("NeedSetVip");


        encryptPreference.commit();
        Logger.i("clearCache, editor token null");
    }

}
