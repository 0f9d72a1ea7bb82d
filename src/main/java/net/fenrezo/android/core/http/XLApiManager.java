/*
 * Process-wide holder of one OkHttpClient and the shared request settings: base URL, headers,
 * login handler and common-parameter provider. getApi returns a dynamic proxy. Each interface
 * method call builds an ApiMethod from the Method and its arguments and returns either a new
 * ApiCallV2 or the WebSocketCall kept for that path. Calls come back to buildRequest, which turns
 * an ApiMethod into an OkHttp Request with signed parameters, and to runOnUiThread for main-thread
 * delivery. Headers and the common-parameter provider are read each time buildRequest runs, so
 * changes affect requests built afterwards.
 */
package net.fenrezo.android.core.http;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.fenrezo.android.core.http.interceptor.HttpLoggingInterceptor;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

/**
 * The app's HTTP entry point (one per process, {@link #ready()}).
 * <p>
 * {@link #getApi(Class)} implements an API interface: each call of one of its methods gives an
 * {@link XLCall} (or an {@link XLWsCall} for @WebSocket) built from the method's annotations
 * (see {@link ApiMethod}); {@code requestV2(owner, callback)} sends it and answers on the main
 * thread, unless the owner has been destroyed. Parameters, with the common ones of the
 * {@link ICommonParamProvider}, are signed by {@link ParamSignUtils}. Replies are read into the
 * call's type with fastjson; RE_Result's state tells success.
 * <p>
 * With the system property "xl.server" set, all requests go to that server
 * ({@link BackendInterceptor}).
 */
public class XLApiManager {

    /**
     * Content type given to every File and byte[] multipart part.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Volatile so the double-checked locking in ready() publishes a fully constructed instance.
     */
    private static volatile XLApiManager sInstance;

    /**
     * Interceptors run in the order added: BackendInterceptor rewrites the host first, so
     * TokenInterceptor and the logging interceptor see the rewritten URL.
     */
    final OkHttpClient okHttpClient;
    /**
     * Read on every buildRequest and passed to signParams as it is, including when it was never
     * set and is null.
     */
    ICommonParamProvider commonParamProvider;

    private volatile String mBaseUrl = "";
    /**
     * Insertion-ordered and wrapped as synchronized; buildRequest still locks it while iterating,
     * because iteration over a synchronized map needs the map's lock.
     */
    private final Map<String, String> mHeaders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final TokenInterceptor mTokenInterceptor = new TokenInterceptor();
    /**
     * WebSocket calls keyed by path, guarded by synchronizing on the map itself.
     */
    private final Map<String, WebSocketCall> mWsCalls = new HashMap<>();
    private volatile Handler mMainHandler;

