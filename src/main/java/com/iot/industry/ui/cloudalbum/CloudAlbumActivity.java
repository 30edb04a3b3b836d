/*
 * Shows a device album screen whose ViewPager holds a cloud page, a local page, or both, chosen
 * from boolean intent extras. initView fills the tab list and the page list in the same order, so
 * tab i always belongs to page i. The shared edit checkbox sends clicks to whichever page is
 * current through mMenuEditListener. That listener is swapped on each page change, and the
 * checkbox is then synced from the new page's state. Device removals are passed on only to the
 * cloud page, if one exists.
 */
package com.iot.industry.ui.cloudalbum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privivel.delegate.base.BaseDeviceActivity;
import com.iot.common.manager.VirtualUserManager;
import com.iot.industry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 云相册表
 */
public class CloudAlbumActivity extends BaseDeviceActivity {

    public static final int ALBUM_TYPE_CLOUD = 901;//显示云相册
    public static final int ALBUM_TYPE_LOCAL = 902; //显示本地相册

    private CheckBox iv_edit;//编辑
    private List<TextView> tabs;
    private ViewPager mViewPager;
    private AlbumFrag mCloudFrag;
    private AlbumFrag mLocalFrag;
    private OnMenuEditListener mMenuEditListener;

    @Override
    public String getSrcId() {
        return VirtualUserManager.getInstance().getStoreId();
    }

    public boolean isShowCloudFrag() {
        // Falls back to the cloud type when the extra is absent.
        return ALBUM_TYPE_CLOUD == getIntent().getIntExtra(".ALBUM_TYPE", ALBUM_TYPE_CLOUD);
    }

    @Override
    public void removeDevice(String inSrcId, String devId, boolean isGroup) {
        if (null != mCloudFrag) {
            mCloudFrag.removeDevice(inSrcId, devId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstEnter = false;
        setContentView(R.layout.activity_cloud_album);
        initView();
    }

    private void initView() {
        // These three flags decide which tabs and pages exist. With none set, only the cloud page
        // is built and the local tab is hidden.
        boolean isCloudAlbum = getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        boolean isAlbumSpnapShot = getIntent().getBooleanExtra(".ALBUM_SPNAPSHOT", false);
        boolean isLocalAlbum = getIntent().getBooleanExtra(".local_change", false);

        TextView tvLocal = findViewById(R.id.tv_local);
        TextView tvCloud = findViewById(R.id.tv_cloud);
        View view = findViewById(R.id.anchorTitle);
        mViewPager = findViewById(R.id.viewpager);
        iv_edit = findViewById(R.id.iv_edit);

        iv_edit.setOnClickListener(mTabClickLisenter);
        findViewById(R.id.iv_back).setOnClickListener(mTabClickLisenter);
        tvCloud.setOnClickListener(mTabClickLisenter);
        tvLocal.setOnClickListener(mTabClickLisenter);

        boolean showCloud = isCloudAlbum;
        // The local tab appears for the cloud-change, local or snapshot flag.
        boolean showLocal = showCloud | isLocalAlbum | isAlbumSpnapShot;
        tvLocal.setVisibility(showLocal ? View.VISIBLE : View.GONE);
        // The cloud tab is hidden only for a local-only launch, although the snapshot flag also
        // drops the cloud page below.
        tvCloud.setVisibility(isLocalAlbum ? View.GONE : View.VISIBLE);
        view.setVisibility(isCloudAlbum ? View.VISIBLE : View.GONE);
        tvCloud.setGravity(isCloudAlbum ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
        tvLocal.setGravity(isLocalAlbum ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tabs = new ArrayList<>();

        final List<AlbumFrag> mFrags = new ArrayList<>();
        // The cloud page is added first, so it sits at index 0 whenever present. With the
        // cloud-change flag, cloud is page 0 and local is page 1. With the local flag alone, local
        // is page 0.
        if (!isAlbumSpnapShot && !isLocalAlbum) {
            tabs.add(tvCloud);
            mCloudFrag = new CloudFrag();
            // The cloud page receives all of the activity's extras as its arguments.
            mCloudFrag.setArguments(getIntent().getExtras());
            mFrags.add(mCloudFrag);
        }

        if (showLocal) {
            tabs.add(tvLocal);
            tvCloud.setPadding(0, 0, 0, 0);
            mLocalFrag = new LocalFrag();
            mFrags.add(mLocalFrag);
        }

        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), mFrags);
        mViewPager.setAdapter(adapter);
        // Assumes at least one page. A snapshot launch with no other flag still gets the local
        // page.
        mMenuEditListener = mFrags.get(0);

        // Only page selection matters here, so the scroll callbacks stay empty.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTab(position);
                // The edit target must follow the visible page. Otherwise edit clicks would go to
                // a page the user is not looking at.
                mMenuEditListener = mFrags.get(position);
                updateEditStatus(mMenuEditListener.isEnalbe(), mMenuEditListener.isInEdit());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 更新编辑状态
     */
    public void updateEditStatus(boolean enable, boolean checked) {
        // enable decides whether the checkbox can be tapped, and checked shows whether edit mode
        // is active.
        iv_edit.setEnabled(enable);
        iv_edit.setChecked(checked);
    }

    /**
     * Highlights the tab at position and dims the others. This relies on tabs matching the page
     * order built in initView.
     */
    private void updateTab(int position) {
        int len = tabs.size();
        TextView tv;
        for (int i = 0; i < len; i++) {
            tv = tabs.get(i);
            tv.setTextColor(getResources().getColor((i == position) ? R.color.theme_txt : R.color.theme_txt_standard));
        }
    }

    /**
     * Serves pages straight from the list built in initView, so the page count equals that list's
     * size.
     */
    class FragAdapter extends FragmentPagerAdapter {
        private List<AlbumFrag> mFrags;

        public FragAdapter(FragmentManager fm, List<AlbumFrag> frags) {
            super(fm);
            mFrags = frags;
        }

        @Override
        public Fragment getItem(int position) {
            return mFrags.get(position);
        }

        @Override
        public int getCount() {
            return mFrags.size();
        }
    }

    /**
     * One listener is shared by back, edit and both tab labels. Tab label clicks reach the default
     * branch and do nothing.
     */
    View.OnClickListener mTabClickLisenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_edit:
                    // Guards edit clicks that arrive before any page has been assigned.
                    if (null != mMenuEditListener) {
                        mMenuEditListener.onEditClick();
                    }
                    break;
                default:
                    break;
            }
        }

    };


}
