/*
 * Receives JSON messages from a web page through the web view's default handler, or from React
 * Native through handleForRNToNative, and hands each one to a HybridListener. The listener's
 * receiveData sees the raw text first. If it returns false, distributeTaskBy parses the message,
 * takes a method name from "action" (or from data.activity when the action is "message") and calls
 * the listener method of that name by reflection. Replies go back through a HybridCallBack wrapper
 * that logs when isCLXHybridLog is set and then answers the web callback or resolves the promise.
 * A missing listener, empty input and thrown exceptions are answered with strings from
 * HybridConstants.createErrorInfo.
 */
package dalrenor;

import android.text.TextUtils;
import android.util.Log;

import dalrenor.web.webviewjavascriptbridge.BridgeHandler;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;
import dalrenor.web.webviewjavascriptbridge.WebCallBack;

import com.facebook.react.bridge.Promise;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 通过回调返回结果，RN 通过 Promise 返回结果
 */
public class HybridBridge {

    /**
     * Static, so one switch turns logging on or off for every bridge and also for
     * HybridMethods.send.
     */
    public static void setCLXHybridLog(boolean CLXHybridLog) {
        isCLXHybridLog = CLXHybridLog;
    }

    static boolean isCLXHybridLog = false;

    public HybridListener getListener() {
        return mListener;
    }

    private HybridListener mListener;
    /**
     * Bridge-level helper whose hybridCallBack is never set here, so sending through it only
     * pushes new messages. Replies to a specific incoming message use the per-message instance
     * built in distributeTaskBy.
     */
    public HybridMethods methods;

    /**
     * Stays null with the one-argument constructor, and that null makes HybridMethods send through
     * the React Native bridge instead of a web view.
     */
    private BridgeWebView mBridgeWebView;

    /**
     *
     * @param listener 接口对接类，具体定义查阅 HybridListener
     */
    public HybridBridge(HybridListener listener) {
        // Used for React Native: nothing is registered here, so messages arrive only when the
        // caller passes them to handleForRNToNative.
        this.mListener = listener;
        methods = new HybridMethods();
        methods.bridge = this;
    }

    /**
     *
     * @param webView 当前使用 Webview
     * @param listener 接口对接类，具体定义查阅 HybridListener
     */
    public HybridBridge(BridgeWebView webView, HybridListener listener) {
        this.mListener = listener;
        this.mBridgeWebView = webView;
        methods = new HybridMethods(mBridgeWebView);
        methods.bridge = this;

        // The default handler receives every message the page sends without a named handler, so
        // all web traffic for this bridge funnels through here.
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, WebCallBack callBack) {
                // mListener is assigned only in the constructors, so this branch runs only when a
                // null listener was passed in.
                if (mListener == null) {
                    // 代表有问题
                    if (callBack != null) {
                        callBack.onCallBack(
                                HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeNotListen));
                    }
                    return;
                }

