/*
 * Stand-in for the cameras (devices, which cannot be had): each camera of the cloud replacement's
 * data (stubs/cloud-data.json "devices") with the state a camera keeps: online, power, its setting
 * profile, SD card, PTZ position, firmware and reboots. The cloud replacement (CloudServer) hands
 * it the settings the app saves; the host's TCPBufferProxy shadow hands it the commands the app
 * sends and gives the app what the camera answers or reports (link). State lives in the camera's
 * entry of the cloud state, optional fields appended to an entry: "settings" (element of
 * profile/general -> its XML; the power is the status setting, On when not saved), "sdCard"
 * {"total", "free"} bytes and "daily" periods it records (no card without it), "ptz" [pan, tilt], "reboots"; "firmwareVersion"
 * and "online" as the cloud lists them.
 */
package com.iot.stubs.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class Camera {

    /** What the camera answers: done, refused (offline, unknown request or setting), it is off, no SD card. */
    public static final int OK = 0;
    public static final int REFUSED = -1;
    public static final int POWERED_OFF = -1073741563;
    public static final int NO_SD_CARD = -39;

    private static final int REQUEST_GET = 0x700;
    private static final int REQUEST_SET = 0x701;
    private static final int REQUEST_UPDATE = 0x1001;
    private static final int REQUEST_DOWNLOAD_PROGRESS = 0x1003;
    private static final int REQUEST_STATUS = 1815;
    private static final int PUSH_STATUS = 1816;
    private static final int SUB_SD_CARD = 0x55;
    private static final int SUB_FORMAT_SD_CARD = 0x57;
    private static final int SUB_PTZ_POSITION = 0x51;
    private static final int SUB_PTZ_PAN = 5;
    private static final int SUB_PTZ_TURN = 82;
    /** How fast the camera turns while it is told to turn. */
    private static final int TURN_DEGREES_PER_SECOND = 20;
    private static final String[] POWER_STATES = {"Off", "On", "Auto", "OffBySchedule", "OffByManual", "OffByUpdate"};

    /** How the cameras reach the app: one JSON message of the command session. */
    public interface Link {
        void send(String message);
    }

    /** Held while a camera reads or changes its state, and while the cloud writes the state file. */
    public static final Object LOCK = new Object();

    private static final Map<String, Camera> CAMERAS = new ConcurrentHashMap<>();
    private static volatile Link link;

    private final JsonObject state;
    private long heard;
    /** The way the camera is turning (1 left, 2 right, 3 up, 4 down; 0 still) and since when (ms). */
    private int turning;
    private long turningSince;

    private Camera(JsonObject state) {
        this.state = state;
    }

    /** The cameras of the cloud state's devices, which they keep their state in. */
    public static void load(JsonArray devices) {
        CAMERAS.clear();
        link = null;
        for (JsonElement device : devices) {
            CAMERAS.put(device.getAsJsonObject().get("deviceId").getAsString(), new Camera(device.getAsJsonObject()));
        }
    }

    /** A camera that came to the cloud after the start (one being added to a store). */
    public static void add(JsonObject device) {
        CAMERAS.put(device.get("deviceId").getAsString(), new Camera(device));
    }

    /** The camera of the given id, or null. */
    public static Camera find(String deviceId) {
        return deviceId == null ? null : CAMERAS.get(deviceId);
    }

    public static Collection<Camera> all() {
        return CAMERAS.values();
    }

    /** The app's command session is up (link) or gone (null): each camera reports whether it is online. */
    public static void connect(Link appLink) {
        link = appLink;
        for (Camera camera : all()) {
            camera.reportOnline();
        }
    }

    public String getId() {
        return state.get("deviceId").getAsString();
    }

    public boolean isOnline() {
        synchronized (LOCK) {
            return state.get("online").getAsBoolean();
        }
    }

    /** The camera joins or leaves the network; the app hears of it. */
    public void setOnline(boolean online) {
        synchronized (LOCK) {
            state.addProperty("online", online);
        }
        reportOnline();
    }

    /** On, Off, Auto, OffBySchedule, OffByManual or OffByUpdate. */
    public String getPower() {
        synchronized (LOCK) {
            String power = value("status");
            return power == null ? "On" : power;
        }
    }

    /** What the camera supports, as the device list tells the app: commands over the websocket, an SD card. */
    public String getSupportValues() {
        synchronized (LOCK) {
            return "{\"webSocket\":\"1\",\"sdCard\":\"" + (hasSdCard() ? 1 : 0) + "\"}";
        }
    }

    public String getFirmware() {
        synchronized (LOCK) {
            return state.has("firmwareVersion") ? state.get("firmwareVersion").getAsString() : "";
        }
    }

    public int getReboots() {
        synchronized (LOCK) {
            return state.has("reboots") ? state.get("reboots").getAsInt() : 0;
        }
    }

    public boolean hasSdCard() {
        synchronized (LOCK) {
            return state.has("sdCard");
        }
    }

    /** {total, free} bytes of the SD card; a camera without one answers NO_SD_CARD. */
    public long[] getSdCard() {
        synchronized (LOCK) {
            JsonObject card = state.getAsJsonObject("sdCard");
            return card == null ? null : new long[]{card.get("total").getAsLong(), card.get("free").getAsLong()};
        }
    }

    /** Empties the SD card. */
    public int formatSdCard() {
        synchronized (LOCK) {
            if (!hasSdCard()) {
                return NO_SD_CARD;
            }
            JsonObject card = state.getAsJsonObject("sdCard");
            card.addProperty("free", card.get("total").getAsLong());
            return OK;
        }
    }

    /** Talk: the camera plays the audio the app sends it; it counts the bytes. */
    public void hear(byte[] audio) {
        synchronized (LOCK) {
            heard += audio.length;
        }
    }

    /** Bytes of talk audio the camera has played. */
    public long getHeard() {
        synchronized (LOCK) {
            return heard;
        }
    }

    /**
     * The settings the cloud lists with the camera ({"viewTimeline": 2} plays back from the SD card),
     * or null while it has saved none of them.
     */
    public String getSettingValues() {
        synchronized (LOCK) {
            String viewTimeline = state.has("settings") ? value("viewTimeline") : null;
            return viewTimeline == null ? null : "{\"viewTimeline\":" + Integer.parseInt(viewTimeline.trim()) + "}";
        }
    }

    /**
     * The sections recorded on the SD card between from and to (ms): each day (UTC) the card holds
     * what the camera recorded in the periods of the card's "daily" ([["HH:mm", "HH:mm"], ...]),
     * in sections of an hour at most, as {start, end}; none without a card.
     */
    public List<long[]> getSdSections(long from, long to) {
        List<long[]> sections = new ArrayList<>();
        synchronized (LOCK) {
            JsonObject card = state.getAsJsonObject("sdCard");
            if (card == null || !card.has("daily")) {
                return sections;
            }
            long hour = 3600000L;
            for (long day = from - Math.floorMod(from, 24 * hour); day < to; day += 24 * hour) {
                for (JsonElement period : card.getAsJsonArray("daily")) {
                    long end = Math.min(to, day + minutes(period.getAsJsonArray().get(1).getAsString()) * 60000L);
                    for (long start = day + minutes(period.getAsJsonArray().get(0).getAsString()) * 60000L; start < end; start += hour) {
                        if (start + hour > from) {
                            sections.add(new long[]{Math.max(start, from), Math.min(start + hour, end)});
                        }
                    }
                }
            }
        }
        return sections;
    }

    private static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** {pan, tilt}; while the camera turns, where it has turned to by now. */
    public int[] getPtz() {
        synchronized (LOCK) {
            JsonArray ptz = state.getAsJsonArray("ptz");
            int[] position = ptz == null ? new int[]{0, 0} : new int[]{ptz.get(0).getAsInt(), ptz.get(1).getAsInt()};
            int degrees = (int) ((System.currentTimeMillis() - turningSince) * TURN_DEGREES_PER_SECOND / 1000);
            position[0] += turning == 2 ? degrees : turning == 1 ? -degrees : 0;
            position[1] += turning == 3 ? degrees : turning == 4 ? -degrees : 0;
            return position;
        }
    }

    /** Moves to the position, ending any turn. */
    public void movePtz(int pan, int tilt) {
        synchronized (LOCK) {
            turning = 0;
            JsonArray ptz = new JsonArray();
            ptz.add(pan);
            ptz.add(tilt);
            state.add("ptz", ptz);
        }
    }

    /**
     * A pan command's value: 0 turns the camera back to its home position (0, 0); {value: axis,
     * step} turns it along the axis (1 pan up, 2 pan down, 3 tilt up, 4 tilt down) by step
     * millionths of the picture, 100 degrees to the whole picture.
     */
    private void pan(Object value) {
        int[] ptz = getPtz();
        if (value instanceof JSONObject) {
            int axis = ((JSONObject) value).optInt("value");
            int degrees = ((JSONObject) value).optInt("step") / 10000;
            movePtz(ptz[0] + (axis == 1 ? degrees : axis == 2 ? -degrees : 0),
                    ptz[1] + (axis == 3 ? degrees : axis == 4 ? -degrees : 0));
        } else if (Integer.valueOf(0).equals(value)) {
            movePtz(0, 0);
        }
    }

    /** A turn command's value: 1 left, 2 right, 3 up, 4 down turns the camera that way until 0 stops it. */
    private void turn(int direction) {
        synchronized (LOCK) {
            int[] ptz = getPtz();
            movePtz(ptz[0], ptz[1]);
            turning = direction;
            turningSince = System.currentTimeMillis();
        }
    }

    /** Its whole setting profile: &lt;profile&gt;&lt;general&gt;...&lt;/general&gt;&lt;/profile&gt;. */
    public String getProfileXml() {
        synchronized (LOCK) {
            Map<String, String> general = new LinkedHashMap<>();
            general.put("title", element("title", state.get("name").getAsString()));
            general.put("status", element("status", "On"));
            for (Map.Entry<String, JsonElement> setting : settings().entrySet()) {
                general.put(setting.getKey(), setting.getValue().getAsString());
            }
            return "<profile><general>" + String.join("", general.values()) + "</general></profile>";
        }
    }

    /**
     * Saves the setting at path ("profile/general/NAME") from its XML (&lt;NAME&gt;...&lt;/NAME&gt;).
     * REFUSED while offline, for another path or XML of another element. A new
     * power status is reported to the app.
     */
    public int saveSetting(String path, String xml) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        String oldPower;
        synchronized (LOCK) {
            if (!isOnline() || path == null || !path.equals("profile/general/" + name) || !name.equals(rootOf(xml))) {
                return REFUSED;
            }
            oldPower = getPower();
            settings().addProperty(name, xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim());
            // the camera's title is its name at the cloud
            if ("title".equals(name) && value(name) != null) {
                state.addProperty("name", value(name));
            }
        }
        if (!oldPower.equals(getPower())) {
            reportPower();
        }
        return OK;
    }

    /** Restarts: counted, and the camera is back at once. */
    public int reboot() {
        synchronized (LOCK) {
            if (!isOnline()) {
                return REFUSED;
            }
            state.addProperty("reboots", getReboots() + 1);
            return OK;
        }
    }

    /**
     * The camera's answer to a command's message content ({request, subRequest, requestParams}):
     * the content of its reply ({response, request, subRequest, responseParams}). A firmware
     * update is taken: the camera reports the download done and is back online with the new version.
     */
    public JSONObject answer(JSONObject request) throws JSONException {
        int code = request.optInt("request", -1);
        int sub = request.optInt("subRequest", -1);
        JSONObject params = request.optJSONObject("requestParams");
        JSONObject result = new JSONObject();
        int response = OK;
        synchronized (LOCK) {
            if (!isOnline()) {
                return null;
            } else if (code == REQUEST_STATUS) {
                response = saveSetting("profile/general/status", element("status", POWER_STATES[1]));
            } else if (!"On".equals(getPower())) {
                response = POWERED_OFF;
            } else if (code == REQUEST_UPDATE) {
                state.addProperty("firmwareVersion", params == null ? "" : params.optString("version"));
            } else if (code == REQUEST_GET && sub == SUB_SD_CARD) {
                long[] card = getSdCard();
                if (card == null) {
                    response = NO_SD_CARD;
                } else {
                    result.put("message", "[{\"total\":\"" + card[0] + "\",\"remain\":\"" + card[1] + "\"}]");
                }
            } else if (code == REQUEST_SET && sub == SUB_FORMAT_SD_CARD) {
                response = formatSdCard();
            } else if (code == REQUEST_GET && sub == SUB_PTZ_POSITION) {
                result.put("pan", getPtz()[0]);
                result.put("tilt", getPtz()[1]);
            } else if (code == REQUEST_SET && sub == SUB_PTZ_POSITION && params != null) {
                movePtz(params.optInt("pan"), params.optInt("tilt"));
            } else if (code == REQUEST_SET && sub == SUB_PTZ_PAN && params != null) {
                pan(params.opt("value"));
            } else if (code == REQUEST_SET && sub == SUB_PTZ_TURN && params != null) {
                turn(params.optInt("value"));
            } else {
                response = REFUSED;
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("response", response);
        reply.put("request", code);
        reply.put("subRequest", sub);
        reply.put("responseParams", result);
        if (code == REQUEST_UPDATE && response == OK) {
            JSONObject progress = new JSONObject();
            progress.put("downloaded", 100);
            progress.put("total", 100);
            progress.put("code", 0);
            push(REQUEST_DOWNLOAD_PROGRESS, progress);
            // installed: back on the network with the new firmware
            reportOnline();
        }
        return reply;
    }

    /** A message the camera sends the app of its own: {"from", "session", "msgContent": content}. */
    public String message(int session, JSONObject content) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("from", getId());
        message.put("session", session);
        message.put("msgContent", content);
        return message.toString();
    }

    private void push(int request, JSONObject params) {
        Link to = link;
        if (to == null) {
            return;
        }
        try {
            JSONObject content = new JSONObject();
            content.put("request", request);
            content.put("requestParams", params);
            to.send(message(0, content));
        } catch (JSONException e) {
            // keys are never null
        }
    }

    private void reportPower() {
        List<String> states = new ArrayList<>();
        for (String power : POWER_STATES) {
            states.add(power.toLowerCase());
        }
        try {
            push(PUSH_STATUS, new JSONObject().put("value", states.indexOf(getPower().toLowerCase())));
        } catch (JSONException e) {
            // keys are never null
        }
    }

    /** {deviceid, peerid, online}: an online camera under its full peer id, an offline one under its id. */
    private void reportOnline() {
        Link to = link;
        if (to == null) {
            return;
        }
        try {
            boolean online = isOnline();
            to.send(new JSONObject().put("deviceid", getId()).put("peerid", online ? "xxxxS_" + getId() : getId())
                    .put("online", online).toString());
        } catch (JSONException e) {
            // keys are never null
        }
    }

    private JsonObject settings() {
        if (!state.has("settings")) {
            state.add("settings", new JsonObject());
        }
        return state.getAsJsonObject("settings");
    }

    /** The value of a saved setting element, or null. */
    private String value(String name) {
        if (!settings().has(name)) {
            return null;
        }
        try {
            Element root = parse(settings().get(name).getAsString());
            return root.getElementsByTagName("value").getLength() == 0 ? null
                    : root.getElementsByTagName("value").item(0).getTextContent();
        } catch (Exception e) {
            return null;
        }
    }

    private static String rootOf(String xml) {
        try {
            return parse(xml).getTagName();
        } catch (Exception e) {
            return null;
        }
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    private static String element(String name, String value) {
        return "<" + name + "><value>" + value.replace("&", "&amp;").replace("<", "&lt;") + "</value></" + name + ">";
    }
}
