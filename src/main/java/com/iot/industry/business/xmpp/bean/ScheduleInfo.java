/*
 * Holds one on/off schedule for a device: start, end and active times as strings of Unix seconds,
 * a 7-bit weekday repeat mask, a repeat type and a turn type. fromScheduleValue builds an instance
 * from a ScheduleValue and stores the incoming mask rotated by shiftRepeatToUtc. getRepeat,
 * toValue and toString hand it back rotated the other way by shiftRepeatToLocal, while the weekday
 * tests and getRawRepeat read the stored bits unchanged. Both rotations depend on the current
 * startTime and the device time zone. Times are rendered in that zone, and buildSummary joins them
 * with the weekday names into localized text. Parcelling writes and reads the fields in one fixed
 * order and re-resolves the device from its id.
 */
package com.iot.industry.business.xmpp.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.iot.devicecomponents.Device;
import com.iot.devicecomponents.DeviceManager;
import com.iot.industry.IPCamApplication;
import com.iot.industry.R;
import com.iot.industry.utils.ScreenUtils;
import com.iot.industry.module.log.AppLogger;
import com.v2.settings.bean.ScheduleValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo implements Parcelable {

    /**
     * Unparcelling delegates to readFromParcel, which has to consume values in exactly the order
     * writeToParcel produces them.
     */
    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            return ScheduleInfo.readFromParcel(in);

        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };

    /**
     * Values for the type field; toValue sends the chosen one as a decimal string.
     */
    public static final int TYPE_ON = 1;
    public static final int TYPE_OFF = 0;
    private static final String TAG = "ScheduleInfo";
    private int type = TYPE_OFF;

    private boolean enabled = false;

    /**
     * Returns copy(), so the clone shares the same Device reference as the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Leaves every field at its default. Its only callers are readFromParcel and copy, and each of
     * them assigns every field itself.
     */
    private ScheduleInfo() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getType() {
        return type;
    }

    public Device getCamera() {
        return camera;
    }

    public void setCamera(Device camera) {
        this.camera = camera;
    }

    /**
     * Only the exact status text "On" turns the schedule on; any other status, including null,
     * turns it off.
     */
    public static ScheduleInfo fromScheduleValue(ScheduleValue valueObject, Device camera) {
        ScheduleInfo schedule = new ScheduleInfo(camera);
        schedule.setOn("On".equals(valueObject.getStatus()));
        schedule.setActiveStartTime(valueObject.getActiveStart());
        schedule.setActiveEndTime(valueObject.getActiveEnd());
        // The start and end times are assigned directly rather than through the setters, because
        // the setters would overwrite the active times just read. They must also be set before
        // shiftRepeatToUtc runs, since that rotation looks at startTime.
        schedule.startTime = valueObject.getStart();
        schedule.endTime = valueObject.getEnd();
        // A missing repeat, repeat type or type counts as "0". Text that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        final int repeat = Integer.valueOf(valueObject.getRepeat() != null ? valueObject.getRepeat() : "0");
        // The mask is stored rotated, so a later getRepeat or toValue rotates it back the other
        // way. For a 7-bit mask this returns the original value, as long as startTime and the
        // device zone have not changed.
        schedule.setRepeat(schedule.shiftRepeatToUtc(repeat));
        final int repeatType = Integer.valueOf(valueObject.getRepeatType() != null ? valueObject.getRepeatType() : "0");
        schedule.setRepeatType(repeatType);
        final int type = Integer.valueOf(valueObject.getType() != null ? valueObject.getType() : "0");
        schedule.setType(type);
        return schedule;
    }

    /**
     * Reads fields in the order writeToParcel writes them. The device is looked up through
     * DeviceManager from the parcelled id rather than being parcelled itself.
     */
    private static ScheduleInfo readFromParcel(Parcel in) {
        final ScheduleInfo schedule = new ScheduleInfo();
        // The flag is written as 1 or -1, so a positive value means on.
        schedule.on = (in.readInt() > 0);
        schedule.valueId = in.readInt();
        schedule.activeStartTime = in.readString();
        schedule.activeEndTime = in.readString();
        schedule.startTime = in.readString();
        schedule.endTime = in.readString();
        schedule.repeatType = in.readInt();
        schedule.repeatBits = in.readInt();
        // The device id precedes sourceId in the parcel, so these two reads must keep this order.
        String srcId = in.readString();
        schedule.camera = DeviceManager.getInstance().getDevice(srcId);
        schedule.sourceId = in.readString();
        schedule.type = in.readInt();
        return schedule;
    }

    /**
     * True to turn on, False to turn off.
     */
    private boolean on;
    /**
     * A schedule built by the public constructor starts at -1.
     */
    private int valueId;
    /**
     * The active times follow start and end whenever setStartTime or setEndTime is used, but they
     * are carried separately to and from ScheduleValue.
     */
    private String activeStartTime;
    private String activeEndTime;
    /**
     * Unix seconds as decimal text; every time computation parses it with Long.parseLong and
     * multiplies by 1000 to get milliseconds.
     */
    private String startTime;
    private String endTime;
    private int repeatType;

    /**
     * Repeat bit defination:
     * <p/>
     * Bit  7 6 5 4 3 2 1
     * |__|__|__|__|__|__|__> Sunday is 1
     * |__|__|__|__|__|__> Monday is 1
     * |__|__|__|__|__> Tuesday is 1
     * |__|__|__|__> Wednesday is 1
     * |__|__|__> Thursday is 1
     * |__|__> Friday is 1
     * |__> Saturday is 1
     */
    private int repeatBits;

    /**
     * Maybe null.
     */
    private Device camera;

    private String sourceId;

    /**
     * Sets all four times to the current second, so a new schedule has zero duration. Its repeat
     * mask is empty and it is switched on.
     */
    public ScheduleInfo(Device camera) {
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
        this.on = true;
        this.valueId = -1;
        this.activeStartTime = timestamp;
        this.activeEndTime = timestamp;
        this.startTime = timestamp;
        this.endTime = timestamp;
        this.repeatType = 0;
        this.repeatBits = 0;
        this.camera = camera;
    }

    public boolean isOn() {
        return on;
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
     * Sets the given formatter's zone to the device zone, changing the caller's formatter. camera
     * must be non-null.
     */
    public String formatStartTime(Context context, Device camera, DateFormat formatter) {
        final String result;
        if (formatter != null) {
            formatter.setTimeZone(camera.getTimeZone(context));
            result = formatter.format(new Date(Long.parseLong(startTime) * 1000L));
        } else {
            // Falls back to a 12-hour pattern without an AM/PM marker: 13:05 in the device zone
            // prints as "01:05".
            final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
            dateFormat.setTimeZone(camera.getTimeZone(context));
            result = dateFormat.format(new Date(Long.parseLong(startTime) * 1000L));
        }
        return result;
    }

    /**
     * Moves the active start along with the start. Changing startTime can also change which way
     * the stored mask is rotated.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.activeStartTime = startTime;
    }

    /**
     * 判断是不是一个全天的配置。
     */
    public boolean isMidnightRange(Context context, Device camera) {
        final boolean fullDay;
        if (camera != null) {
            final TimeZone timeZone = camera.getTimeZone(context);
            final Calendar startCal = Calendar.getInstance(timeZone);
            startCal.setTime(new Date(Long.parseLong(startTime) * 1000L));
            final int startHour = startCal.get(Calendar.HOUR_OF_DAY);
            final int startMinute = startCal.get(Calendar.MINUTE);
            final int startSecond = startCal.get(Calendar.SECOND);

            final Calendar endCal = Calendar.getInstance(timeZone);
            endCal.setTime(new Date(Long.parseLong(endTime) * 1000L));
            final int endHour = endCal.get(Calendar.HOUR_OF_DAY);
            final int endMinute = endCal.get(Calendar.MINUTE);
            final int endSecond = endCal.get(Calendar.SECOND);
            AppLogger.debug("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]", startHour, startMinute, startSecond, endHour, endMinute, endSecond));
            // True only when both ends fall exactly on 00:00:00 in the device zone, for example a
            // start at device midnight and an end 86400 seconds later. A null camera always yields
            // false.
            fullDay = startHour == 0
                    && startMinute == 0
                    && startSecond == 0
                    && endHour == 0
                    && endMinute == 0
                    && endSecond == 0;
        } else {
            fullDay = false;
        }
        return fullDay;
    }

    /**
     * Mirror of shiftRepeatToUtc with the rotation directions swapped. When the UTC calendar day
     * at startTime is later than the device day, it shifts every day bit one day later; when it is
     * earlier, one day earlier.
     */
    private int shiftRepeatToLocal(final int raw) {
        final Context context = IPCamApplication.getAppContext();
        final int result;
        if (camera != null) {
            final TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
            final TimeZone timeZoneDevice = camera.getTimeZone(context);
            // Only raw offsets are compared, so a zone whose raw offset equals UTC's is never
            // rotated, even when daylight saving gives it a different current offset.
            if (timeZoneUtc.getRawOffset() != timeZoneDevice.getRawOffset()) {
                final Calendar calUtc = Calendar.getInstance(timeZoneUtc);
                calUtc.setTime(new Date(Long.parseLong(startTime) * 1000L));
                final Calendar calDevice = Calendar.getInstance(timeZoneDevice);
                calDevice.setTime(new Date(Long.parseLong(startTime) * 1000L));
                // The year is compared first because DAY_OF_YEAR alone would compare 1 with 365
                // across a year boundary and choose the wrong direction.
                if (calUtc.get(Calendar.YEAR) > calDevice.get(Calendar.YEAR)) {
                    result = rotateLeft(raw);
                } else if (calUtc.get(Calendar.YEAR) < calDevice.get(Calendar.YEAR)) {
                    result = rotateRight(raw);
                } else {
                    if (calUtc.get(Calendar.DAY_OF_YEAR) > calDevice.get(Calendar.DAY_OF_YEAR)) {
                        result = rotateLeft(raw);
                    } else if (calUtc.get(Calendar.DAY_OF_YEAR) < calDevice.get(Calendar.DAY_OF_YEAR)) {
                        result = rotateRight(raw);
                    } else {
                        result = raw;
                    }
                }
            } else {
                result = raw;
            }
        } else {
            result = raw;
        }
        return result;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.activeEndTime = endTime;
    }

    public String formatEndTime(Context context, Device camera, DateFormat formatter) {
        return formatEndTimeText(context, camera, formatter, true);
    }

    /**
     * Renders the end time in the device zone. When nextDayShow is set and the end does not come
     * after the start within the day, the time is wrapped in the next-day string resource.
     */
    public String formatEndTimeText(Context context, Device camera, DateFormat formatter, boolean nextDayShow) {
        final String result;
        if (formatter != null) {
            formatter.setTimeZone(camera.getTimeZone(context));

            if ( nextDayShow && isNextDay(context, camera)) {
                result = context.getString(R.string.setting_new_schedule_next_day, formatter.format(new Date(Long.parseLong(endTime) * 1000L)));
            } else {
                result = formatter.format(new Date(Long.parseLong(endTime) * 1000L));
            }
        } else {
            if (nextDayShow && isNextDay(context, camera)) {
                final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                dateFormat.setTimeZone(camera.getTimeZone(context));
                result = context.getString(R.string.setting_new_schedule_next_day, dateFormat.format(new Date(Long.parseLong(endTime) * 1000L)));
            } else {
                final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm");
                dateFormat.setTimeZone(camera.getTimeZone(context));
                result = dateFormat.format(new Date(Long.parseLong(endTime) * 1000L));
            }
        }
        return result;
    }

    /**
     * 判断排程结束时间是不是比开始时间早，如果有，则认为排程结束时间是第二天。
     */
    private boolean isNextDay(Context context, Device camera) {
        final boolean nextDay;
        final TimeZone timeZone = camera.getTimeZone(context);
        final Calendar calStart = Calendar.getInstance();
        calStart.setTimeZone(timeZone);
        calStart.setTime(new Date(Long.parseLong(startTime) * 1000L));

        final Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeZone(timeZone);
        calEnd.setTime(new Date(Long.parseLong(endTime) * 1000L));

        // Only hour and minute in the device zone are compared, and seconds are ignored. A start
        // of 22:30 with an end of 06:00 counts as next day, and so does an equal start and end of
        // 08:00, which is treated as a full 24 hours.
        if (calEnd.get(Calendar.HOUR_OF_DAY) < calStart.get(Calendar.HOUR_OF_DAY)) {
            nextDay = true;
        } else if (calEnd.get(Calendar.HOUR_OF_DAY) == calStart.get(Calendar.HOUR_OF_DAY)) {
            if (calEnd.get(Calendar.MINUTE) <= calStart.get(Calendar.MINUTE)) {
                nextDay = true;
            } else {
                nextDay = false;
            }
        } else {
            nextDay = false;
        }

        return nextDay;
    }

    public String getDurationText() {
        // Works on the raw seconds difference. 5400 seconds gives 1 hour and 30 minutes, shown as
        // "1 h" and "30 min" on two lines; 2700 seconds gives "45 min" alone.
        final long startSeconds = Long.parseLong(endTime) - Long.parseLong(startTime);
        final long hours = startSeconds / 3600L;
        final long minutes = startSeconds % 3600L / 60L;
        final String durationText;
        if (hours > 0L) {
            durationText = hours + " h" + "\n" + minutes + " min";
        } else {
            durationText = minutes + " min";
        }
        return durationText;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Rotates the stored mask by shiftRepeatToLocal, so its result can differ from getRawRepeat
     * and from what the weekday tests report.
     */
    public int getRepeat() {
        return shiftRepeatToLocal(repeatBits);
    }

    public void setRepeat(int repeat) {
        this.repeatBits = repeat;
    }

    /**
     * Rotates the repeat bits by one day when the start day in UTC differs
     * from the start day in the device time zone.
     */
    private int shiftRepeatToUtc(final int raw) {
        int result;
        final Context context = IPCamApplication.getAppContext();
        if (camera != null) {
            final TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
            final TimeZone timeZoneDevice = camera.getTimeZone(context);
            // When the UTC day at startTime is later than the device day, rotateRight moves every
            // day bit one day earlier (Tuesday to Monday, Monday to Sunday). When it is earlier,
            // rotateLeft moves every bit one day later.
            if (timeZoneUtc.getRawOffset() != timeZoneDevice.getRawOffset()) {
                final Calendar calUtc = Calendar.getInstance(timeZoneUtc);
                calUtc.setTime(new Date(Long.parseLong(startTime) * 1000L));
                final Calendar calDevice = Calendar.getInstance(timeZoneDevice);
                calDevice.setTime(new Date(Long.parseLong(startTime) * 1000L));
                if (calUtc.get(Calendar.YEAR) > calDevice.get(Calendar.YEAR)) {
                    result = rotateRight(raw);
                } else if (calUtc.get(Calendar.YEAR) < calDevice.get(Calendar.YEAR)) {
                    result = rotateLeft(raw);
                } else {
                    if (calUtc.get(Calendar.DAY_OF_YEAR) > calDevice.get(Calendar.DAY_OF_YEAR)) {
                        result = rotateRight(raw);
                    } else if (calUtc.get(Calendar.DAY_OF_YEAR) < calDevice.get(Calendar.DAY_OF_YEAR)) {
                        result = rotateLeft(raw);
                    } else {
                        result = raw;
                    }
                }
            } else {
                result = raw;
            }
        } else {
            result = raw;
        }
        return result;
    }

    /**
     * Returns the stored bits as they are, without the rotation getRepeat applies.
     */
    public int getRawRepeat() {
        return repeatBits;
    }

    /**
     * Both operate on the stored bits. OR only ever adds days, while XOR flips each given day, so
     * toggling the same bits twice restores the mask.
     */
    public void addRepeatDays(int daysBits) {
        repeatBits |= daysBits;
    }

    public void toggleRepeatDays(int daysBits) {
        repeatBits ^= daysBits;
    }

    /**
     * The weekday tests read the stored bits, with bit 0 (0x1) for Monday through bit 6 (0x40) for
     * Sunday.
     */
    public boolean isMonday() {
        return (repeatBits & 0x1) == 0x1;
    }

    public boolean isTuesday() {
        return (repeatBits & 0x2) == 0x2;
    }

    public boolean isWednesday() {
        return (repeatBits & 0x4) == 0x4;
    }

    public boolean isThursday() {
        return (repeatBits & 0x8) == 0x8;
    }

    public boolean isFriday() {
        return (repeatBits & 0x10) == 0x10;
    }

    public boolean isSaturday() {
        return (repeatBits & 0x20) == 0x20;
    }

    public boolean isSunday() {
        return (repeatBits & 0x40) == 0x40;
    }

    /**
     * True only when all seven day bits are set; bits above 0x40 do not matter.
     */
    public boolean isEveryday() {
        return (repeatBits & 0x7F) == 0x7F;
    }

    /**
     * ORing with 0 changes nothing, so this is true exactly when the stored mask is zero.
     */
    public boolean isNoRepeat() {
        return (repeatBits | 0) == 0;
    }

    /**
     * Equivalent to buildSummary with the mixed-case resources.
     */
    public String getSummary(boolean fullName) {
        return buildSummary(fullName, false);
    }

    /**
     * When context or camera is null the error is logged and an empty summary is returned.
     */
    public String buildSummary(boolean fullName, boolean lowercase) {
        // Uses the application-wide context rather than a caller's context, so this works without
        // a UI context.
        final Context context = IPCamApplication.getAppContext();
        if (context == null || camera == null) {
            AppLogger.error((Object) String.format("Get schedule summary failed, context=[%s], camera=[%s]", context, camera));
            return "";
        }
        final StringBuilder summary = new StringBuilder();
        // A midnight-to-midnight schedule is described by its days alone, with no times.
        if (isMidnightRange(context, camera)) {
            if (isEveryday()) {
                if (lowercase) {
                    summary.append(context.getString(R.string.setting_schedule_repeat_type_everyday_lowercase));
                } else {
                    summary.append(context.getString(R.string.setting_schedule_repeat_type_everyday_lowercase));
                }
            } else {
                if (lowercase) {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_every_weekly_lowercase), getWeekdaysText(fullName)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_every_weekly), getWeekdaysText(fullName)));
                }
            }
        } else {
            // The formatter comes from ScreenUtils and is set to the device zone. The end text may
            // carry the next-day wording from formatEndTime.
            final DateFormat formatter = ScreenUtils.getTimeFormat(context);
            formatter.setTimeZone(camera.getTimeZone(context));
            final String start = formatStartTime(context, camera, formatter);
            final String end = formatEndTime(context, camera, formatter);
            if (isEveryday()) {
                if (lowercase) {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_lowercase), start, end, context.getString(R.string.setting_schedule_epitomize_every_day_lowercase)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize), start, end, context.getString(R.string.setting_schedule_epitomize_every_day_lowercase)));
                }
            } else {
                if (lowercase) {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_lowercase), start, end, getWeekdaysText(fullName)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize), start, end, getWeekdaysText(fullName)));
                }
            }
        }
        return summary.toString();
    }

    /**
     * Joins the names in Monday-to-Sunday order with ", " between them. An empty mask gives an
     * empty string.
     */
    private String getWeekdaysText(boolean fullName) {
        final StringBuilder sb = new StringBuilder();
        if (isMonday()) sb.append(getDayName(0, fullName));
        if (isTuesday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(1, fullName));
        }
        if (isWednesday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(2, fullName));
        }
        if (isThursday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(3, fullName));
        }
        if (isFriday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(4, fullName));
        }
        if (isSaturday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(5, fullName));
        }
        if (isSunday()) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(getDayName(6, fullName));
        }
        return sb.toString();
    }

    /**
     * Each index maps to a fixed instant formatted in UTC, so the printed day of week does not
     * depend on any time zone. The name comes out in the default locale, full with "EEEE" and
     * abbreviated with "E".
     */
    private String getDayName(final int day, boolean fullName) {
        final SimpleDateFormat format = new SimpleDateFormat(fullName ? "EEEE" : "E");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String name = null;
        switch (day) {
            case 0:
                name = format.format(new Date(1388880000000L));
                break;
            case 1:
                name = format.format(new Date(1388966400000L));
                break;
            case 2:
                name = format.format(new Date(1389052800000L));
                break;
            case 3:
                name = format.format(new Date(1388534400000L));
                break;
            case 4:
                name = format.format(new Date(1388620800000L));
                break;
            case 5:
                name = format.format(new Date(1388707200000L));
                break;
            case 6:
                name = format.format(new Date(1388793600000L));
                break;
        }
        // An index outside 0 to 6 matches no case and returns null.
        return name;
    }

    public void setOn(boolean on) {
        this.on = on;
    }


    /**
     * Builds the outgoing value object. Off is always reported as "OffByManual".
     */
    public ScheduleValue toValue() {
        final ScheduleValue valueObject = new ScheduleValue();
        valueObject.setStatus(this.on ? "On" : "OffByManual");
        // Sends the locally rotated mask from getRepeat, which reverses the rotation
        // fromScheduleValue applied on the way in.
        valueObject.setRepeat(String.valueOf(getRepeat()));
        valueObject.setRepeatType(String.valueOf(this.repeatType));
        valueObject.setStart(this.startTime);
        valueObject.setEnd(this.endTime);
        valueObject.setActiveStart(this.activeStartTime);
        valueObject.setActiveEnd(this.activeEndTime);
        valueObject.setType(String.valueOf(this.type));
        return valueObject;
    }

    @Override
    public String toString() {
        final StringBuilder infoString = new StringBuilder();
        infoString.append("[");
        infoString.append(String.format("Status=%s, ", on));
        infoString.append(String.format("ValueId=%s, ", valueId));
        infoString.append(String.format("Repeat=%s, ", getRepeat()));
        infoString.append(String.format("RepeatType=%s, ", repeatType));
        infoString.append(String.format("StartTime=%s, ", startTime));
        infoString.append(String.format("EndTime=%s, ", endTime));
        infoString.append(String.format("ActiveStartTime=%s, ", activeStartTime));
        infoString.append(String.format("ActiveEndTime=%s", activeEndTime));
        infoString.append(String.format("TurnType=%s", type));
        infoString.append("]");
        return infoString.toString();
    }

    /**
     * Copies every field, but the Device reference is shared, not duplicated.
     */
    public ScheduleInfo copy() {
        final ScheduleInfo result = new ScheduleInfo();
        result.on = this.on;
        result.valueId = this.valueId;
        result.activeStartTime = this.activeStartTime;
        result.activeEndTime = this.activeEndTime;
        result.startTime = this.startTime;
        result.endTime = this.endTime;
        result.repeatType = this.repeatType;
        result.repeatBits = this.repeatBits;
        result.camera = this.camera;
        result.sourceId = this.sourceId;
        result.type = this.type;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 1 or -1 flag, which readFromParcel decodes by testing for a positive value.
        dest.writeInt(this.on ? 1 : -1);
        dest.writeInt(this.valueId);
        dest.writeString(activeStartTime);
        dest.writeString(this.activeEndTime);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.repeatType);
        dest.writeInt(this.repeatBits);
        // A null camera is written as a null id. readFromParcel reads this value and then sourceId,
        // in that order.
        dest.writeString(this.camera != null ? this.camera.getSrcId() : null);
        dest.writeString(this.sourceId);
        dest.writeInt(this.type);
    }

    /**
     * 向右旋转
     */
    private int rotateRight(final int raw) {
        // 是否末位是1，如果是，则最高位取1。
        final boolean raise;
        if ((raw & 0x1) == 0x1) {
            raise = true;
        } else {
            raise = false;
        }

        // 结果按照右移一位，并检查是不是最高位需要置1
        final int result;
        // For example, raw 0x03 (Monday and Tuesday) becomes 0x41 (Monday and Sunday). In the else
        // branch, clearing 0x40 drops a bit that would otherwise shift down from bit 7 of the
        // input.
        if (raise) {
            // 最高位为：1
            result = ((raw >> 1) | 0x40) & 0x7F;
        } else {
            // 最高位为：0
            result = ((raw >> 1) & ~0x40) & 0x7F;
        }
        return result;
    }

    /**
     * 向左旋转
     */
    private int rotateLeft(final int raw) {
        // 是否最高位是1，如果是，则末位取1。
        final boolean raise;
        if ((raw & 0x40) == 0x40) {
            raise = true;
        } else {
            raise = false;
        }

        // 结果按照左移一位，并检查是不是末位需要置1
        final int result;
        // For example, raw 0x41 shifts to 0x82, the wrapped Sunday bit adds 0x1 and the mask keeps
        // 0x03. This reverses the rotateRight example.
        if (raise) {
            // 末位为：1
            result = ((raw << 1) | 0x1) & 0x7F;
        } else {
            // 末位为：0
            result = ((raw << 1) & ~0x1) & 0x7F;
        }
        return result;
    }
}
