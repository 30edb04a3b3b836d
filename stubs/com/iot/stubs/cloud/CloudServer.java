/*
 * Stand-in for the vendor's cloud servers (cloud, purchase and push services), which cannot be
 * had. A small HTTP server on 127.0.0.1 with a free port that answers the SDK's account calls for
 * real from a data file: password login (gb) with the account's store users, token login,
 * registration and activation mail, verification codes, password reset (by code, by mobile, by
 * mail), password change, logout and push subscription, and the store page's calls (an
 * account's store tree, device counts of stores, store search by name), and the home screen's
 * device list of a store (gb and ESD forms) and the devices of an account's group (favourites),
 * following and unfollowing a camera (group add/delete), the cameras other accounts share into
 * a store (shares) and ending such a share. A login of an account whose earlier session the IM
 * server holds logs that app out (the session router's kick-off, through the app's command session).
 * It checks every request's Accept-Sign
 * header (SHAUtils.generateSign with the secret of the Accept-AccessKey product key) and the "sig"
 * of the core requests. Mails and SMS it "sends" go to the outbox in its state. Its IM server
 * (ImServer, on the same port over TLS) pushes camera notifications (notifyEvent).
 *
 * Seed data: stubs/cloud-data.json;
 * start() copies it to target/cloud-state.json and keeps the state there. It sets the system
 * property iot.cloud.url, through which the SDK (CLDNS) finds it. The app update check answers
 * from the seed's appVersion (newest version, updateType 1 optional / 2 forced, urlType,
 * description, url); an app at that version or newer gets update type 0. The camera firmware
 * check answers from the seed's firmware (newest per model) and each device's firmwareVersion;
 * the share token batch gives a camera token for a share the asking account holds.
 * A camera's events (events) are listed by time and type in pages, deleted and shown as plain
 * pictures; a clip of its recording becomes a cloud file (files); the cameras behind
 * notifications answer the app's Bms module (/bms/v1/camera/info, a path that module chose).
 * The vendor's web pages that the app opens (webPages: privacy, feedback, message, doorbell
 * setup) are plain pages.
 * The album's cloud files are the seed's files ({fileId, deviceId, account, name, type (100 an
 * MP4 the app downloads as it is), size in bytes, duration and fileTime in ms, createTime,
 * region}): listed, renamed, deleted and shared for their account, downloaded (an MP4 header with
 * the duration, padded to the size) and shown (a solid thumbnail).
 * It also keeps the cameras' settings and reboots (com.iot.stubs.camera.Camera), renames and relays,
 * adds cameras (check ids, wired binding, server time, registerCamera), answers each camera's cloud
 * recording service (services), region list and timeline sections (recordings), private shares, a
 * product key's attributes (productInfo), the GB device info and the RN hot update (rnUpdate).
 */
package com.iot.stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.iot.stubs.camera.Camera;
import com.v2.nhe.common.utils.SHAUtils;
import com.v2.nhe.dns.CLDNS;

