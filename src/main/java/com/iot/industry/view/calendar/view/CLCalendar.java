/*
 * Builds its whole layout in code: a header row of three TextViews weighted 1:5:1 above a
 * seven-column GridLayout, with the header taking one eighth of the height. mMonth holds the first
 * day of the shown month and mSelected the picked day as {year, month, day}. showMonth rebuilds
 * every cell from these two, so each page turn, tap or goToday redraws the grid from scratch. Only
 * turnMonth notifies the pager listener, and only a day tap notifies the choose listener.
 */
package com.iot.industry.view.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.industry.view.calendar.bean.DateBean;
import com.iot.industry.view.calendar.listener.OnPagerChangeListener;
import com.iot.industry.view.calendar.listener.OnSingleChooseListener;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar: a title with the month between "previous" and "next" arrows over a grid of the
 * month's days by week (Sunday first). Tapping a day picks it; the picked day is marked.
 */
public class CLCalendar extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF3A8EF6;

    private final TextView mTitle;
    private final GridLayout mDays;
    /** First day of the month shown. */
    private final Calendar mMonth = Calendar.getInstance();
    /**
     * Either today's date or the very array of the last tapped day's DateBean; showMonth compares
     * against it to mark one cell.
     */
    private int[] mSelected;
    private OnPagerChangeListener mPagerChangeListener;
    private OnSingleChooseListener mSingleChooseListener;

    public CLCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Taps inside the calendar must not reach the popup behind it, which closes on a tap.
        setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = newCell("<");
        previous.setOnClickListener(v -> turnMonth(-1));
        mTitle = newCell("");
        TextView next = newCell(">");
        next.setOnClickListener(v -> turnMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        mDays = new GridLayout(context);
        mDays.setColumnCount(7);
        addView(mDays, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 7));

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 to keep months 1 to 12 as everywhere else
        // here.
        mSelected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        showMonth(mSelected[0], mSelected[1]);
    }

    public void setPagerChangeListener(OnPagerChangeListener listener) {
        mPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        mSingleChooseListener = listener;
    }

    /** Shows the current month with today picked. */
    public void goToday() {
        Calendar today = Calendar.getInstance();
        mSelected = new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        showMonth(mSelected[0], mSelected[1]);
    }

    private void turnMonth(int step) {
        // mMonth is always on day 1, so adding a month never runs past a month's end, and the year
        // rolls over by itself: month 12 plus one gives month 1 of the next year.
        mMonth.add(Calendar.MONTH, step);
        showMonth(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1);
        if (mPagerChangeListener != null) {
            // The listener gets the first day of the month now shown, after the grid has been
            // rebuilt.
            mPagerChangeListener.onPagerChanged(new int[]{mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH) + 1, 1});
        }
    }

    private void showMonth(int year, int month) {
        // clear() drops the hour, minute and other fields left from getInstance, so mMonth holds
        // only the year, month and day 1.
        mMonth.clear();
        mMonth.set(year, month - 1, 1);
        // The title is the year, a dash and the month in two digits, so month 3 shows as 03.
        mTitle.setText(String.format(Locale.getDefault(), "%d-%02d", year, month));

        mDays.removeAllViews();
        // getShortWeekdays is indexed by Calendar's weekday constants, SUNDAY 1 to SATURDAY 7. The
        // loop therefore takes the seven names in Sunday-first order, whatever the locale's first
        // day of the week.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            addDayCell(newCell(weekdays[i]));
        }
        // Blank cells before day 1 put it under its weekday: a month starting on a Wednesday
        // (DAY_OF_WEEK 4) gets three. With 31 days that makes 7 + 3 + 31 = 41 cells, filling six
        // rows of seven.
        int leading = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            addDayCell(newCell(""));
        }
        // getActualMaximum gives the month's real length, so February has 28 or 29 days depending
        // on the year.
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            final DateBean date = new DateBean(year, month, day);
            TextView cell = newCell(String.valueOf(day));
            // Only the selected day is marked, and only while its month is shown; other months
            // have no marked cell.
            if (year == mSelected[0] && month == mSelected[1] && day == mSelected[2]) {
                cell.setBackgroundColor(SELECTED_COLOR);
                cell.setTextColor(Color.WHITE);
            }
            cell.setOnClickListener(v -> {
                // Takes the DateBean's own array, then rebuilds the month so the mark moves to the
                // tapped day.
                mSelected = date.getSolar();
                showMonth(mSelected[0], mSelected[1]);
                if (mSingleChooseListener != null) {
                    mSingleChooseListener.onSingleChoose(v, date);
                }
            });
            addDayCell(cell);
        }
    }

    private void addDayCell(TextView cell) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        // Zero size with weight 1 on both specs makes the columns share the width and the rows
        // share the height evenly, however many rows the month needs.
        params.width = 0;
        params.height = 0;
        mDays.addView(cell, params);
    }

    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        cell.setText(text);
        return cell;
    }
}
