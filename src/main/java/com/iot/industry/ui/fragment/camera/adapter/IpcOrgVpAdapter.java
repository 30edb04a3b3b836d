/*
 * Serves a fixed list of fragments to a view pager; the position maps straight to the list index.
 */
package com.iot.industry.ui.fragment.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the device tab's node / IPC view pager (ipc_org_list_vp), one fragment per page.
 */
public class IpcOrgVpAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public IpcOrgVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is stored as passed, not copied, and must not be null, since getCount reads its
        // size.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
