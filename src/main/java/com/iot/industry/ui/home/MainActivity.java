/*
 * Runs the home screen: a four-page pager holding the camera list, follow, notification and
 * person-setting fragments, with a tab bar whose notification tab carries an unread badge.
 * Notifications arrive over a shared web socket. Each one is stored, counted on the badge while
 * its page is hidden, and the count is kept in encrypted preferences so it survives a restart.
 * Device callbacks from the base activity are relayed to the camera list and follow fragments.
 * EventBus events for an invalid token or a session ended elsewhere trigger a logout, which tears
 * down local state on a worker thread and opens the login screen. A static reference to the newest
 * instance decides which instance may release the socket when it is destroyed.
 */
package com.iot.industry.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.privivel.delegate.base.BaseDeviceActivity;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.database.camerainfo.CameraDbManager;
import com.privivel.delegate.database.thumbcache.UrlCachePresenter;
import com.privivel.delegate.event.BackgroundEvent;
import com.privivel.delegate.event.DataChangedEvent;
import com.privivel.delegate.event.ForegroundEvent;
import com.privivel.delegate.event.MessageNotificationEvent;
import com.privivel.delegate.manager.ASCManager;
import com.privivel.delegate.router.IOrganizationProvider;
import com.privivel.delegate.util.CacheUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.event.TokenInvalidEvent;
import com.iot.common.logger.Logger;
import com.iot.common.manager.MultiDeviceManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.ScreenUtils;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceManager;
import com.iot.devicecomponents.ValueHolder;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.business.cloud.timeline.TimelineDataManager;
import com.iot.industry.module.h5.WebProtocolManager;
import com.iot.industry.ui.fragment.camera.CameraListFragment;
import com.iot.industry.ui.fragment.follow.FollowManagerFragment;
import com.iot.industry.ui.fragment.holder.CommIPCListManager;
import com.iot.industry.ui.fragment.notification.NotificationFragment;
import com.iot.industry.ui.fragment.notification.data.NotificationMessage;
import com.iot.industry.ui.fragment.notification.data.NotificationMessageHelper;
import com.iot.industry.ui.fragment.person.PersonSettingFragment;
import com.iot.industry.ui.login.LoginActivity;
import com.iot.industry.view.viewpage.NoScrollViewPager;
import com.bradevio.clhttpclient.CloudManager;
import com.bradevio.clhttpclient.api.interfaces.CLCallback;
import com.bradevio.clhttpclient.api.model.SMBRequestResult;
import com.bradevio.clsdk.constants.SessionDef;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;
import com.bradevio.iot.IOT;
import com.v4.nhe.message.NHEConnectionListener;
import com.v4.nhe.message.NHEWebSocketFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Device, camera-message and network callbacks inherited from the base activity are overridden
 * here to reach the fragments. Most of them pass the call to the superclass first.
 */
public class MainActivity extends BaseDeviceActivity {
    private static final String TAG = "NewMainActivity";

    /**
     * Set to true by startActivity and startActivityForResult. While it is true, onPause leaves
     * IPCamApplication.sPauseApplication untouched, so opening another screen from here is not
     * treated as the app going to the background.
     */
    public boolean sSuppressForNewActivityFlag = false;

    private NoScrollViewPager viewPager;
    private FollowManagerFragment mFollowManagerFragment;
    private NotificationFragment mNotificationFragment;
    private CameraListFragment cameraListFragment;
    private PersonSettingFragment personSettingFragment;

    private TabLayout tabLayout;

    /**
     * Indexed by tab position. The order must match the order of addFrag in setupViewPager and the
     * indexes used in setupTabIcons.
     */
    private int[] tabIcons = {
            R.drawable.homepage_tab_shop,
            R.drawable.homepage_tab_follow,
            R.drawable.homepage_tab_msg,
            R.drawable.homepage_tab_me
    };

    /**
     * Created in getTabViewWithBadge, so it is only usable after setupTabIcons has run.
     */
    private QBadgeView qBadgeView;
    /**
     * Unread count shown on the badge. receive caps it at 50, selecting tab 2 resets it, and it is
     * persisted under ".NotificationCount".
     */
    private int messageCount = 0;

