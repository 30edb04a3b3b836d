/*
 * Shows a camera's event messages in a two-column list that the user filters by device, event type
 * and day, and acts as the view side of a MessageContract presenter. User actions (popup picks,
 * calendar taps, pull-to-refresh, scrolling to the end, delete confirmation) are forwarded to
 * mPresenter, which calls back into the view methods here to fill or clear the MessageAdapter and
 * to switch tip, empty and loading states. Device changes arrive both through DeviceListener
 * callbacks and a local ".DeleteCamera" broadcast, and both paths go through the presenter. The
 * fragment works in two modes, chosen by the ".fromplayer" argument: a player mode locked to one
 * device with a back button, and a tab mode inside MainActivity.
 */
package com.iot.industry.ui.fragment.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privivel.delegate.base.BaseResizeFragment;
import com.privivel.delegate.dialog.ThemeAlertDialog;
import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.ap.EncryptPreference;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.WeakHandler;
import com.iot.devicecomponents.CameraDeviceInfo;
import com.iot.devicecomponents.DataSource;
import com.iot.devicecomponents.DeviceListener;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.order.CameraListOrderManager;
import com.iot.industry.ui.home.MainActivity;
import com.iot.industry.view.calendar.listener.OnPagerChangeListener;
import com.iot.industry.view.calendar.view.CLCalendar;
import com.iot.industry.view.spinnerpopwindow.BasePopupWindow;
import com.iot.industry.view.spinnerpopwindow.ItemClickListener;
import com.iot.industry.view.spinnerpopwindow.SpinnerPopupWindow;
import com.bradevio.clhttpclient.api.model.EventInfo;
import com.bradevio.clsdk.model.XmppUpdateResponse;
import com.bradevio.clsdk.protocol.OnCameraMessageListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MessageFragment extends BaseResizeFragment implements SwipeRefreshLayout.OnRefreshListener, DeviceListener, IMessageListener,
        MessageContract.View {
    /**
     * Message codes handled by callback through mHandler; they keep adapter updates on the
     * handler's looper instead of running them inside presenter callbacks.
     */
    private static final int REFRESH_EVENT_LIST = 0;
    private static final int SHOW_EVENT_DELETED = 1;

    private FragmentActivity mActivity;
    private MessageContract.Presenter mPresenter;
    private RecyclerView mEventRecyclerView;
    private MessageAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    private RelativeLayout mDeviceListLayout;
    private TextView mDeviceNameTextView;
    private RelativeLayout mEventTypeLayout;
    private TextView mEventTypeTextView;
    private RelativeLayout mDatePickerLayout;
    private TextView mDatePickerTextView;
    private CheckBox mEditCheckBox;

    private BasePopupWindow mDateTimerPopupWindow;

    private ListPopu mDeviceListPopupWindow;
    private ListPopu mEventTypePopupWindow;
    private CLCalendar mCalendar;

    private TextView mTipTextView;

    private ImageView mDeleteImageView;
    private ImageView mBackImageView;
    private View mDivider;

    /**
     * Kept parallel to mTypes: index i of the label list shown in the event type popup maps to
     * index i here, so a popup position can be turned straight into an EventType.
     */
    private ArrayList<EventType> mTypeList = new ArrayList<>();

    /**
     * Set by the list's touch listener when the last gesture moved upward past the touch slop;
     * load-more only fires while this is true.
     */
    private boolean bUp;


    /**
     * Runs queued adapter updates: a refresh just redraws, while SHOW_EVENT_DELETED removes the
     * chosen events from the adapter after the presenter reported a successful delete; returning
     * true marks every message as consumed.
     */
    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_EVENT_LIST:
                    mAdapter.notifyDataSetChanged();
                    break;
                case SHOW_EVENT_DELETED:
                    mAdapter.deleteChooseEvent();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Shared by all three popups: opening any popup disables the edit checkbox and flips its own
     * arrow, so on any dismissal every arrow is reset to the down icon and editing is allowed
     * again.
     */
    PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.news_down_arrow), null);
            mEventTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.news_down_arrow), null);
            mDatePickerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.news_down_arrow), null);
            mEditCheckBox.setEnabled(true);
        }
    };

    private List<String> mTypes = new ArrayList<>();
    /**
     * Defaults to true, but onCreateView overwrites it whenever arguments exist, and
     * Bundle.getBoolean then yields false when the key is absent.
     */
    private boolean bFromPlayer = true;
    private EncryptPreference mPreference;
    private String mDeviceId;

    /**
     * WeakHandler wrapping callback; it also runs the delayed load-more and refresh-stop tasks.
     */
    private WeakHandler mHandler = new WeakHandler(callback);

    public static MessageFragment newInstance(Bundle bundle) {
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        if (getArguments() != null) {
            // A missing ".src" gives an empty id, which initView treats as "use the first device".
            bFromPlayer = getArguments().getBoolean(".fromplayer");
            mDeviceId = getArguments().getString(".src", "");
        }

        // The presenter object is not stored here; mPresenter is only ever assigned in
        // setPresenter, so every later mPresenter call depends on that callback having run.
        new MessagePresenter(this, new MessageModel(), bFromPlayer);

        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible the presenter is restarted so the list reflects
            // the current device state.
            mPresenter.start();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        // Preference store opened on the "GeneralInfo" file.
        mPreference = EncryptPreference.getInstance(mActivity, "GeneralInfo");

        mBackImageView = view.findViewById(R.id.iv_back);
        mRefreshLayout = view.findViewById(R.id.srl_events);
        mTipTextView = view.findViewById(R.id.tv_tips);
        mRefreshLayout.setColorSchemeResources(R.color.app_base, R.color.theme_icon_red, R.color.theme_icon_tip, R.color.theme_icon_sub);
        mRefreshLayout.setOnRefreshListener(this);

        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDivider = view.findViewById(R.id.divider);
        mEditCheckBox = view.findViewById(R.id.iv_edit);
        // Edit mode shows the delete button and, inside MainActivity, hides the bottom tab and
        // blocks pull-to-refresh so a refresh cannot replace the list while items are being
        // chosen; leaving edit mode reverses both. Nothing happens until the adapter has been
        // created.
        mEditCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (null == mAdapter)
                    return;
                mAdapter.setEdit(isChecked);
                //编辑选择View的展示
                mDeleteImageView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (mActivity instanceof MainActivity) {
                    if (isChecked) {
                        ((MainActivity) mActivity).hideBottomTab();
                        mRefreshLayout.setEnabled(false);
                    } else {
                        ((MainActivity) mActivity).showBottomTab();
                        mRefreshLayout.setEnabled(true);
                    }
                }
                if (bFromPlayer) {
                    // In player mode the back button is hidden during editing so the only exits
                    // are unchecking or deleting.
                    mBackImageView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                }

        });

        mDeleteImageView = view.findViewById(R.id.iv_delete_event);
        mDeleteImageView.setOnClickListener(v -> showDeleteDialog());
        // Starts disabled; the adapter enables it through showDeleteButtonStatus once events are
        // chosen.
        mDeleteImageView.setEnabled(false);

        mDeviceListLayout = view.findViewById(R.id.rl_device_list);
        mDeviceNameTextView = view.findViewById(R.id.tv_device_list);

        // Toggles the device popup; opening it disables editing until dismissListener runs, and
        // the arrow icon switches to the pressed variant.
        mDeviceListLayout.setOnClickListener(v -> {
                if (mDeviceListPopupWindow.isShowing()) {
                    mDeviceListPopupWindow.dismiss();
                    mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    mEditCheckBox.setEnabled(false);
                    mDeviceListPopupWindow.showAsDropDown(mDivider);
                    mDeviceNameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_p), null);
                }
        });

        mEventTypeLayout = view.findViewById(R.id.rl_event_type);
        mEventTypeTextView = view.findViewById(R.id.tv_event_type);

        // Same toggle pattern as the device selector, for the event type popup built in
        // setCurrentCamera.
        mEventTypeLayout.setOnClickListener(v -> {
                if (mEventTypePopupWindow.isShowing()) {
                    mEventTypePopupWindow.dismiss();
                    mEventTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    mEditCheckBox.setEnabled(false);
                    mEventTypePopupWindow.showAsDropDown(mDivider);
                    mEventTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_p), null);
                }
        });

        mDatePickerLayout = view.findViewById(R.id.rl_timer);
        mDatePickerTextView = view.findViewById(R.id.tv_timer);
        mDatePickerTextView.setText(SystemUtils.getCurrentMonthAndDay());

        View popView = layoutInflater.inflate(R.layout.popupwindow_date_picker, null);
        mCalendar = popView.findViewById(R.id.calendar);


        // Page swipes in the calendar are only logged; the list changes only on a single-day
        // choice.
        mCalendar.setPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                Logger.i(String.format(Locale.getDefault(), "date[0] = %d, date[1] = %d, date[2] = %d", date[0], date[1], date[2]));
            }
        });
        mCalendar.setOnSingleChooseListener((view1, date) -> {
                if (null == mAdapter) return;
                //处理切换日期的逻辑
                bUp = false;
                Logger.i(String.format(Locale.getDefault(), "date[0] = %d, date[1] = %d, date[2] = %d",
                        date.getSolar()[0], date.getSolar()[1], date.getSolar()[2]));
                mAdapter.clearData();
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, date.getSolar()[0]);
                // The calendar's solar month is 1-based while Calendar.MONTH is 0-based, so a
                // solar month of 3 becomes Calendar.MONTH 2, which is March.
                calendar.set(Calendar.MONTH, date.getSolar()[1] - 1);
                calendar.set(Calendar.DAY_OF_MONTH, date.getSolar()[2]);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                // Asks for events starting at the chosen day's midnight in the device's default
                // time zone.
                mPresenter.selectEventDay(calendar.getTimeInMillis());
                // Label shows month and day zero-padded, so month 3 and day 5 become "03-05".
                mDatePickerTextView.setText(String.format(Locale.getDefault(), "%02d-%02d", date.getSolar()[1], date.getSolar()[2]));
                mDateTimerPopupWindow.dismiss();

                // Changing the day always leaves edit mode so no selection survives into the new
                // list.
                mAdapter.setEdit(false);
                mEditCheckBox.setChecked(false);
        });


        mDateTimerPopupWindow = new BasePopupWindow(mActivity);
        mDateTimerPopupWindow.setContentView(popView);
        // Tapping anywhere on the popup content outside the calendar's own handling closes it.
        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimerPopupWindow.dismiss();
            }
        });
        mDatePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateTimerPopupWindow.isShowing()) {
                    mDateTimerPopupWindow.dismiss();
                    mDatePickerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    mEditCheckBox.setEnabled(false);
                    mDateTimerPopupWindow.showAsDropDown(mDivider);
                    mDatePickerTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.news_down_p), null);
                }
            }
        });
        mDateTimerPopupWindow.setOnDismissListener(dismissListener);


        mEventRecyclerView = view.findViewById(R.id.rv_events);
        // Records the vertical distance between press and release; for example, down at y=800 and
        // up at y=700 with a touch slop of 24 gives 100 > 24, so bUp becomes true. Returning false
        // lets the RecyclerView still handle the gesture.
        mEventRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            float oldy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldy = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        //向上滑动
                        int touchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                        bUp = oldy - event.getY() > touchSlop ? true : false;
                        break;
                }
                return false;
            }
        });
        // Two events per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mEventRecyclerView.setLayoutManager(layoutManager);
        mEventRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int position = layoutManager.findLastVisibleItemPosition();
                // Load-more starts only when the adapter exists, the last gesture was upward,
                // scrolling has stopped (state 0 is idle) and the last item is visible: with 10
                // items, last visible position 9 gives 9 + 1 == 10. A running refresh or an
                // existing load blocks it.
                if (mAdapter != null && bUp && newState == 0 && position + 1 == mAdapter.getItemCount()) {
                    if(mRefreshLayout.isRefreshing()){
                        return;
                    }
                    if (mAdapter.isLoading()) {
                        return;
                    }
                    // State 2 marks loading so isLoading blocks repeat requests; loadMoreEventList
                    // and showCompleteReceiveDataView set it back to 1.
                    mAdapter.setLoadState(2);//正在加载状态
                    mAdapter.notifyDataSetChanged();
                    // The request is delayed 500 ms so the loading footer has time to show before
                    // data arrives.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreEventData();
                        }
                    }, 500);
                }
            }
        });

        // Initial device popup built from the manager's names; initDeviceListPopWindow later
        // replaces it with one that has a click handler and a selected position.
        mDeviceListPopupWindow = new ListPopu(mActivity, DeviceManager.getInstance().getDeviceNames(), R.layout.item_popwindow_list);
        if (bFromPlayer) {
            // The list is sorted with the same ordering manager as elsewhere so the found index
            // matches the order the presenter uses. The index stays 0 when no id was passed or no
            // device's src id matches.
            List<CameraDeviceInfo> cameraDeviceInfos = DeviceManager.getInstance().getDeviceList2();
            cameraDeviceInfos = CameraListOrderManager.getInstance().sortCameraList(cameraDeviceInfos);
            int targetIndex = 0;
            if (!TextUtils.isEmpty(mDeviceId)) {
                for (int i = 0, size = cameraDeviceInfos.size(); i < size; i++) {
                    CameraDeviceInfo cameraDeviceInfo = cameraDeviceInfos.get(i);
                    if (mDeviceId.equals(cameraDeviceInfo.getSrcId())) {
                        targetIndex = i;
                        break;
                    }
                }
            }
            mPresenter.initTargetDeviceEvent(targetIndex);
            // In player mode the device is fixed, so the selector is disabled and the back button
            // finishes the hosting activity.
            mDeviceListLayout.setEnabled(false);
            mDeviceNameTextView.setEnabled(false);
            mBackImageView.setVisibility(View.VISIBLE);
            mBackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.finish();
                }
            });
        } else {
            // In tab mode the top bar is pushed below the status bar by its measured height.
            view.findViewById(R.id.rl_top_bar).setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(".DeleteCamera");
        // The receiver is registered on every initView and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void refreshEventList(List<EventInfo> eventData) {
        mAdapter.clearData();
        mAdapter.addData(eventData);
        mRefreshLayout.setRefreshing(false);

        mEventRecyclerView.scrollToPosition(0);
    }

    @Override
    public void loadMoreEventList(List<EventInfo> moreEventData) {
        mAdapter.addData(moreEventData);
        mAdapter.setLoadState(1);
    }


    @Override
    public void setCurrentCamera(CameraDeviceInfo info) {
        if (!isAdded()) {
            return;
        }
        mAdapter.setEdit(false);
        mEditCheckBox.setChecked(false);
        mTypes.clear();
        mTypes.add(getString(R.string.message_all_type));
        mTypeList.clear();
        mTypeList.add(EventType.EVENT_ALL);
        // Sleep-capable models get a fixed set of three types; other cameras get one entry per
        // supported feature. For a camera with motion and face detection only, labels become [all,
        // move, face] and types [ALL, MOTION, FACE].
        if (info.isSleepCapableModel()) {
            mTypeList.add(EventType.EVENT_TYPE_VISITOR);
            mTypes.add(getString(R.string.tk_ring_event_visitor));
            mTypeList.add(EventType.EVENT_TYPE_PIR);
            mTypes.add(getString(R.string.tk_ring_event_detect));
            mTypeList.add(EventType.EVENT_TK_RING_LIVING);
            mTypes.add(getString(R.string.tk_ring_event_living));
        } else {
            if (info.isSupportMotionDetection()) {
                mTypes.add(getString(R.string.message_event_type_move));
                mTypeList.add(EventType.EVENT_MOTION);
            }
            if (info.isSupportFaceDetection()) {
                mTypes.add(getString(R.string.message_event_type_face));
                mTypeList.add(EventType.EVENT_FACE);
            }
            if (info.isSupportSoundDetection()) {
                mTypes.add(getString(R.string.setting_sound_notification));
                mTypeList.add(EventType.EVENT_SOUND);
            }
            if (info.isSupportPeopleDetection()) {
                mTypes.add(getString(R.string.setting_human_shape_notification));
                mTypeList.add(EventType.EVENT_PEOPLE_DETECTION);
            }
            if(info.isGBDevice()){
                mTypes.add(getString(R.string.industry_change));
                mTypeList.add(EventType.EVENT_TRANSACTION_DETECT);
            }
        }

        mEventTypeTextView.setText(mTypes.get(0));
        // A new popup is built each time because the type list differs per camera; its item
        // position indexes mTypeList, so in the example above position 2 selects EVENT_FACE.
        mEventTypePopupWindow = new ListPopu(mActivity, mTypes, R.layout.item_popwindow_list);
        mEventTypePopupWindow.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                mEventTypePopupWindow.dismiss();

                mPresenter.changeEventType(mTypeList.get(position));
                mAdapter.setEdit(false);
                mEditCheckBox.setChecked(false);
            }
        });
        mEventTypePopupWindow.setOnDismissListener(dismissListener);
        // Closes the device popup after a camera switch, which also resets arrows through
        // dismissListener.
        mDeviceListPopupWindow.dismiss();

        mCalendar.goToday();
        mDatePickerTextView.setText(SystemUtils.getCurrentMonthAndDay());
        mAdapter.clearData();
        mAdapter.notifyDataSetChanged();
        mDeviceNameTextView.setText(info.getName());

        mPresenter.setRefreshStartTime(SystemUtils.getStartTimeOfDay(System.currentTimeMillis()));
        mAdapter.setTargetCamera(info);
    }

    @Override
    public void filterEventType(EventType eventType) {
        if (eventType == EventType.EVENT_ALL) {
            mEventTypeTextView.setText(getString(R.string.message_all_type));
        } else if (eventType == EventType.EVENT_MOTION) {
            mEventTypeTextView.setText(getString(R.string.message_event_type_move));
        } else if (eventType == EventType.EVENT_FACE) {
            mEventTypeTextView.setText(getString(R.string.message_event_type_face));
        } else if (eventType == EventType.EVENT_SOUND) {
            mEventTypeTextView.setText(getString(R.string.setting_sound_notification));
        } else if (eventType == EventType.EVENT_PEOPLE_DETECTION) {
            mEventTypeTextView.setText(getString(R.string.setting_human_shape_notification));
        } else if (eventType == EventType.EVENT_TYPE_VISITOR) {
            mEventTypeTextView.setText(getString(R.string.tk_ring_event_visitor));
        } else if (eventType == EventType.EVENT_TK_RING_LIVING) {
            mEventTypeTextView.setText(getString(R.string.tk_ring_event_living));
        } else if (eventType == EventType.EVENT_TYPE_PIR) {
            mEventTypeTextView.setText(getString(R.string.tk_ring_event_detect));
        }else if (eventType == EventType.EVENT_TRANSACTION_DETECT) {
            mEventTypeTextView.setText(getString(R.string.industry_change));
        }
        mAdapter.setType(eventType);
    }

    @Override
    public void showEventDeleted(boolean success, int errorCode) {
        hideLoadingView();
        if (success) {
            // Removal of the chosen items is queued through the handler; on failure the error code
            // is appended to the failure text, so code 5 is shown right after the message.
            mHandler.sendEmptyMessage(SHOW_EVENT_DELETED);
        } else {
            UIApiUtils.showNewStyleToast(mActivity, getString(R.string.group_delete_failed_et) + errorCode, Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void showEmptyDeviceView() {
        mEventTypeTextView.setText(R.string.message_all_type);
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.news_nofacility_n, 0, 0);
        mTipTextView.setText(R.string.message_no_device);
        mEditCheckBox.setVisibility(View.GONE);
        mDeviceNameTextView.setText("\u2014\u2014");
        setTopTabEnableStatus(false);
    }

    @Override
    public void hideEmptyDeviceView() {
        mTipTextView.setVisibility(View.GONE);
        setTopTabEnableStatus(true);
    }

    @Override
    public void initAdapter() {
        // Binds the adapter to the first device in the manager's list, so it must be called only
        // while that list has at least one entry.
        mAdapter = new MessageAdapter(mActivity, DeviceManager.getInstance().getDeviceList2().get(0), this);
        mEventRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public ArrayList<EventInfo> getChooseEvent() {
        return mAdapter.getChooseInfos();
    }

    @Override
    public void showNoTargetTypeEvent() {
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(R.string.message_list_no_message);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
        mEditCheckBox.setEnabled(false);
    }

    @Override
    public void showLoadingView() {
        if (!isAdded()) {
            return;
        }
        if (getUserVisibleHint()) {
            if (bFromPlayer) {
                DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg), true);
            } else {
                DialogUtils.showProgressCircle(mActivity, getString(R.string.common_connecting_msg));
            }
        }
    }

    @Override
    public void hideLoadingView() {
        DialogUtils.hideProgressCircle();
    }

    @Override
    public void showCompleteReceiveDataView() {
        mAdapter.showReceiveCompleteView();
        mAdapter.setLoadState(1);
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoNetWorkView() {
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(R.string.network_connect_fail);
        mEditCheckBox.setVisibility(View.GONE);
        setTopTabEnableStatus(false);
    }

    /**
     * 删除选中消息弹框
     */
    private void showDeleteDialog() {
        ThemeAlertDialog.Builder builder = UIApiUtils.createAlertBuilder(mActivity);
        //先弹确认框
        String message = String.format(Locale.getDefault(), getString(R.string.message_delete_dialog_message), getChooseEvent().size());
        int startIndex = message.indexOf(String.valueOf(getChooseEvent().size()));
        int endIndex = startIndex + String.valueOf(getChooseEvent().size()).length();
        SpannableString s = new SpannableString(message);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_btn)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(s);

        builder.setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletion runs only after confirmation; the result comes back through
                // showEventDeleted.
                mPresenter.deleteChooseEvent();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i("DeviceComponents : MessageFragment onResume");
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, matching the registration made in initView.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    //------------------------SpinnerPopupWindow------------------------//
    public static class ListPopu extends SpinnerPopupWindow<String> {
        public ListPopu(Activity context, List<String> list, int mLayoutId) {
            super(context, list, mLayoutId);
        }

        @Override
        public void setData(SpinnerPopupWindow<String>.SpinerAdapter.SpinerHolder helper, int position) {
            TextView tvItem = (TextView) helper.getView(R.id.tv_item);
            String text = (String) datas.get(position);
            tvItem.setText(text);
        }
    }

    /**
     * The DeviceListener callbacks with empty bodies leave this screen unchanged for those device
     * events.
     */
    @Override
    public void downloadProgress(CameraDeviceInfo cameraInfo) {

    }

    @Override
    public void onLineDevice(CameraDeviceInfo cameraInfo) {

    }

    @Override
    public void offLineDevice(CameraDeviceInfo cameraInfo, boolean byAddDevice) {

    }

    @Override
    public void updatingStatus(CameraDeviceInfo cameraInfo, int updatingStatus) {
        // 不处理
    }

    @Override
    public void updatingCamera(CameraDeviceInfo cameraInfo, XmppUpdateResponse xmppUpdateResponse) {
        // 不处理
    }

    @Override
    public void serviceChange(CameraDeviceInfo cameraInfo) {

    }

    @Override
    public void turnOnDevice(CameraDeviceInfo cameraInfo) {
        // 不处理
    }

    @Override
    public void turnOffDevice(CameraDeviceInfo cameraInfo) {
        // 不处理
    }

    @Override
    public void magicZoom(CameraDeviceInfo cameraInfo) {
        // 不处理
    }

    @Override
    public void isCameraBusy(CameraDeviceInfo cameraInfo) {

    }

    @Override
    public void onDeviceMessageEmpty() {
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(R.string.message_list_no_message);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_no_event, 0, 0);
        mEditCheckBox.setVisibility(View.GONE);

    }

    @Override
    public void onDisableMessageEmpty() {
        mTipTextView.setVisibility(View.GONE);
    }

    @Override
    public void onTargetTypeMessageEmpty() {
        showNoTargetTypeEvent();
    }

    @Override
    public void onCameraMessage(OnCameraMessageListener.MessageType type, Object data, Map<String, String> headers) {

    }

    @Override
    public void onNoNetWorkItemClick() {
        // Only shows the dialog while the activity is alive; isDestroyed exists from API 17 on, so
        // older versions check isFinishing alone.
        if (mActivity != null && !mActivity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !mActivity.isDestroyed())) {
            Dialog dialog = UIApiUtils.createAlertBuilder(mActivity).setTitle(getResources().getString(R.string.common_cant_connect))
                    .setMessage(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppName(mActivity)))
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // The dialog cannot be dismissed with back; only the OK button closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    @Override
    public void addDeviceError(JSONObject jsonObject) {

    }

    @Override
    public void showDeleteButtonStatus(boolean status) {
        mDeleteImageView.setEnabled(status);
    }

    @Override
    public void onRefresh() {
        //下拉刷新时刷新消息列表
        if (NetworkManager.isNetworkConnected()) {
            mPresenter.refreshEventData();
        } else {
            onNoNetWorkItemClick();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                }
            }, 500);
        }
    }

    @Override
    public void setTopTabEnableStatus(boolean status) {
        mDeviceNameTextView.setEnabled(status);
        mEventTypeLayout.setEnabled(status);
        mEventTypeTextView.setEnabled(status);
        mDatePickerLayout.setEnabled(status);
        mDatePickerTextView.setEnabled(status);
    }

    @Override
    public void showDeviceDeletedDialog(String deviceName) {
        // When visible the user is told the device was deleted. When hidden, the screen falls back
        // to the empty view if no devices remain, or else switches to the first device as a
        // non-manual choice.
        if(getUserVisibleHint()){//当前显示才执行
            if(mActivity==null || mActivity.isFinishing()){
                return;
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()){
                return;
            }
            Dialog dialog = UIApiUtils.createAlertBuilder(mActivity)
                    .setMessage(String.format(Locale.getDefault(),getString(R.string.message_device_deleted),deviceName))
                    .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }else if(DeviceManager.getInstance().getDeviceList2().size()==0){
            //空设备
            showEmptyDeviceView();
        }else{
            selectCurrentDevice(0,false);
        }
    }

    @Override
    public void showEventDataFailed() {
        UIApiUtils.showNewStyleToast(mActivity,getResources().getString(R.string.common_fail_et),Toast.LENGTH_SHORT);
    }

    @Override
    public void initDeviceListPopWindow(List<String> deviceData, boolean notifyChanged, int position) {
        if(mActivity==null){
            return;
        }
        mDeviceListPopupWindow = new ListPopu(mActivity, deviceData, R.layout.item_popwindow_list);
        mDeviceListPopupWindow.initPosition(position);
        mDeviceListPopupWindow.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                if (position < DeviceManager.getInstance().getDeviceList2().size())
                    selectCurrentDevice(position,true);
            }
        });
        mDeviceListPopupWindow.setOnDismissListener(dismissListener);

        if (!notifyChanged&&deviceData!=null&& deviceData.size()>0)
            mDeviceNameTextView.setText(deviceData.get(position));
    }


    @Override
    public void refreshDeviceName(List<String> deviceData, int position) {
        // Pushes the new names into the existing popup, then updates the label only when position
        // is inside the list.
        mDeviceListPopupWindow.nodfiyData(deviceData);
        if (deviceData!=null && deviceData.size()>0 && position<deviceData.size()) {
            mDeviceNameTextView.setText(deviceData.get(position));
        }
    }

    @Override
    public void showEmptyViewAfterDelete() {
        showEmptyDeviceView();
        mAdapter.clearData();
        mAdapter.setEdit(false);
        mEditCheckBox.setChecked(false);
    }

    private void selectCurrentDevice(int position,boolean isManual) {
        // No-op until initAdapter has run; isManual tells the presenter whether the user picked
        // the device.
        if(mAdapter==null){
            return;
        }
        mPresenter.switchCurrentCamera(position,isManual);
    }

    /**
     * Handles the local delete-camera broadcast by passing the ".src" and ".devicename" extras to
     * the presenter, the same path removeDevice uses.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".DeleteCamera")) {
                Logger.d("receive Common.DELETECAMERA");
                String src = intent.getStringExtra(".src");
                String deviceName = intent.getStringExtra(".devicename");
                mPresenter.processDeleteMessage(src,deviceName);
            }
        }
    };

    @Override
    public void removeDevice(String src, String deviceName, boolean exitsLivePlayer) {
        mPresenter.processDeleteMessage(src,deviceName);
    }

    @Override
    public void notifyDeviceChange(List<CameraDeviceInfo> cameraDeviceInfos, DataSource updateSource) {
        // Checked for null because device updates can arrive before the presenter has been
        // assigned.
        if(mPresenter!=null){
            mPresenter.notifyDataChanged(cameraDeviceInfos,updateSource);
        }
    }

    @Override
    public void addDevice(String src) {
        mPresenter.processAddDeviceMessage();
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        super.onNetworkStatusChanged(connected);
        mTipTextView.setVisibility(connected?View.INVISIBLE:View.VISIBLE);
        mRefreshLayout.setVisibility(connected?View.VISIBLE:View.INVISIBLE);
        mTipTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_network, 0, 0);
        mTipTextView.setText(R.string.network_connect_fail);

    }
}
