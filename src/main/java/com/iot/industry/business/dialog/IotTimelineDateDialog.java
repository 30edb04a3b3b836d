/*
 * Builds a dialog with day, hour, minute and second wheels for choosing a moment between dayCount
 * days ago and ten seconds before the dialog was created. initData fills the day list and computes
 * the hour, minute and second bounds at both ends of that range. initViews then binds the adapters
 * and places the wheels at the initial time through initDayWheel. Changing listeners on the day,
 * hour and minute wheels narrow the ranges of the wheels to their right whenever the selection
 * sits on the first or last day. onComplete rebuilds the chosen instant from the selected day
 * entry and the three wheel texts, then rejects it or passes it to the listener.
 */
package com.iot.industry.business.dialog;

import android.content.Context;
import android.widget.Toast;

import com.privivel.delegate.util.UIApiUtils;
import com.iot.common.logger.Logger;
import com.iot.industry.R;
import com.v2.nhe.utils.DateTimeHelper;
import com.iot.industry.business.utils.DateUtil;
import com.iot.industry.view.wheel.OnWheelChangedListener;
import com.iot.industry.view.wheel.WheelView;
import com.iot.industry.view.wheel.adapter.ListWheelAdapter;
import com.iot.industry.view.wheel.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The selectable range is computed once, in the constructor, and is kept in minTime, maxTime and
 * the boundary index fields; the wheels only read it.
 */
public class IotTimelineDateDialog extends IotBottomDialog {

    private Context mContext;

    private FinishChooseClickListener mListener;

    private WheelView monthDayWl;
    private WheelView hourWl;
    private WheelView minuteWl;
    private WheelView secondWl;

    /**
     * The minimum of each adapter changes at runtime, and a wheel's item index is the value minus
     * that minimum, so an index only means something together with the adapter's current range.
     */
    ListWheelAdapter<Long> monthDayAdapter;
    NumericWheelAdapter hourAdapter;
    NumericWheelAdapter minuteAdapter;
    NumericWheelAdapter secondAdapter;
    /**
     * Uses the default locale and time zone; only initData uses it, to format minTime and maxTime
     * and parse them back before their calendar fields are read.
     */
    private SimpleDateFormat mSelectorTimeDetailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    private boolean isScrolling;

    /**
     * Number of rows each of the four wheels shows at once.
     */
    private final int VISIABLE_COUNT = 7;

    /**
     * One epoch-millisecond entry per selectable day, oldest first; the day wheel's item index is
     * the index into this list in the listeners and in onComplete.
     */
    private List<Long> monthDayList = new ArrayList<>();

    /***
     * 最大可选时间的时分秒
     */
    int curHourIndex = 0, curMinuteIndex = 0, curSecondIndex = 0;
    /***
     * 最小可选时间的时分秒
     */
    int startHourIndex = 0, startMinuteIndex = 0, startSecondIndex = 0;

    /***
     * 可选天数
     */
    private int dayCount;
    /***
     * 初始时间，毫秒
     */
    private Long initTime;

    /**
     * 时区参数
     **/
    private String timeZone;

    /**
     * The initial time is ten seconds before now, the same offset initData uses for maxTime, so
     * the wheels open at or next to the newest selectable second.
     */
    public IotTimelineDateDialog(Context context, int dayCount, FinishChooseClickListener mListener) {
        super(context, mListener);
        this.mContext = context;
        this.mListener = mListener;
        this.dayCount = dayCount;
        this.initTime = System.currentTimeMillis() - 10 * 1000;//取当前时间的前十秒

        // Must run after the assignments above, because it reads dayCount and initTime and fills
        // monthDayList before initViews uses it.
        initData();
    }