import dalrenor.reactnative.hotupdate.UpdateManager2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CloudServer {

    private static final String SECRET_IV = "djhdGFGskjsetfsh";
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final int MIN_PASSWORD = 6;
    private static final int MAX_PASSWORD = 32;
    private static final String PASSWORD_RULE = "password must have " + MIN_PASSWORD + " to " + MAX_PASSWORD + " characters";

    // answer codes, as the app maps them (LoginActivity, LeCamErrorParser, DeviceManager)
    private static final int OK = 0;
    private static final int NOT_ACTIVATED = 10011;
    private static final int GB_WRONG_PASSWORD = 45102;
    private static final int GB_NO_SUCH_USER = 45105;
    private static final int TOKEN_INVALID = 45006;
    private static final int WRONG_PASSWORD = 10005;
    private static final int USERNAME_BLANK = 10002;
    private static final int INVALID_EMAIL = 11011;
    private static final int EMAIL_EXISTS = 11013;
    private static final int EMAIL_NOT_EXIST = 11205;
    private static final int OLD_PASSWORD_WRONG = 11222;
    private static final int PASSWORD_LENGTH = 11008;
    private static final int CODE_WRONG = 11600;
    private static final int CODE_EXPIRED = 11602;
    private static final int MOBILE_EXISTS = 11603;
    private static final int NO_SUCH_USER = 11604;
    private static final int SIG_WRONG = 10003;
    private static final int NO_SUCH_DEVICE = 404;
    private static final int NO_SUCH_PRODUCT = 40401;
    private static final int NO_SUCH_SHARE = 404;
    private static final int NO_RECORDING = 404;
    /** Size of a saved clip per millisecond of recording (512 kbit/s). */
    private static final long CLIP_BYTES_PER_MS = 64;
    private static final int FILE_NOT_FOUND = 30001;
    private static final int SAME_NAME = 20035;

    /**
     * One request: its JSON body and the secret of the product key it was signed with.
     */
    private interface Handler {
        JsonObject handle(JsonObject body, String secret) throws Exception;
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final File stateFile;
    private final JsonObject state;
    private final HttpServer http;
    private final String url;
    private boolean stopped;
    private final ImServer im;
    /**
     * The app's command session (the session router's websocket, which the host's stand-in for the
     * native relay layer opens): hands a message to the app; null while none is up.
     */
    private static volatile Consumer<String> router;
    /**
     * The userToken header of the request being handled (handlers run one at a time).
     */
    private String requestToken = "";
    /**
     * The product key (Accept-AccessKey) of the request being handled: the app's key of the
     * region it serves (domestic or international), or after login the account's.
     */
    private String requestKey;

    /**
     * Starts on a fresh copy of the seed data (target/cloud-state.json) and points the SDK at it.
     */
    public static CloudServer start() throws IOException {
        return start(new File("stubs/cloud-data.json"));
    }

    /**
     * Starts on a fresh copy of seed (target/cloud-state.json) and points the SDK at it.
     */
    public static CloudServer start(File seed) throws IOException {
        File stateFile = new File("target/cloud-state.json");
        Files.copy(seed.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        CloudServer server = new CloudServer(stateFile);
        System.setProperty(CLDNS.CLOUD_URL_PROPERTY, server.getUrl());
        System.setProperty(UpdateManager2.UPDATE_URL_PROPERTY, server.getUrl());
        return server;
    }

    private CloudServer(File stateFile) throws IOException {
        this.stateFile = stateFile;
        this.state = JsonParser.parseString(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        routes.put("/smb/v1/gb/login", this::gbLogin);
        routes.put("/smb/v1/user/logout", this::smbLogout);
        routes.put("/smb/v1/password/forget", this::forgetPassword);
        routes.put("/smb/v1/password/checkVerifyCode", this::checkVerifyCode);
        routes.put("/smb/v1/password/reset", this::resetPassword);
        routes.put("/smb/v1/gb/password/change", this::changePassword);
        routes.put("/core/v1/auth/login", this::cloudLogin);
        routes.put("/oauth/accessToken", this::tokenLogin);
        routes.put("/core/v1/auth/register", this::register);
        routes.put("/core/v1/auth/sendActivateEmail", this::sendActivateEmail);
        routes.put("/core/v1/password/resetByMobile", this::resetPasswordByMobile);
        routes.put("/lecam/service/user/forgotPwd", this::forgotPwd);
        routes.put("/upns/v1/subscribeAll", this::subscribeAll);
        routes.put("/smb/v1/gb/store/list", this::storeList);
        routes.put("/smb/v1/store/deviceCount", this::storeDeviceCount);
        routes.put("/smb/v1/store/query", this::queryStore);
        routes.put("/smb/v1/gb/device/list", this::gbDeviceList);
        routes.put("/device/v1/list", this::deviceList);
        routes.put("/core/v1/app/checkCompatibility", this::checkCompatibility);
        routes.put("/dns/v1/globalDomains", this::globalDomains);
        routes.put("/smb/v1/gb/group/device/list", this::groupDeviceList);
        routes.put("/smb/v1/gb/group/device/add", this::groupDeviceAdd);
        routes.put("/smb/v1/gb/group/device/delete", this::groupDeviceDelete);
        routes.put("/smb/v1/gb/share/device/list", this::sharedDeviceList);
        routes.put("/smb/v1/share/cancel", this::cancelShare);
        routes.put("/device/v1/firmware/checkUpdate", this::checkFirmwareUpdate);
        routes.put("/device/v1/share/tokenBatch", this::shareTokenBatch);
        routes.put("/lecam/v1/region/list", this::regionList);
        routes.put("/lecam/v3/region/list", this::regionList);
        routes.put("/bms/v1/camera/info", this::cameraInfo);
        routes.put("/lecam/v6/timeline/event/list", this::eventList);
        routes.put("/lecam/v2/timeline/events/delete", this::deleteEvents);
        routes.put("/lecam/v1/clip/make", this::makeClip);
        routes.put("/device/v1/share/privateList", this::privateShareList);
        routes.put("/device/v1/share/byBatch", this::shareByBatch);
        routes.put("/core/v1/product/keyInfo", this::productKeyInfo);
        routes.put("/lecam/v3/timeline/section/list", this::sectionList);
        routes.put("/lecam/v4/timeline/section/list", this::sectionList);
        routes.put("/device/v1/checkId", this::checkId);
        routes.put("/device/v1/wired/bind", this::bindWired);
        routes.put("/lecam/service/device/bellWakeUp", this::bellWakeUp);
        routes.put("/lecam/service/device/cancelShare", this::cancelDeviceShare);
        routes.put("/smb/v1/gb/media/control", this::gbMediaControl);
        routes.put("/lecam/service/device/getSetting", this::getSetting);
        routes.put("/lecam/service/device/saveSetting", this::saveSetting);
        routes.put("/lecam/service/device/saveAttributes", this::saveAttributes);
        routes.put("/lecam/service/device/setWaterMark", this::setWaterMark);
        routes.put("/lecam/service/device/reboot", this::reboot);
        routes.put("/smb/v1/gb/device/rename", this::renameDevice);
        routes.put("/lecam/service/device/getRelayIpInfoList", this::relayIpInfoList);
        routes.put("/lecam/service/device/assignRelayIp", this::assignRelayIp);
        Camera.load(state.getAsJsonArray("devices"));
        routes.put("/smb/v1/gb/device/info", this::gbDeviceInfo);
        routes.put("/core/v1/file/storage", this::fileStorage);
        routes.put("/core/v1/file/list", this::fileList);
        routes.put("/core/v1/file/delete", this::fileDelete);
        routes.put("/core/v1/file/rename", this::fileRename);
        routes.put("/core/v1/file/share", this::fileShare);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the IM server answers the TLS connections on the cloud's port (ImServer)
        im = ImServer.start(http.getAddress(), this::imAccount);
        url = "http://127.0.0.1:" + im.getSharedPort();
        http.createContext("/", this::exchange);
        http.createContext("/hotReplace/", this::hotReplace);
        http.createContext("/lecam/v1/event/thumbnail", this::eventThumbnail);
        for (String page : obj(state, "webPages").keySet()) {
            http.createContext(page, this::webPage);
        }
        http.createContext("/core/v1/file/download", this::fileContent);
        http.createContext("/core/v1/file/thumbnail", this::fileContent);
        http.start();
    }

    public String getUrl() {
        return url;
    }

    /** The app's command session is up (session hands a message to the app) or gone (null). */
    public static void connectRouter(Consumer<String> session) {
        router = session;
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
        }
        http.stop(0);
        im.shutdown();
    }

    /**
     * The verification code currently issued to an account name, phone or e-mail, or null.
     */
    public synchronized String verifyCode(String to) {
        JsonObject code = obj(state, "verifyCodes").getAsJsonObject(to);
        return code == null ? null : str(code, "code");
    }

    /**
     * Copy of the mails and SMS sent so far: {to, kind, code|link, time}.
     */
    public synchronized JsonArray outbox() {
        return state.getAsJsonArray("outbox").deepCopy();
    }

    /**
     * Pushes a camera event notification (type, titled title, detected now) over the IM server to
     * every account whose stores hold the device; returns how many connections got it.
     */
    public synchronized int notifyEvent(String deviceId, String type, String title) {
        JsonObject device = deviceById(deviceId);
        if (device == null) {
            return 0;
        }
        int sent = 0;
        for (JsonElement owner : state.getAsJsonArray("accounts")) {
            JsonObject account = owner.getAsJsonObject();
            if (findStore(account, str(device, "storeId")) != null) {
                sent += im.push(str(account, "id"), ImServer.cameraMessage(str(account, "productKey"), deviceId,
                        str(device, "name"), type, title, System.currentTimeMillis()));
            }
        }
        return sent;
    }

    /**
     * The account of an IM connection: a live session token of the app of a known product key.
     */
    private synchronized String imAccount(String token, String productKey) {
        JsonObject account = token == null || secretOf(productKey) == null ? null : accountOfToken(token);
        return account == null ? null : str(account, "id");
    }

    // ---------------------------------------------------------------- transport

    /**
     * Held while the host sets a screen up: on a device an answer takes longer than a screen takes
     * to draw, so no answer reaches a screen that is half set up.
     */
    private static final ReentrantReadWriteLock SCREEN_SETUP = new ReentrantReadWriteLock();

    /** The host sets a screen up: answers wait until resumeAnswers, 10 s at the most. */
    public static void holdAnswers() {
        SCREEN_SETUP.writeLock().lock();
    }

    public static void resumeAnswers() {
        SCREEN_SETUP.writeLock().unlock();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            if (SCREEN_SETUP.readLock().tryLock(10, TimeUnit.SECONDS)) {
                SCREEN_SETUP.readLock().unlock();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = link(path, ImServer.query(exchange.getRequestURI().getRawQuery()));
            } else {
                String body = read(exchange.getRequestBody());
                String accessKey = exchange.getRequestHeaders().getFirst("Accept-AccessKey");
                String time = exchange.getRequestHeaders().getFirst("Accept-Time");
                String sign = exchange.getRequestHeaders().getFirst("Accept-Sign");
                Handler handler = routes.get(path);
                String secret;
                synchronized (this) {
                    secret = secretOf(accessKey);
                }
                if (secret == null || sign == null || !sign.equals(SHAUtils.generateSign(accessKey, time, path, secret, body))) {
                    status = 401;
                    answer = answer(401, "Accept-Sign does not match");
                } else if (handler == null) {
                    status = 404;
                    answer = answer(404, "no such service: " + path);
                } else {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    synchronized (this) {
                        String token = exchange.getRequestHeaders().getFirst("userToken");
                        requestToken = token == null ? "" : token;
                        requestKey = accessKey;
                        answer = handler.handle(json, secret);
                        save();
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = answer(400, "bad request: " + e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The links in the mails the cloud sends: activate an account, set a new password.
     */
    private synchronized JsonObject link(String path, Map<String, String> query) throws IOException {
        JsonObject answer;
        if ("/core/v1/auth/activate".equals(path)) {
            JsonObject account = accountById(take("activationKeys", query.get("key")));
            if (account == null) {
                return answer(NO_SUCH_USER, "unknown or used activation link");
            }
            account.addProperty("activated", true);
            answer = answer(OK, "account activated");
        } else if ("/lecam/service/user/resetPwd".equals(path)) {
            String password = query.get("password");
            if (!passwordOk(password)) {
                return answer(PASSWORD_LENGTH, PASSWORD_RULE);
            }
            JsonObject account = accountById(take("passwordResetKeys", query.get("key")));
            if (account == null) {
                return answer(NO_SUCH_USER, "unknown or used reset link");
            }
            setPassword(account, password);
            answer = answer(OK, "password changed");
        } else if ("/lecam/service/support/getUtcTime".equals(path)) {
            return utcTime();
        } else {
            return answer(404, "no such page: " + path);
        }
        save();
        return answer;
    }

    /**
     * Writes the state file; a stopped server's late requests leave it to the next server.
     */
    private void save() throws IOException {
        if (!stopped) {
            synchronized (Camera.LOCK) {
                Files.write(stateFile.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- business (smb/gb) account

    private JsonObject gbLogin(JsonObject body, String secret) throws Exception {
        String name = str(body, "account");
        if (name.isEmpty()) {
            return answer(USERNAME_BLANK, "account is blank");
        }
        JsonObject account = findAccount(name);
        if (account == null) {
            return answer(GB_NO_SUCH_USER, "user does not exist");
        }
        if (!str(account, "password").equals(str(body, "password"))) {
            return answer(GB_WRONG_PASSWORD, "wrong password");
        }
        if (!account.get("activated").getAsBoolean()) {
            return answer(NOT_ACTIVATED, "account is not activated");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(account, "id"));
        data.addProperty("username", str(account, "username"));
        data.addProperty("name", str(account, "name"));
        data.addProperty("phone", str(account, "phone"));
        data.addProperty("email", str(account, "email"));
        data.addProperty("token", issueToken(account, null, "user"));
        kickOff(account);
        data.addProperty("productKey", str(account, "productKey"));
        data.addProperty("qrcode", str(account, "qrcode"));
        data.addProperty("secert", encryptSecret(str(account, "productSecret"), str(body, "timestamp") + name));
        JsonArray list = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("stores")) {
            JsonObject store = element.getAsJsonObject().deepCopy();
            JsonObject tree = listed(account, element.getAsJsonObject().getAsJsonObject("storeTree"));
            store.add("storeTree", tree);
            JsonObject virtualUser = store.getAsJsonObject("virtualUser");
            virtualUser.addProperty("token", str(tree, "userToken"));
            virtualUser.addProperty("shortToken", str(tree, "shortToken"));
            list.add(store);
        }
        data.add("storeVirUsrList", list);
        return ok(data);
    }

    /**
     * A new login of the account: the apps whose live sessions of the account the IM server holds
     * (each with an earlier token) are told through their command session that the account logged
     * in on another device, as the session router tells it (KickOffLine, code K1, naming those
     * tokens). The message reaches the app a moment later, as over a network.
     */
    private void kickOff(JsonObject account) {
        List<String> tokens = im.tokensOf(str(account, "id"));
        tokens.removeIf(token -> session(token) == null);
        Consumer<String> session = router;
        if (tokens.isEmpty() || session == null) {
            return;
        }
        JsonObject content = new JsonObject();
        content.addProperty("userName", str(account, "username"));
        content.add("tokens", gson.toJsonTree(tokens));
        content.addProperty("code", "K1");
        JsonObject message = new JsonObject();
        message.addProperty("type", "KickOffLine");
        message.addProperty("from", "server");
        message.addProperty("content", content.toString());
        Thread thread = new Thread(() -> session.accept(message.toString()), "session router");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Ends every session of the account.
     */
    private JsonObject smbLogout(JsonObject body, String secret) {
        JsonObject account = findAccount(str(body, "account"));
        if (account == null) {
            return answer(GB_NO_SUCH_USER, "user does not exist");
        }
        dropTokens(account, null);
        return answer(OK, "ok");
    }

    private JsonObject forgetPassword(JsonObject body, String secret) {
        String name = str(body, "account");
        if (findAccount(name) == null) {
            return answer(NO_SUCH_USER, "user does not exist");
        }
        issueVerifyCode(name);
        return answer(OK, "verification code sent");
    }

    private JsonObject checkVerifyCode(JsonObject body, String secret) {
        String name = str(body, "account");
        JsonObject answer = new JsonObject();
        if (findAccount(name) == null) {
            answer.addProperty("code", String.valueOf(NO_SUCH_USER));
            answer.addProperty("msg", "user does not exist");
            return answer;
        }
        int check = checkCode(name, str(body, "verifyCode"));
        JsonObject data = new JsonObject();
        data.addProperty("valided", check != CODE_WRONG);
        data.addProperty("expire", check == CODE_EXPIRED);
        answer.addProperty("code", "0");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private JsonObject resetPassword(JsonObject body, String secret) {
        String name = str(body, "account");
        JsonObject account = findAccount(name);
        if (account == null) {
            return answer(NO_SUCH_USER, "user does not exist");
        }
        return resetWithCode(account, name, str(body, "verifyCode"), str(body, "password"));
    }

    /**
     * token is the real user's token of the login.
     */
    private JsonObject changePassword(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token invalid");
        }
        if (!str(account, "password").equals(str(body, "password"))) {
            return answer(OLD_PASSWORD_WRONG, "old password is wrong");
        }
        if (!passwordOk(str(body, "newPassword"))) {
            return answer(PASSWORD_LENGTH, PASSWORD_RULE);
        }
        setPassword(account, str(body, "newPassword"));
        return answer(OK, "ok");
    }

    // ---------------------------------------------------------------- cloud (core/oauth) account

    private JsonObject cloudLogin(JsonObject body, String secret) throws Exception {
        if (!sigOk(body, secret, false)) {
            return cloudAnswer(SIG_WRONG, "sig does not match");
        }
        JsonObject account = findAccount(str(body, "email"));
        if (account == null) {
            return cloudAnswer(EMAIL_NOT_EXIST, "user does not exist");
        }
        if (!str(account, "password").equals(str(body, "password"))) {
            return cloudAnswer(WRONG_PASSWORD, "wrong password");
        }
        if (!account.get("activated").getAsBoolean()) {
            return cloudAnswer(NOT_ACTIVATED, "account is not activated");
        }
        String token = issueToken(account, null, "user");
        kickOff(account);
        return loginAnswer(account, token);
    }

    private JsonObject tokenLogin(JsonObject body, String secret) throws Exception {
        if (!sigOk(body, secret, false)) {
            return cloudAnswer(SIG_WRONG, "sig does not match");
        }
        String token = str(body, "access_token");
        JsonObject account = accountOfToken(token);
        if (account == null) {
            return cloudAnswer(TOKEN_INVALID, "token invalid");
        }
        return loginAnswer(account, token);
    }

    /**
     * By e-mail (activated through the mailed link) or by mobile with a verification code
     * (activated at once). The new account gets one store of its own.
     */
    private JsonObject register(JsonObject body, String secret) throws Exception {
        if (!sigOk(body, secret, false)) {
            return cloudAnswer(SIG_WRONG, "sig does not match");
        }
        String email = str(body, "email");
        String mobile = str(body, "mobile");
        String password = str(body, "password");
        if (mobile.isEmpty() && !email.contains("@")) {
            return cloudAnswer(INVALID_EMAIL, "invalid e-mail");
        }
        if (!email.isEmpty() && findAccount(email) != null) {
            return cloudAnswer(EMAIL_EXISTS, "e-mail already registered");
        }
        if (!mobile.isEmpty() && findAccount(mobile) != null) {
            return cloudAnswer(MOBILE_EXISTS, "mobile already registered");
        }
        if (!passwordOk(password)) {
            return cloudAnswer(PASSWORD_LENGTH, PASSWORD_RULE);
        }
        if (!mobile.isEmpty()) {
            int check = checkCode(mobile, str(body, "check_code"));
            if (check != OK) {
                return cloudAnswer(check, "verification code is wrong or expired");
            }
            obj(state, "verifyCodes").remove(mobile);
        }
        JsonObject account = newAccount(str(body, "username"), email, mobile, password, str(body, "client_id"), secret);
        account.addProperty("activated", "true".equals(str(body, "direct_activate")));
        if ("1".equals(str(body, "is_send_email"))) {
            sendActivationMail(account);
        }
        JsonObject answer = cloudAnswer(OK, null);
        answer.addProperty("email", email);
        answer.addProperty("mobile", mobile);
        answer.addProperty("status", account.get("activated").getAsBoolean() ? 1 : 0);
        answer.addProperty("space", 0);
        return answer;
    }

    private JsonObject sendActivateEmail(JsonObject body, String secret) throws Exception {
        if (!sigOk(body, secret, false)) {
            return cloudAnswer(SIG_WRONG, "sig does not match");
        }
        JsonObject account = findAccount(str(body, "email"));
        if (account == null) {
            return cloudAnswer(EMAIL_NOT_EXIST, "e-mail is not registered");
        }
        if (!account.get("activated").getAsBoolean()) {
            sendActivationMail(account);
        }
        return cloudAnswer(OK, null);
    }

    private JsonObject resetPasswordByMobile(JsonObject body, String secret) throws Exception {
        if (!sigOk(body, secret, true)) {
            return cloudAnswer(SIG_WRONG, "sig does not match");
        }
        String mobile = str(body, "mobile");
        JsonObject account = findAccount(mobile);
        if (account == null) {
            return cloudAnswer(NO_SUCH_USER, "user does not exist");
        }
        JsonObject answer = resetWithCode(account, mobile, str(body, "check_code"), str(body, "password"));
        return cloudAnswer(answer.get("code").getAsInt(), str(answer, "msg"));
    }

    /**
     * Sent encrypted (encrypt_text); mails a link that sets a new password.
     */
    private JsonObject forgotPwd(JsonObject body, String secret) throws Exception {
        JsonObject request = JsonParser.parseString(decryptText(str(body, "encrypt_text"), secret)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        JsonObject account = findAccount(str(request, "email"));
        if (account == null || !str(request, "email").contains("@")) {
            answer.addProperty("failflag", EMAIL_NOT_EXIST);
            answer.addProperty("failmsg", "e-mail is not registered");
            return answer;
        }
        String key = newKey();
        obj(state, "passwordResetKeys").addProperty(key, str(account, "id"));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", str(account, "email"));
        mail.addProperty("kind", "reset-password");
        mail.addProperty("link", url + "/lecam/service/user/resetPwd?key=" + key + "&password=");
        send(mail);
        answer.addProperty("failflag", 0);
        answer.addProperty("failmsg", "0");
        return answer;
    }

    private JsonObject subscribeAll(JsonObject body, String secret) {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("app_id", str(body, "app_id"));
        subscription.addProperty("platform", body.has("platform") ? body.get("platform").getAsInt() : 0);
        subscription.addProperty("enable", body.has("enable") && body.get("enable").getAsBoolean());
        JsonObject account = accountOfToken(str(body, "token"));
        subscription.addProperty("account", account == null ? "" : str(account, "id"));
        obj(state, "subscriptions").add(str(body, "src_id"), subscription);
        return answer(OK, "ok");
    }

    // ---------------------------------------------------------------- stores of the logged-in account

    /**
     * [the store storeId with its child stores], each store with a session of its virtual user.
     */
    private JsonObject storeList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(requestToken);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonObject store = findStore(account, str(body, "storeId"));
        if (store == null) {
            return answer(OK, "ok");
        }
        JsonArray data = new JsonArray();
        data.add(listed(account, store));
        return ok(data);
    }

    /**
     * [{key: storeId, value: {pcDeviceCount}}] for the store storeId and every store under it, or
     * for each store of storeIds.
     */
    private JsonObject storeDeviceCount(JsonObject body, String secret) {
        JsonObject account = accountOfToken(requestToken);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray data = new JsonArray();
        if (body.has("storeIds")) {
            for (JsonElement id : body.getAsJsonArray("storeIds")) {
                JsonObject store = findStore(account, id.getAsString());
                if (store != null) {
                    countDevices(account, store);
                    data.add(deviceCount(store));
                }
            }
        } else {
            JsonObject store = findStore(account, str(body, "storeId"));
            if (store != null) {
                countDevices(account, store);
                addDeviceCounts(store, data);
            }
        }
        return ok(data);
    }

    /**
     * The account's stores whose name contains storeName (any case), with their child stores.
     */
    private JsonObject queryStore(JsonObject body, String secret) {
        JsonObject account = accountOfToken(requestToken);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : account.getAsJsonArray("stores")) {
            addMatches(account, element.getAsJsonObject().getAsJsonObject("storeTree"), str(body, "storeName").toLowerCase(), data);
        }
        return ok(data);
    }

    private void addMatches(JsonObject account, JsonObject node, String name, JsonArray found) {
        if (!name.isEmpty() && str(node, "storeName").toLowerCase().contains(name)) {
            found.add(listed(account, node));
        }
        for (JsonElement child : node.getAsJsonArray("child")) {
            addMatches(account, child.getAsJsonObject(), name, found);
        }
    }

    /**
     * A copy of the store node as listed: with its camera counts, each store of it with a session
     * of its virtual user.
     */
    private JsonObject listed(JsonObject account, JsonObject node) {
        countDevices(account, node);
        JsonObject store = node.deepCopy();
        issueStoreTokens(account, store);
        return store;
    }

    private static JsonObject findStore(JsonObject account, String storeId) {
        for (JsonElement element : account.getAsJsonArray("stores")) {
            JsonObject store = findInTree(element.getAsJsonObject().getAsJsonObject("storeTree"), storeId);
            if (store != null) {
                return store;
            }
        }
        return null;
    }

    private static JsonObject findInTree(JsonObject node, String storeId) {
        if (str(node, "storeId").equals(storeId)) {
            return node;
        }
        for (JsonElement child : node.getAsJsonArray("child")) {
            JsonObject store = findInTree(child.getAsJsonObject(), storeId);
            if (store != null) {
                return store;
            }
        }
        return null;
    }

    private static void addDeviceCounts(JsonObject node, JsonArray counts) {
        counts.add(deviceCount(node));
        for (JsonElement child : node.getAsJsonArray("child")) {
            addDeviceCounts(child.getAsJsonObject(), counts);
        }
    }

    /**
     * Puts the number of cameras in the store node and the stores under it (its own and those
     * shared into it) into each node's devicecount; returns the node's.
     */
    private int countDevices(JsonObject account, JsonObject node) {
        String storeId = str(node, "storeId");
        int count = devicesOf(account, storeId).size() + sharedInto(account, storeId).size();
        for (JsonElement child : node.getAsJsonArray("child")) {
            count += countDevices(account, child.getAsJsonObject());
        }
        node.addProperty("devicecount", count);
        return count;
    }

    /**
     * The store's devicecount, its own devices and those of the stores under it.
     */
    private static JsonObject deviceCount(JsonObject node) {
        JsonObject value = new JsonObject();
        value.addProperty("pcDeviceCount", node.get("devicecount").getAsInt());
        JsonObject count = new JsonObject();
        count.addProperty("key", str(node, "storeId"));
        count.add("value", value);
        return count;
    }

    // ---------------------------------------------------------------- devices of a store

    /**
     * The devices of the store of the request's session (a store's virtual user, userToken), or
     * of storeId for a session without a store, then the cameras other accounts share into that
     * store (with their shareId); token is the real user's token of the login. star 1 marks a
     * device one of the account's groups holds (followed).
     */
    private JsonObject gbDeviceList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        JsonObject session = session(requestToken);
        if (account == null || session == null || !str(session, "account").equals(str(account, "id"))) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        String storeId = str(session, "storeId").isEmpty() ? str(body, "storeId") : str(session, "storeId");
        JsonArray data = new JsonArray();
        List<JsonObject> listed = devicesOf(account, storeId);
        listed.addAll(sharedInto(account, storeId));
        for (JsonObject device : listed) {
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceId", str(device, "deviceId"));
            entry.addProperty("id", str(device, "deviceId"));
            entry.addProperty("type", 0);
            entry.addProperty("name", str(device, "name"));
            entry.addProperty("deviceName", str(device, "name"));
            entry.addProperty("onlineStatus", device.get("online").getAsBoolean() ? "available" : "offline");
            entry.addProperty("model", str(device, "model"));
            entry.addProperty("token", requestToken);
            entry.addProperty("star", inGroup(account, str(device, "deviceId")) ? 1 : 0);
            entry.addProperty("createTime", createdSeconds(device));
            entry.addProperty("hasPackage", inService(str(device, "deviceId")) ? 1 : 0);
            entry.addProperty("entryId", storeId);
            entry.addProperty("channelId", "");
            entry.addProperty("shareId", shareIdOf(account, storeId, str(device, "deviceId")));
            entry.addProperty("status", inService(str(device, "deviceId")) ? "1" : "0");
            data.add(entry);
        }
        return ok(data);
    }

    /**
     * The device list (ESD form, failflag) of the user whose session the request carries: the
     * devices of its store, then the cameras other accounts share into that store, each with its
     * share id (shareid) and as a private share (shareStatus 3); only deviceId, if the request
     * names one.
     */
    private JsonObject deviceList(JsonObject body, String secret) {
        JsonObject session = session(requestToken);
        JsonObject answer = new JsonObject();
        if (session == null) {
            answer.addProperty("failflag", TOKEN_INVALID);
            answer.addProperty("failmsg", "token is invalid");
            return answer;
        }
        JsonObject account = accountById(str(session, "account"));
        List<JsonObject> listed = devicesOf(account, str(session, "storeId"));
        listed.addAll(sharedInto(account, str(session, "storeId")));
        JsonArray list = new JsonArray();
        for (JsonObject device : listed) {
            if (body.has("deviceId") && !str(body, "deviceId").equals(str(device, "deviceId"))) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceid", str(device, "deviceId"));
            String shareId = shareIdOf(account, str(session, "storeId"), str(device, "deviceId"));
            if (!shareId.isEmpty()) {
                entry.addProperty("shareid", shareId);
                entry.addProperty("shareStatus", "3");
            }
            entry.addProperty("devicename", str(device, "name"));
            entry.addProperty("onlineStatus", device.get("online").getAsBoolean() ? "available" : "offline");
            entry.addProperty("deviceStatus", Camera.find(str(device, "deviceId")).getPower());
            entry.addProperty("modelId", str(device, "model"));
            entry.addProperty("serialNumber", str(device, "serialNumber"));
            entry.addProperty("createtime", createdSeconds(device));
            addService(entry, str(device, "deviceId"));
            entry.addProperty("aliveStatus", "true".equals(str(device, "sleeping")) ? "available" : "");
            entry.addProperty("comment", "['FEATURE':" + (device.has("ptz") ? 16 : 0) + ",'HWDID':'" + str(device, "serialNumber") + "']");
            // what the camera supports (commands, SD card) and what its model detects
            JsonObject supportValues = JsonParser.parseString(Camera.find(str(device, "deviceId")).getSupportValues()).getAsJsonObject();
            if (state.has("capabilities") && obj(state, "capabilities").has(str(device, "model"))) {
                obj(obj(state, "capabilities"), str(device, "model")).entrySet().forEach(e -> supportValues.add(e.getKey(), e.getValue()));
            }
            entry.add("supportValues", supportValues);
            String settingValues = Camera.find(str(device, "deviceId")).getSettingValues();
            if (settingValues != null) {
                entry.add("settingValues", JsonParser.parseString(settingValues));
            }
            list.add(entry);
        }
        answer.addProperty("failflag", 0);
        answer.addProperty("failmsg", "0");
        answer.add("devicelist", list);
        return answer;
    }

    /**
     * The devices of the account's device group groupId ("-1" its favourites; token is the real
     * user's token of the login, orgId its user id), each named and with the request's session
     * token; a camera shared with the account carries its shareId, the account's own have none.
     */
    private JsonObject groupDeviceList(JsonObject body, String secret) {
        JsonObject account = groupAccount(body);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (!str(group, "account").equals(str(account, "id")) || !str(group, "groupId").equals(str(body, "groupId"))) {
                continue;
            }
            for (JsonElement id : group.getAsJsonArray("devices")) {
                for (JsonElement item : state.getAsJsonArray("devices")) {
                    JsonObject device = item.getAsJsonObject();
                    if (str(device, "deviceId").equals(id.getAsString()) && maySee(account, device)) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("deviceId", str(device, "deviceId"));
                        entry.addProperty("deviceName", str(device, "name"));
                        entry.addProperty("shareId", shareIdOf(account, null, str(device, "deviceId")));
                        entry.addProperty("token", requestToken);
                        data.add(entry);
                    }
                }
            }
        }
        return ok(data);
    }

    /**
     * Follows a camera: puts deviceId into the account's group groupId (made when missing; token is
     * the real user's token, orgId its user id). The camera must stand in one of the account's
     * stores or be shared with it.
     */
    private JsonObject groupDeviceAdd(JsonObject body, String secret) {
        JsonObject account = groupAccount(body);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        String deviceId = str(body, "deviceId");
        JsonObject device = deviceById(deviceId);
        if (device == null || !maySee(account, device)) {
            return answer(NO_SUCH_DEVICE, "no such device");
        }
        JsonObject group = groupOf(account, str(body, "groupId"));
        if (group == null) {
            group = new JsonObject();
            group.addProperty("account", str(account, "id"));
            group.addProperty("groupId", str(body, "groupId"));
            group.addProperty("groupName", "-1".equals(str(body, "groupId")) ? "Favourites" : str(body, "groupId"));
            group.add("devices", new JsonArray());
            state.getAsJsonArray("groups").add(group);
        }
        if (!group.getAsJsonArray("devices").contains(new JsonPrimitive(deviceId))) {
            group.getAsJsonArray("devices").add(deviceId);
        }
        return answer(OK, "ok");
    }

    /**
     * Unfollows a camera: takes deviceId out of the account's group groupId.
     */
    private JsonObject groupDeviceDelete(JsonObject body, String secret) {
        JsonObject account = groupAccount(body);
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonObject group = groupOf(account, str(body, "groupId"));
        if (group != null) {
            group.getAsJsonArray("devices").remove(new JsonPrimitive(str(body, "deviceId")));
        }
        return answer(OK, "ok");
    }

    /**
     * The cameras of the shares shareIds (a JSON array text) that are shared with the account of
     * the session token.
     */
    private JsonObject sharedDeviceList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray shareIds = JsonParser.parseString(str(body, "shareIds")).getAsJsonArray();
        JsonArray data = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            JsonObject device = deviceById(str(share, "deviceId"));
            if (!str(share, "account").equals(str(account, "id")) || !shareIds.contains(share.get("shareId")) || device == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceId", str(device, "deviceId"));
            entry.addProperty("deviceName", str(device, "name"));
            entry.addProperty("deviceStatus", Camera.find(str(device, "deviceId")).getPower());
            entry.addProperty("onlineStatus", device.get("online").getAsBoolean() ? "available" : "offline");
            entry.addProperty("hasService", inService(str(device, "deviceId")) ? "1" : "0");
            entry.addProperty("serialNumber", str(device, "serialNumber"));
            entry.addProperty("deviceType", str(device, "model"));
            entry.addProperty("comment", "['FEATURE':0,'HWDID':'" + str(device, "serialNumber") + "']");
            data.add(entry);
        }
        return ok(data);
    }

    /**
     * Ends the share shareId of the camera deviceId into the account's store storeId (token is the
     * real user's token); the camera also leaves the account's groups.
     */
    private JsonObject cancelShare(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray shares = state.getAsJsonArray("shares");
        for (int i = 0; i < shares.size(); i++) {
            JsonObject share = shares.get(i).getAsJsonObject();
            if (str(share, "shareId").equals(str(body, "shareId")) && str(share, "account").equals(str(account, "id"))
                    && str(share, "storeId").equals(str(body, "storeId")) && str(share, "deviceId").equals(str(body, "deviceId"))) {
                shares.remove(i);
                for (JsonElement element : state.getAsJsonArray("groups")) {
                    JsonObject group = element.getAsJsonObject();
                    if (str(group, "account").equals(str(account, "id"))) {
                        group.getAsJsonArray("devices").remove(share.get("deviceId"));
                    }
                }
                return answer(OK, "ok");
            }
        }
        return answer(NO_SUCH_SHARE, "no such share");
    }

    /**
     * The account of a group call: token is the real user's token of the login, orgId its user id.
     */
    private JsonObject groupAccount(JsonObject body) {
        JsonObject account = accountOfToken(str(body, "token"));
        return account == null || !str(account, "id").equals(str(body, "orgId")) ? null : account;
    }

    /**
     * Whether the camera stands in one of the account's stores or is shared with it.
     */
    private boolean maySee(JsonObject account, JsonObject device) {
        return findStore(account, str(device, "storeId")) != null || !shareIdOf(account, null, str(device, "deviceId")).isEmpty();
    }

    private JsonObject groupOf(JsonObject account, String groupId) {
        for (JsonElement element : state.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (str(group, "account").equals(str(account, "id")) && str(group, "groupId").equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Whether one of the account's groups holds the device.
     */
    private boolean inGroup(JsonObject account, String deviceId) {
        for (JsonElement element : state.getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            if (str(group, "account").equals(str(account, "id")) && group.getAsJsonArray("devices").contains(new JsonPrimitive(deviceId))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject deviceById(String deviceId) {
        for (JsonElement element : state.getAsJsonArray("devices")) {
            if (str(element.getAsJsonObject(), "deviceId").equals(deviceId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The cameras other accounts share into the account's store storeId.
     */
    private List<JsonObject> sharedInto(JsonObject account, String storeId) {
        List<JsonObject> devices = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            JsonObject device = deviceById(str(share, "deviceId"));
            if (str(share, "account").equals(str(account, "id")) && str(share, "storeId").equals(storeId) && device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * The id of the share of the camera with the account (into storeId, or any of its stores when
     * storeId is null), or "" when it is not shared with it.
     */
    private String shareIdOf(JsonObject account, String storeId, String deviceId) {
        for (JsonElement element : state.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            if (str(share, "account").equals(str(account, "id")) && str(share, "deviceId").equals(deviceId)
                    && (storeId == null || str(share, "storeId").equals(storeId))) {
                return str(share, "shareId");
            }
        }
        return "";
    }

    /**
     * The devices of the data file that stand in the account's store storeId.
     */
    private List<JsonObject> devicesOf(JsonObject account, String storeId) {
        List<JsonObject> devices = new ArrayList<>();
        if (account == null || findStore(account, storeId) == null) {
            return devices;
        }
        for (JsonElement element : state.getAsJsonArray("devices")) {
            if (storeId.equals(str(element.getAsJsonObject(), "storeId"))) {
                devices.add(element.getAsJsonObject());
            }
        }
        return devices;
    }

    // ---------------------------------------------------------------- accounts, tokens, codes

    private JsonObject findAccount(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (name.equalsIgnoreCase(str(account, "username")) || name.equals(str(account, "phone"))
                    || name.equalsIgnoreCase(str(account, "email"))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject accountById(String id) {
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The session a token stands for ({account, storeId, kind, time; deviceId of a share}), or null.
     */
    public synchronized JsonObject session(String token) {
        return token.isEmpty() ? null : obj(state, "tokens").getAsJsonObject(token);
    }

    private JsonObject accountOfToken(String token) {
        JsonObject info = session(token);
        return info == null ? null : accountById(str(info, "account"));
    }

    private JsonObject newAccount(String username, String email, String mobile, String password, String productKey, String productSecret) {
        long id = 10000;
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            id = Math.max(id, Long.parseLong(str(element.getAsJsonObject(), "id")));
        }
        id++;
        String storeId = "S" + id + "01";
        JsonObject account = new JsonObject();
        account.addProperty("id", String.valueOf(id));
        account.addProperty("username", username.isEmpty() || "Undefined".equals(username) ? (email.isEmpty() ? mobile : email) : username);
        account.addProperty("name", str(account, "username"));
        account.addProperty("phone", mobile);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("productKey", productKey);
        account.addProperty("productSecret", productSecret);
        account.addProperty("qrcode", "qr-" + id);
        JsonObject tree = new JsonObject();
        tree.addProperty("storeId", storeId);
        tree.addProperty("storeName", str(account, "username") + " store");
        tree.addProperty("tag", String.valueOf(id * 100 + 1));
        tree.addProperty("parentId", "0");
        tree.addProperty("unifiedId", "u-" + storeId);
        tree.addProperty("username", "u" + id + "_" + storeId.toLowerCase());
        tree.addProperty("virtualUserPK", productKey);
        tree.addProperty("devicecount", 0);
        tree.add("child", new JsonArray());
        JsonObject virtualUser = new JsonObject();
        virtualUser.addProperty("storeId", storeId);
        virtualUser.addProperty("unifiedId", "u-" + storeId);
        virtualUser.addProperty("username", str(tree, "username"));
        virtualUser.addProperty("password", newKey());
        JsonObject store = new JsonObject();
        store.add("virtualUser", virtualUser);
        store.add("storeTree", tree);
        JsonArray stores = new JsonArray();
        stores.add(store);
        account.add("stores", stores);
        state.getAsJsonArray("accounts").add(account);
        return account;
    }

    /**
     * The product secret of a product key: the listed products and the accounts' own keys.
     */
    private String secretOf(String productKey) {
        if (productKey == null) {
            return null;
        }
        JsonElement secret = obj(state, "products").get(productKey);
        if (secret != null) {
            return secret.getAsString();
        }
        for (JsonElement element : state.getAsJsonArray("accounts")) {
            if (productKey.equals(str(element.getAsJsonObject(), "productKey"))) {
                return str(element.getAsJsonObject(), "productSecret");
            }
        }
        return null;
    }

    /**
     * A session token; kind user (the real user), store (a store's virtual user) or short (the
     * short form of a store's token that devices carry).
     */
    private String issueToken(JsonObject account, String storeId, String kind) {
        String token = "short".equals(kind) ? newKey().substring(0, 12) : newKey();
        JsonObject info = new JsonObject();
        info.addProperty("account", str(account, "id"));
        info.addProperty("storeId", storeId == null ? "" : storeId);
        info.addProperty("kind", kind);
        info.addProperty("productKey", requestKey);
        info.addProperty("time", System.currentTimeMillis());
        obj(state, "tokens").add(token, info);
        return token;
    }

    /**
     * Gives each store of the tree a session of its virtual user (userToken, shortToken).
     */
    private void issueStoreTokens(JsonObject account, JsonObject node) {
        node.addProperty("userToken", issueToken(account, str(node, "storeId"), "store"));
        node.addProperty("shortToken", issueToken(account, str(node, "storeId"), "short"));
        for (JsonElement child : node.getAsJsonArray("child")) {
            issueStoreTokens(account, child.getAsJsonObject());
        }
    }

    /** Ends the account's sessions of the given kind, or all of them when kind is null. */
    private void dropTokens(JsonObject account, String kind) {
        String id = str(account, "id");
        JsonObject tokens = obj(state, "tokens");
        for (String token : tokens.keySet().toArray(new String[0])) {
            JsonObject info = tokens.getAsJsonObject(token);
            if (id.equals(str(info, "account")) && (kind == null || kind.equals(str(info, "kind")))) {
                tokens.remove(token);
            }
        }
    }

    /**
     * A new password ends the real user's sessions; the stores' virtual users are accounts of their
     * own and keep theirs.
     */
    private void setPassword(JsonObject account, String password) {
        account.addProperty("password", password);
        dropTokens(account, "user");
    }

    private JsonObject resetWithCode(JsonObject account, String codeOwner, String code, String password) {
        int check = checkCode(codeOwner, code);
        if (check != OK) {
            return answer(check, "verification code is wrong or expired");
        }
        if (!passwordOk(password)) {
            return answer(PASSWORD_LENGTH, PASSWORD_RULE);
        }
        obj(state, "verifyCodes").remove(codeOwner);
        setPassword(account, password);
        return answer(OK, "ok");
    }

    private void issueVerifyCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject info = new JsonObject();
        info.addProperty("code", code);
        info.addProperty("expires", System.currentTimeMillis() + CODE_LIFETIME_MS);
        obj(state, "verifyCodes").add(to, info);
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        message.addProperty("kind", "verify-code");
        message.addProperty("code", code);
        send(message);
    }

    /**
     * OK, CODE_WRONG (none issued or a different one) or CODE_EXPIRED.
     */
    private int checkCode(String to, String code) {
        JsonObject info = obj(state, "verifyCodes").getAsJsonObject(to);
        if (info == null || !str(info, "code").equals(code)) {
            return CODE_WRONG;
        }
        return info.get("expires").getAsLong() < System.currentTimeMillis() ? CODE_EXPIRED : OK;
    }

    private void sendActivationMail(JsonObject account) {
        String key = newKey();
        obj(state, "activationKeys").addProperty(key, str(account, "id"));
        JsonObject mail = new JsonObject();
        mail.addProperty("to", str(account, "email"));
        mail.addProperty("kind", "activate");
        mail.addProperty("link", url + "/core/v1/auth/activate?key=" + key);
        send(mail);
    }

    private void send(JsonObject message) {
        message.addProperty("time", System.currentTimeMillis());
        state.getAsJsonArray("outbox").add(message);
    }

    /**
     * Removes and returns the account id a mailed key stands for.
     */
    private String take(String keys, String key) {
        JsonElement id = key == null ? null : obj(state, keys).remove(key);
        return id == null ? null : id.getAsString();
    }

    private JsonObject loginAnswer(JsonObject account, String token) {
        JsonObject answer = cloudAnswer(OK, null);
        answer.addProperty("token", token);
        answer.addProperty("unified_id", "u-" + str(account, "id"));
        answer.addProperty("username", str(account, "username"));
        answer.addProperty("email", str(account, "email"));
        answer.addProperty("mobile", str(account, "phone"));
        return answer;
    }

    // ---------------------------------------------------------------- app update

    /**
     * The newest app version (ESD form, failflag) when it is newer than the asking app's version,
     * else update type 0.
     */
    private JsonObject checkCompatibility(JsonObject body, String secret) throws Exception {
        JsonObject answer = new JsonObject();
        if (!sigOk(body, secret, false)) {
            answer.addProperty("failflag", SIG_WRONG);
            answer.addProperty("failmsg", "sig does not match");
            return answer;
        }
        JsonObject latest = state.getAsJsonObject("appVersion");
        answer.addProperty("failflag", OK);
        answer.addProperty("failmsg", "0");
        if (latest == null || compareVersions(str(latest, "version"), str(body, "version")) <= 0) {
            answer.addProperty("version", str(body, "version"));
            answer.addProperty("updatetype", 0);
            return answer;
        }
        answer.addProperty("version", str(latest, "version"));
        answer.addProperty("updatetype", latest.get("updateType").getAsInt());
        answer.addProperty("urltype", latest.get("urlType").getAsInt());
        answer.addProperty("url", str(latest, "url"));
        answer.addProperty("clientDesc", str(latest, "description"));
        answer.addProperty("checksum", "");
        return answer;
    }

    /**
     * {code: 200, data: {addresses: {china: [...], abroad: [...]}}}: where each service of the SDK
     * is, which is here for all of them (the IM server shares this port).
     */
    private JsonObject globalDomains(JsonObject body, String secret) {
        JsonArray domains = new JsonArray();
        for (String service : new String[]{"cloud", "purchase", "soul", "pay", "lecam", "dns", "cas", "update", "upns", "im", "lookup", "stun", "turn"}) {
            JsonObject domain = new JsonObject();
            domain.addProperty("name", service);
            domain.addProperty("domain", url);
            domains.add(domain);
        }
        JsonObject addresses = new JsonObject();
        addresses.add("china", domains);
        addresses.add("abroad", domains);
        JsonObject data = new JsonObject();
        data.add("addresses", addresses);
        JsonObject answer = answer(200, "ok");
        answer.add("data", data);
        return answer;
    }

    /**
     * Compares dotted version numbers ("1.0.7") part by part; a missing part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- camera firmware, share tokens

    /**
     * The firmware updates of the cameras deviceIds that the session (token) may see, in the order
     * asked: a camera whose model has a newer firmware in the seed's firmware (version, url,
     * checksum, force) than the one it runs (firmwareVersion) gets it, updateType Available or
     * ForceUpdate; the others get NotAvailable.
     */
    private JsonObject checkFirmwareUpdate(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray infos = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("deviceIds")) {
            JsonObject device = deviceById(id.getAsString());
            if (device == null || !maySee(account, device)) {
                continue;
            }
            JsonObject firmware = obj(state, "firmware").getAsJsonObject(str(device, "model"));
            JsonObject info = new JsonObject();
            info.addProperty("srcId", id.getAsString());
            if (firmware != null && !str(device, "firmwareVersion").isEmpty()
                    && compareVersions(str(firmware, "version"), str(device, "firmwareVersion")) > 0) {
                info.addProperty("newServiceVersion", str(firmware, "version"));
                info.addProperty("serviceType", 1);
                info.addProperty("updateUrl", str(firmware, "url"));
                info.addProperty("checksum", str(firmware, "checksum"));
                info.addProperty("updateType", firmware.has("force") && firmware.get("force").getAsBoolean() ? "ForceUpdate" : "Available");
            } else {
                info.addProperty("updateType", "NotAvailable");
            }
            infos.add(info);
        }
        JsonObject answer = answer(OK, "ok");
        answer.add("deviceUpdateInfos", infos);
        return answer;
    }

    /**
     * A token for each share of data ({accessToken, shareId}): the share must be held by the
     * account of the accessToken's session. The token is a session of that account in the store
     * the camera is shared into, bound to the camera. Code "200", or "403" when one share is not
     * held.
     */
    private JsonObject shareTokenBatch(JsonObject body, String secret) {
        JsonArray data = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("data")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject account = accountOfToken(str(item, "accessToken"));
            JsonObject share = null;
            for (JsonElement held : state.getAsJsonArray("shares")) {
                if (account != null && str(held.getAsJsonObject(), "shareId").equals(str(item, "shareId"))
                        && str(held.getAsJsonObject(), "account").equals(str(account, "id"))) {
                    share = held.getAsJsonObject();
                }
            }
            if (share == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "403");
                answer.addProperty("msg", "share " + str(item, "shareId") + " is not held");
                return answer;
            }
            String token = issueToken(account, str(share, "storeId"), "share");
            obj(state, "tokens").getAsJsonObject(token).addProperty("deviceId", str(share, "deviceId"));
            JsonObject entry = new JsonObject();
            entry.addProperty("shareId", str(share, "shareId"));
            entry.addProperty("deviceId", str(share, "deviceId"));
            entry.addProperty("token", token);
            data.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- camera cloud service, regions

    /**
     * The camera's cloud recording service of the seed's services ({deviceId, region, dvrDays,
     * startTime, endTime}), or null when it never had one.
     */
    private JsonObject serviceOf(String deviceId) {
        for (JsonElement element : state.getAsJsonArray("services")) {
            if (str(element.getAsJsonObject(), "deviceId").equals(deviceId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Whether the camera's service runs now (started and not yet ended).
     */
    private boolean inService(String deviceId) {
        JsonObject service = serviceOf(deviceId);
        long now = System.currentTimeMillis();
        return service != null && millis(str(service, "startTime")) <= now && now < millis(str(service, "endTime"));
    }

    /**
     * The ESD list's service fields: serviceStatus 1 in service, 3 ended, 0 none; the days it
     * keeps recordings (iDVRDays), the server of its storage region (region: the cds_url of the
     * region list), its span and the days it has left.
     */
    private void addService(JsonObject entry, String deviceId) {
        JsonObject service = serviceOf(deviceId);
        if (service == null) {
            entry.addProperty("serviceStatus", "0");
            return;
        }
        long left = millis(str(service, "endTime")) - System.currentTimeMillis();
        entry.addProperty("serviceStatus", inService(deviceId) ? "1" : "3");
        entry.addProperty("iDVRDays", str(service, "dvrDays"));
        entry.addProperty("region", url);
        entry.addProperty("starttime", str(service, "startTime"));
        entry.addProperty("endtime", str(service, "endTime"));
        entry.addProperty("remainingDaysToBeExpire", String.valueOf(Math.max(0, TimeUnit.MILLISECONDS.toDays(left))));
    }

    /**
     * Whether the session of token may see the camera: a share token only its own camera, any
     * other session the cameras of its account's stores and those shared with the account.
     */
    private boolean tokenMaySee(String token, JsonObject device) {
        JsonObject session = session(token);
        if (session == null || device == null) {
            return false;
        }
        if ("share".equals(str(session, "kind"))) {
            return str(session, "deviceId").equals(str(device, "deviceId"));
        }
        JsonObject account = accountById(str(session, "account"));
        return account != null && maySee(account, device);
    }

    /**
     * The storage regions of the camera device_id's cloud recordings (v1 and v3 alike): one region
     * from the start of its service, served by this server; end_time 0 while the service runs,
     * else the time it ended. A camera without a service has none.
     */
    private JsonObject regionList(JsonObject body, String secret) {
        JsonObject device = deviceById(str(body, "device_id"));
        if (session(str(body, "token")) == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        if (!tokenMaySee(str(body, "token"), device)) {
            return answer(NO_SUCH_DEVICE, "no such device");
        }
        JsonArray regions = new JsonArray();
        JsonObject service = serviceOf(str(device, "deviceId"));
        if (service != null) {
            JsonObject region = new JsonObject();
            region.addProperty("region", str(service, "region"));
            region.addProperty("cds_url", url);
            region.addProperty("traffic_package", "");
            region.addProperty("start_time", millis(str(service, "startTime")));
            region.addProperty("end_time", inService(str(device, "deviceId")) ? 0 : millis(str(service, "endTime")));
            region.addProperty("vds_server", url);
            region.addProperty("cds_server", url);
            regions.add(region);
        }
        JsonObject data = new JsonObject();
        data.add("regionList", regions);
        return ok(data);
    }

    /**
     * The camera device_id's recorded sections (v3 and v4 alike) between start_time and end_time
     * (-1: up to now), newest first, at most page_size of them (has_more when there are more).
     * The camera records each day (UTC) during the periods of its recordings entry ({deviceId,
     * daily: [[from, to], ...]} as "HH:mm"), cut into sections at each full hour, while its
     * service runs, and the cloud keeps the last dvrDays days of it.
     */
    private JsonObject sectionList(JsonObject body, String secret) {
        JsonObject device = deviceById(str(body, "device_id"));
        if (session(str(body, "token")) == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        if (!tokenMaySee(str(body, "token"), device)) {
            return answer(NO_SUCH_DEVICE, "no such device");
        }
        long now = System.currentTimeMillis();
        long from = body.get("start_time").getAsLong();
        long to = body.get("end_time").getAsLong() < 0 ? now : Math.min(body.get("end_time").getAsLong(), now);
        int pageSize = body.has("page_size") ? body.get("page_size").getAsInt() : 0;
        List<long[]> sections = new ArrayList<>();
        JsonObject service = serviceOf(str(device, "deviceId"));
        JsonObject recording = null;
        for (JsonElement element : state.getAsJsonArray("recordings")) {
            if (str(element.getAsJsonObject(), "deviceId").equals(str(device, "deviceId"))) {
                recording = element.getAsJsonObject();
            }
        }
        if (service != null && recording != null) {
            long hour = TimeUnit.HOURS.toMillis(1);
            long day = TimeUnit.DAYS.toMillis(1);
            from = Math.max(from, Math.max(millis(str(service, "startTime")), now - service.get("dvrDays").getAsInt() * day));
            to = Math.min(to, millis(str(service, "endTime")));
            for (long midnight = to - Math.floorMod(to, day); midnight + day > from; midnight -= day) {
                JsonArray periods = recording.getAsJsonArray("daily");
                for (int i = periods.size() - 1; i >= 0; i--) {
                    long start = Math.max(from, midnight + minutes(periods.get(i).getAsJsonArray().get(0).getAsString()));
                    long end = Math.min(to, midnight + minutes(periods.get(i).getAsJsonArray().get(1).getAsString()));
                    for (long cut = end - 1 - Math.floorMod(end - 1, hour); end > start; end = cut, cut -= hour) {
                        sections.add(new long[]{Math.max(cut, start), end});
                    }
                }
            }
        }
        boolean more = pageSize > 0 && sections.size() > pageSize;
        JsonArray list = new JsonArray();
        for (long[] section : more ? sections.subList(0, pageSize) : sections) {
            JsonObject entry = new JsonObject();
            entry.addProperty("section_id", str(device, "deviceId") + "-" + section[0]);
            entry.addProperty("start_time", section[0]);
            entry.addProperty("end_time", section[1]);
            entry.addProperty("c_key", "");
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("start_time", list.size() == 0 ? from : list.get(list.size() - 1).getAsJsonObject().get("start_time").getAsLong());
        data.addProperty("end_time", list.size() == 0 ? to : list.get(0).getAsJsonObject().get("end_time").getAsLong());
        data.addProperty("has_more", more);
        data.addProperty("page_size", pageSize);
        data.add("section_list", list);
        data.addProperty("vds_server", url);
        return ok(data);
    }

    /** Milliseconds since midnight of a time of day "HH:mm". */
    private static long minutes(String time) {
        String[] parts = time.split(":");
        return TimeUnit.MINUTES.toMillis(Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1]));
    }

    /**
     * Wakes the sleeping camera deviceid that the session token may see, if it is powered on: it
     * comes online, no longer sleeping (its data's sleeping: true, which the ESD list gives as
     * aliveStatus available); the answer names the relay to stream from.
     */
    private JsonObject bellWakeUp(JsonObject body, String secret) {
        JsonObject device = deviceById(str(body, "deviceid"));
        if (!tokenMaySee(str(body, "token"), device)) {
            return esdAnswer(TOKEN_INVALID, "no such device for this token");
        }
        Camera camera = Camera.find(str(device, "deviceId"));
        if (!"On".equals(camera.getPower())) {
            return esdAnswer(Camera.POWERED_OFF, "camera is powered off");
        }
        device.remove("sleeping");
        camera.setOnline(true);
        JsonObject answer = relayOf(str(device, "deviceId"));
        answer.addProperty("failflag", OK);
        answer.addProperty("failmsg", "0");
        return answer;
    }

    /**
     * Ends the share shareid of the camera deviceid held by the account of the session token (ESD
     * form); the camera also leaves the account's groups.
     */
    private JsonObject cancelDeviceShare(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return esdAnswer(TOKEN_INVALID, "token is invalid");
        }
        for (JsonElement element : state.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            if (str(share, "shareId").equals(str(body, "shareid")) && str(share, "deviceId").equals(str(body, "deviceid"))
                    && str(share, "account").equals(str(account, "id"))) {
                state.getAsJsonArray("shares").remove(share);
                for (JsonElement group : state.getAsJsonArray("groups")) {
                    if (str(group.getAsJsonObject(), "account").equals(str(account, "id"))) {
                        group.getAsJsonObject().getAsJsonArray("devices").remove(share.get("deviceId"));
                    }
                }
                return esdAnswer(OK, null);
            }
        }
        return esdAnswer(NO_SUCH_SHARE, "no such share");
    }

    /**
     * Pauses or resumes (action) the stream of a national-standard (GB) camera deviceId that the
     * session may see: code 0, else 404.
     */
    private JsonObject gbMediaControl(JsonObject body, String secret) {
        JsonObject device = deviceById(str(body, "deviceId"));
        if (!tokenMaySee(str(body, "token"), device)) {
            return answer(NO_SUCH_DEVICE, "no such device");
        }
        return "pause".equals(str(body, "action")) || "resume".equals(str(body, "action"))
                ? answer(OK, "ok") : answer(400, "unknown action");
    }

    /**
     * A time of the data ("yyyy-MM-dd HH:mm:ss", UTC) in milliseconds.
     */
    private static long millis(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toInstant(ZoneOffset.UTC).toEpochMilli();
    }

    // ---------------------------------------------------------------- notifications' cameras, events, clips

    /**
     * The cameras of the ids (notifications' device ids) that the session may see:
     * {code, data: {resultList: [{cameraName, mac, shareId}]}}; an id it may not see is left out.
     */
    private JsonObject cameraInfo(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("ids")) {
            JsonObject device = deviceById(id.getAsString());
            if (device != null && maySee(account, device)) {
                JsonObject camera = new JsonObject();
                camera.addProperty("cameraName", str(device, "name"));
                camera.addProperty("mac", str(device, "deviceId"));
                camera.addProperty("shareId", shareIdOf(account, null, str(device, "deviceId")));
                list.add(camera);
            }
        }
        JsonObject data = new JsonObject();
        data.add("resultList", list);
        return ok(data);
    }

    /**
     * One page (page_size, newest first) of the camera's events of the seed's events that started
     * between start_time and end_time (-1: now); last_record_id, when not empty, is the event type
     * asked for. has_more tells whether older ones in the range remain.
     */
    private JsonObject eventList(JsonObject body, String secret) {
        String deviceId = str(body, "device_id");
        if (!tokenMaySee(str(body, "token"), deviceById(deviceId))) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        long start = body.get("start_time").getAsLong();
        long end = body.get("end_time").getAsLong() == -1 ? System.currentTimeMillis() : body.get("end_time").getAsLong();
        String type = str(body, "last_record_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            long time = millis(str(event, "startTime"));
            if (str(event, "deviceId").equals(deviceId) && time >= start && time <= end
                    && (type.isEmpty() || type.equals(str(event, "type")))) {
                found.add(event);
            }
        }
        found.sort((a, b) -> Long.compare(millis(str(b, "startTime")), millis(str(a, "startTime"))));
        int pageSize = body.get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonObject event : found.subList(0, Math.min(pageSize, found.size()))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("event_id", str(event, "eventId"));
            entry.addProperty("event_type", event.get("type").getAsInt());
            entry.addProperty("start_time", millis(str(event, "startTime")));
            entry.addProperty("end_time", millis(str(event, "endTime")));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("device_id", deviceId);
        data.addProperty("start_time", list.size() == 0 ? start : list.get(list.size() - 1).getAsJsonObject().get("start_time").getAsLong());
        data.addProperty("end_time", end);
        data.addProperty("has_more", found.size() > pageSize);
        data.addProperty("page_size", pageSize);
        data.add("event_list", list);
        return ok(data);
    }

    /**
     * Removes the camera's events event_ids.
     */
    private JsonObject deleteEvents(JsonObject body, String secret) {
        String deviceId = str(body, "device_id");
        if (!tokenMaySee(str(body, "token"), deviceById(deviceId))) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray ids = body.getAsJsonArray("event_ids");
        JsonArray events = state.getAsJsonArray("events");
        for (int i = events.size() - 1; i >= 0; i--) {
            JsonObject event = events.get(i).getAsJsonObject();
            if (str(event, "deviceId").equals(deviceId) && ids.contains(event.get("eventId"))) {
                events.remove(i);
            }
        }
        return answer(OK, "ok");
    }

    /**
     * Saves the camera's recording from start_time to end_time as a cloud file of the session's
     * account (files: fileId, deviceId, account, name, type, size, duration, createTime, fileTime,
     * region); a range that no event of the camera overlaps has no recording.
     */
    private JsonObject makeClip(JsonObject body, String secret) {
        String deviceId = str(body, "device_id");
        if (!tokenMaySee(str(body, "token"), deviceById(deviceId))) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        long start = body.get("start_time").getAsLong();
        long end = body.get("end_time").getAsLong();
        boolean recorded = false;
        for (JsonElement element : state.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            recorded |= str(event, "deviceId").equals(deviceId) && millis(str(event, "startTime")) < end
                    && millis(str(event, "endTime")) > start;
        }
        if (start >= end || !recorded) {
            return answer(NO_RECORDING, "no recording in this range");
        }
        if (!state.has("files")) {
            state.add("files", new JsonArray());
        }
        long fileId = System.currentTimeMillis();
        for (JsonElement file : state.getAsJsonArray("files")) {
            fileId = Math.max(fileId, file.getAsJsonObject().get("fileId").getAsLong() + 1);
        }
        JsonObject file = new JsonObject();
        file.addProperty("fileId", fileId);
        file.addProperty("deviceId", deviceId);
        file.addProperty("account", str(accountOfToken(str(body, "token")), "id"));
        file.addProperty("name", str(body, "name"));
        file.addProperty("type", body.get("type").getAsInt());
        file.addProperty("size", (end - start) * CLIP_BYTES_PER_MS);
        file.addProperty("duration", end - start);
        file.addProperty("createTime", System.currentTimeMillis());
        file.addProperty("fileTime", start);
        file.addProperty("region", str(body, "region"));
        state.getAsJsonArray("files").add(file);
        JsonArray fileIds = new JsonArray();
        fileIds.add(fileId);
        JsonObject answer = answer(OK, "ok");
        answer.add("fileIds", fileIds);
        return answer;
    }

    /**
     * GET ?client_id&token&event_id[&device_id]: the event's snapshot, a plain PNG in the colour of
     * its type, to a session that may see its camera.
     */
    private void eventThumbnail(HttpExchange exchange) throws IOException {
        Map<String, String> query = ImServer.query(exchange.getRequestURI().getRawQuery());
        byte[] image = null;
        synchronized (this) {
            for (JsonElement element : state.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                if (str(event, "eventId").equals(query.get("event_id"))
                        && tokenMaySee(String.valueOf(query.get("token")), deviceById(str(event, "deviceId")))) {
                    BufferedImage picture = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
                    Graphics2D canvas = picture.createGraphics();
                    canvas.setColor(Color.getHSBColor(event.get("type").getAsInt() * 0.15f, 0.5f, 0.8f));
                    canvas.fillRect(0, 0, 160, 90);
                    canvas.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(picture, "png", out);
                    image = out.toByteArray();
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", image == null ? "text/plain" : "image/png");
        int status = image == null ? 404 : 200;
        if (image == null) {
            image = "no such event".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    // ---------------------------------------------------------------- adding cameras

    private static final int DEVICE_ADDED = 5018;
    private static final int DEVICE_HELD_ELSEWHERE = 5019;
    /** A camera's id at the cloud is this prefix and its mac. */
    public static final String CAMERA_ID_PREFIX = "xxxxS_";

    /**
     * A check id for a camera that the session's user (token) is adding to its store: the camera
     * reports it when it joins (registerCamera). failflag 0 and data.checkId.
     */
    private JsonObject checkId(JsonObject body, String secret) {
        JsonObject session = session(str(body, "token").isEmpty() ? requestToken : str(body, "token"));
        if (session == null) {
            return failflag(TOKEN_INVALID, "token is invalid");
        }
        String checkId = newKey().substring(0, 8);
        JsonObject info = new JsonObject();
        info.addProperty("account", str(session, "account"));
        info.addProperty("storeId", str(session, "storeId"));
        info.addProperty("timeZone", str(body, "time_zone"));
        if (!state.has("checkIds")) {
            state.add("checkIds", new JsonObject());
        }
        obj(state, "checkIds").add(checkId, info);
        JsonObject data = new JsonObject();
        data.addProperty("checkId", checkId);
        JsonObject answer = failflag(OK, "0");
        answer.add("data", data);
        return answer;
    }

    /**
     * Binds the wired camera mac (one on the cloud that no store holds) to the store of the short
     * token's session: failflag 0, 5018 when that account holds it already, 5019 with extra the
     * holder when another account does, 404 when the cloud knows no such camera.
     */
    private JsonObject bindWired(JsonObject body, String secret) {
        JsonObject session = session(str(body, "token"));
        if (session == null) {
            return failflag(TOKEN_INVALID, "token is invalid");
        }
        JsonObject device = deviceById(CAMERA_ID_PREFIX + str(body, "mac"));
        if (device == null) {
            return failflag(NO_SUCH_DEVICE, "no such camera: " + str(body, "mac"));
        }
        return bind(device, str(session, "account"), str(session, "storeId"));
    }

    /**
     * A camera that joined a network with the credentials the app handed it (AP mode, SmartLink,
     * QR code): it reports its id (CAMERA_ID_PREFIX and its mac), its model, the token and the locale text carrying the check id
     * it was given, and the cloud puts it in the store the check id was issued for, when the token
     * is a session of the same account. Returns the failflag.
     */
    public synchronized int registerCamera(String deviceId, String model, String token, String locale) throws IOException {
        JsonObject session = session(token == null ? "" : token);
        JsonObject issued = null;
        for (Map.Entry<String, JsonElement> entry : state.has("checkIds") ? obj(state, "checkIds").entrySet() : new JsonObject().entrySet()) {
            if (locale != null && locale.contains(entry.getKey())) {
                issued = entry.getValue().getAsJsonObject();
            }
        }
        if (session == null || issued == null || !str(session, "account").equals(str(issued, "account"))) {
            return TOKEN_INVALID;
        }
        JsonObject device = deviceById(deviceId);
        if (device == null) {
            device = new JsonObject();
            device.addProperty("storeId", "");
            device.addProperty("deviceId", deviceId);
            device.addProperty("name", model + " " + deviceId.substring(Math.max(0, deviceId.length() - 4)));
            device.addProperty("model", model);
            device.addProperty("firmwareVersion", "");
            device.addProperty("online", true);
            device.addProperty("serialNumber", "SN" + deviceId);
            device.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            state.getAsJsonArray("devices").add(device);
            Camera.add(device);
        }
        int failflag = bind(device, str(issued, "account"), str(issued, "storeId")).get("failflag").getAsInt();
        save();
        return failflag;
    }

    /** A copy of the device the cloud knows by deviceId ({storeId, name, model, online...}), or null. */
    public synchronized JsonObject device(String deviceId) {
        JsonObject device = deviceById(deviceId);
        return device == null ? null : device.deepCopy();
    }

    private JsonObject bind(JsonObject device, String accountId, String storeId) {
        if (!str(device, "storeId").isEmpty()) {
            for (JsonElement element : state.getAsJsonArray("accounts")) {
                JsonObject holder = element.getAsJsonObject();
                if (findStore(holder, str(device, "storeId")) != null) {
                    JsonObject answer = failflag(str(holder, "id").equals(accountId) ? DEVICE_ADDED : DEVICE_HELD_ELSEWHERE, "camera is bound");
                    answer.addProperty("extra", str(holder, "email"));
                    return answer;
                }
            }
        }
        device.addProperty("storeId", storeId);
        device.addProperty("online", true);
        JsonObject answer = failflag(OK, "0");
        answer.addProperty("data", str(device, "deviceId"));
        return answer;
    }

    /** The server's time (the add page measures the network with it). */
    private JsonObject utcTime() {
        JsonObject answer = failflag(OK, "0");
        answer.addProperty("utcTime", System.currentTimeMillis());
        return answer;
    }

    private static JsonObject failflag(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("failflag", code);
        answer.addProperty("failmsg", msg);
        return answer;
    }

    // ---------------------------------------------------------------- camera settings, names, relays

    /**
     * The camera device_id that the session token may see (its account's store or a share with
     * it), or null.
     */
    private Camera cameraOf(JsonObject body) {
        JsonObject account = accountOfToken(str(body, "token"));
        JsonObject device = deviceById(str(body, "device_id"));
        return account == null || device == null || !maySee(account, device) ? null : Camera.find(str(device, "deviceId"));
    }

    /** {failflag, failmsg}: 0 when the camera did it, else what it answered. */
    private static JsonObject esdAnswer(int failflag, String failmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("failflag", failflag);
        answer.addProperty("failmsg", failflag == OK ? "0" : failmsg);
        return answer;
    }

    /** The camera's setting profile (XML) in content. */
    private JsonObject getSetting(JsonObject body, String secret) {
        Camera camera = cameraOf(body);
        if (camera == null) {
            return esdAnswer(TOKEN_INVALID, "no such device for this token");
        }
        JsonObject answer = esdAnswer(OK, null);
        answer.addProperty("content", camera.getProfileXml());
        return answer;
    }

    /** The camera saves the setting at path from its XML (content). */
    private JsonObject saveSetting(JsonObject body, String secret) {
        Camera camera = cameraOf(body);
        return camera == null ? esdAnswer(TOKEN_INVALID, "no such device for this token")
                : esdAnswer(camera.saveSetting(str(body, "path"), str(body, "content")), "the camera refused the setting");
    }

    /** The camera saves each attribute {id, value}: the setting named id with that value. */
    private JsonObject saveAttributes(JsonObject body, String secret) {
        Camera camera = cameraOf(body);
        if (camera == null) {
            return esdAnswer(TOKEN_INVALID, "no such device for this token");
        }
        for (JsonElement element : body.getAsJsonArray("attributes")) {
            JsonObject attribute = element.getAsJsonObject();
            String id = str(attribute, "id");
            int result = camera.saveSetting("profile/general/" + id, "<" + id + "><value>" + str(attribute, "value") + "</value></" + id + ">");
            if (result != OK) {
                return esdAnswer(result, "the camera refused " + id);
            }
        }
        return esdAnswer(OK, null);
    }

    /** The colour of the camera's watermark, kept as its waterMark setting. */
    private JsonObject setWaterMark(JsonObject body, String secret) {
        Camera camera = cameraOf(body);
        return camera == null ? esdAnswer(TOKEN_INVALID, "no such device for this token")
                : esdAnswer(camera.saveSetting("profile/general/waterMark", "<waterMark><value>" + str(body, "color") + "</value></waterMark>"),
                "the camera refused the watermark");
    }

    private JsonObject reboot(JsonObject body, String secret) {
        Camera camera = cameraOf(body);
        return camera == null ? esdAnswer(TOKEN_INVALID, "no such device for this token")
                : esdAnswer(camera.reboot(), "the camera is offline");
    }

    /** Renames the camera deviceId that the account of token (the real user's) may see. */
    private JsonObject renameDevice(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        JsonObject device = deviceById(str(body, "deviceId"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        if (device == null || !maySee(account, device) || str(body, "name").trim().isEmpty()) {
            return answer(NO_SUCH_DEVICE, "no such device or no name");
        }
        device.addProperty("name", str(body, "name").trim());
        return answer(OK, "ok");
    }

    /**
     * The relay of each online camera the session token may see (deviceid: one camera; none: all
     * of them): this server, where the cameras' streams are relayed.
     */
    private JsonObject relayIpInfoList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return esdAnswer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("devices")) {
            JsonObject device = element.getAsJsonObject();
            String id = str(device, "deviceId");
            if (maySee(account, device) && Camera.find(id).isOnline() && (str(body, "deviceid").isEmpty() || str(body, "deviceid").equals(id))) {
                JsonObject relay = relayOf(id);
                relay.addProperty("deviceid", id);
                relay.addProperty("channelname", str(body, "channelname"));
                relay.addProperty("channelNo", body.has("channelno") ? body.get("channelno").getAsInt() : -1);
                relay.addProperty("privateip", "127.0.0.1");
                list.add(relay);
            }
        }
        JsonObject answer = esdAnswer(OK, null);
        answer.add("iplist", list);
        return answer;
    }

    /** The relay the command session of the token goes through ({relayhost, relayport}). */
    private JsonObject assignRelayIp(JsonObject body, String secret) {
        return accountOfToken(str(body, "token")) == null ? esdAnswer(TOKEN_INVALID, "token is invalid") : relayOf(str(body, "deviceid"));
    }

    private JsonObject relayOf(String deviceId) {
        JsonObject relay = new JsonObject();
        relay.addProperty("relayhost", "127.0.0.1");
        relay.addProperty("relayport", Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        return relay;
    }

    /** When the camera was added ("yyyy-MM-dd HH:mm:ss" UTC in the data), in seconds as the app reads it. */
    private static String createdSeconds(JsonObject device) {
        return String.valueOf(java.time.LocalDateTime.parse(str(device, "createTime").replace(' ', 'T'))
                .toEpochSecond(java.time.ZoneOffset.UTC));
    }

    // ---------------------------------------------------------------- cloud files (album)

    /**
     * Copy of the cloud files as they stand now.
     */
    public synchronized JsonArray files() {
        return state.getAsJsonArray("files").deepCopy();
    }

    /**
     * The cloud file fileId of the session's account (its "account"), or null.
     */
    private JsonObject fileOf(JsonObject account, String fileId) {
        for (JsonElement element : state.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            if (account != null && str(file, "fileId").equals(fileId) && str(file, "account").equals(str(account, "id"))) {
                return file;
            }
        }
        return null;
    }

    /**
     * The account's cloud files of camera deviceId, newest first.
     */
    private List<JsonObject> filesOf(JsonObject account, String deviceId) {
        List<JsonObject> files = new ArrayList<>();
        for (JsonElement element : state.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            if (account != null && str(file, "deviceId").equals(deviceId) && str(file, "account").equals(str(account, "id"))) {
                files.add(file);
            }
        }
        files.sort((a, b) -> Long.compare(fileTime(b), fileTime(a)));
        return files;
    }

    /** The time of a file (its fileTime, ms). */
    private static long fileTime(JsonObject file) {
        return file.get("fileTime").getAsLong();
    }

    /** The length of a file in ms (its duration; 0 for a file that names none). */
    private static int duration(JsonObject file) {
        return file.has("duration") ? file.get("duration").getAsInt() : 0;
    }

    /**
     * {code, device_id, max_time, used_time}: the clip time (s) a camera may keep in the cloud
     * (fileStorageTime) and the time its files take.
     */
    private JsonObject fileStorage(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return cloudAnswer(TOKEN_INVALID, "token is invalid");
        }
        long used = 0;
        for (JsonObject file : filesOf(account, str(body, "device_id"))) {
            used += duration(file) / 1000;
        }
        JsonObject answer = cloudAnswer(OK, null);
        answer.addProperty("device_id", str(body, "device_id"));
        answer.addProperty("max_time", state.get("fileStorageTime").getAsLong());
        answer.addProperty("used_time", used);
        return answer;
    }

    /**
     * A page of the camera's files older than file_time (ms), newest first: {code, data:{has_more,
     * device_id, page_size, last_clip_time, data_list:[{file_id, downUrl, file_name, file_type,
     * file_size, duration, file_time, region}]}}; downUrl is where the file's storage answers.
     */
    private JsonObject fileList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return cloudAnswer(TOKEN_INVALID, "token is invalid");
        }
        int pageSize = body.get("page_size").getAsInt();
        JsonArray list = new JsonArray();
        long last = 0;
        boolean more = false;
        for (JsonObject file : filesOf(account, str(body, "device_id"))) {
            if (fileTime(file) >= body.get("file_time").getAsLong()) {
                continue;
            }
            if (list.size() == pageSize) {
                more = true;
                break;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("file_id", str(file, "fileId"));
            entry.addProperty("downUrl", url);
            entry.addProperty("file_name", str(file, "name"));
            entry.addProperty("file_type", file.get("type").getAsInt());
            entry.addProperty("file_size", file.get("size").getAsInt());
            entry.addProperty("duration", duration(file) / 1000);
            entry.addProperty("file_time", last = fileTime(file));
            entry.addProperty("region", str(file, "region"));
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("has_more", more);
        data.addProperty("device_id", str(body, "device_id"));
        data.addProperty("page_size", pageSize);
        data.addProperty("last_clip_time", last);
        data.add("data_list", list);
        JsonObject answer = cloudAnswer(OK, null);
        answer.add("data", data);
        return answer;
    }

    /**
     * Deletes the files file_id ("a,b,c") of the session's account; 30001 when one is not there.
     */
    private JsonObject fileDelete(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        List<JsonObject> files = new ArrayList<>();
        for (String fileId : str(body, "file_id").split(",")) {
            JsonObject file = fileOf(account, fileId);
            if (file == null) {
                return cloudAnswer(FILE_NOT_FOUND, "no such file: " + fileId);
            }
            files.add(file);
        }
        for (JsonObject file : files) {
            state.getAsJsonArray("files").remove(file);
        }
        return cloudAnswer(OK, null);
    }

    /**
     * Renames the file file_id to name; 30001 when it is not there, 20035 when another file of its
     * camera has that name.
     */
    private JsonObject fileRename(JsonObject body, String secret) {
        JsonObject file = fileOf(accountOfToken(str(body, "token")), str(body, "file_id"));
        if (file == null) {
            return cloudAnswer(FILE_NOT_FOUND, "no such file");
        }
        for (JsonObject other : filesOf(accountOfToken(str(body, "token")), str(file, "deviceId"))) {
            if (other != file && str(other, "name").equals(str(body, "name"))) {
                return cloudAnswer(SAME_NAME, "a file of this camera has this name");
            }
        }
        file.addProperty("name", str(body, "name"));
        return cloudAnswer(OK, null);
    }

    /**
     * A link to the file file_id that names it: {code, shareUrl:[link]}.
     */
    private JsonObject fileShare(JsonObject body, String secret) throws Exception {
        JsonObject file = fileOf(accountOfToken(str(body, "token")), str(body, "file_id"));
        if (file == null) {
            return cloudAnswer(FILE_NOT_FOUND, "no such file");
        }
        JsonArray links = new JsonArray();
        links.add(url + "/share/file/" + str(file, "fileId") + "/" + java.net.URLEncoder.encode(str(file, "name"), "UTF-8"));
        JsonObject answer = cloudAnswer(OK, null);
        answer.add("shareUrl", links);
        return answer;
    }

    /**
     * GET /core/v1/file/download|thumbnail?token&fileId: the file of the token's account, as an
     * MP4 header that carries its duration, padded to its size, or its thumbnail, a solid PNG.
     */
    private void fileContent(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = ImServer.query(exchange.getRequestURI().getRawQuery());
        byte[] bytes = null;
        synchronized (this) {
            JsonObject file = fileOf(accountOfToken(query.getOrDefault("token", "")), query.get("fileId"));
            if (file != null && path.endsWith("/download")) {
                java.nio.ByteBuffer mp4 = java.nio.ByteBuffer.allocate(Math.max(file.get("size").getAsInt(), 136));
                mp4.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("mp41".getBytes(StandardCharsets.US_ASCII));
                mp4.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII));
                mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(duration(file)).putInt(0x10000).putShort((short) 0x100);
                mp4.position(mp4.position() + 10 + 36 + 24);
                mp4.putInt(1);
                mp4.putInt(mp4.capacity() - mp4.position()).put("mdat".getBytes(StandardCharsets.US_ASCII));
                bytes = mp4.array();
            } else if (file != null && path.endsWith("/thumbnail")) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 160; x++) {
                    for (int y = 0; y < 90; y++) {
                        image.setRGB(x, y, 0x3366AA);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                bytes = png.toByteArray();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith("/download") ? "video/mp4" : "image/png");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    // ---------------------------------------------------------------- crypto

    /**
     * What the app's LoginWithPasswordTask undoes: AES/CBC/PKCS5 with key = first 16 characters of
     * timestamp + account and IV djhdGFGskjsetfsh, Base64.
     */
    private static String encryptSecret(String secret, String keySource) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keySource.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(SECRET_IV.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Undoes BaseRequestWrapper.performWithEncryptText: AES/CBC/PKCS5 keyed by the two halves of
     * the MD5 hex of the product secret.
     */
    private static String decryptText(String text, String secret) throws Exception {
        String digest = md5(secret);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(digest.substring(16).getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * The body's "sig" against MD5 of secret + key=value... (or secret + &key=value... for the
     * MD5V1 form) over the other fields in key order.
     */
    private static boolean sigOk(JsonObject body, String secret, boolean md5v1) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!"sig".equals(entry.getKey())) {
                JsonElement value = entry.getValue();
                fields.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        StringBuilder sb = new StringBuilder(secret);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sb.append(md5v1 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        String text = md5v1 ? sb.toString() : sb.toString().replace("\\", "");
        return md5(text).equals(str(body, "sig"));
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- RN hot update

    /**
     * The RN pages' hot update (UpdateManager2), from the seed's rnUpdate: POST
     * /hotReplace/v1/rn/checkVersion, signed in "sign" (MD5 of signSecret and the other fields,
     * sorted), answers for each module the app lists the bundle on offer under its code, with the
     * address and MD5 of its full zip; GET /hotReplace/v1/rn/bundle/{code}_{releaseVersion}.zip is
     * that zip, the bundle's files under the folder {code}.
     */
    private void hotReplace(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes;
        int status = 200;
        try {
            synchronized (this) {
                JsonObject update = obj(state, "rnUpdate");
                if ("/hotReplace/v1/rn/checkVersion".equals(path)) {
                    bytes = rnCheckVersion(update, JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject())
                            .toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonObject bundle = null;
                    for (JsonElement element : update.getAsJsonArray("bundles")) {
                        JsonObject candidate = element.getAsJsonObject();
                        if (path.equals("/hotReplace/v1/rn/bundle/" + str(candidate, "code") + "_" + str(candidate, "releaseVersion") + ".zip")) {
                            bundle = candidate;
                        }
                    }
                    bytes = bundle == null ? null : rnZip(bundle);
                }
            }
        } catch (Exception e) {
            bytes = answer(400, "bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        if (bytes == null) {
            bytes = answer(404, "no such bundle: " + path).toString().getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject rnCheckVersion(JsonObject update, JsonObject body) throws Exception {
        List<String> keys = new ArrayList<>(body.keySet());
        keys.remove("sign");
        keys.sort(String.CASE_INSENSITIVE_ORDER);
        StringBuilder text = new StringBuilder(str(update, "signSecret"));
        for (String key : keys) {
            text.append('&').append(key).append('=').append(str(body, key));
        }
        if (!md5(text.toString()).equals(str(body, "sign")) || secretOf(str(body, "productKey")) == null) {
            return answer(401, "sign does not match");
        }
        JsonArray offered = new JsonArray();
        for (JsonElement module : JsonParser.parseString(str(body, "module")).getAsJsonArray()) {
            for (JsonElement element : update.getAsJsonArray("bundles")) {
                JsonObject bundle = element.getAsJsonObject();
                if (str(bundle, "code").equals(str(module.getAsJsonObject(), "code"))) {
                    JsonObject offer = new JsonObject();
                    for (String key : new String[]{"code", "releaseVersion", "protocolVersion", "status"}) {
                        offer.add(key, bundle.get(key));
                    }
                    offer.addProperty("fullFilePath", url + "/hotReplace/v1/rn/bundle/" + str(bundle, "code") + "_" + str(bundle, "releaseVersion") + ".zip");
                    StringBuilder hex = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(rnZip(bundle))) {
                        hex.append(String.format("%02X", b & 0xff));
                    }
                    offer.addProperty("fullFileMD5", hex.toString());
                    offered.add(offer);
                }
            }
        }
        return ok(offered);
    }

    /** The bundle's files (name -> text) zipped under the folder named by its code, the same bytes each time. */
    private static byte[] rnZip(JsonObject bundle) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : obj(bundle, "files").entrySet()) {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(str(bundle, "code") + "/" + file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The details (SMB form) of the devices deviceIds that the account of the real user token
     * (token) sees in its stores.
     */
    private JsonObject gbDeviceInfo(JsonObject body, String secret) {
        JsonObject account = accountOfToken(str(body, "token"));
        if (account == null) {
            return answer(TOKEN_INVALID, "token is invalid");
        }
        JsonArray data = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("deviceIds")) {
            JsonObject device = deviceById(id.getAsString());
            if (device == null || findStore(account, str(device, "storeId")) == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceid", str(device, "deviceId"));
            entry.addProperty("devicename", str(device, "name"));
            entry.addProperty("onlineStatus", device.get("online").getAsBoolean() ? "1" : "0");
            entry.addProperty("modelId", str(device, "model"));
            entry.addProperty("serialNumber", str(device, "serialNumber"));
            entry.addProperty("createtime", str(device, "createTime"));
            entry.addProperty("hasService", inService(str(device, "deviceId")) ? 1 : 0);
            entry.addProperty("token", requestToken);
            data.add(entry);
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- web pages

    /**
     * The vendor's web pages that the app opens (webPages: path and title), by GET or POST: a plain
     * page with the title; what the vendor's pages show is its web site and not written here.
     */
    private void webPage(HttpExchange exchange) throws IOException {
        read(exchange.getRequestBody());
        JsonElement title;
        synchronized (this) {
            title = obj(state, "webPages").get(exchange.getRequestURI().getPath());
        }
        String page = title == null ? "<html><body>no such page</body></html>"
                : "<html><head><title>" + title.getAsString() + "</title></head><body><h1>" + title.getAsString() + "</h1></body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(title == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = answer(OK, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject cloudAnswer(int code, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (error != null) {
            answer.addProperty("error", error);
            answer.addProperty("description", error);
        }
        return answer;
    }

    private static boolean passwordOk(String password) {
        return password != null && password.length() >= MIN_PASSWORD && password.length() <= MAX_PASSWORD;
    }

    private static JsonObject obj(JsonObject parent, String key) {
        return parent.getAsJsonObject(key);
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- sharing an own camera, product info

    /**
     * The accounts the session's account shares its camera deviceId with (ESD form, failflag).
     */
    private JsonObject privateShareList(JsonObject body, String secret) {
        JsonObject account = accountOfToken(requestToken);
        JsonObject device = deviceById(str(body, "deviceId"));
        if (account == null || device == null || findStore(account, str(device, "storeId")) == null) {
            return esdAnswer(account == null ? TOKEN_INVALID : NO_SUCH_DEVICE);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("shares")) {
            JsonObject share = element.getAsJsonObject();
            if (str(share, "deviceId").equals(str(device, "deviceId"))) {
                list.add(shareEntry(share, OK));
            }
        }
        JsonObject answer = esdAnswer(OK);
        answer.add("sharelist", list);
        return answer;
    }

    /**
     * Shares the session's own camera deviceId with the registered account named account (user
     * name, phone or e-mail), into that account's first store; one entry with errorCode
     * NO_SUCH_USER when there is no such other account. Sharing again answers the existing share.
     */
    private JsonObject shareByBatch(JsonObject body, String secret) {
        JsonObject account = accountOfToken(requestToken);
        JsonObject device = deviceById(str(body, "deviceId"));
        if (account == null || device == null || findStore(account, str(device, "storeId")) == null) {
            return esdAnswer(account == null ? TOKEN_INVALID : NO_SUCH_DEVICE);
        }
        JsonObject to = findAccount(str(body, "account"));
        JsonObject share = new JsonObject();
        share.addProperty("deviceId", str(device, "deviceId"));
        int error = OK;
        if (to == null || str(to, "id").equals(str(account, "id"))) {
            error = NO_SUCH_USER;
        } else if (shareIdOf(to, null, str(device, "deviceId")).isEmpty()) {
            share.addProperty("shareId", "SH" + newKey().substring(0, 8));
            share.addProperty("owner", str(account, "id"));
            share.addProperty("account", str(to, "id"));
            share.addProperty("storeId", str(to.getAsJsonArray("stores").get(0).getAsJsonObject().getAsJsonObject("virtualUser"), "storeId"));
            state.getAsJsonArray("shares").add(share);
        } else {
            share.addProperty("shareId", shareIdOf(to, null, str(device, "deviceId")));
            share.addProperty("account", str(to, "id"));
        }
        JsonArray data = new JsonArray();
        data.add(shareEntry(share, error));
        JsonObject answer = esdAnswer(OK);
        answer.add("data", data);
        return answer;
    }

    private JsonObject shareEntry(JsonObject share, int error) {
        JsonObject entry = new JsonObject();
        entry.addProperty("errorCode", error);
        entry.addProperty("deviceid", str(share, "deviceId"));
        entry.addProperty("shareid", str(share, "shareId"));
        JsonObject to = accountById(str(share, "account"));
        entry.addProperty("useremail", to == null ? "" : str(to, "email"));
        return entry;
    }

    /**
     * The attributes of the product productKey (productInfo of the data file; ESD form).
     */
    private JsonObject productKeyInfo(JsonObject body, String secret) {
        JsonElement attributes = obj(state, "productInfo").get(str(body, "productKey"));
        JsonObject answer = esdAnswer(attributes == null ? NO_SUCH_PRODUCT : OK);
        answer.add("attributes", attributes);
        return answer;
    }

    private static JsonObject esdAnswer(int failflag) {
        JsonObject answer = new JsonObject();
        answer.addProperty("failflag", failflag);
        answer.addProperty("failmsg", String.valueOf(failflag));
        return answer;
    }
}
