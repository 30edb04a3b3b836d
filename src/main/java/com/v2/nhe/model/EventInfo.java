/*
 * Abstract base for recorded events. Subclasses supply the ids, times, thumbnail count and names,
 * while this class turns the type code string passed to the constructor into an EventType and
 * keeps the download server and channel. The type is fixed at construction, and unrecognised codes
 * become Unknown.
 */
package com.v2.nhe.model;

public abstract class EventInfo {
	protected EventType eventType;
	/**
	 * The 720p default is always replaced, because the only constructor assigns channelid.
	 */
	protected long channelid = Channel_720p;
	protected String downloadServer;

	public final static long Channel_Qvga = 1;
	public final static long Channel_720p = 2;
	public static final String EVENT_SUFFIX = ".mp4";

	/**
	 * Type codes are compared as whole strings, so a code such as "01" or " 1" does not match "1"
	 * and maps to Unknown.
	 */
	private static final String EVENT_TYPE_MOTION = "1";
	private static final String EVENT_TYPE_SOUND = "2";
	private static final String EVENT_TYPE_FACE = "3";
	private static final String EVENT_TYPE_PEOPLE = "4";
	private static final String EVENT_TYPE_OFF_BY_FR = "6";
	private static final String EVENT_TYPE_OFF_BY_MANUAL = "7";
	private static final String EVENT_TYPE_OFF_BY_SCHEDULE = "8";
	private static final String EVENT_TYPE_TAMPER = "11";
	private static final String EVENT_TYPE_PIR = "13";
	private static final String EVENT_TYPE_NORMAL_SOUND = "14";
	private static final String EVENT_TK_RING_LIVING = "15";
	private static final String EVENT_TK_RING_CALLING = "16";
	private static final String EVENT_TK_RING_ANSWERED = "18";
	private static final String EVENT_TK_RING_MISSED = "19";
	private static final String EVENT_TYPE_SHUTTER_OPENED = "100";
	private static final String EVENT_TYPE_SHUTTER_CLOSED = "101";
	private static final String EVENT_TYPE_POWER_MODE = "102";
	private static final String EVENT_TYPE_BATTERY_MODE = "103";
	private static final String EVENT_TYPE_PIR_MOTION = "131";
	private static final String EVENT_TYPE_DELETED = "120";
	private static final String EVENT_TYPE_UPDATING = "121";
	private static final String EVENT_FORCE_DESTROY = "56";
	private static final String EVENT_TYPE_CASHIER = "36";
	private static final String EVENT_TYPE_GB_MOTION = "1502";
	private static final String EVENT_CRY_DETECTED = "57";

	public abstract String	getEventId();

	public abstract String	getC_Key();

	public abstract String	getTag();

	public abstract String	getExt();

	public abstract long	getStartTime();

	public abstract long	getEndTime();

	public abstract int		getThumbnailCount();

	public abstract String	getPersonIds();

	public abstract String	getName();

	/**
	 * Sets the server and channel, then derives eventType from ntype; a null ntype matches nothing
	 * and gives Unknown.
	 */
	public EventInfo(String ntype, String downloadServer, long channelid) {
		this.downloadServer = downloadServer;
		this.channelid = channelid;
		parseEventType(ntype);
	}

