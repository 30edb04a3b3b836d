/*
 * Stand-in for a camera that is being added to an account (a device, which cannot be had). It
 * sees some Wi-Fi networks (name -> password), takes the credentials the app hands it in each way
 * a camera can (AP mode: the UDP requests of com.v2.nhe.ap.APManager on port 20188; SmartLink: the
 * content com.iot.slink.Sender sends; a QR code the app shows), joins the network when the
 * password is right and then, as a camera does, registers itself with the cloud replacement
 * (CloudServer.registerCamera) under the check id and token it was given. A wrong password leaves
 * it off the network and unregistered. The cameras made and not stopped are "on this machine":
 * SmartLink content reaches them.
 */
package com.iot.stubs.camera;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.stubs.cloud.CloudServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApCamera {

    public static final int AP_PORT = 20188;
    private static final List<ApCamera> ON_THIS_MACHINE = new CopyOnWriteArrayList<>();
    private static final int MIN_CHAR = 33;
    private static final int MAX_CHAR = 126;
    /** AP mode's answer to credentials the network refuses. */
    public static final int WRONG_PASSWORD = 2;

    private final CloudServer cloud;
    private final String mac;
    private final String model;
    private final Map<String, String> networks;
    private final SecureRandom random = new SecureRandom();
    private DatagramSocket ap;
    private String key;
    private String iv;
    private volatile String joined;
    private String qrPart1;

    /** A camera with the id mac, of the model, that sees networks (name -> password). */
    public ApCamera(CloudServer cloud, String mac, String model, Map<String, String> networks) {
        this.cloud = cloud;
        this.mac = mac;
        this.model = model;
        this.networks = networks;
        ON_THIS_MACHINE.add(this);
    }

    /** The network the camera joined, or null. */
    public String joined() {
        return joined;
    }

    /** Opens the camera's access point: answers APManager's UDP requests on port 20188. */
    public ApCamera apMode() throws IOException {
        ap = new DatagramSocket(null);
        ap.setReuseAddress(true);
        ap.bind(new InetSocketAddress(AP_PORT));
        Thread thread = new Thread(this::serveAp, "ApCamera-" + mac);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        ON_THIS_MACHINE.remove(this);
        if (ap != null) {
            ap.close();
        }
    }

    /** SmartLink content (a QR code's text) sent on the air: every camera not on a network hears it. */
    public static void heard(String content) {
        for (ApCamera camera : ON_THIS_MACHINE) {
            if (camera.joined == null) {
                camera.scan(content);
            }
        }
    }

    /**
     * The camera reads a QR code the app shows (one of the parts the app splits a long code in,
     * or a whole code): key, account, token, network, password, locale with the check id.
     */
    public void scan(String code) {
        String text = decode(code);
        // a part ends with a line break and starts with its number
        if (text.endsWith("\n") && text.startsWith("1")) {
            qrPart1 = text.substring(1);
            return;
        }
        if (text.endsWith("\n") && text.startsWith("2") && qrPart1 != null) {
            String[] part2 = text.substring(1).split("\n", -1);
            text = qrPart1 + String.join("\n", java.util.Arrays.copyOfRange(part2, 1, part2.length));
        }
        String[] lines = text.split("\n", -1);
        if (lines.length >= 6) {
            join(lines[3], decode(lines[4]), decode(lines[2]), lines[5]);
        }
    }

    /** Joins the network when the password is right, then registers with the cloud. */
    private boolean join(String ssid, String password, String token, String locale) {
        if (ssid == null || password == null || !password.equals(networks.get(ssid))) {
            return false;
        }
        joined = ssid;
        try {
            cloud.registerCamera(CloudServer.CAMERA_ID_PREFIX + mac, model, token, locale);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private void serveAp() {
        byte[] buffer = new byte[4096];
        while (!ap.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ap.receive(packet);
                JsonObject request = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = answer(request);
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                ap.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // closed, or a request that is not JSON: the camera ignores it
            }
        }
    }

    /** request 5: the networks seen; 1: a new key and iv; 3: the credentials, AES with them. */
    private JsonObject answer(JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        int kind = request.get("request").getAsInt();
        if (kind == 5) {
            JsonArray list = new JsonArray();
            int index = 0;
            for (String ssid : networks.keySet()) {
                JsonObject network = new JsonObject();
                network.addProperty("ssid", ssid);
                network.addProperty("bssid", String.format("02:00:00:00:00:%02x", ++index));
                network.addProperty("mode", 2);
                network.addProperty("signal", String.valueOf(90 - 10 * index));
                list.add(network);
            }
            answer.addProperty("mac", mac);
            answer.add("wifilist", list);
        } else if (kind == 1) {
            key = newSecret();
            iv = newSecret();
            answer.addProperty("reply", request.has("public") ? request.get("public").getAsString() : "");
            answer.addProperty("mode", 1);
            answer.addProperty("key", Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
            answer.addProperty("iv", Base64.getEncoder().encodeToString(iv.getBytes(StandardCharsets.UTF_8)));
        } else if (kind == 3 && key != null) {
            String ssid = decrypt(request, "ssid");
            String password = decrypt(request, "password");
            String token = decrypt(request, "token");
            String locale = request.has("locale") ? request.get("locale").getAsString() : "";
            // the camera tries the network, answers, and then registers with the cloud
            boolean joins = ssid != null && password != null && password.equals(networks.get(ssid));
            answer.addProperty("result", joins ? 0 : WRONG_PASSWORD);
            if (joins) {
                new Thread(() -> join(ssid, password, token, locale), "ApCamera-join").start();
            }
        } else {
            answer.addProperty("result", -1);
        }
        return answer;
    }

    private String decrypt(JsonObject request, String field) throws Exception {
        if (!request.has(field) || request.get(field).isJsonNull()) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(request.get(field).getAsString())), StandardCharsets.UTF_8);
    }

    private String newSecret() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append((char) ('a' + random.nextInt(26)));
        }
        return sb.toString();
    }

    /**
     * Undoes the character shift of a QR code's fields: each printable character moved on by
     * length^2 + index * k, wrapping within 33..126; k is carried by the last character.
     */
    private static String decode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length < 2) {
            return "";
        }
        int k = bytes[bytes.length - 1] - MIN_CHAR;
        int length = bytes.length - 1;
        int span = MAX_CHAR - MIN_CHAR + 1;
        for (int i = 0; i < length; i++) {
            int b = bytes[i];
            int shift = length * length + i * k;
            if (b >= MIN_CHAR + shift && b <= MAX_CHAR) {
                bytes[i] = (byte) (b - shift);
            } else if (b >= MIN_CHAR && b <= MAX_CHAR) {
                bytes[i] = (byte) (MAX_CHAR - (shift - (b - MIN_CHAR)) % span);
            }
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