    /**
     * The newest home screen, which owns the notification socket the home screens share.
     */
    private static MainActivity sCurrent;

    public void allowRefreshPeopleShapeEvent() {
        // May still be null if called before onCreate has resolved the fragments.
        if (cameraListFragment != null) {
            cameraListFragment.allowRefreshPeopleShapeEvent();
        }
    }

    @Override
    public String getSrcId() {
        // Devices are scoped to the store currently chosen in VirtualUserManager.
        return VirtualUserManager.getInstance().getStoreId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        // onNewIntent also registers this activity, and EventBus throws if the same subscriber is
        // registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WebProtocolManager.initWebProtocol(MainActivity.this);

        // The fragment fields must be resolved before setupViewPager, because the adapter is
        // filled with exactly these instances.
        handlerSaveFragment(savedInstanceState);
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        // With four pages, a limit of 3 keeps every page alive once it has been created, so the
        // fragments keep receiving the relayed device callbacks while off screen.
        viewPager.setOffscreenPageLimit(3);

        // Must follow setupWithViewPager, which creates the tabs from the adapter; otherwise
        // getTabAt returns null. It also creates qBadgeView, which the next lines use.
        setupTabIcons();

        EncryptPreference ep = EncryptPreference.getInstance(this, "GeneralInfo");
        messageCount = ep.getInt(".NotificationCount", 0);
        qBadgeView.setBadgeNumber(messageCount);
        viewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener());
        tabLayout.addOnTabSelectedListener(new TabLayoutOnTabSelectedListener());

