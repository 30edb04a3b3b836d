/*
 * Country picker screen that lists the entries from CountryManager and acts on a tap. On selection
 * it stores the entry as current, calls IOT.uninit, writes ".currentType" into the fragment
 * arguments, and shows a progress dialog while CLSDK.enableAutoDns runs. When that call reports
 * back, it moves to the UI thread, resets URLConstant and either pops back or, when opened from
 * sign-up, replaces itself with RegisterResizeFragment. The arguments Bundle is shared state:
 * ".fromSignup" is read when the view is built, and ".currentType" is written on selection and
 * passed on to the registration screen.
 */
package com.iot.industry.ui.login.country;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privivel.delegate.base.BaseFragment;
import com.privivel.delegate.util.DialogUtils;
import com.iot.common.util.RxJavaUtils;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.module.country.CountryManager;
import com.iot.industry.module.country.CountryModel;
import com.iot.industry.ui.h5.URLConstant;
import com.iot.industry.ui.login.register.RegisterResizeFragment;
import com.iot.industry.uitls.FragmentUtils;
import com.bradevio.iot.IOT;
import com.v2.nhe.CLSDK;
import com.v2.nhe.CLXSDKInitCallback;
import com.v2.nhe.model.DnsDomain;

import java.util.List;

public class CountryFragment extends BaseFragment implements CountryCallback.CountryAdapterCallback {
    private ConstraintLayout mParentCl;
    /**
     * Filled from the ".fromSignup" argument in initView; it stays false when the key is absent,
     * which leads to a plain pop after selection.
     */
    boolean bFromSignUp;

    public static CountryFragment newInstance(Bundle bundle) {
        CountryFragment countryFragment = new CountryFragment();
        countryFragment.setArguments(bundle);
        return countryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_country, container, false);
        initView(mContentView);
        return mContentView;
    }

    private void initView(View view) {
        mParentCl = (ConstraintLayout) view.findViewById(R.id.layParent);
        // Top padding equal to the status bar height keeps the header below the status bar.
        mParentCl.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        handlerHeaderView();
        handlerRecyclerView();

        Bundle bundle = getArguments();
        // Relies on newInstance having set arguments; a fragment built without a Bundle would fail
        // here.
        bFromSignUp = bundle.getBoolean(".fromSignup");

    }

    private void handlerRecyclerView() {
        RecyclerView recyclerView = mParentCl.findViewById(R.id.rv_country_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment itself is the adapter callback, so a tapped row lands in
        // onCountryItemClick.
        CountryAdapter countryAdapter = new CountryAdapter(CountryManager.getInstance().getCountryModels(), this);
        recyclerView.setAdapter(countryAdapter);
        recyclerView.addItemDecoration(new MyItemDecoration());
    }

    private void handlerHeaderView() {
        ImageView backImageView = mParentCl.findViewById(R.id.iv_back);
        backImageView.setOnClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    @Override
    public void onCountryItemClick(CountryModel model) {
        // The new current entry is stored before the SDK teardown and DNS call below.
        CountryManager.getInstance().setCurrentModel(model);
        IOT.uninit();

        // Writes 0 when the chosen locale is domestic and 1 otherwise. The value goes into the
        // same arguments Bundle that is later handed to RegisterResizeFragment.
        getArguments().putInt(".currentType", CountryManager.getInstance().isDomestic(model.getLocale()) ? 0 : 1);

        DialogUtils.showProgressCircle(getActivity(), getString(R.string.common_connecting_msg));
        CLSDK.enableAutoDns(new CLXSDKInitCallback() {
            @Override
            public void onResult(boolean b, List<DnsDomain> list) {
                // The dialog and the fragment transactions run on the UI thread. The success flag
                // and the domain list are not read, so the same navigation follows whatever the
                // result.
                RxJavaUtils.doInUIThread(() -> {
                    DialogUtils.hideProgressCircle();
                    URLConstant.reset();
                    if (bFromSignUp) {
                        // The immediate pop removes this picker synchronously before the
                        // registration screen is added under its tag.
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                        FragmentUtils.addFragmentToActivity(getActivity().getSupportFragmentManager(), RegisterResizeFragment.newInstance(getArguments()), R.id.content_fl, "TAG_REGISTER_INPUT_ACCOUNT");
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }
        }, 3);

    }

    class MyItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each row gets a bottom gap of divider_medium pixels and no offset on the other
            // sides, which spaces the rows apart.
            int maxSize = getResources().getDimensionPixelSize(R.dimen.divider_medium);
            outRect.set(0, 0, 0, maxSize);
        }
    }
}
