/*
 * Exposes a React Native module that carries messages both ways between JavaScript and the native
 * HybridBridge. Native code broadcasts through the static list of live instances. Each send stores
 * its callback under a fresh callbackId in a map shared by all instances, then emits the message
 * as an event. JavaScript answers by calling receiveJavascriptCallback with that id, which runs
 * the stored callback and drops it. Messages that JavaScript starts are forwarded to the weakly
 * held bridge.
 */
package dalrenor.reactnative;

import android.support.annotation.Nullable;

import dalrenor.HybridBridge;
import dalrenor.HybridCallBack;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactNativeJavascriptBridge extends ReactContextBaseJavaModule {

    /**
     * Every constructed instance joins this list and leaves it when its catalyst instance is
     * destroyed or it is finalized, so broadcasts reach only live modules.
     */
    private static List<ReactNativeJavascriptBridge> modules = new ArrayList<ReactNativeJavascriptBridge>();

    private ReactApplicationContext mReactContext;
    /**
     * Held weakly so this module does not keep the bridge alive; receiveMessageFromJSToNative
     * rejects once the reference has been cleared.
     */
    WeakReference<HybridBridge> weakRefBridge;

    private static HashMap<String, HybridCallBack> responseCallbacks = new HashMap<>();
    private long uniqueId = 0;


    public ReactNativeJavascriptBridge(ReactApplicationContext reactContext, HybridBridge bridge) {
        super(reactContext);
        mReactContext = reactContext;
        weakRefBridge = new WeakReference<HybridBridge>(bridge);

        modules.add(this);
    }

    @Override
    public String getName() {
        return "ReactNativeJavascriptBridge";
    }

    public static void sendAllMessageFromNativeToJS(String message, HybridCallBack callback) {
        for (ReactNativeJavascriptBridge module: modules) {
            module.sendMessageFromNativeToJS(message, callback);
        }
    }

    private void sendMessageFromNativeToJS(@Nullable String message, HybridCallBack callback) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Ids count up per instance, so the third send gives callbackId_3. The callback is
            // stored before the emit so it is in place before JavaScript can reply.
            String callbackId = "callbackId_" + String.valueOf(++uniqueId);
            responseCallbacks.put(callbackId, callback);

            // The message must be JSON object text; otherwise the JSONException is caught below
            // and no event is emitted.
            jsonObject.put("message", new JSONObject(message));
            jsonObject.put("callbackId", callbackId);
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(ReactNativeConstants.EVENT_NAME,
                            jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // JS 回调 Java
    @ReactMethod
    public void receiveJavascriptCallback(ReadableMap message, Promise promise) {

        if (message == null) {
                promise.resolve("");
                return;
        }

        String callbackId = null;
        if (message.hasKey("callbackId")) {
            callbackId = message.getString("callbackId");
        }
        String returnValue = "";
        if (message.hasKey("returnValue")) {
            returnValue = message.getString("returnValue");
        }

        // A missing callbackId stays null and never matches a stored id. A matching callback runs
        // once and is removed, so a repeated reply is ignored.
        if(responseCallbacks.containsKey(callbackId)) {
            responseCallbacks.get(callbackId).onCallBack(returnValue);
            responseCallbacks.remove(callbackId);
        }



        promise.resolve("");
    }

    // JS 发送消息给 Java
    @ReactMethod
    public void receiveMessageFromJSToNative(String message, Promise promise) {
        if (weakRefBridge.get() == null) {
            promise.reject("-1", "The bride in ReactNativeJavascriptBridge which is null");
            return;
        }

        weakRefBridge.get().handleForRNToNative(message, promise);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        modules.remove(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        modules.remove(this);
    }
}
