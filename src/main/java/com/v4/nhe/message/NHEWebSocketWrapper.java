/*
 * Holds one process-wide WebSocket session. On construction it builds a wss URI from the org
 * token, product key and IM server, and starts a background thread that pings the server. connect
 * opens the client once and afterwards reconnects it only if it is closed. While the socket is
 * open, a ping is sent every 5 seconds. The inner client forwards open, message, close and error
 * events to every registered listener through a list shared with the wrapper. release disconnects
 * and drops the singleton, so the next getInstance builds a fresh session that reads the token
 * again.
 */
package com.v4.nhe.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bradevio.clhttpclient.CloudManager;
import com.v2.nhe.common.CLLog;
import com.v2.nhe.dns.CLDNS;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * @hide
 * <p>
 * WebSocket长连接session，供Nhe内部使用
 */
public class NHEWebSocketWrapper implements NHESessionWebSocket {

    private static final String TAG = "NHEWebSocketWrapper";

    /**
     * 长连接request URI
     */
    private static final String protocolFormat = "wss://%s/business?token=%s&Accept-AccessKey=%s";

    /*WebSocket客户端实现*/
    private WebSocketImpl mWebSocketImpl;
    /* connect() was called on this client */
    private boolean mStarted = false;

    /*心跳检测*/
    private Handler pingHandler = null;
    /*心跳检测线程*/
    private HandlerThread handlerThread = null;

    /**
     * 长连接信息监听器集合
     */
    private List<NHEConnectionListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static NHEWebSocketWrapper instance = null;

    public static NHEWebSocketWrapper getInstance() {
        if (instance == null) {
            synchronized (NHEWebSocketWrapper.class) {
                if (instance == null) {
                    instance = new NHEWebSocketWrapper();
                }
            }
        }
        return instance;
    }

    private NHEWebSocketWrapper() {

        // The token and server are read once here, so the URI stays fixed for this instance;
        // picking up a new token needs release and then getInstance.
        String orgToken = CloudManager.getInstance().getOrgToken();
        String productKey = CloudManager.getInstance().getProductKey();
        String imServer = CLDNS.getImServer();
        String protocol = String.format(protocolFormat, imServer, orgToken, productKey);
        // The log line formats the URI with "***" in place of the token.
        CLLog.d(TAG, "NHEWebSocketWrapper construct protocol : " + String.format(protocolFormat, imServer, "***", productKey));
        // The client receives the wrapper's own list, not a copy, so listeners added later also
        // receive its events.
        mWebSocketImpl = new WebSocketImpl(URI.create(protocol), mListeners);
        //a timeout of 0 deactivates the connection lost detection
        mWebSocketImpl.setConnectionLostTimeout(0);

        /*初始化心跳检测线程及handler*/
        handlerThread = new HandlerThread("WebsocketSessionHandlerThread");
        // The thread must be running before getLooper is called, because HandlerThread returns a
        // null looper for a thread that is not alive.
        handlerThread.start();

        pingHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The ping loop reschedules itself only while the socket is open; after one tick
                // finds it closed, no further pings are sent until connect or reConnect starts the
                // loop again.
                if (mWebSocketImpl != null && mWebSocketImpl.isOpen()) {
                    mWebSocketImpl.sendPing();
                    pingHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        };
    }

    @Override
    public void addConnectionMessageListener(NHEConnectionListener listener) {
        if (mListeners != null) {
            // Duplicates are allowed, so a listener added twice receives each event twice; remove
            // takes away one occurrence.
            mListeners.add(listener);
        }
    }

