/*
 * Personal settings screen that shows the signed-in account, the cache size and either the root
 * user name or the count of online devices, and routes taps to settings, album, feedback and about
 * pages. Cache clearing runs in a fixed order: a confirmation dialog, a progress circle, a 1000 ms
 * delay on the main thread, then an Rx task that clears the cache on an IO thread and updates the
 * size and shows a toast on the UI thread. isAdded checks before and after the background work
 * stop UI calls once the fragment is detached.
 */
package com.iot.industry.ui.fragment.person;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.constant.AppSetting;
import com.privivel.delegate.database.CacheDataHelper;
import com.privivel.delegate.util.DialogUtils;
import com.privivel.delegate.util.JumpUtils;
import com.privivel.delegate.util.SystemUtils;
import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.manager.HandlerManager;
import com.iot.common.manager.VirtualUserManager;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.common.util.rxjava.CommonRxTask;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.R;
import com.iot.industry.business.manager.dialog.DialogManager;
import com.bradevio.clhttpclient.CloudManager;

import java.util.Locale;

public class PersonSettingFragment extends BaseFragment {

    TextView mCacheSizeTv;
    private ImageView iv_setting;
    private TextView mAlbumTv;
    private TextView mCleanCacheTv;
    private View mDividerView;
    private TextView mFeedbackTv;
    private TextView mAboutTv;

    private TextView mAccountTv;
    private TextView mOnlineCountTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the returned view is attached by the fragment
        // manager.
        View rootView = inflater.inflate(R.layout.fragment_person_setting, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so sizes and counts that changed while the screen was hidden
        // show current values.
        mCacheSizeTv.setText(CacheDataHelper.getTotalCacheSize(getActivity()));
        handlerUpdateDes();
    }

    private void handlerUpdateDes() {
        mAccountTv.setText(CloudManager.getInstance().getAccount());
        // The build flag picks the second line. Business builds show the root user name. Other
        // builds format the online device count into the person_online_count string using the
        // default locale.
        if (AppSetting.IS_BUSINESS_VERSION) {
            mOnlineCountTv.setText(VirtualUserManager.getInstance().getRootUserName());
        } else {
            mOnlineCountTv.setText(String.format(Locale.getDefault(), getString(R.string.person_online_count), DeviceManager.getInstance().getOnlineCount()));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void initView(View rootView) {
        View iv_top = rootView.findViewById(R.id.layTop);
        // Top padding equals the status bar height, which keeps the layout's top block below the
        // status bar.
        iv_top.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        iv_setting = (ImageView) rootView.findViewById(R.id.iv_setting);

        mAlbumTv = (TextView) rootView.findViewById(R.id.cl_album);
        mCleanCacheTv = (TextView) rootView.findViewById(R.id.tv_clean_cache);
        mCacheSizeTv = (TextView) rootView.findViewById(R.id.tv_cache_size);
        mDividerView = (View) rootView.findViewById(R.id.divider);
        mFeedbackTv = (TextView) rootView.findViewById(R.id.tv_feedback);
        mAboutTv = (TextView) rootView.findViewById(R.id.tv_about);
        mAccountTv = (TextView) rootView.findViewById(R.id.tv_account);
        mOnlineCountTv = (TextView) rootView.findViewById(R.id.tv_online_count);
        // Must run after mOnlineCountTv is bound above. It hides the online-count line entirely
        // when the doorbell flag is set.
        handlerOtherStateView();
        mCacheSizeTv.setText(CacheDataHelper.getTotalCacheSize(getActivity()));

        handlerUpdateDes();

        mAccountTv.setText(CloudManager.getInstance().getAccount());
        // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
        // second time. The doorbell flag selects the larger dimension.
        mAccountTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(AppSetting.USE_TK_DOOR_BELL ? R.dimen.testSize20 : R.dimen.testSize14));
        handlerClick();
    }

    private void handlerClick() {
        // The integers 4 and 3 select the target content page and are passed through unchanged.
        iv_setting.setOnClickListener(v -> JumpUtils.jumpToContentPage(PersonSettingFragment.this.getActivity(), 4));
        mAlbumTv.setOnClickListener(v -> toCloudAlbum());
        mFeedbackTv.setOnClickListener(v -> startActivity(JumpUtils.createFeedbackIntent(PersonSettingFragment.this.getActivity())));
        mAboutTv.setOnClickListener(v -> JumpUtils.jumpToContentPage(PersonSettingFragment.this.getActivity(), 3));
        // cleanCache runs only from the dialog's confirm callback, never straight from the tap.
        mCleanCacheTv.setOnClickListener(view -> DialogManager.showDeleteCacheDialog(getActivity(), () -> cleanCache()));
    }


    private void handlerOtherStateView() {
        mOnlineCountTv.setVisibility(AppSetting.USE_TK_DOOR_BELL ? View.GONE : View.VISIBLE);
    }

    private void toCloudAlbum() {
        // A tap counted as a fast repeat is dropped, so a double tap opens only one album page.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        JumpUtils.jumpToCloudAlbumPage(getActivity(), true);
    }

    private void cleanCache() {
        // getActivity is used below, so the method does nothing once the fragment is no longer
        // added.
        if (!isAdded()) {
            return;
        }
        DialogUtils.showProgressCircle(getActivity(), getString(R.string.cleaning_cache));
        // The application context is captured here so the IO thread does not need the activity.
        final Context appContext = getActivity().getApplicationContext();
        // The task starts only after 1000 ms, so the progress circle stays up for at least that
        // long before clearing begins.
        HandlerManager.getMainThreadHandler().postDelayed(() -> {
            RxJavaUtils.executeRxTask(new CommonRxTask<String>("") {

                @Override
                public void doInIOThread() {
                    super.doInIOThread();
                    CacheDataHelper.clearAllCache(appContext);
                }

                @Override
                public void doInUIThread() {
                    super.doInUIThread();
                    // Checked again because the fragment may detach while the IO work runs. In
                    // that case the progress circle and size label are left untouched.
                    if (!isAdded()) {
                        return;
                    }
                    DialogUtils.hideProgressCircle();
                    mCacheSizeTv.setText(CacheDataHelper.getTotalCacheSize(getActivity()));
                    UIApiUtils.showCacheToast(getActivity());

                }
            });
        }, 1000);
    }

}