	private void parseEventType(String ntype) {
		// Both "1" and "1502" map to Motion, while every other type has a single code.
		// equalsIgnoreCase and equals behave the same here because every code is made only of
		// digits.
		if (EVENT_TYPE_MOTION.equalsIgnoreCase(ntype) || EVENT_TYPE_GB_MOTION.equalsIgnoreCase(ntype)) {
			eventType = EventType.Motion;
		} else if (EVENT_TYPE_SOUND.equalsIgnoreCase(ntype)) {
			eventType = EventType.Sound;
		} else if (EVENT_TYPE_FACE.equalsIgnoreCase(ntype)) {
			eventType = EventType.Face;
		} else if (EVENT_TYPE_PEOPLE.equalsIgnoreCase(ntype)) {
			eventType = EventType.PEOPLE;
		} else if (EVENT_TYPE_SHUTTER_OPENED.equalsIgnoreCase(ntype)) {
			eventType = EventType.ShutterOpened;
		} else if (EVENT_TYPE_SHUTTER_CLOSED.equalsIgnoreCase(ntype)) {
			eventType = EventType.ShutterClosed;
		} else if (EVENT_TYPE_POWER_MODE.equalsIgnoreCase(ntype)) {
			eventType = EventType.PowerMode;
		} else if (EVENT_TYPE_BATTERY_MODE.equalsIgnoreCase(ntype)) {
			eventType = EventType.BatteryMode;
		} else if (EVENT_TYPE_TAMPER.equalsIgnoreCase(ntype)) {
			eventType = EventType.Tamper;
		} else if (EVENT_TYPE_PIR.equalsIgnoreCase(ntype)) {
			eventType = EventType.PIR;
		} else if (EVENT_TYPE_DELETED.equalsIgnoreCase(ntype)) {
			eventType = EventType.Deleted;
		} else if (EVENT_TYPE_UPDATING.equalsIgnoreCase(ntype)) {
			eventType = EventType.Updating;
		} else if (EVENT_TYPE_PIR_MOTION.equalsIgnoreCase(ntype)) {
			eventType = EventType.PIRMotion;
		} else if (EVENT_TYPE_OFF_BY_FR.equals(ntype)) {
			eventType = EventType.OffByFR;
		} else if (EVENT_TYPE_OFF_BY_MANUAL.equalsIgnoreCase(ntype)) {
			eventType = EventType.OffByManaul;
		} else if (EVENT_TYPE_OFF_BY_SCHEDULE.equalsIgnoreCase(ntype)) {
			eventType = EventType.OffBySchedule;
		} else if (EVENT_TYPE_NORMAL_SOUND.equalsIgnoreCase(ntype)) {
			eventType = EventType.NormalSound;
		} else if (EVENT_TK_RING_LIVING.equalsIgnoreCase(ntype)) {
			eventType = EventType.TK_RING_LIVING;
		} else if (EVENT_TK_RING_CALLING.equalsIgnoreCase(ntype)) {
			eventType = EventType.TK_RING_CALLING;
		} else if (EVENT_TK_RING_ANSWERED.equalsIgnoreCase(ntype)) {
			eventType = EventType.TK_RING_ANSWERED;
		} else if (EVENT_TK_RING_MISSED.equalsIgnoreCase(ntype)) {
			eventType = EventType.TK_RING_MISSED;
		} else if (EVENT_FORCE_DESTROY.equalsIgnoreCase(ntype)) {
			eventType = EventType.FORCE_DESTROY;
		} else if (EVENT_TYPE_CASHIER.equalsIgnoreCase(ntype)) {
			eventType = EventType.Cashier;
		} else if (EVENT_CRY_DETECTED.equals(ntype)) {
			eventType = EventType.CryDetected;
		} else {
			eventType = EventType.Unknown;
		}
	}

	/**
	 * Never null after construction, since every branch of parseEventType assigns a value.
	 */
	public EventType getEventType() {
		return eventType;
	}

	public String getServer() {
		return downloadServer;
	}

	/**
	 * Returns the channel id given to the constructor, for example Channel_Qvga (1) or
	 * Channel_720p (2).
	 */
	public long getChannleId() {
		return channelid;
	}

	/**
	 * Unknown is the fallback for any code that matches no constant.
	 */
	public enum EventType {
		BatteryMode, Deleted, Face, PEOPLE, Motion, NormalSound, OffByFR, OffByManaul, OffBySchedule,
		PIR, PIRMotion, PowerMode, ShutterClosed, ShutterOpened, Sound, Tamper, Updating,
		TK_RING_LIVING, TK_RING_CALLING, TK_RING_ANSWERED, TK_RING_MISSED, FORCE_DESTROY, Cashier, CryDetected, Unknown
	}
}