                if (TextUtils.isEmpty(data)) {
                    // 检测如果出现错误的数据字段，返回错误信息
                    if (callBack != null) {
                        callBack.onCallBack(
                                HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeNotAllowEmptyValue));
                    }
                    return;
                }

                // Wraps the web callback so listener code can reply without knowing the transport.
                // A null callBack means the page expects no answer, and the reply is only logged.
                HybridCallBack hybridCallBack = new HybridCallBack() {
                    @Override
                    public void onCallBack(String data) {
                        if (isCLXHybridLog) {
                            Log.i(HybridConstants.LOG_TAG, data);
                        }
                        if (callBack != null) {
                            callBack.onCallBack(data);
                        }
                    }
                };

                // Both the custom hook and the reflective dispatch sit in this try. A JSON error,
                // a missing method or an exception from the listener method therefore all come
                // back as the error string with the exception text appended. If the chosen
                // listener method never calls the callback, the page gets no reply.
                try {
                    // 具体的个性化业务处理
                    if (mListener.receiveData(data, hybridCallBack)) {
                        // 完成业务处理直接返回
                        return;
                    }

                    // 通过反射的方式获取响应对应的方法
                    distributeTaskBy(data, hybridCallBack);

                    // 注意，如果此处没有响应回调，外面的 CallBack 方法将不会继续执行
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onCallBack(HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeHappenError) +
                                "Exception:" + e.toString());
                    }
                }
            }
        });
    }

    // 单独处理 RN 和 数据的返回
    public void handleForRNToNative(String data, Promise promise) {
        // Same flow as the web handler, but every outcome settles the promise instead. The two
        // early failures reject with the enum name as the code.
        if (mListener == null) {
            // 代表有问题
            promise.reject(ErrorCode.ReceiveSuccessButNativeNotListen.name(),
                    HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeNotListen));

            return;
        }

        if (TextUtils.isEmpty(data)) {
            // 检测如果出现错误的数据字段，返回错误信息
            promise.reject(ErrorCode.ReceiveSuccessButNativeNotAllowEmptyValue.name(),
                    HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeNotAllowEmptyValue));

            return;
        }

        // The reply string resolves the promise.
        HybridCallBack hybridCallBack = new HybridCallBack() {
            @Override
            public void onCallBack(String data) {
                if (isCLXHybridLog) {
                    Log.i(HybridConstants.LOG_TAG, data);
                }
                promise.resolve(data);
            }
        };

        try {
            // 具体的个性化业务处理
            if (mListener.receiveData(data, hybridCallBack)) {
                // 完成业务处理直接返回
                return;
            }

            // 通过反射的方式获取响应对应的方法
            distributeTaskBy(data, hybridCallBack);

            // 注意，如果此处没有响应回调，外面的 CallBack 方法将不会继续执行
        } catch (Exception e) {
            // Here the rejection code is the enum's hashCode as text, and the exception is
            // attached as the cause.
            promise.reject(String.valueOf(ErrorCode.ReceiveSuccessButNativeHappenError.hashCode()),
                    HybridConstants.createErrorInfo(ErrorCode.ReceiveSuccessButNativeHappenError),
                    e);
        }
    }

    /**
     * Throws JSONException when data is not a JSON object, and throws the reflection exceptions
     * below; both callers catch all of them.
     */
    private void distributeTaskBy(String data, HybridCallBack clxCallBack) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
        if (isCLXHybridLog) {
            Log.i(HybridConstants.LOG_TAG, data);
        }

        JSONObject jsonObject = new JSONObject(data);
        // optString gives "" when "action" is absent. That leads to a lookup for a method named ""
        // and a NoSuchMethodException.
        String methodName = jsonObject.optString("action");

        HybridBridgeDataModel dataModel = new HybridBridgeDataModel();
        dataModel.data = data;
        dataModel.clxHybridCallBack = clxCallBack;
        // subData is the "data" member as a string: an object there comes out as its JSON text,
        // and a missing member as "".
        dataModel.subData = jsonObject.optString("data");

        // A fresh instance per message ties hybridCallBack to this one reply. HybridMethods.send
        // clears it after first use, so only the first message the listener sends through
        // dataModel.methods answers this request.
        HybridMethods methods1;
        if (mBridgeWebView != null) {
            methods1 = new HybridMethods(mBridgeWebView);
        } else {
            methods1 = new HybridMethods();
        }
        methods1.hybridCallBack = clxCallBack;
        methods1.bridge = this;

        dataModel.methods = methods1;

        // For {"action":"message","data":{"activity":"logout"}} the name becomes "logout". If
        // "data" is not an object, optJSONObject returns null and the next call throws
        // NullPointerException, which the callers report as an error.
        if (methodName.equals("message")) {
            methodName = jsonObject.optJSONObject("data").optString("activity");
        }

        dataModel.methodName = methodName;

        try {
            // getDeclaredMethod searches only the listener's own class but includes non-public
            // methods, hence setAccessible. The parameter type must be exactly
            // HybridBridgeDataModel.
            Method method = mListener.getClass().<HybridBridgeDataModel>getDeclaredMethod(methodName, HybridBridgeDataModel.class);
            method.setAccessible(true);
            method.invoke(mListener, dataModel);
        } catch (InvocationTargetException e) {
            throw e;
        } catch (Exception e) {
            // Fallback for methods the concrete class inherits: getMethod searches public methods
            // up the hierarchy. If this also fails, its NoSuchMethodException propagates. The
            // first failure is logged only after the fallback call returns.
            Method method = mListener.getClass().<HybridBridgeDataModel>getMethod(methodName, HybridBridgeDataModel.class);
            method.invoke(mListener, dataModel);
            Log.e(HybridConstants.LOG_TAG, "消息转发: \n" + data, e);
        }
    }
}
