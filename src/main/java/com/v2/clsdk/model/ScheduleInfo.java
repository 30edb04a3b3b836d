/*
 * Holds one recording schedule whose times are epoch seconds kept as decimal strings and whose
 * weekdays are a seven-bit mask, bit 0 for Sunday up to bit 6 for Saturday. Formatting and all-day
 * checks read those seconds in the camera's time zone from CameraInfo. getUtcRepeat shifts the
 * weekday mask by one day when the start instant falls on a different calendar date in UTC than in
 * the camera zone, using the private bit-rotation helpers at the end. Every time parse uses
 * Long.parseLong, so a non-numeric time string throws NumberFormatException.
 */
package com.v2.clsdk.model;

import android.content.Context;

import com.v2.clsdk.log.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {
    private boolean status;
    private int valueId;
    private String activeStartTime;
    private String activeEndTime;
    private String startTime;
    private String endTime;
    private int repeatType;
    private int repeat; // bit0 sunday,bit1 monday,bit2 tuesday,bit3 wednesday,bit4 thursday,bit5 friday, bit6 saturday

    private CameraInfo cameraInfo;
    private Context context;

    /**
     * Used only by clone, which fills the fields itself.
     */
    private ScheduleInfo() {

    }

    /**
     * Defaults: enabled, valueId -1, no repeat days, and all four times set to the current moment
     * in whole epoch seconds.
     */
    public ScheduleInfo(Context context, CameraInfo cameraInfo) {

        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = currentTime;
        this.activeEndTime = currentTime;
        this.startTime = currentTime;
        this.endTime = currentTime;
        this.repeatType = 0;
        this.repeat = 0;

        this.cameraInfo = cameraInfo;
        this.context = context;
    }

    public boolean getStatus() {
        return status;
    }

    public int getValueId() {
        return valueId;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * A non-null dateFormat is given the camera's time zone before formatting, which changes the
     * caller's object. Without one, the 12-hour "hh:mm" pattern is used, so 13:05 prints as 01:05.
     * cameraInfo must be non-null on both paths.
     */
    public String formatStartTime(Context context, CameraInfo cameraInfo, DateFormat dateFormat) {
        if (dateFormat != null) {
            dateFormat.setTimeZone(cameraInfo.getTimeZone(context));
            return dateFormat.format(new Date(Long.parseLong(startTime) * 1000));
        }

        DateFormat df = new SimpleDateFormat("hh:mm");
        df.setTimeZone(cameraInfo.getTimeZone(context));
        return df.format(new Date(Long.parseLong(startTime) * 1000));
    }

    /**
     * Keeps activeStartTime equal to the new start time; setEndTime does the same for the end.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.activeStartTime = this.startTime;
    }

    /**
     * True only when both start and end fall exactly on midnight (00:00:00) in the camera zone,
     * for example start 00:00:00 Monday and end 00:00:00 Tuesday local. A null cameraInfo always
     * gives false.
     */
    public boolean isAllDay(Context context, CameraInfo cameraInfo) {
        if (cameraInfo != null) {
            TimeZone timeZone = cameraInfo.getTimeZone(context);

            Calendar calendarStart = Calendar.getInstance(timeZone);
            calendarStart.setTimeInMillis(Long.parseLong(startTime) * 1000);

            int SH = calendarStart.get(Calendar.HOUR_OF_DAY);
            int SM = calendarStart.get(Calendar.MINUTE);
            int SS = calendarStart.get(Calendar.SECOND);

            Calendar calendarEnd = Calendar.getInstance(timeZone);
            calendarEnd.setTimeInMillis(Long.parseLong(endTime) * 1000);
            int EH = calendarEnd.get(Calendar.HOUR_OF_DAY);
            int EM = calendarEnd.get(Calendar.MINUTE);
            int ES = calendarEnd.get(Calendar.SECOND);

            String message = String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]",
                    SH, SM, SS, EH, EM, ES);
            LogUtil.log("TestSchedule", message);

            if (SH == 0 && SM == 0 && SS == 0
                    && EH == 0 && EM == 0 && ES == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the local weekday mask into UTC terms. Example: camera at UTC-5 and start 21:00
     * local Monday, which is 02:00 Tuesday in UTC; the UTC date is later, so Monday (0x02) becomes
     * Tuesday (0x04). Years are compared first so that a 31 December to 1 January crossing is
     * still seen as one day later despite the smaller day-of-year.
     */
    private int update2UtcRepeat(int repeat) {
        if (cameraInfo == null) {
            return repeat;
        }
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone cameraTimeZone = cameraInfo.getTimeZone(context);

        // The check uses raw offsets only, so a zone whose standard offset equals UTC skips the
        // shift even while daylight saving moves it; the Calendars below do use the full zone
        // rules.
        if (utcTimeZone.getRawOffset() != cameraTimeZone.getRawOffset()) {
            Calendar utcCalendar = Calendar.getInstance(utcTimeZone);
            utcCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);


            Calendar cameraCalendar = Calendar.getInstance(cameraTimeZone);
            cameraCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);

            if (utcCalendar.get(Calendar.YEAR) > cameraCalendar.get(Calendar.YEAR)) {
                repeat = nextRepeatDay(repeat);
            } else if (utcCalendar.get(Calendar.YEAR) < cameraCalendar.get(Calendar.YEAR)) {
                repeat = preRepeatDay(repeat);
            } else {
                int utcDayOfYear = utcCalendar.get(Calendar.DAY_OF_YEAR);
                int cameraDayOfYear = cameraCalendar.get(Calendar.DAY_OF_YEAR);
                if (utcDayOfYear > cameraDayOfYear) {
                    repeat = nextRepeatDay(repeat);

                } else if (utcDayOfYear < cameraDayOfYear) {
                    repeat = preRepeatDay(repeat);
                }
            }
        }
        return repeat;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.activeEndTime = this.endTime;
    }

    /**
     * Same rules as formatStartTime, applied to endTime.
     */
    public String formatEndTime(Context context, CameraInfo cameraInfo, DateFormat dateFormat) {
        if (dateFormat != null) {
            dateFormat.setTimeZone(cameraInfo.getTimeZone(context));
            return dateFormat.format(new Date(Long.parseLong(endTime) * 1000));
        }

        DateFormat df = new SimpleDateFormat("hh:mm");
        df.setTimeZone(cameraInfo.getTimeZone(context));
        return df.format(new Date(Long.parseLong(endTime) * 1000));
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Returns the mask shifted to UTC; the stored repeat field is left unchanged.
     */
    public int getUtcRepeat() {
        return update2UtcRepeat(repeat);
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * The reverse of update2UtcRepeat: the same date comparison with the shift directions swapped,
     * turning a UTC mask back into camera-local weekdays.
     */
    private int updateToCameraRepeat(Context context, int repeat) {
        if (cameraInfo == null) {
            return repeat;
        }
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone cameraTimeZone = cameraInfo.getTimeZone(context);

        if (utcTimeZone.getRawOffset() != cameraTimeZone.getRawOffset()) {
            Calendar utcCalendar = Calendar.getInstance(utcTimeZone);
            utcCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);


            Calendar cameraCalendar = Calendar.getInstance(cameraTimeZone);
            cameraCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);

            if (utcCalendar.get(Calendar.YEAR) > cameraCalendar.get(Calendar.YEAR)) {
                repeat = preRepeatDay(repeat);
            } else if (utcCalendar.get(Calendar.YEAR) < cameraCalendar.get(Calendar.YEAR)) {
                repeat = nextRepeatDay(repeat);
            } else {
                int utcDayOfYear = utcCalendar.get(Calendar.DAY_OF_YEAR);
                int cameraDayOfYear = cameraCalendar.get(Calendar.DAY_OF_YEAR);
                if (utcDayOfYear > cameraDayOfYear) {
                    repeat = preRepeatDay(repeat);

                } else if (utcDayOfYear < cameraDayOfYear) {
                    repeat = nextRepeatDay(repeat);
                }
            }
        }
        return repeat;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * ORs in one or more day bits; adding a day already set changes nothing.
     */
    public void addRepeat(int day) {
        this.repeat = repeat | day;
    }

    /**
     * XOR toggles the given bits, so the day's bit ends up cleared only when it was set before the
     * call.
     */
    public void removeRepeat(int day) {
        this.repeat = repeat ^ day;
    }

    public boolean isSundayRepeat() {
        return (repeat & 1) == 1;
    }

    public boolean isMondayRepeat() {
        return (repeat & 2) == 2;
    }

    public boolean isTuesdayRepeat() {
        return (repeat & 4) == 4;
    }

    public boolean isWednesdayRepeat() {
        return (repeat & 8) == 8;
    }

    public boolean isThursdayRepeat() {
        return (repeat & 0x10) == 0x10;
    }

    public boolean isFridayRepeat() {
        return (repeat & 0x20) == 0x20;
    }

    public boolean isSaturdayRepeat() {
        return (repeat & 0x40) == 0x40;
    }

    /**
     * 0x7f covers all seven weekday bits, so higher bits do not affect the result.
     */
    public boolean isAllDaysRepeat() {
        return (repeat & 0x7f) == 0x7f;
    }

    /**
     * True only when repeat is exactly 0, with no bit of any kind set.
     */
    public boolean isNoneDayRepeat() {
        return (repeat | 0) == 0;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * The Repeat entry shows the UTC-converted mask from getUtcRepeat, not the stored local one.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(String.format("Status=%s, ", status));
        builder.append(String.format("ValueId=%s, ", valueId));
        builder.append(String.format("Repeat=%s, ", getUtcRepeat()));
        builder.append(String.format("RepeatType=%s, ", repeatType));
        builder.append(String.format("StartTime=%s, ", startTime));
        builder.append(String.format("EndTime=%s, ", endTime));
        builder.append(String.format("ActiveStartTime=%s, ", activeStartTime));
        builder.append(String.format("ActiveEndTime=%s", activeEndTime));
        builder.append("]");

        return builder.toString();
    }

    @Override
    public ScheduleInfo clone() {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.status = this.status;
        scheduleInfo.valueId = this.valueId;
        scheduleInfo.activeStartTime = this.activeStartTime;
        scheduleInfo.activeEndTime = this.activeEndTime;
        scheduleInfo.startTime = this.startTime;
        scheduleInfo.endTime = this.endTime;
        scheduleInfo.repeatType = this.repeatType;
        scheduleInfo.repeat = this.repeat;
        scheduleInfo.cameraInfo = this.cameraInfo;

        return scheduleInfo;
    }

    // rotates the weekday bits one day forward, Saturday wraps to Sunday
    private int nextRepeatDay(int repeat) {
        // Example: 0x41 (Sunday and Saturday) shifts to 0x82, gains bit 0 to become 0x83, and
        // masking to 0x7f leaves 0x03 (Sunday and Monday).
        boolean isFirst = (repeat & 0x40) == 0x40;
        int rep = 0;
        if (isFirst) {
            rep = (repeat << 1);
            rep = rep | 1;
            rep = rep & 0x7f;
        } else {
            rep = (repeat << 1);
            rep = rep & (~1);
            rep = rep & 0x7f;
        }

        return rep;
    }

    // rotates the weekday bits one day back, Sunday wraps to Saturday
    private int preRepeatDay(int repeat) {
        // Example: 0x41 (Sunday and Saturday) shifts to 0x20, gains bit 6 to become 0x60 (Friday
        // and Saturday).
        boolean isFirst = (repeat & 1) == 1;
        int rep = 0;
        if (isFirst) {
            rep = repeat >> 1;
            rep = rep | 0x40;
            rep = rep & 0x7f;
        } else {
            rep = repeat >> 1;
            rep = rep & (~0x40);
            rep = rep & 0x7f;
        }

        return rep;
    }
}
