/*
 * Builds a screen's bridge module from its BaseReactActivity and feeds it the JSON messages the
 * page's JavaScript would send. Each message is sent with an Answer that records how its promise
 * ended. Callers check answered() or wait on it, then read value or error.
 */
package com.iot.industry.rn;

import android.app.Activity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

import dalrenor.reactnative.BridgeReactPackage;
import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.activity.BaseReactActivity;

/**
 * Plays the JavaScript of a React Native screen, which the engine stand-in does not run: sends the
 * messages the page would send through the screen's ReactNativeJavascriptBridge module and keeps
 * what each call's promise gets.
 */
public class JsPage {

    private final ReactNativeJavascriptBridge module;

    public JsPage(Activity screen) {
        // Takes the first module BridgeReactPackage creates for the screen's bridge; a screen that
        // is not a BaseReactActivity fails here with a ClassCastException. Each JsPage gets its
        // own ReactApplicationContext.
        module = (ReactNativeJavascriptBridge) new BridgeReactPackage(((BaseReactActivity) screen).getBridge())
                .createNativeModules(new ReactApplicationContext(screen)).get(0);
    }

    /** Sends {"action": action, "data": data} (plus the top-level fields of extra, if any); returns the call's answer. */
    public Answer send(String action, JSONObject data, JSONObject extra) throws JSONException {
        // extra is copied through its text, so the caller's object is left unchanged and the
        // "action" and "data" set next replace any fields of extra with those names.
        JSONObject message = extra == null ? new JSONObject() : new JSONObject(extra.toString());
        message.put("action", action);
        // A null data is sent as {}, which is what the send(action, null) callers rely on.
        message.put("data", data == null ? new JSONObject() : data);
        Answer answer = new Answer();
        // The module may answer during this call or later, so callers wait on answered() rather
        // than reading the value right away.
        module.receiveMessageFromJSToNative(message.toString(), answer);
        return answer;
    }

    public Answer send(String action, JSONObject data) throws JSONException {
        return send(action, data, null);
    }

    /** What a promise got: the value it was resolved with, or the code it was rejected with. */
    public static class Answer implements Promise {
        /**
         * Atomic references because the promise may be completed on a different thread from the
         * test that reads it.
         */
        public final AtomicReference<Object> value = new AtomicReference<>();
        public final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void resolve(Object resolved) {
            value.set(resolved);
        }

        @Override
        public void reject(String code, String message) {
            // Code and message are joined with a space, so error is set even when both are null,
            // as the text "null null".
            error.set(code + " " + message);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            error.set(code + " " + message + " " + throwable);
        }

        public boolean answered() {
            // Answered once either side is set; a resolve with null does not count and still looks
            // unanswered.
            return value.get() != null || error.get() != null;
        }

        /** The "data" part of the answer's "data", as the page reads it. */
        public JSONObject data() throws JSONException {
            // The value must be a String, or the cast fails; optJSONObject gives null when the
            // inner "data" is missing or is not an object.
            return new JSONObject((String) value.get()).getJSONObject("data").optJSONObject("data");
        }
    }
}