        // Set before connecting, so that when an older home screen is destroyed later, it sees it
        // is no longer current and leaves the socket alone.
        sCurrent = this;
        NHEWebSocketFactory.getInstance().addConnectionMessageListener(listener);
        NHEWebSocketFactory.getInstance().connect();
    }

    /**
     * Commits right away so the count survives the process being killed. Both onTabSelected and
     * receive call this after changing messageCount.
     */
    private void saveNotification(int count) {
        EncryptPreference ep = EncryptPreference.getInstance(MainActivity.this, "GeneralInfo");
        ep.putInt(".NotificationCount", count);
        ep.commit();
    }

    /**
     * After a restore, FragmentPagerAdapter has already re-added its fragments under tags of the
     * form "android:switcher:<pager id>:<position>" and will reuse them without calling getItem.
     * The fields must point at those instances, or the relayed callbacks would reach fragments
     * that are never shown. A new instance is created only when no fragment was saved at that
     * position.
     */
    private void handlerSaveFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            cameraListFragment = new CameraListFragment();

            mFollowManagerFragment = new FollowManagerFragment();

            mNotificationFragment = new NotificationFragment();

            personSettingFragment = new PersonSettingFragment();
        } else {
            // Position 0 is the camera list, matching the first addFrag in setupViewPager.
            cameraListFragment = (CameraListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 0);
            if (cameraListFragment == null) {
                cameraListFragment = new CameraListFragment();
            }

            mFollowManagerFragment = (FollowManagerFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 1);
            if (mFollowManagerFragment == null) {
                mFollowManagerFragment = new FollowManagerFragment();
            }

            mNotificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 2);
            if (mNotificationFragment == null) {
                mNotificationFragment = new NotificationFragment();
            }

            personSettingFragment = (PersonSettingFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + 3);
            if (personSettingFragment == null) {
                personSettingFragment = new PersonSettingFragment();
            }
        }
    }

    private void setupTabIcons() {
        // Each tab gets a custom view below, which carries its own icon and title.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);

        tabLayout.getTabAt(0).setCustomView(getTabView(getString(R.string.tabbar_device), tabIcons[0]));

        tabLayout.getTabAt(1).setCustomView(getTabView(getString(R.string.homepage_favorite), tabIcons[1]));

        // Only the notification tab uses the badge variant, which binds qBadgeView.
        tabLayout.getTabAt(2).setCustomView(getTabViewWithBadge(getString(R.string.notification_center), tabIcons[2]));

        tabLayout.getTabAt(3).setCustomView(getTabView(getString(R.string.homepage_person), tabIcons[3]));
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFrag calls fixes the page positions 0 to 3. handlerSaveFragment's
        // tags, the position-1 check in onPageSelected and the position-2 checks in onTabSelected
        // and receive all depend on this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(cameraListFragment, getString(R.string.homepage_device));
        adapter.addFrag(mFollowManagerFragment, getString(R.string.live_message));
        adapter.addFrag(mNotificationFragment, getString(R.string.notification_center));
        adapter.addFrag(personSettingFragment, getString(R.string.homepage_person));
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds two parallel lists indexed by page position. getItem hands back the preset instance
     * instead of creating one, so the fragment manager and the activity fields share the same
     * objects.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //兼容android 6.0修改状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ScreenUtils.showLightStatusBarFullscreen(MainActivity.this);
            }

            // Opening the follow page shows its switch view and broadcasts a DataChangedEvent of
            // the current-default-group type to the EventBus subscribers.
            if (position == 1) {
                mFollowManagerFragment.showSwitchView();
                DataChangedEvent dataChangedEvent = new DataChangedEvent(DataChangedEvent.EVENT_TYPE_CURRENT_DEFAULT_GROUP_ID);
                EventBus.getDefault().post(dataChangedEvent);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class TabLayoutOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Viewing the notification tab counts as reading: the badge and the persisted count
            // both drop to 0.
            if (tab.getPosition() == 2) {
                messageCount = 0;
                qBadgeView.setBadgeNumber(messageCount);
                saveNotification(messageCount);
            }
            // Switches without animation. The pager itself is a NoScrollViewPager, so tab
            // selection drives page changes.
            viewPager.setCurrentItem(tab.getPosition(), false);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    // Creates a new custom view TableLayout.Tab
    public View getTabView(String title, int ResId) {
        //Inflate the custom layout
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_layout_view, null);
        // Set the Text to the TextView
        TextView tv_tab = (TextView) v.findViewById(R.id.tv_tab);
        // The view is inflated without a parent; TabLayout attaches it when it is passed to
        // setCustomView.
        ImageView iv_tab = (ImageView) v.findViewById(R.id.iv_tab);
        tv_tab.setText(title);
        iv_tab.setImageResource(ResId);
        // Return the view
        return v;
    }

    public View getTabViewWithBadge(String title, int ResId) {
        //Inflate the custom layout
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_layout_view, null);
        View badgeView = v.findViewById(R.id.view_place_holder);
        // Set the Text to the TextView
        TextView tv_tab = (TextView) v.findViewById(R.id.tv_tab);
        ImageView iv_tab = (ImageView) v.findViewById(R.id.iv_tab);

        // Replaces any earlier badge in the field. Only setupTabIcons calls this, once per
        // onCreate.
        qBadgeView = new QBadgeView(MainActivity.this);

        // The badge is drawn over the layout's placeholder view, not over the icon itself.
        qBadgeView.bindTarget(badgeView).setBadgeGravity(8388661);

        tv_tab.setText(title);
        iv_tab.setImageResource(ResId);
        // Return the view
        return v;
    }

    @Override
    public void startActivity(Intent intent) {
        // Set before the launch, so the onPause that follows sees it.
        sSuppressForNewActivityFlag = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        sSuppressForNewActivityFlag = true;
        super.startActivityForResult(intent, i);
    }

    @Override
    public void onStart() {
        Logger.i("TimeTest MainActivity onStart end: " + System.currentTimeMillis());
        super.onStart();
    }

    /**
     * Set by the socket's onClose. onResume then adds the listener again and reconnects once, and
     * clears the flag.
     */
    private boolean needConnect = false;

    @Override
    public void onResume() {
        super.onResume();
        if (needConnect) {
            NHEWebSocketFactory.getInstance().addConnectionMessageListener(listener);
            NHEWebSocketFactory.getInstance().connect();
            needConnect = false;
        }
        ScreenUtils.setTranslucent(this);
        Logger.i("TimeTest MainActivity onResume end: " + System.currentTimeMillis());
        // Marks the app as running again, undoing what onPause sets when this screen goes away
        // without opening another.
        IPCamApplication.sPauseApplication = false;

        // Cached timeline data is dropped, and the device list is reloaded from the server on
        // every resume. The request uses the real user token, the store id and the current refresh
        // device model's entry, channel and parent MAC.
        TimelineDataManager.getInstance().clear();
        DeviceManager.getInstance().refreshDeviceList(DeviceManager.DeviceChangeType.TYPE_SERVER,
                VirtualUserManager.getInstance().getRealUserToken(),
                VirtualUserManager.getInstance().getStoreId(),
                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getEntryId(),
                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getChannelId(),
                MultiDeviceManager.getInstance().getCurrentRefreshDeviceModel().getParentMac(),
                0L
        );
    }

    @Override
    public void onPause() {
        Logger.i("TimeTest MainActivity onPause end: " + System.currentTimeMillis());
        super.onPause();

        // Only a pause that was not caused by this activity opening another screen marks the app
        // as paused.
        if (!sSuppressForNewActivityFlag) {
            IPCamApplication.sPauseApplication = true;
        }
    }

    @Override
    public void onStop() {
        ScreenUtils.clearTranslucent(this);
        Logger.i("TimeTest MainActivity onStop end: " + System.currentTimeMillis());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.i("TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + isFinishing());

        // The listener is always removed. The shared socket is released only when no newer home
        // screen has taken it over.
        NHEWebSocketFactory.getInstance().removeConnectionMessageListener(listener);
        // A home screen replaced by a newer one (choosing a store starts a new one before this one
        // ends) leaves the socket to it.
        if (sCurrent == this) {
            sCurrent = null;
            NHEWebSocketFactory.getInstance().release();
        }
        // Checked because registration may have been skipped or already undone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent dataChangedEvent) {
        dataChangedEvent.getEventType();
    }

    /**
     * True between a BackgroundEvent and the next ForegroundEvent. While it is set, receive
     * discards incoming notifications entirely: they are not stored, counted or announced.
     */
    private boolean skip = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackgroundEvent backgroundEvent) {
        skip = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForegroundEvent foregroundEvent) {
        skip = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenInvalidEvent tokenInvalidEvent) {
        // An invalid token is reported with the "K10" reason code, which selects the expiry
        // message in logOut.
        logOut("K10");
    }

    /**
     * A single field instance is used, so the listener passed to removeConnectionMessageListener
     * in onDestroy is the same one that was added.
     */
    private NHEConnectionListener listener = new NHEConnectionListener() {

        @Override
        public void onMessage(final String s) {
            // The socket calls back on its own thread; the badge and the pager are the main
            // thread's.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            });
        }

        private void receive(String s) {
            // 通知消息的接收
            if (skip) {
                return;
            }
            // Text that the helper does not turn into a message yields null and is ignored.
            NotificationMessage msg = NotificationMessageHelper.convertMessage(s);
            if (msg != null) {
                List<NotificationMessage> list = NotificationMessageHelper.get(getApplicationContext());
                // Keeps the store at no more than 50 entries. For example, with 50 stored, the
                // entry at index 0 is deleted, leaving 49, and the insert below brings it back to
                // 50.
                if (list != null && list.size() >= 50) {
                    NotificationMessageHelper.delete(getApplicationContext(), list.get(0).getId());
                }
                // The badge only counts messages that arrive while the notification page is not
                // showing. For example, at 50 another message makes 51, which is clamped back to
                // 50.
                if (viewPager.getCurrentItem() != 2) {
                    messageCount++;
                    if (messageCount > 50) {
                        messageCount = 50;
                    }
                    qBadgeView.setBadgeNumber(messageCount);
                    saveNotification(messageCount);
                }
                NotificationMessageHelper.insert(getApplicationContext(), msg);
                // Posted after the insert, so subscribers that reload the store already see the
                // new message.
                EventBus.getDefault().post(new MessageNotificationEvent());
            }
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // The socket is released here, but reconnecting waits for the next onResume through
            // needConnect. This callback is not moved to the main thread the way onMessage is.
            NHEWebSocketFactory.getInstance().release();
            needConnect = true;
        }

        @Override
        public void onOpen(int i, String s) {
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ValueHolder valueHolder) {
        // Events with no payload are ignored. Otherwise the value must be a JSON object; a parse
        // failure falls into the catch block below.
        if (valueHolder == null || TextUtils.isEmpty(valueHolder.getValue())) {
            return;
        }
        try {
            // Only userName, tokens and code affect the outcome. For example,
            // {"userName":"a","tokens":"[\"t1\",\"t2\"]","code":"K1"}, received while the account
            // is "a" and the own token is "t2", leads to logOut("K1").
            JSONObject json = new JSONObject(valueHolder.getValue());
            String reason = json.optString("reason");
            String type = json.optString("type");
            String userId = json.optString("userId");
            String userName = json.optString("userName");
            String tokens = json.optString("tokens");
            String code = json.optString("code");
            String selfUserName = VirtualUserManager.getInstance().getRealUserAccount();
            String selfUserToken = VirtualUserManager.getInstance().getRealUserToken();
            // Events for other accounts, and events for this account without tokens, fall through
            // and change nothing.
            if (TextUtils.equals(selfUserName, userName)) {
                // current user
                if (!TextUtils.isEmpty(tokens)) {
                    // tokens is read as a string and parsed again as a JSON array. Each element is
                    // cast to String while searching for this session's token.
                    JSONArray array = new JSONArray(tokens);
                    int size = array.length();
                    if (size > 0) {
                        boolean containsSelfToken = false;
                        for (int i = 0; i < size; i++) {
                            String token = (String) array.get(i);
                            if (TextUtils.equals(selfUserToken, token)) {
                                containsSelfToken = true;
                                break;
                            }
                        }
                        // The logout happens only when this session's token is among those listed;
                        // other sessions of the same account are ignored here.
                        if (containsSelfToken) {
                            logOut(code);
                        }
                    }
                    // Once a token list has been handled, the method returns whether or not it led
                    // to a logout.
                    return;
                }
            }
        } catch (JSONException e) {
            // A malformed payload is only printed, and the session continues.
            e.printStackTrace();
        }
    }

    /**
     * K1: 账号在别的设备上登录
     * K2：用户信息被修改
     * K10：账号过期
     */

    private void logOut(String reason) {
        // The starting message doubles as the default, so any code other than K1, K2 and K10 shows
        // the same text as K1. After the toast, cached URLs and the stored organization history
        // are cleared, the exit-login flag is set, and everything is committed before p2pLogout
        // starts.
        String resaonStr = "账号在别的设备上登录";
        if ("K1".equals(reason)) {
            resaonStr = "账号在别的设备上登录";
        } else if ("K2".equals(reason)) {
            resaonStr = "用户信息被修改";
        } else if ("K10".equals(reason)) {
            resaonStr = "账号信息已过期";
        }
        Toast.makeText(MainActivity.this, resaonStr, Toast.LENGTH_SHORT).show();
        UrlCachePresenter.deleteCache();
        EncryptPreference ep = EncryptPreference.getInstance(mActivity, "GeneralInfo");
        ep.putString(".ORG_INDEX_HISTORY_LIST", "");
        ep.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        ep.putBoolean(".APP_IS_EXIT_LOGIN", true);
        ep.commit();
        p2pLogout();
    }

    /**
     * 退出登录：取消订阅、清理本地数据后回到登录页
     */
    private void p2pLogout() {
        // The teardown runs on a new thread, because the IOT and SMB calls and the database
        // cleanup may block. The finally block repeats the manager teardown, so it still happens
        // if any step in try throws. After that, the login screen always opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls subscribeAll only in builds with SUPPORT_IPC.
                    if (AppSetting.SUPPORT_IPC) {
                        IOT.getInstance().subscribeAll(SessionDef.getSelfSrcId(MainActivity.this),
                                2,
                                "com.woapp.cloudview",
                                true,
                                null);
                    }
                    if (AppSetting.IS_BUSINESS_VERSION) {
                        // The SMB logout result is not waited for; its callback is empty.
                        IOT.getInstance().smbLogout(CloudManager.getInstance().getAccount(), new CLCallback<SMBRequestResult>() {
                            @Override
                            public void onResponse(SMBRequestResult result) {

                            }
                        });
                    }
                    // Blanks the stored credentials and settings before the managers are released.
                    MainActivity.this.clearCache();

                    ASCManager.logout();
                    CameraDbManager.clean();
                    DeviceManager.getInstance().release();
                    VirtualUserManager.getInstance().release();
                    MultiDeviceManager.getInstance().release();

                    ARouter.getInstance().navigation(IOrganizationProvider.class).orgClear();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CacheUtils.clearAllCache(MainActivity.this);

                    ASCManager.logout();
                    CameraDbManager.clean();
                    DeviceManager.getInstance().release();
                    VirtualUserManager.getInstance().release();
                    MultiDeviceManager.getInstance().release();

                    ARouter.getInstance().navigation(IOrganizationProvider.class).orgClear();

                    // Stored notifications are cleared along with the device list cache, so the
                    // next account starts with an empty notification page.
                    CommIPCListManager.clear();
                    NotificationMessageHelper.deleteAll(MainActivity.this);
                    Intent i = new Intent();
                    i.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(i);
                    // Sent after the login screen has been started; screens listening for
                    // ".close.activities" on the local broadcast manager can then close
                    // themselves.
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(".close.activities"));
                }
            }
        }).start();
    }

    private void clearCache() {
        // Resets cloud token, config file id and version, storage destination, saved index JSON,
        // the notification count and the rating timestamp to fixed values. It removes the stored
        // passwords, short token and VIP keys, then commits all changes in one call.
        EncryptPreference ep = EncryptPreference.getInstance(this, "GeneralInfo");
        ep.putString(".cloudtoken", "");
        ep.putLong(".ConfigFileItemId", -100L);
        ep.putLong(".ConfigFileVersion", 1L);
        ep.putString(".StorageDestination", "");
        ep.putString(".indexSaveJSON", "");
        ep.putInt(".NotificationCount", 0);
        ep.putLong("RateTimestamp", -1L);
        ep.remove(".password");
        ep.remove(".SmbLoginPassword");
        ep.remove(".shorttoken");
        ep.remove("VipNumber");
        ep.remove("NeedSetVip");
        ep.commit();
        Logger.i("clearCache, editor token null");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i("TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
        super.onNewIntent(intent);

        // cameraListFragment is set in onCreate, so it is non-null here. The intent is forwarded
        // before the pager returns to page 0.
        cameraListFragment.onNewIntent(intent);
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
        // Registration is redone only if it is missing, which avoids the duplicate-registration
        // error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Resumes the device manager for the screen being brought back by this intent.
        DeviceManager.getInstance().resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 are passed to the camera list. Every result then also
        // goes to the superclass.
        if (requestCode == 1) {
            cameraListFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The camera list gets the back key first. Every other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Let the camera list handle the back key first
                if (this.cameraListFragment.keyDown(keyCode, event)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showBottomTab() {
        // The view with id apl is shown again; hideBottomTab removes it from the layout with GONE,
        // not just hiding it.
        findViewById(R.id.apl).setVisibility(View.VISIBLE);
    }

    public void hideBottomTab() {
        findViewById(R.id.apl).setVisibility(View.GONE);
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> cameraDeviceInfos, DataSource dataSource) {
        // The superclass runs first. The fragments are updated only when both exist, and the
        // follow fragment refreshes as if its refresh control had been clicked.
        super.notifyDeviceChange(cameraDeviceInfos, dataSource);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.notifyDeviceChange(cameraDeviceInfos, dataSource);
            mFollowManagerFragment.handlerRefreshClick();
        }
    }

    /**
     * Camera and account messages go to the camera list, which logs out when the password was
     * changed or the account removed elsewhere.
     */
    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType messageType, Object message, Map<String, String> extra) {
        super.onCameraMessage(messageType, message, extra);
        if (cameraListFragment != null) {
            cameraListFragment.onCameraMessage(messageType, message, extra);
        }
    }

    @Override
    public void removeDevice(String srcId, String devId, boolean isShow) {
        super.removeDevice(srcId, devId, isShow);
        // Like the device callbacks below, the removal is relayed only when both fragments exist;
        // if either is missing, neither is told.
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.removeDevice(srcId, devId, isShow);
            mFollowManagerFragment.removeDevice(srcId, devId, isShow);
        }
    }

    @Override
    public void addDevice(String devId) {
        super.addDevice(devId);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.addDevice(devId);
            mFollowManagerFragment.addDevice(devId);
        }
    }

    @Override
    public void onLineDevice(final CameraDeviceInfo cameraInfo) {
        Logger.d("callback function onLineDevice");
        super.onLineDevice(cameraInfo);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.onLineDevice(cameraInfo);
            mFollowManagerFragment.onLineDevice(cameraInfo);
        }
    }

    @Override
    public void offLineDevice(final CameraDeviceInfo cameraInfo, boolean isShow) {
        Logger.d("callback function offLineDevice");
        super.offLineDevice(cameraInfo, isShow);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.offLineDevice(cameraInfo, isShow);
            mFollowManagerFragment.offLineDevice(cameraInfo, isShow);
        }
    }

    @Override
    public void turnOnDevice(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function turnOnDevice");
        super.turnOnDevice(cameraInfo);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.turnOnDevice(cameraInfo);
            mFollowManagerFragment.turnOnDevice(cameraInfo);
        }

    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function turnOffDevice");
        // Unlike the callbacks above, this one and the ones after it do not call the superclass
        // before relaying.
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.turnOffDevice(cameraInfo);
            mFollowManagerFragment.turnOffDevice(cameraInfo);
        }
    }

    @Override
    public void serviceChange(CameraDeviceInfo deviceInfo) {
        Logger.d("callback function serviceChange");
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.serviceChange(deviceInfo);
            mFollowManagerFragment.serviceChange(deviceInfo);
        }
    }

    @Override
    public void updatingStatus(CameraDeviceInfo deviceInfo, int value) {
        Logger.d("callback function updatingStatus, value is " + value);
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.updatingStatus(deviceInfo, value);
            mFollowManagerFragment.updatingStatus(deviceInfo, value);
        }
    }

    @Override
    public void downloadProgress(CameraDeviceInfo deviceInfo) {
        Logger.d("callback function downloadProgress");
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.downloadProgress(deviceInfo);
            mFollowManagerFragment.downloadProgress(deviceInfo);
        }
    }

    @Override
    public void magicZoom(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function magicZoom");
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.magicZoom(cameraInfo);
            mFollowManagerFragment.magicZoom(cameraInfo);
        }
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo cameraInfo) {
        Logger.d("callback function isCameraBusy");
        if (cameraListFragment != null && mFollowManagerFragment != null) {
            cameraListFragment.isCameraBusy(cameraInfo);
            mFollowManagerFragment.isCameraBusy(cameraInfo);
        }
    }

    @Override
    public void addDeviceError(JSONObject errorObj) {
        // The error object is not used or relayed; only the callback is logged.
        Logger.d("callback function addDeviceError");
    }

    @Override
    public void onNetworkStatusChanged(boolean isConnected) {
        // Only the camera list is told about connectivity changes; the follow fragment is not.
        super.onNetworkStatusChanged(isConnected);
        if (cameraListFragment != null) {
            cameraListFragment.onNetworkStatusChanged(isConnected);
        }
    }

    @Override
    public void updatingCamera(CameraDeviceInfo cameraInfo, XmppUpdateResponse response) {

    }
}
