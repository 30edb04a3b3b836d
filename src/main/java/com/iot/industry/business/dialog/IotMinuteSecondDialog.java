package com.iot.industry.business.dialog;

import android.content.Context;

import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.iot.industry.view.wheel.OnWheelChangedListener;
import com.iot.industry.view.wheel.WheelView;
import com.iot.industry.view.wheel.adapter.NumericWheelAdapter;

/**
 * Picks a duration of up to ten minutes on two wheels and reports it as milliseconds plus an
 * "MM:SS" string. The seconds wheel's range follows the minute: at minute 0 it runs 10–59, so the
 * shortest pick is 10 seconds; at minute 10 it holds only 0, so the longest is 10:00; otherwise it
 * runs 0–59. initDayWheel applies this rule to the starting min and sec, and the changing listener
 * reapplies it whenever the minute wheel moves. onComplete reads the seconds from the adapter text
 * rather than the item index, because the index is offset by 10 when the range starts at 10. When
 * max is 10 or less, both wheels are fixed at 00:10.
 */
public class IotMinuteSecondDialog extends IotBottomDialog {
    private static final String TAG = "IotMinuteSecondDialog";
    private final int VISIABLE_COUNT = 7;
    private Context mContext;
    private FinishChooseClickListener mListener;
    private WheelView minuteWl;
    private WheelView secondWl;
    NumericWheelAdapter minuteAdapter;
    NumericWheelAdapter secondAdapter;
    private int min = 0;
    private int sec = 0;
    /**
     * Upper bound from the caller. It is only compared against 10, to choose between the fixed
     * 00:10 wheels and the full picker.
     */
    private int max = 0;

    public IotMinuteSecondDialog(Context context, int min, int sec, int max, FinishChooseClickListener listener) {
        super(context, listener);
        mContext = context;
        this.mListener = listener;
        this.min = min;
        this.sec = sec;
        this.max = max;
    }

    @Override
    void initViews() {
        minuteWl = findViewById(R.id.wl_minute);
        secondWl = findViewById(R.id.wl_second);
        if (max<=10) {
            minuteAdapter =
                    new NumericWheelAdapter(mContext, 0, 0,
                            R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
            secondAdapter =
                    new NumericWheelAdapter(mContext, 10, 10,
                            R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        }else {
            minuteAdapter =
                    new NumericWheelAdapter(mContext, 0, 10,
                            R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
            secondAdapter =
                    new NumericWheelAdapter(mContext, 0, 59,
                            R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");

        }

        minuteWl.setVisibleItems(VISIABLE_COUNT);
        minuteWl.setViewAdapter(minuteAdapter);

        secondWl.setVisibleItems(VISIABLE_COUNT);
        secondWl.setViewAdapter(secondAdapter);


        initDayWheel();
        setChangeListener();
    }

    private void setChangeListener() {
        minuteWl.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Logger.d("oldValue is " + oldValue + ", newValue is " + newValue);
                // With the fixed 00:10 wheels there is no range to change.
                if(max<=10){
                    return;
                }
                // Reads the current second value before the range changes, since afterwards the
                // same index maps to a different value. When there is no text, "-1" is used, which
                // later selects index 0.
                String str = "-1";
                if (secondAdapter.getItemText(secondWl.getCurrentItem()) != null) {
                    str = secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
                }

                if (10 == newValue) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(0);
                    secondWl.invalidateWheel(true);
                    secondWl.setCurrentItem(0);
                } else if (newValue == 0) {
                    secondAdapter.setMinValue(10);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    // Keeps the same second value across the offset. Moving from 3:45 to minute 0
                    // selects index 35, which shows 45. Values of 10 or below become the first
                    // item, 10.
                    if (Integer.valueOf(str) <= 10) {
                        secondWl.setCurrentItem(0);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(str) - 10);
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    // Index equals value here because the range starts at 0; coming from 0:45,
                    // index 45 shows 45.
                    secondWl.setCurrentItem(Integer.valueOf(str));
                }

            }
        });
    }

    private void initDayWheel() {
        // With min 0 and the full picker, the 10–59 range applies from the start, so the index
        // offset is 10.
        if (min == 0 && max > 10) {
            secondAdapter.setMinValue(10);
            secondAdapter.setMaxValue(59);
            secondWl.invalidateWheel(true);
        }

        if (min > 0) {
            if (min >= 10) {
                minuteWl.setCurrentItem(10);
                secondAdapter.setMinValue(0);
                secondAdapter.setMaxValue(0);
                secondWl.invalidateWheel(true);
                secondWl.setCurrentItem(0);
            } else {
                minuteWl.setCurrentItem(min);
            }
        } else {
            minuteWl.setCurrentItem(0);
        }

        if (sec > 0) {
            if (min == 0) {
                // Converts the value to an index in the 10–59 range: sec 25 selects index 15.
                secondWl.setCurrentItem(sec - 10);
            } else {
                secondWl.setCurrentItem(sec);
            }
        } else {
            secondWl.setCurrentItem(0);
        }


    }

    @Override
    boolean onComplete() {
        if (mListener != null) {
            String time = "";
            if (minuteWl.getCurrentItem() == 0) {
                time = "00:";
            } else {
                // Pads minutes below 10, so minute 7 gives "07:"; minute 10 stays "10:".
                time += (minuteWl.getCurrentItem() < 10 ? "0" + minuteWl.getCurrentItem() : minuteWl.getCurrentItem()) + ":";
            }
            time += secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
            // The minute index equals the minute value. So 2 minutes with second text "05" gives
            // 2*60000 + 5*1000 = 125000 ms, with time "02:05".
            int resTime = minuteWl.getCurrentItem() * 60 * 1000 + Integer.valueOf(secondAdapter.getItemText(secondWl.getCurrentItem()).toString()) * 1000;
            mListener.finishClick(resTime + "", time);
        }
        return true;
    }

    @Override
    int getDialogLayoutId() {
        return R.layout.iot_dialog_minute_choose;
    }

}