    @Override
    public void removeConnectionMessageListener(NHEConnectionListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void connect() {

        CLLog.d(TAG, "NHEWebSocketWrapper connect , instance is null ? " + (mWebSocketImpl == null));

        // A client connects only once: every home screen shares this session, so one already
        // started stays as it is, or reconnects when it was closed.
        if (mWebSocketImpl != null && !mStarted) {
            // A Java-WebSocket client may be connected only once, because a second connect call
            // throws IllegalStateException; mStarted routes every later call to reconnect.
            mStarted = true;
            mWebSocketImpl.connect();
        } else if (mWebSocketImpl != null && mWebSocketImpl.isClosed()) {
            mWebSocketImpl.reconnect();
        }

        if (pingHandler != null) {
            // Old ping messages are removed first, so repeated calls never run two ping loops.
            // connect returns before the handshake finishes, so if the socket is not yet open at
            // the first tick 5 seconds later, the loop ends.
            pingHandler.removeCallbacksAndMessages(null);
            pingHandler.sendEmptyMessageDelayed(0, 5000);
        }

    }

    @Override
    public void reConnect() {

        CLLog.d(TAG, "NHEWebSocketWrapper reConnect , instance is null ? " + (mWebSocketImpl == null));

        if (mWebSocketImpl != null) {
            mWebSocketImpl.reconnect();
        }

        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
            pingHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    /**
     * 断开连接
     */
    @Override
    public void disconnect() {

        CLLog.d(TAG, "NHEWebSocketWrapper disconnect , instance is null ? " + (mWebSocketImpl == null));

        if (pingHandler != null) {
            pingHandler.removeCallbacksAndMessages(null);
            // After this, connect and reConnect skip the null handler, so this instance sends no
            // more pings; only a new instance from release and getInstance has its own ping
            // thread.
            pingHandler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (mWebSocketImpl != null) {
            // Closing goes through the close handshake, and listeners get onClose when the client
            // reports it.
            mWebSocketImpl.close();
        }

    }

    @Override
    public void release() {
        disconnect();
        if (mWebSocketImpl != null) {
            mWebSocketImpl = null;
        }

        // Clearing the singleton makes the next getInstance build a new session with its own empty
        // listener list; listeners registered here are not carried over.
        if (instance != null) {
            instance = null;
        }

    }

    /**
     * The library calls these callbacks on the client's own connection thread, so each listener
     * runs there and not on the caller's thread.
     */
    private static class WebSocketImpl extends WebSocketClient {

        /**
         * The copy-on-write list lets a listener add or remove listeners during dispatch; each
         * loop below walks a snapshot taken when it started.
         */
        private List<NHEConnectionListener> mListeners;

        public WebSocketImpl(URI serverUri, List<NHEConnectionListener> listeners) {
            super(serverUri);
            mListeners = listeners;
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            CLLog.d(TAG, "NHEWebSocketWrapper onOpen , serverHandshake : "
                    + serverHandshake.getHttpStatus()
                    + " : " + serverHandshake.getHttpStatusMessage());
            if (mListeners != null) {
                for (NHEConnectionListener listener : mListeners) {
                    listener.onOpen(serverHandshake.getHttpStatus(), serverHandshake.getHttpStatusMessage());
                }
            }
        }

        @Override
        public void onMessage(final String message) {
            CLLog.d(TAG, "NHEWebSocketWrapper onMessage , " +
                    "message : " + message + " listener is null : " + (mListeners == null));
            if (mListeners != null) {
                for (NHEConnectionListener listener : mListeners) {
                    listener.onMessage(message);
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            CLLog.d(TAG, "NHEWebSocketWrapper onClose , " +
                    "code : " + code + " ,reason : " + reason + " ,remote : " + remote);
            if (mListeners != null) {
                for (NHEConnectionListener listener : mListeners) {
                    listener.onClose(code, reason, remote);
                }
            }
        }

        @Override
        public void onError(Exception e) {
            // A null exception is logged as an empty message and still passed to the listeners.
            CLLog.d(TAG, "NHEWebSocketWrapper onError : " + (e == null ? "" : e.getMessage()));
            if (mListeners != null) {
                for (NHEConnectionListener listener : mListeners) {
                    listener.onError(e);
                }
            }
        }
    }

}
