/*
 * Holds one camera schedule: an on/off status, an id, start and end times kept as strings of epoch
 * seconds, and a seven-bit repeat mask with Sunday in bit 0 through Saturday in bit 6. The
 * camera's time zone is read through the CameraInfo and Context. It drives the all-day test, the
 * time formatting, and the shift of the repeat mask into UTC days that getUtcRepeat and toString
 * use. The start and end time setters overwrite the matching active time, so set the active times
 * after them when the two must differ.
 */
package com.v2.nhe.model;

import android.content.Context;

import com.v2.clsdk.model.CameraInfo;
import com.v2.nhe.common.CLLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {

    private boolean status;
	private int valueId;
	/**
	 * All four times are decimal strings of seconds since the epoch; the format, all-day and
	 * day-shift methods multiply them by 1000 and throw NumberFormatException if one is not a
	 * number.
	 */
	private String activeStartTime;
	private String activeEndTime;
	private String startTime;
	private String endTime;
	private int repeatType;
	/**
	 * Bit mask of repeat days in the camera's zone: bit 0 Sunday, bit 1 Monday, up to bit 6
	 * Saturday, so 0x7F is every day and 0 is no day.
	 */
	private int repeat;

    private CameraInfo cameraInfo;
    /**
     * Used with cameraInfo to read the camera's time zone; clone does not copy it, so a copy holds
     * null here.
     */
    private Context context;

    private ScheduleInfo () {}

    public ScheduleInfo (Context context, CameraInfo _camera) {
        // Every time defaults to the current moment in whole seconds, e.g. 5250 ms since the epoch
        // becomes "5"; valueId -1 and an empty mask complete the defaults.
        String now = String.valueOf(System.currentTimeMillis()/1000);
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = now;
        this.activeEndTime = now;
        this.startTime = now;
        this.endTime = now;
        this.repeatType = 0;
        this.repeat = 0;

        cameraInfo = _camera;
        this.context = context;
    }

    /**
     * this is add one repeat day
     * @param repeat
     */
    public void addRepeat (int repeat) {
        // ORs the bits in, so adding a day that is already set changes nothing, and several days
        // can be passed at once, e.g. 0x02 | 0x04 for Monday and Tuesday.
        this.repeat |= repeat;
    }

    /* have modify the return param, will not be change the original data */
    @Override
    public ScheduleInfo clone() {
        // Uses the private no-argument constructor, so the copy's context stays null while its
        // cameraInfo points to the same object as this one.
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

    public String formatEndTime (Context context, CameraInfo cameraInfo, DateFormat parse) {
        if (parse != null) {
            // Sets the caller's DateFormat to the camera zone, and that zone stays on the passed
            // object after the call.
            parse.setTimeZone(cameraInfo.getTimeZone(context));
            return parse.format(new Date(Long.parseLong(this.endTime) * 1000));
        } else {
            // The fallback pattern hh:mm is a 12-hour clock with no AM/PM marker, so 13:05 and
            // 01:05 both print as 01:05.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            format.setTimeZone(cameraInfo.getTimeZone(context));
            return format.format(new Date(Long.parseLong(this.endTime) * 1000));
        }
    }

    /**
     * Same steps as formatEndTime, applied to startTime.
     */
    public String formatStartTime (Context context, CameraInfo cameraInfo, DateFormat parse) {
        if (parse != null) {
            parse.setTimeZone(cameraInfo.getTimeZone(context));
            return parse.format(new Date(Long.parseLong(this.startTime) * 1000));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("hh:mm");
            format.setTimeZone(cameraInfo.getTimeZone(context));
            return format.format(new Date(Long.parseLong(this.startTime) * 1000));
        }
    }

    public String getActiveEndTime() {
		return activeEndTime;
	}

    public String getActiveStartTime() {
		return activeStartTime;
	}

    public String getEndTime() {
		return endTime;
	}

    public int getRepeat() {
		return repeat;
	}

    public int getRepeatType() {
		return repeatType;
	}

    public String getStartTime() {
		return startTime;
	}

    public boolean getStatus() {
		return status;
	}

    /**
     * Returns the mask moved to the days on which startTime falls in UTC; the stored mask is left
     * unchanged.
     */
    public int getUtcRepeat () {
        return update2UtcRepeat(repeat);
    }

    public int getValueId() {
		return valueId;
	}

    /**
     * Used to determine whether it is All Day
     * @param context
     * @param cameraInfo
     * @return
     */
    public boolean isAllDay (Context context, CameraInfo cameraInfo) {
        // True only when both startTime and endTime fall at exactly 00:00:00 in the camera's zone,
        // e.g. start and end both at local midnight; an end at 23:59:59 or a null cameraInfo gives
        // false.
        if (cameraInfo != null) {
            TimeZone timeZone = cameraInfo.getTimeZone(context);
            Calendar startCalendar = Calendar.getInstance(timeZone);
            startCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = startCalendar.get(Calendar.MINUTE);
            int startSecond = startCalendar.get(Calendar.SECOND);

            Calendar endCalendar = Calendar.getInstance(timeZone);
            endCalendar.setTimeInMillis(Long.parseLong(endTime) * 1000);
            int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = endCalendar.get(Calendar.MINUTE);
            int endSecond = endCalendar.get(Calendar.SECOND);

            CLLog.d("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]", startHour, startMinute, startSecond, endHour, endMinute, endSecond));
            if (startHour == 0 && startMinute == 0 && startSecond == 0 && endHour == 0 && endMinute == 0 && endSecond == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determined that the whether it all day
     * @return
     */
    public boolean isAllDaysRepeat () {
        // Masking with 0x7F keeps bits above Saturday from affecting the result.
        return (this.repeat & 0x7F) == 0x7F;
    }


    /**
     * Determined that the whether it friday
     * @return
     */
    public boolean isFridayRepeat () {
        return (this.repeat & (0x01 << 5)) == (0x01 << 5);
    }

    /**
     * Determined that the whether it monday
     * @return
     */
    public boolean isMondayRepeat () {
        return (this.repeat & (0x01 << 1)) == (0x01 << 1);
    }

    /**
     * Determined that the whether it none day
     * @return
     */
    public boolean isNoneDayRepeat () {
        // OR with zero leaves the value as it is, so this is true only when repeat is exactly 0;
        // any set bit, even above bit 6, makes it false.
        return (this.repeat | 0x0) == 0x0;
    }

    /**
     * Determined that the whether it saturday
     * @return
     */
    public boolean isSaturdayRepeat () {
        return (this.repeat & (0x01 << 6)) == (0x01 << 6);
    }

    /**
     * Determined that the whether it sunday
     * @return
     */
    public boolean isSundayRepeat () {
        return (this.repeat & 0x01) == 0x01;
    }

    /**
     * Determined that the whether it thursday
     * @return
     */
    public boolean isThursdayRepeat () {
        // 0x10 equals 1 << 4, the Thursday bit, written in hex unlike the other day tests.
        return (this.repeat & (0x10)) == 0x10;
    }

    /**
     * Determined that the whether it tuesday
     * @return
     */
    public boolean isTuesdayRepeat () {
        return (this.repeat & (0x01 << 2)) == (0x01 << 2);
    }

    /**
     * Determined that the whether it wednesday
     * @return
     */
    public boolean isWednesdayRepeat () {
        return (this.repeat & (0x01 << 3)) == (0x01 << 3);
    }

    /**
     * this is move one repeat day
     * @param repeat
     */
    public void removeRepeat (int repeat) {
        // XOR flips each given bit, so the day should already be set: repeat 0x06 with argument
        // 0x02 gives 0x04, but with argument 0x08 it gives 0x0E.
        this.repeat ^= repeat;
    }

    public void setActiveEndTime(String activeEndTime) {
		this.activeEndTime = activeEndTime;
	}

    public void setActiveStartTime(String activeStartTime) {
		this.activeStartTime = activeStartTime;
	}

    public void setEndTime(String endTime) {
		this.endTime = endTime;
        // Keeps activeEndTime equal to endTime; a later setActiveEndTime call is needed to make
        // them differ.
        this.activeEndTime = endTime;
	}

    public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

    public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

    public void setStartTime(String startTime) {
		this.startTime = startTime;
        // Keeps activeStartTime equal to startTime; call setActiveStartTime afterwards to give it
        // a different value.
        this.activeStartTime = this.startTime;
	}

    public void setStatus(boolean status) {
		this.status = status;
	}

    public void setValueId(int valueId) {
		this.valueId = valueId;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(String.format("Status=%s, ", status));
        sb.append(String.format("ValueId=%s, ", valueId));
        // Prints the UTC-shifted mask from getUtcRepeat, not the stored one, so building this
        // string reads the camera's time zone.
        sb.append(String.format("Repeat=%s, ", getUtcRepeat()));
        sb.append(String.format("RepeatType=%s, ", repeatType));
        sb.append(String.format("StartTime=%s, ", startTime));
        sb.append(String.format("EndTime=%s, ", endTime));
        sb.append(String.format("ActiveStartTime=%s, ", activeStartTime));
        sb.append(String.format("ActiveEndTime=%s", activeEndTime));
        sb.append("]");
        return sb.toString();
    }

    /**
     * Rotates the mask one day later within seven bits, with Saturday wrapping to Sunday, e.g.
     * 0x42 (Monday, Saturday) shifts and ORs to 0x85, then the final mask gives 0x05 (Sunday,
     * Tuesday).
     */
    private int nextRepeatDay (int repeatDay) {
        boolean isSaturdayRepeat = (repeatDay & (0x01 << 6)) == (0x01 << 6);
        if (isSaturdayRepeat) {
            repeatDay = (repeatDay << 1) | 0x01;
        } else {
            // ((1 << 7) - 2) is 0x7E; it clears bit 0, since without a Saturday bit nothing wraps
            // into Sunday, and drops the bit shifted past Saturday.
            repeatDay = (repeatDay << 1) & ((0x01 << 7) - 2);
        }
        return repeatDay & 0x7F;
    }

    /**
     * Rotates the mask one day earlier, with Sunday wrapping to Saturday, e.g. 0x03 (Sunday,
     * Monday) becomes 0x41 (Sunday, Saturday).
     */
    private int preRepeatDay (int repeatDay) {
        boolean isSundayRepeat = (repeatDay & 0x01) == 0x01;
        if (isSundayRepeat) {
            repeatDay = (repeatDay >> 1) | (1 << 6);
        } else {
            // Clears bit 6 because nothing wraps into Saturday; the right shift already drops the
            // old Sunday bit.
            repeatDay = (repeatDay >> 1) & ~(0x01 << 6);
        }
        return repeatDay & 0x7F;
    }

    /**
     * With no camera the mask is returned as it is. Otherwise, if the UTC calendar date at
     * startTime is later than the camera's date, days move forward one; if it is earlier, they
     * move back one. E.g. in a zone at UTC-5, 22:00 Monday local is 03:00 Tuesday UTC, so Monday
     * 0x02 becomes Tuesday 0x04.
     */
    private int update2UtcRepeat (int repeat) {
        if (cameraInfo == null) {
            return repeat;
        }

        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone localTimeZone = cameraInfo.getTimeZone(context);
        // Offsets are compared at startTime, so daylight saving is included; equal offsets
        // keep the mask as is.
        if (utcTimeZone.getOffset(Long.parseLong(startTime) * 1000) != localTimeZone.getOffset(Long.parseLong(startTime) * 1000)) {
            Calendar utcCalendar = Calendar.getInstance(utcTimeZone);
            utcCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);
            Calendar localCalendar = Calendar.getInstance(localTimeZone);
            localCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);

            // The year is compared first so that a start on the last day of a year in one zone and
            // the first day of the next year in the other still shifts the right way.
            if (utcCalendar.get(Calendar.YEAR) > localCalendar.get(Calendar.YEAR)) {
                return nextRepeatDay(repeat);
            } else if (utcCalendar.get(Calendar.YEAR) == localCalendar.get(Calendar.YEAR)) {
                if (utcCalendar.get(Calendar.DAY_OF_YEAR) > localCalendar.get(Calendar.DAY_OF_YEAR)) {
                    return nextRepeatDay(repeat);
                } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) < localCalendar.get(Calendar.DAY_OF_YEAR)) {
                    return preRepeatDay(repeat);
                } else {
                    return repeat;
                }
            } else {
                return preRepeatDay(repeat);
            }

        } else {
            return repeat;
        }
    }

    /**
     * Reverse of update2UtcRepeat: a later UTC date moves days back one and an earlier one moves
     * them forward. The gate compares raw offsets, which leave out daylight saving, though both
     * calendars still apply it when reading the dates.
     */
    private int updateToCameraRepeat (Context context, int repeat) {
        if (cameraInfo == null) {
            return repeat;
        }

        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        TimeZone localTimeZone = cameraInfo.getTimeZone(context);
        if (utcTimeZone.getRawOffset() != localTimeZone.getRawOffset()) {
            Calendar utcCalendar = Calendar.getInstance(utcTimeZone);
            utcCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);
            Calendar localCalendar = Calendar.getInstance(localTimeZone);
            localCalendar.setTimeInMillis(Long.parseLong(startTime) * 1000);

            if (utcCalendar.get(Calendar.YEAR) > localCalendar.get(Calendar.YEAR)) {
                return preRepeatDay(repeat);
            } else if (utcCalendar.get(Calendar.YEAR) == localCalendar.get(Calendar.YEAR)) {
                if (utcCalendar.get(Calendar.DAY_OF_YEAR) > localCalendar.get(Calendar.DAY_OF_YEAR)) {
                    return preRepeatDay(repeat);
                } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) < localCalendar.get(Calendar.DAY_OF_YEAR)) {
                    return nextRepeatDay(repeat);
                } else {
                    return repeat;
                }
            } else {
                return nextRepeatDay(repeat);
            }

        } else {
            return repeat;
        }
    }

}
