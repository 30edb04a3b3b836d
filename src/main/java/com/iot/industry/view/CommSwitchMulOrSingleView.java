/*
 * Reads a boolean from the encrypted "GeneralInfo" preferences and uses it to pick the icon and
 * label of a single end-aligned TextView. A tap flips that boolean, stores it and posts the new
 * value on the default EventBus. The tap leaves the icon and label as they were, so they follow
 * the stored mode only when handlerOpenState runs again. The constructor calls it once at the
 * start.
 */
package com.iot.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.common.ap.EncryptPreference;
import com.iot.industry.R;
import com.privivel.delegate.event.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Switch between the multi-screen (two tiles a row) and single-screen camera list. It shows the
 * mode a tap goes to; a tap stores the new mode under ".ipc_show_mul_state" and posts it as
 * DataChangedEvent 20, as the manager popup does.
 */
public class CommSwitchMulOrSingleView extends LinearLayout {

    private final TextView mSwitchTv;
    private final EncryptPreference mPreference;

    public CommSwitchMulOrSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mPreference = EncryptPreference.getInstance(context, "GeneralInfo");
        mSwitchTv = new TextView(context);
        mSwitchTv.setGravity(Gravity.CENTER_VERTICAL);
        // A 4 dp gap between the icon and the text, converted to pixels with the screen density.
        mSwitchTv.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
        addView(mSwitchTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mSwitchTv.setOnClickListener(v -> {
            // The new mode is the inverse of the stored one, with false passed as the default, so
            // the first tap with nothing stored selects the multi-screen mode.
            boolean mulState = !mPreference.getBoolean(".ipc_show_mul_state", false);
            // The preference is updated before the event is posted, in that order, so a subscriber
            // that reads it back on the event gets the new value.
            mPreference.putBoolean(".ipc_show_mul_state", mulState);
            mPreference.commit();
            EventBus.getDefault().post(new DataChangedEvent(20, mulState));
        });
        // Run once here so the label matches the stored mode from the first draw.
        handlerOpenState();
    }

    /**
     * Shows the stored list mode's counterpart.
     */
    public void handlerOpenState() {
        boolean mulState = mPreference.getBoolean(".ipc_show_mul_state", false);
        // A stored true (multi) shows the single-list icon and label, and false shows the
        // multi-list ones.
        mSwitchTv.setCompoundDrawablesWithIntrinsicBounds(mulState ? R.drawable.img_pop_single : R.drawable.img_pop_mul, 0, 0, 0);
        mSwitchTv.setText(mulState ? R.string.strorelist_single_list : R.string.strorelist_multiple_list);
    }

    /**
     * @param hidden true where there are no camera tiles to lay out (the organization page)
     */
    public void setShowSwitch(boolean hidden) {
        // The parameter means hidden, so true removes the label with GONE (no space kept) and
        // false shows it.
        mSwitchTv.setVisibility(hidden ? GONE : VISIBLE);
    }
}
