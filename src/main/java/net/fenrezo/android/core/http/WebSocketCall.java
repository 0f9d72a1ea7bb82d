/*
 * Sends JSON messages over one OkHttp WebSocket per manager path and hands each reply, converted
 * to the response type, to a weakly held callback on the UI thread. setArgs queues a message.
 * request opens the socket on first use, or else drains the queue, and onOpen drains whatever was
 * queued while connecting. The state moves from IDLE to OPEN to CLOSE and never goes back, so a
 * closed instance cannot reconnect, and the manager drops it by path when it closes.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.converter.ResponseConverter;

/**
 * <================= {@link WebSocketCall} 的任性滴分割线 =================>
 * <p>
 * 这是个Manager管理的WebSocket
 * 特别注意:
 * <p>
 * 1> 它必定会与某个{@link XLApiManager}绑定
 * 2> 它的{@link WebSocket#close(int, String)}请按{@link #close()}的方式调用
 */
public class WebSocketCall<T> implements XLWsCall<T> {

    private final XLApiManager apiManager;

    private WebSocket mWebSocket;

    /**
     * Held weakly so the socket does not keep the caller alive; if the caller is collected,
     * replies and failures are silently dropped.
     */
    private WeakReference<ReqCallBack<T>> callback;

    private String mPath;

    private String baseUrl;

    private Type responseType;
    private enum SocketState {
        IDLE, OPEN, CLOSE;
    }

    /**
     * Volatile because listener callbacks read and write it on OkHttp's threads while request and
     * send run under this object's lock.
     */
    private volatile WebSocketCall.SocketState mSocketState = SocketState.IDLE;
    /**
     * Pending JSON messages in FIFO order, guarded by this object's lock, filled by setArgs and
     * drained by send.
     */
    private LinkedList<String> messageContent = new LinkedList<>();


    WebSocketCall(XLApiManager xlApiManager, ApiMethod apiMethod) {
        this.apiManager=xlApiManager;
        this.mPath = apiMethod.path;

        this.responseType = apiMethod.responseType;
        this.baseUrl=apiMethod.baseUrl;
    }
    /**
     * Each call adds one message to the tail of the queue; it is only sent when request runs on an
     * open socket or when onOpen fires.
     */
    synchronized void setArgs(ApiMethod apiMethod){
        messageContent.addLast(buildParams(apiMethod));

    }

    /**
     * Marks the call closed and unregisters its path from the manager; reached from close,
     * onClosing and onClosed, so it can run more than once per socket.
     */
    private void afterClose() {
        mSocketState = SocketState.CLOSE;
        apiManager.removeWs(mPath);
    }

    @Override
    public synchronized XLWsCall<T> request(ReqCallBack<T> reqCallBack) {
        this.callback = new WeakReference<>(reqCallBack);
        // Both IDLE and CLOSE go to open, and open throws for CLOSE, so requesting on a closed
        // call fails with a RuntimeException instead of reconnecting.
        if (mSocketState != SocketState.OPEN) {
            open();
        } else {
            send();
        }
        return this;
    }

    private String buildParams(ApiMethod apiMethod) {
        List<Parameter> parameters = apiMethod.dealtParameters;
        List<Parameter> commonList = null;
        if (apiManager.commonParamProvider != null) {
            commonList = apiManager.commonParamProvider.getCommonParamList();
        }
        // Common parameters are appended after the call's own, and the map keeps the last value
        // per key, so a shared key resolves to the common value: own uid=1 and common uid=2 gives
        // {"uid":"2"}.
        parameters.addAll(commonList == null ? new ArrayList<>() : commonList);
        Map<String, String> paramPair = new HashMap<>();
        for (Parameter parameter : parameters) {
            paramPair.put(parameter.getKey(), parameter.getValue());
        }
        return JsonUtil.objectToJson(paramPair);
    }

    private WebSocketListener mWebSocketListener = new WebSocketListener() {

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosed ");
            // Reports even a normal close as a failure with an empty message, so the callback
            // cannot tell it apart from an error.
            afterClose();
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        callback.get().onReqFailed("");
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosing ");
            // Marks closed as soon as the peer starts closing, so isClosed is true and request
            // throws before onClosed arrives.
            afterClose();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e("WebSocketCall", "onFailure ");
            // Closes with the normal code 1000 and unregisters before the failure is reported; the
            // cause is only printed, never passed on.
            WebSocketCall.this.close();
            t.printStackTrace();
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        callback.get().onReqFailed("");
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.e("WebSocketCall", "receive " + text);
            // Converted on the socket thread; only the result crosses to the UI thread, where the
            // callback is checked again since it may be gone by then.
            final Object convert = new ResponseConverter<T>(responseType).convert(text);
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && callback.get() != null) {
                        if (convert == null) {
                            callback.get().onReqFailed("");
                            return;
                        }
                        // A result whose state is the string "0" counts as a failure; an empty or
                        // null state, or any other value, goes to onReqSuccess.
                        if (convert instanceof RE_Result) {
                            RE_Result result = (RE_Result) convert;
                            if (!TextUtils.isEmpty(result.getState())) {
                                if (result.getState().equals("0")) {
                                    callback.get().onReqFailed("");
                                    return;
                                }
                            }
                        }

                        callback.get().onReqSuccess((T) convert);
                    }
                }
            });

        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);

        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Locks so a concurrent setArgs or request cannot interleave with the drain that
            // follows.
            synchronized (WebSocketCall.this) {
                mSocketState = SocketState.OPEN;
                Log.e("WebSocketCall", "onOpen ");
                send();
            }
        }
    };

    private void open() {

        // Only an IDLE call may connect; the null check keeps a second request during connecting
        // from starting another socket.
        if (mSocketState != SocketState.IDLE) {
            throw new RuntimeException("this webSocket closed");
        }
        if (mWebSocket == null) {
            mWebSocket = apiManager.okHttpClient.newWebSocket(buildRequest(), mWebSocketListener);
        }
    }

    private synchronized void send() {
        // Stops as soon as the state leaves OPEN, leaving the rest queued; blank messages are
        // removed from the queue without being sent.
        while (mSocketState == SocketState.OPEN && messageContent.size() > 0) {
            String messageCon = messageContent.removeFirst();
            if (!TextUtils.isEmpty(messageCon)) {
                Log.e("WebSocketCall", "send " + messageCon);
                mWebSocket.send(messageCon);
            }
        }


    }

    private Request buildRequest() {
        return new Request.Builder().url(baseUrl + mPath).build();
    }

    @Override
    public void close() {
        if (mWebSocket != null) {
            // Code 1000 is normal closure; afterClose runs even when no socket was created, so
            // closing an unopened call still unregisters it.
            mWebSocket.close(1000, null);
        }
        afterClose();
    }

    @Override
    public boolean isClosed() {
        return mSocketState == SocketState.CLOSE;
    }
}