    private XLApiManager() {
        // The connect timeout is 15 seconds, and reads and writes get 30 seconds each.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new BackendInterceptor())
                .addInterceptor(mTokenInterceptor)
                .addInterceptor(new HttpLoggingInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static XLApiManager ready() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock keeps two racing threads from both constructing one.
        if (sInstance == null) {
            synchronized (XLApiManager.class) {
                if (sInstance == null) {
                    sInstance = new XLApiManager();
                }
            }
        }
        return sInstance;
    }

    //region settings
    public XLApiManager baseUrl(String baseUrl) {
        // Null is stored as an empty string, so baseUrl() never returns null.
        this.mBaseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public XLApiManager addHeader(String name, String value) {
        // Null names or values are ignored. A repeated name replaces the earlier value but keeps
        // its original position, because LinkedHashMap keeps insertion order on re-insertion.
        if (name != null && value != null) {
            mHeaders.put(name, value);
        }
        return this;
    }

    public XLApiManager setLoginHandler(TokenInterceptor.ILoginHandler loginHandler) {
        mTokenInterceptor.setLoginHandler(loginHandler);
        return this;
    }

    public TokenInterceptor.ILoginHandler getLoginHandler() {
        return mTokenInterceptor.getLoginHandler();
    }

    public XLApiManager setCommonParamProvider(ICommonParamProvider provider) {
        this.commonParamProvider = provider;
        return this;
    }
    //endregion settings

    @SuppressWarnings("unchecked")
    public <T> T getApi(final Class<T> apiClass) {
        return (T) Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods are answered without building a request. Equality is
                        // identity, hashCode is the identity hash, and toString (the default
                        // branch) gives the interface name, "@" and the hex hash.
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return apiClass.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                            }
                        }
                        // A no-argument method gives null args, which becomes an empty array so
                        // ApiMethod always receives an array.
                        ApiMethod apiMethod = new ApiMethod(XLApiManager.this, method, args == null ? new Object[0] : args);
                        // Each invocation creates a new ApiCallV2, while WebSocket methods share
                        // one call per path.
                        if (apiMethod.isWebSocket) {
                            return webSocketCall(apiMethod);
                        }
                        return new ApiCallV2<>(XLApiManager.this, apiMethod);
                    }
                });
    }

    public XLCall<File> downloadFile(String url, String savePath, boolean autoResume, XLApiCallback<File> callback) {
        return downloadFile(null, url, savePath, autoResume, callback);
    }

    /**
     * Downloads url into savePath; with an owner, the download is canceled when it is destroyed.
     */
    public XLCall<File> downloadFile(LifecycleOwner owner, String url, String savePath, boolean autoResume,
                                     XLApiCallback<File> callback) {
        // start runs before the call is returned, so the caller gets a call that is already under
        // way and can cancel it.
        DownloadCall call = new DownloadCall(this, url, savePath, autoResume);
        call.start(owner, callback);
        return call;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously and has finished when this returns;
        // from any other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // The handler is created lazily on the first call from off the main thread.
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
            mMainHandler.post(runnable);
        }
    }

    private WebSocketCall webSocketCall(ApiMethod apiMethod) {
        synchronized (mWsCalls) {
            WebSocketCall call = mWsCalls.get(apiMethod.path);
            // A missing or closed call is replaced. Otherwise the existing one is reused and only
            // its arguments are updated, so invocations with the same path share one
            // WebSocketCall.
            if (call == null || call.isClosed()) {
                call = new WebSocketCall(this, apiMethod);
                mWsCalls.put(apiMethod.path, call);
            }
            call.setArgs(apiMethod);
            return call;
        }
    }

    void removeWs(String path) {
        // Takes the same lock as webSocketCall, so a removal cannot interleave with a
        // lookup-and-put.
        synchronized (mWsCalls) {
            mWsCalls.remove(path);
        }
    }

    /**
     * The OkHttp request of an API call: URL = base URL + path (+ query-path parameters), the signed
     * parameters as query (GET), form or multipart body, the manager's and the method's headers.
     */
    Request buildRequest(ApiMethod method) {
        String base = method.baseUrl == null ? "" : method.baseUrl;
        String path = method.path == null ? "" : method.path;
        if (base.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        }
        HttpUrl.Builder url = HttpUrl.get(base + path).newBuilder();
        // Query-path parameters are not signed. Any that fail checkParameter (null parameter,
        // empty key or null value) are skipped.
        for (Parameter parameter : method.queryParameters) {
            if (XLHttpUtils.checkParameter(parameter)) {
                url.addQueryParameter(parameter.getKey(), String.valueOf((Object) parameter.getValue()));
            }
        }

        // signParams gets a new ArrayList, so the method's own dealtParameters list is not passed
        // in.
        List<Parameter> params = ParamSignUtils.signParams(new ArrayList<>(method.dealtParameters),
                method.bizType, commonParamProvider);

        Request.Builder builder = new Request.Builder();
        // Manager headers are set first, then the method's headers. Because header() replaces, a
        // method header with the same name wins.
        synchronized (mHeaders) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : method.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        // GET sends every signed parameter as a query value through String.valueOf. Every other
        // HTTP method string goes out as POST with a body.
        if (ApiMethod.METHOD_GET.equals(method.httpMethod)) {
            for (Parameter parameter : params) {
                url.addQueryParameter(parameter.getKey(), String.valueOf((Object) parameter.getValue()));
            }
            return builder.url(url.build()).get().build();
        }
        return builder.url(url.build()).post(buildBody(params, method.isMultipart)).build();
    }

    private RequestBody buildBody(List<Parameter> params, boolean multipart) {
        // Multipart is used when the method asks for it or when any value is a File or byte[].
        // Otherwise a URL-encoded form is built with String.valueOf of each value.
        for (Parameter parameter : params) {
            Object value = parameter.getValue();
            multipart |= value instanceof File || value instanceof byte[];
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Parameter parameter : params) {
                form.add(parameter.getKey(), String.valueOf((Object) parameter.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Parameter parameter : params) {
            Object value = parameter.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // A File part uses the file's name as its filename, while a byte[] part has none
                // of its own and uses the parameter key.
                body.addFormDataPart(parameter.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            } else if (value instanceof byte[]) {
                body.addFormDataPart(parameter.getKey(), parameter.getKey(), new ByteBody(OCTET_STREAM, (byte[]) value));
            } else {
                body.addFormDataPart(parameter.getKey(), String.valueOf(value));
            }
        }
        return body.build();
    }

    /**
     * Parameters sent with every call (e.g. user id and token).
     */
    public interface ICommonParamProvider {
        List<Parameter> getCommonParamList();
    }
}