    /***
     *
     * @param context
     * @param dayCount
     * @param initTime 初始的时间
     * @param mListener
     */
    public IotTimelineDateDialog(Context context, int dayCount, Long initTime, String timeZone, FinishChooseClickListener mListener) {
        // A caller-supplied initTime outside the range is replaced by maxTime in initData, but
        // only when dayCount is positive.
        super(context, mListener);
        this.mContext = context;
        this.mListener = mListener;
        this.dayCount = dayCount;
        this.initTime = initTime;
        this.timeZone = timeZone;

        initData();
    }

    /***
     * 最小可选时间，包括日期、小时、分钟秒
     */
    private Long minTime;
    /***
     * 最大可选时间，包括日期、小时、分钟秒
     */
    private Long maxTime;


    @Override
    int getDialogLayoutId() {
        // The layout must contain the four wheel ids looked up in initViews.
        return R.layout.iot_dialog_timeline_choose;
    }

    @Override
    void initViews() {
        // Expects initData to have run already: the day adapter is built on monthDayList and
        // initDayWheel reads the boundary indexes.
        monthDayWl = (WheelView) findViewById(R.id.wl_m_d);
        hourWl = (WheelView) findViewById(R.id.wl_hour);
        minuteWl = (WheelView) findViewById(R.id.wl_minute);
        secondWl = (WheelView) findViewById(R.id.wl_second);

        // The day wheel shows the monthDayList entries, so its item index is the same list index
        // that the listeners and onComplete use.
        monthDayAdapter = new ListWheelAdapter<>(mContext, monthDayList, 3);
        monthDayWl.setVisibleItems(VISIABLE_COUNT);//设置显示行数
        monthDayWl.setViewAdapter(monthDayAdapter);

        // The hour, minute and second wheels start at their full ranges and show zero-padded text
        // such as "07"; the listeners and onComplete parse this text back with Integer.valueOf, so
        // the format must stay numeric.
        hourAdapter = new NumericWheelAdapter(mContext, 0, 23, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        hourWl.setVisibleItems(VISIABLE_COUNT);//设置显示行数
        hourWl.setViewAdapter(hourAdapter);
        minuteAdapter = new NumericWheelAdapter(mContext, 0, 59, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        minuteWl.setVisibleItems(VISIABLE_COUNT);//设置显示行数
        minuteWl.setViewAdapter(minuteAdapter);
        secondAdapter = new NumericWheelAdapter(mContext, 0, 59, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        secondWl.setVisibleItems(VISIABLE_COUNT);//设置显示行数
        secondWl.setViewAdapter(secondAdapter);

        // Runs before the listeners are attached, so the setCurrentItem calls made here cannot
        // reach them.
        initDayWheel();

        setSelectDayListener();
    }

    private void setSelectDayListener() {
        // When the day changes, each lower wheel gets the range of the first, last or a middle day
        // and is moved to keep its value if it still fits, or clamped to the nearest bound.
        monthDayWl.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //根据选中日期绑定时分秒数据
                String curSelectHour;
                // Values are read before any range changes, because afterwards the same item index
                // would map to a different value; "-1" stands in when an item has no text.
                if (hourAdapter.getItemText(hourWl.getCurrentItem()) != null) {
                    curSelectHour = hourAdapter.getItemText(hourWl.getCurrentItem()).toString();
                } else {
                    curSelectHour = "-1";
                }
                String curSelectMinute;
                if (minuteAdapter.getItemText(minuteWl.getCurrentItem()) != null) {
                    curSelectMinute = minuteAdapter.getItemText(minuteWl.getCurrentItem()).toString();
                } else {
                    curSelectMinute = "-1";
                }
                String curSelectSecond;
                if (secondAdapter.getItemText(secondWl.getCurrentItem()) != null) {
                    curSelectSecond = secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
                } else {
                    curSelectSecond = "-1";
                }
                Logger.d("curSelectHour is " + curSelectHour + ", curSelectMinute is " + curSelectMinute + ", curSelectSecond is " + curSelectSecond);
                // First day: hours start at startHourIndex. Example: with startHourIndex 14, a
                // selected hour of 16 becomes item 2, and an hour of 9 clamps to item 0, which is
                // 14.
                if (newValue == 0) {
                    hourAdapter.setMinValue(startHourIndex);
                    hourAdapter.setMaxValue(23);
                    hourWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectHour) < startHourIndex) {
                        hourWl.setCurrentItem(0);
                    } else {
                        hourWl.setCurrentItem(Integer.valueOf(curSelectHour) - startHourIndex);
                    }
                } else if (newValue == monthDayList.size() - 1) {
                    // Last day: hours run from 0 to curHourIndex, so the item index equals the
                    // hour and any later hour clamps to curHourIndex.
                    hourAdapter.setMinValue(0);
                    hourAdapter.setMaxValue(curHourIndex);
                    hourWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectHour) > curHourIndex) {
                        hourWl.setCurrentItem(curHourIndex);
                    } else {
                        hourWl.setCurrentItem(Integer.valueOf(curSelectHour));
                    }
                } else {
                    // Middle days allow every hour; if no hour text was present, hour 23 is
                    // selected.
                    hourAdapter.setMinValue(0);
                    hourAdapter.setMaxValue(23);
                    hourWl.invalidateWheel(true);
                    if (curSelectHour.equalsIgnoreCase("-1")) {
                        hourWl.setCurrentItem(23);
                    } else {
                        hourWl.setCurrentItem(Integer.valueOf(curSelectHour));
                    }
                }
                // After the hour update, item 0 on the first day means the hour equals
                // startHourIndex, the only case where the minute floor applies.
                if (newValue == 0 && hourWl.getCurrentItem() == 0) {
                    minuteAdapter.setMinValue(startMinuteIndex);
                    minuteAdapter.setMaxValue(59);
                    minuteWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) < startMinuteIndex) {
                        minuteWl.setCurrentItem(0);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute) - startMinuteIndex);
                    }
                } else if (newValue == monthDayList.size() - 1 && Integer.valueOf(curSelectHour) == curHourIndex) {
                    // The minute ceiling applies on the last day only when the hour value read
                    // before this change equals curHourIndex.
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(curMinuteIndex);
                    minuteWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) > curMinuteIndex) {
                        minuteWl.setCurrentItem(curMinuteIndex);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                } else {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(59);
                    minuteWl.invalidateWheel(true);
                    if (curSelectMinute.equalsIgnoreCase("-1")) {
                        minuteWl.setCurrentItem(59);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                }
                // Seconds follow the same pattern: the floor applies only at the exact start hour
                // and minute, and the ceiling only at the exact end hour and minute.
                if (newValue == 0 && hourWl.getCurrentItem() == 0 && minuteWl.getCurrentItem() == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWl.setCurrentItem(0);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (newValue == monthDayList.size() - 1 && Integer.valueOf(curSelectHour) == curHourIndex && Integer.valueOf(curSelectMinute) == curMinuteIndex) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWl.setCurrentItem(curSecondIndex);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWl.setCurrentItem(59);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });

        // An hour change resets only minutes and seconds. On the first day, item 0 is
        // startHourIndex; on the last day the hour minimum is 0, so newValue is the hour value
        // itself.
        hourWl.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curSelectMinute;
                if (minuteAdapter.getItemText(minuteWl.getCurrentItem()) != null) {
                    curSelectMinute = minuteAdapter.getItemText(minuteWl.getCurrentItem()).toString();
                } else {
                    curSelectMinute = "-1";
                }
                String curSelectSecond;
                if (secondAdapter.getItemText(secondWl.getCurrentItem()) != null) {
                    curSelectSecond = secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
                } else {
                    curSelectSecond = "-1";
                }
                // Example: first day starting at 14:35:20; at hour item 0 minutes are floored at
                // 35, so a minute of 50 becomes item 15 and a minute of 10 clamps to item 0.
                if (monthDayWl.getCurrentItem() == 0 && newValue == 0) {
                    minuteAdapter.setMinValue(startMinuteIndex);
                    minuteAdapter.setMaxValue(59);
                    minuteWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) < startMinuteIndex) {
                        minuteWl.setCurrentItem(0);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute) - startMinuteIndex);
                    }
                } else if (monthDayWl.getCurrentItem() == monthDayList.size() - 1 && newValue == curHourIndex) {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(curMinuteIndex);
                    minuteWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) > curMinuteIndex) {
                        minuteWl.setCurrentItem(curMinuteIndex);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                } else {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(59);
                    minuteWl.invalidateWheel(true);
                    if (curSelectMinute.equalsIgnoreCase("-1")) {
                        minuteWl.setCurrentItem(59);
                    } else {
                        minuteWl.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                }
                // Uses the minute wheel's position after the update above, so item 0 on the first
                // day at the start hour means the minute is startMinuteIndex.
                if (monthDayWl.getCurrentItem() == 0 && newValue == 0 && minuteWl.getCurrentItem() == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWl.setCurrentItem(0);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (monthDayWl.getCurrentItem() == monthDayList.size() - 1 && newValue == curHourIndex && minuteWl.getCurrentItem() == curMinuteIndex) {
                    // Here the minute range starts at 0, so the minute wheel's item index is the
                    // minute value compared with curMinuteIndex.
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWl.setCurrentItem(curSecondIndex);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWl.setCurrentItem(59);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });

        // A minute change touches only the seconds wheel, with the same first-day and last-day
        // tests applied to the current day and hour items.
        minuteWl.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String curSelectSecond;
                if (secondAdapter.getItemText(secondWl.getCurrentItem()) != null) {
                    curSelectSecond = secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
                } else {
                    curSelectSecond = "-1";
                }
                // Example: on a last day ending at 09:12:40, choosing hour 9 and minute 12 caps
                // seconds at 0 to 40, so a second of 55 moves to item 40.
                if (monthDayWl.getCurrentItem() == 0 && hourWl.getCurrentItem() == 0 && newValue == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWl.setCurrentItem(0);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (monthDayWl.getCurrentItem() == monthDayList.size() - 1 && hourWl.getCurrentItem() == curHourIndex && newValue == curMinuteIndex) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWl.invalidateWheel(true);
                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWl.setCurrentItem(curSecondIndex);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWl.invalidateWheel(true);
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWl.setCurrentItem(59);
                    } else {
                        secondWl.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });

    }

    /**
     * 初始化最大可选时间和最小可选时间
     */
    private void initData() {
        // Example with dayCount 7 and construction time T: maxTime is T minus 10 s, and minTime
        // works out to T minus 7 days, since the 10 s is added back.
        maxTime = System.currentTimeMillis() - 10 * 1000;
        // dayCount * 24 * 3600 is computed in int before the long multiply by 1000L, which keeps
        // it in range for dayCount up to about 24,800.
        minTime = maxTime - dayCount * 24 * 3600 * 1000L + 10 * 1000;

        if (dayCount > 0) {
            // An initial time that is too old or too new falls back to maxTime; the lower test
            // reads the clock again instead of using minTime.
            if (System.currentTimeMillis() - dayCount * 24 * 3600 * 1000L > initTime
                    || initTime > maxTime) {
                //如果初始时间小于最小可选时间或大于最大可选时间，初始时间修正为最大可选时间
                initTime = maxTime;
            }
            // Adds dayCount + 1 entries, one day apart, so the last entry is exactly maxTime.
            // Example: dayCount 7 gives indices 0 to 7, index 7 at maxTime and index 0 ten seconds
            // before minTime.
            long timePosition = maxTime - dayCount * 24 * 3600 * 1000L;
            int dayIndex = 0;
            while (true) {
                if (timePosition > maxTime || dayIndex > dayCount) {
                    break;
                }
                monthDayList.add(timePosition);
                timePosition += 24 * 3600 * 1000;
                dayIndex++;
            }
        } else {
            // With no day range the only entry is the initial time, so the day wheel has a single
            // item.
            monthDayList.add(initTime);
        }

        // The hour, minute and second of minTime in the default time zone become the first day's
        // lower bounds; on ParseException they stay 0.
        try {
            String minDate = mSelectorTimeDetailFormat.format(new Date(minTime));
            Date date = mSelectorTimeDetailFormat.parse(minDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            startHourIndex = calendar.get(Calendar.HOUR_OF_DAY);
            startMinuteIndex = calendar.get(Calendar.MINUTE);
            startSecondIndex = calendar.get(Calendar.SECOND);
            Logger.i("startHourIndex is " + startHourIndex + ", startMinuteIndex is " + startMinuteIndex + ", startSecondIndex is " + startSecondIndex);
        } catch (ParseException e) {
            Logger.i("ParseException date invalid");
        }

        // The same fields of maxTime become the last day's upper bounds, and they double as item
        // indexes there because those ranges start at 0.
        try {
            String maxDate = mSelectorTimeDetailFormat.format(new Date(maxTime));
            Date date2 = mSelectorTimeDetailFormat.parse(maxDate);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date2);
            curHourIndex = calendar2.get(Calendar.HOUR_OF_DAY);
            curMinuteIndex = calendar2.get(Calendar.MINUTE);
            curSecondIndex = calendar2.get(Calendar.SECOND);
            Logger.i("curHourIndex is " + curHourIndex + ", curMinuteIndex is " + curMinuteIndex + ", curSecondIndex is " + curSecondIndex);
        } catch (ParseException e) {
            Logger.i("ParseException date invalid");
        }

    }

    /**
     * Matches the initial time to a day entry by comparing DateTimeHelper.getDayStartMark values;
     * List.indexOf returns -1 when no entry matches.
     */
    public int getMdPosition() {
        List<Long> days = new ArrayList<>();
        for (int i = 0; i < monthDayList.size(); i++) {
            days.add(DateTimeHelper.getDayStartMark(monthDayList.get(i)));
        }
        return days.indexOf(DateTimeHelper.getDayStartMark(initTime));
    }

    /**
     * Applies the same first-day and last-day range rules as the listeners to the initial time,
     * then selects each item as its value minus the range minimum.
     */
    private void initDayWheel() {
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(initTime);

        int initMonthDayIndex = getMdPosition();
        int initHourIndex = curCalendar.get(Calendar.HOUR_OF_DAY);
        int initMinuteIndex = curCalendar.get(Calendar.MINUTE);
        int initSecondIndex = curCalendar.get(Calendar.SECOND);

        if (initMonthDayIndex == 0) {
            hourAdapter.setMinValue(startHourIndex);
            hourAdapter.setMaxValue(23);
            hourWl.invalidateWheel(true);
        } else if (initMonthDayIndex == monthDayList.size() - 1) {
            hourAdapter.setMinValue(0);
            hourAdapter.setMaxValue(curHourIndex);
            hourWl.invalidateWheel(true);
        } else {
            hourAdapter.setMinValue(0);
            hourAdapter.setMaxValue(23);
            hourWl.invalidateWheel(true);
        }
        // The minute floor applies only when the initial hour is startHourIndex on the first day,
        // and the ceiling only when it is curHourIndex on the last day.
        if (initMonthDayIndex == 0 && initHourIndex == startHourIndex) {
            minuteAdapter.setMinValue(startMinuteIndex);
            minuteAdapter.setMaxValue(59);
            minuteWl.invalidateWheel(true);
        } else if (initMonthDayIndex == monthDayList.size() - 1 && initHourIndex == curHourIndex) {
            minuteAdapter.setMinValue(0);
            minuteAdapter.setMaxValue(curMinuteIndex);
            minuteWl.invalidateWheel(true);
        } else {
            minuteAdapter.setMinValue(0);
            minuteAdapter.setMaxValue(59);
            minuteWl.invalidateWheel(true);
        }
        if (initMonthDayIndex == 0 && initHourIndex == startHourIndex && initMinuteIndex == startMinuteIndex) {
            secondAdapter.setMinValue(startSecondIndex);
            secondAdapter.setMaxValue(59);
            secondWl.invalidateWheel(true);
        } else if (initMonthDayIndex == monthDayList.size() - 1 && initHourIndex == curHourIndex && initMinuteIndex == curMinuteIndex) {
            secondAdapter.setMinValue(0);
            secondAdapter.setMaxValue(curSecondIndex);
            secondWl.invalidateWheel(true);
        } else {
            secondAdapter.setMinValue(0);
            secondAdapter.setMaxValue(59);
            secondWl.invalidateWheel(true);
        }

        // Example: first day starting at 14:35:20 with initial time 14:50:05 gives hour item 0,
        // minute item 15 and second item 5, since only the minute floor is active at minute 50.
        monthDayWl.setCurrentItem(initMonthDayIndex);
        hourWl.setCurrentItem(initMonthDayIndex == 0 ? initHourIndex - startHourIndex : initHourIndex);
        minuteWl.setCurrentItem(initMonthDayIndex == 0 && initHourIndex == startHourIndex
                ? initMinuteIndex - startMinuteIndex : initMinuteIndex);
        secondWl.setCurrentItem(initMonthDayIndex == 0 && initHourIndex == startHourIndex && initMinuteIndex == startMinuteIndex
                ? initSecondIndex - startSecondIndex : initSecondIndex);
    }

    @Override
    boolean onComplete() {
        String curSelectHour;
        if (hourAdapter.getItemText(hourWl.getCurrentItem()) != null) {
            curSelectHour = hourAdapter.getItemText(hourWl.getCurrentItem()).toString();
        } else {
            curSelectHour = "-1";
        }
        String curSelectMinute;
        if (minuteAdapter.getItemText(minuteWl.getCurrentItem()) != null) {
            curSelectMinute = minuteAdapter.getItemText(minuteWl.getCurrentItem()).toString();
        } else {
            curSelectMinute = "-1";
        }
        String curSelectSecond;
        if (secondAdapter.getItemText(secondWl.getCurrentItem()) != null) {
            curSelectSecond = secondAdapter.getItemText(secondWl.getCurrentItem()).toString();
        } else {
            curSelectSecond = "-1";
        }

        Logger.d("curSelectHour is " + curSelectHour + ", curSelectMinute is " + curSelectMinute + ", curSelectSecond is " + curSelectSecond);
        Calendar curCalendar = Calendar.getInstance();
        // Starts from the selected day entry, keeping its date and its millisecond part and
        // replacing only hour, minute and second. Example: the last entry set to maxTime's own
        // hour, minute and second gives exactly maxTime, which passes the check below.
        curCalendar.setTimeInMillis(monthDayList.get(monthDayWl.getCurrentItem()));
        curCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(curSelectHour));
        curCalendar.set(Calendar.MINUTE, Integer.valueOf(curSelectMinute));
        curCalendar.set(Calendar.SECOND, Integer.valueOf(curSelectSecond));
        // 限制不能大于最大可选时间
        if (curCalendar.getTimeInMillis() > maxTime) {
            // maxTime is fixed at construction, so the limit behind this rejection does not move
            // forward while the dialog stays open.
            UIApiUtils.showNewStyleToast(mContext, mContext.getResources().getString(R.string.select_time_max_retry), Toast.LENGTH_SHORT);
            return false;
        }
        if (mListener != null) {
            // The listener gets the DateUtil.YEAR_SECOND text and the epoch milliseconds as a
            // decimal string.
            mListener.finishClick(DateUtil.getDateString(curCalendar.getTimeInMillis(), DateUtil.YEAR_SECOND), "" + curCalendar.getTimeInMillis());
        }
        return true;
    }
}
