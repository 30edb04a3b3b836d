/*
 * Turns an event-type code string into an EventType value and stores it with a download server and
 * a channel id, while subclasses supply the per-event data through the abstract getters. The
 * constructor parses the code once, so getEventType is fixed for the life of the object. The
 * code-to-enum mapping lives only in private constants and one if-else chain, so adding a new
 * event kind needs a constant, an enum value and a branch, all three in step.
 */
package com.v2.clsdk.model;

public abstract class EventInfo {
    /**
     * Channel ids used for channelid; the field defaults to Channel_720p (2), which the
     * constructor then overwrites with its argument.
     */
    public static final long Channel_Qvga = 1;
    public static final long Channel_720p = 2;
    public static final String EVENT_SUFFIX = ".mp4";
    /**
     * Server-side event codes in decimal-string form, compared against the incoming string in
     * parseEventType; they are private, so code outside this class sees only the EventType result.
     */
    private static final String EVENT_TYPE_MOTION = "1";
    private static final String EVENT_TYPE_SOUND = "2";
    private static final String EVENT_TYPE_FACE = "3";
    private static final String EVENT_TYPE_PEOPLE = "4";
    private static final String EVENT_TYPE_SHUTTER_OPENED = "100";
    private static final String EVENT_TYPE_SHUTTER_CLOSED = "101";
    private static final String EVENT_TYPE_POWER_MODE = "102";
    private static final String EVENT_TYPE_TAMPER = "11";
    private static final String EVENT_TYPE_BATTERY_MODE = "103";

    private static final String EVENT_TYPE_NORMAL_SOUND = "14";
    private static final String EVENT_TYPE_PIR = "13";
    /**
     * A PIR event promoted to motion has its own code, 131, separate from plain PIR (13).
     */
    private static final String EVENT_TYPE_PIR_MOTION = "131"; //pir to motion
    private static final String EVENT_TYPE_DELETED = "120";
    private static final String EVENT_TYPE_UPDATING = "121";

    private static final String EVENT_TYPE_OFF_BY_FR = "6";
    private static final String EVENT_TYPE_OFF_BY_SCHEDULE = "8";
    private static final String EVENT_TYPE_OFF_BY_MANUAL = "7";

    private static final String EVENT_TYPE_MQ_RING = "16";
    private static final String EVENT_TYPE_MQ_MANUAL_RECORD = "17";
    private static final String EVENT_TYPE_MQ_PIR = "22";
    private static final String EVENT_TYPE_GB_MOTION = "1502";

    private static final String EVENT_TK_RING_LIVING = "15";
    private static final String EVENT_TK_RING_CALLING = "18";
    private static final String EVENT_TK_RING_MISSED = "19";

    protected long channelid = Channel_720p;
    protected EventType eventType;
    protected String downloadServer;

    /**
     * Unknown is the fallback for any code the chain does not match, including null.
     */
    public enum EventType {
        BatteryMode, Deleted, Face, PEOPLE, Motion, NormalSound, OffByFR, OffByManaul, OffBySchedule, PIR,
        PIRMotion, PowerMode, ShutterClosed, ShutterOpened, Sound, Tamper, Updating,
        MQRing, MQManualRecord, MQPIR,
        TK_RING_LIVING, TK_RING_CALLING, TK_RING_MISSED,
        Unknown
    }

    /**
     * The subclass's own fields are not yet assigned while this runs, so parsing must rely on the
     * eventType argument alone and cannot call the abstract getters.
     */
    public EventInfo(String eventType, String downloadServer, long channelid) {
        this.downloadServer = downloadServer;
        this.channelid = channelid;
        parseEventType(eventType);
    }

    /**
     * Walks the branches in order and takes the first match; every code is distinct, so order does
     * not change the result. A null argument makes each equalsIgnoreCase return false and lands in
     * Unknown.
     */
    private void parseEventType(String eventType) {
        // Two codes map to Motion: "1" and "1502", so both kinds appear to callers as the same
        // EventType.
        if (EVENT_TYPE_MOTION.equalsIgnoreCase(eventType) || EVENT_TYPE_GB_MOTION.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Motion;
        } else if (EVENT_TYPE_SOUND.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Sound;
        } else if (EVENT_TYPE_FACE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Face;
        } else if (EVENT_TYPE_PEOPLE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PEOPLE;
        } else if (EVENT_TYPE_SHUTTER_OPENED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterOpened;
        } else if (EVENT_TYPE_SHUTTER_CLOSED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.ShutterClosed;
        } else if (EVENT_TYPE_POWER_MODE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PowerMode;
        } else if (EVENT_TYPE_BATTERY_MODE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.BatteryMode;
        } else if (EVENT_TYPE_TAMPER.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Tamper;
        } else if (EVENT_TYPE_PIR.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIR;
        } else if (EVENT_TYPE_DELETED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Deleted;
        } else if (EVENT_TYPE_UPDATING.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.Updating;
        } else if (EVENT_TYPE_PIR_MOTION.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.PIRMotion;
        } else if (EVENT_TYPE_OFF_BY_FR.equals(eventType)) {
            this.eventType = EventType.OffByFR;
        } else if (EVENT_TYPE_OFF_BY_MANUAL.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffByManaul;
        } else if (EVENT_TYPE_OFF_BY_SCHEDULE.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.OffBySchedule;
        } else if (EVENT_TYPE_NORMAL_SOUND.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.NormalSound;
        } else if (EVENT_TYPE_MQ_RING.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.MQRing;
        } else if (EVENT_TYPE_MQ_MANUAL_RECORD.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.MQManualRecord;
        } else if (EVENT_TYPE_MQ_PIR.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.MQPIR;
        } else if (EVENT_TK_RING_LIVING.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.TK_RING_LIVING;
        } else if (EVENT_TK_RING_CALLING.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.TK_RING_CALLING;
        } else if (EVENT_TK_RING_MISSED.equalsIgnoreCase(eventType)) {
            this.eventType = EventType.TK_RING_MISSED;
        } else {
            this.eventType = EventType.Unknown;
        }

    }

    public EventType getEventType() {
        return eventType;
    }

    /**
     * Returns the channel id passed to the constructor, for example 2 for Channel_720p.
     */
    public long getChannleId() {
        return channelid;
    }


    public String getServer() {
        return downloadServer;
    }

    /**
     * The abstract getters are the per-event data each subclass must supply, such as ids, names,
     * start and end times and thumbnail counts.
     */
    public abstract String getEventId();

    public abstract String getC_Key();

    public abstract String getName();

    public abstract String getTag();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract int getThumbnailCount();

    public abstract String getPersonIds();

}
