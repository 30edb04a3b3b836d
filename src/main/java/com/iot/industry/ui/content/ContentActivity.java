/*
 * Hosts one full-screen fragment chosen by an integer type passed in the launching intent under
 * ".fragmentType". onCreate reads that type and closes the screen when it is missing. It then
 * wires the back arrow to finish and hands off to handlerCurrentFragment, which builds the
 * fragment, sets the title text and swaps it into the container. The event type also hides the
 * title bar and divider and records itself in mCurrentType, which isShowEventFrag reports to
 * callers.
 */
package com.iot.industry.ui.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivel.delegate.base.BaseActivity;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.ui.fragment.about.AboutFragment;
import com.iot.industry.ui.fragment.acount.AccountFragment;
import com.iot.industry.ui.fragment.message.MessageFragment;

public class ContentActivity extends BaseActivity {

    public final static int TYPE_DEVICE_AP_SETTING = 7;
    public final static int TYPE_EVENT = 5;
    /**
     * Type read from the intent in onCreate; handlerCurrentFragment switches on it to pick the
     * fragment.
     */
    private int type;
    private Fragment homeFragment;

    public final static int TYPE_ABOUT = 3;
    public final static int TYPE_ACCOUNT = 4;

    /**
     * Stays -1 unless the event fragment is shown, because TYPE_EVENT is the only value ever
     * stored here.
     */
    private int mCurrentType = -1;

    TextView tv_fragment_name;

    public boolean isShowEventFrag() {
        return TYPE_EVENT == mCurrentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.showLightStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        type = getIntent().getIntExtra(".fragmentType", -1);
        // -1 is the default when the extra is absent, so a launch without a type closes at once;
        // the return keeps the views and fragment from being set up on a finishing activity.
        if (type == -1) {
            finish();
            return;
        }
        ImageView iv_back = findViewById(R.id.iv_back);
        tv_fragment_name = findViewById(R.id.tv_fragment_name);
        iv_back.setOnClickListener(v -> {
            finish();
        });
        handlerCurrentFragment();
    }

    private void handlerCurrentFragment() {
        switch (type) {
            case TYPE_ACCOUNT:
                homeFragment = new AccountFragment();
                tv_fragment_name.setText(R.string.left_drawer_account);
                break;
            case TYPE_ABOUT:
                homeFragment = new AboutFragment();
                tv_fragment_name.setText(R.string.left_drawer_about);
                break;
            case TYPE_EVENT:
                // The event fragment is shown without the title bar and divider, so
                // tv_fragment_name is left untouched for this type.
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                findViewById(R.id.divider).setVisibility(View.GONE);
                Bundle msgBundle = new Bundle();
                // The message fragment gets a flag saying it was opened from here, plus the ".src"
                // value passed straight through from this activity's intent; that value is null if
                // the launcher supplied none.
                msgBundle.putBoolean(".fromplayer", true);
                msgBundle.putString(".src", getIntent().getStringExtra(".src"));
                homeFragment = MessageFragment.newInstance(msgBundle);
                mCurrentType = TYPE_EVENT;
                break;

        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace clears whatever fragment_container already holds, so running onCreate again
        // leaves a single copy of the chosen fragment.
        ft.replace(R.id.fragment_container, homeFragment);
        ft.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed(). Every other key goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
