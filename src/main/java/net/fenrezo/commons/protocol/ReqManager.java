/*
 * Sends HTTP requests through one shared OkHttp client and delivers the results to ReqCallBack
 * objects on the main thread. buildRequest turns a url, a method and the RequestParams into an
 * OkHttp request. enqueue reads the callback's declared reply type, parses the body with
 * ReqHelper, sends a failing RE_Result to onReqFailed, stores the raw text under a cache key when
 * one is given, and posts the success. connection sends at once for callers that need the text on
 * their own thread. loadFile adapts XLApiManager's download callbacks to the xUtils callback
 * shape. Each returned Cancelable cancels the underlying call, and no callback is delivered once
 * the call is cancelled.
 */
package net.fenrezo.commons.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLResponse;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

/**
 * The old layer's requests: a ReqEnum path on the open API host (or a full URL), the params of a
 * RequestParams as form (multipart when a File is among them) or query, the reply read by ReqHelper
 * into the callback's type. A reply whose envelope state is not "1" goes to onReqFailed with its
 * message. Callbacks run on the main thread. Requests honour the "xl.server" setting
 * (BackendInterceptor); files download through XLApiManager.
 */
public class ReqManager {
    /**
     * A param that asks to keep the reply: its value joins the action name as the cache key that
     * DiskCacheHelper reads. It is not sent.
     */
    public static final String CACHE_KEY_PARAM = "XL_CACHE_KEY";
    /**
     * Content type of file parts in a multipart body; the file's bytes are sent as they are.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * volatile so that the double-checked locking in getInstance never gives another thread a
     * half-built instance.
     */
    private static volatile ReqManager sInstance;
    private final OkHttpClient mClient;
    /**
     * Bound to the main looper; every callback is posted through it so listeners run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ReqManager() {
        // The BackendInterceptor runs on every request of this client. The timeouts apply to each
        // call, e.g. a server that sends nothing for 30 seconds fails the read.
        mClient = new OkHttpClient.Builder()
                .addInterceptor(new BackendInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static ReqManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReqManager.class) {
                if (sInstance == null) {
                    sInstance = new ReqManager();
                }
            }
        }
        return sInstance;
    }

    public static String getUrl(ReqEnum urlEnum) {
        // Plain concatenation: no slash is added between the host and the action name.
        return ConfigManager.DEFAULT_HOST + urlEnum.actionName;
    }

    public <T> Callback.Cancelable sendRequest(ReqEnum urlEnum, ReqCallBack<T> callBack, RequestParams params) {
        return sendRequest(urlEnum, callBack, params, false);
    }

    /**
     * With saveCache the reply text is kept under the action name + the XL_CACHE_KEY param.
     */
    public <T> Callback.Cancelable sendRequest(ReqEnum urlEnum, ReqCallBack<T> callBack, RequestParams params, boolean saveCache) {
        String cacheKey = null;
        // The key is built only when saving was asked for and the XL_CACHE_KEY param is present,
        // e.g. action "user/info" with key value "42" gives "user/info42".
        if (saveCache && params != null && !params.getParams(CACHE_KEY_PARAM).isEmpty()) {
            cacheKey = urlEnum.actionName + params.getParams(CACHE_KEY_PARAM).get(0).getValueStrOrEmpty();
        }
        // Any ntype other than GET is sent as POST.
        String method = urlEnum.ntype == ReqEnum.REQ.GET ? "GET" : "POST";
        return enqueue(buildRequest(getUrl(urlEnum), method, params, null), callBack, cacheKey);
    }

    /**
     * A request to a full URL (RequestCreator); a ReqUploadCallBack also hears the bytes sent.
     */
    public <T> Callback.Cancelable sendRequest(String url, String method, RequestParams params, ReqCallBack<T> callBack) {
        // Only a ReqUploadCallBack gets a counting body; for any other callback the body is sent
        // unwrapped.
        ReqUploadCallBack<T> progress = callBack instanceof ReqUploadCallBack ? (ReqUploadCallBack<T>) callBack : null;
        return enqueue(buildRequest(url, method, params, progress), callBack, null);
    }

    /**
     * Sends at once on this thread and returns the reply text, or null when the request fails.
     */
    public String connection(ReqEnum urlEnum, String method, RequestParams params) {
        return connection(getUrl(urlEnum), method, params);
    }

    public String connection(String url, String method, RequestParams params) {
        // execute blocks the calling thread, so Android forbids running this on the main thread;
        // try-with-resources closes the response either way.
        try (Response response = mClient.newCall(buildRequest(url, method, params, null)).execute()) {
            // A non-2xx status or a missing body gives null, the same as a network error.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Callback.Cancelable loadFile(String url, String savePath, boolean autoResume, Callback.CommonCallback<File> callback) {
        return loadFile(url, savePath, autoResume, false, callback);
    }

    /**
     * Downloads url into savePath (continuing a partial file with autoResume); the file keeps the
     * given name whatever autoRename says. A ProgressCallback also hears onStarted and onLoading.
     */
    public Callback.Cancelable loadFile(String url, String savePath, boolean autoResume, boolean autoRename,
                                        final Callback.CommonCallback<File> callback) {
        // onStarted is called at once on the calling thread, before the download is handed off.
        if (callback instanceof Callback.ProgressCallback) {
            ((Callback.ProgressCallback<File>) callback).onStarted();
        }
        final XLCall<File> call = XLApiManager.ready().downloadFile(url, savePath, autoResume, new XLApiProgressCallback<File>() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                // onLoading takes the total before the current count, so the order is swapped
                // relative to onProgress; true marks it as a download.
                if (callback instanceof Callback.ProgressCallback) {
                    ((Callback.ProgressCallback<File>) callback).onLoading(total, progress, true);
                }
            }

            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                callback.onSuccess(response.body());
                // onFinished follows the outcome here, as it also does after onError or
                // onCancelled below.
                callback.onFinished();
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                // A failure caused by cancel() is reported as onCancelled, not as onError.
                if (call.isCanceled()) {
                    callback.onCancelled(new Callback.CancelledException("cancelled"));
                } else {
                    callback.onError(t, false);
                }
                callback.onFinished();
            }
        });
        // Wraps the XLCall so callers can cancel through the xUtils interface.
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        };
    }

    private Request buildRequest(String url, String method, RequestParams params, final ReqUploadCallBack<?> progress) {
        List<KeyValue> fields = new ArrayList<>();
        List<KeyValue> files = new ArrayList<>();
        if (params != null) {
            // Query-string and body params are merged and then routed by the method: into the URL
            // for GET, into the body otherwise.
            List<KeyValue> all = new ArrayList<>(params.getQueryStringParams());
            all.addAll(params.getBodyParams());
            // Each param lands in exactly one list: File values become file parts and everything
            // else becomes a text field; the cache-key param only steers local caching and is
            // never sent.
            for (KeyValue kv : all) {
                if (CACHE_KEY_PARAM.equals(kv.key)) {
                    continue;
                }
                (kv.value instanceof File ? files : fields).add(kv);
            }
        }
        Request.Builder builder = new Request.Builder();
        // For GET only the text fields are used, so File params are left out of the request.
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (KeyValue kv : fields) {
                httpUrl.addQueryParameter(kv.key, kv.getValueStrOrEmpty());
            }
            return builder.url(httpUrl.build()).get().build();
        }
        RequestBody body;
        // Without files the body is URL-encoded; with at least one File it becomes
        // multipart/form-data, and the text fields become plain parts.
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (KeyValue kv : fields) {
                form.add(kv.key, kv.getValueStrOrEmpty());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (KeyValue kv : fields) {
                multipart.addFormDataPart(kv.key, kv.getValueStrOrEmpty());
            }
            for (KeyValue kv : files) {
                File file = (File) kv.value;
                // Each file part carries the file's own name as its filename.
                multipart.addFormDataPart(kv.key, file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
            body = multipart.build();
        }
        if (progress != null) {
            // Wrapped last so the counter sees the bytes of the finished form or multipart body.
            body = new CountingBody(body, progress);
        }
        return builder.url(url).post(body).build();
    }

    private <T> Callback.Cancelable enqueue(Request request, final ReqCallBack<T> callBack, final String cacheKey) {
        final Call call = mClient.newCall(request);
        // Resolved once per request, before sending, from the callback's concrete class.
        final TypeInfo typeInfo = callBack == null ? null : ReqCallbackUtils.getCallbackGenericType(callBack.getClass());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverFailure(c, callBack, "网络连接失败，请稍后重试");
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                // The body is read before the status check; a response without a body is treated
                // as empty text.
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx status gets the same network message as a failed connection.
                    deliverFailure(c, callBack, "网络连接失败，请稍后重试");
                    return;
                }
                // With no callback the reply is read and dropped, and nothing is cached.
                if (callBack == null) {
                    return;
                }
                final Object result;
                try {
                    result = ReqHelper.parseHttpResult(typeInfo, text);
                } catch (RuntimeException e) {
                    deliverFailure(c, callBack, "数据解析失败");
                    return;
                }
                // A reply that parses but whose envelope reports failure goes to onReqFailed with
                // the server's message and is not cached.
                if (result instanceof RE_Result && !((RE_Result) result).isSuccess()) {
                    deliverFailure(c, callBack, ((RE_Result) result).getMessage());
                    return;
                }
                // Only successful, non-empty replies are stored, and they are stored as raw text,
                // not as the parsed object.
                if (cacheKey != null && !TextUtils.isEmpty(text)) {
                    XLDataManager.put(XLDataType.Cache, cacheKey, text);
                }
                // Parsing and caching run on OkHttp's worker thread; only the callback moves to
                // the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a cancel made between the response and
                        // the delivery still stops the callback.
                        if (!call.isCanceled()) {
                            callBack.onReqSuccess((T) result);
                        }
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        };
    }

    /**
     * Tells the upload callback, on the main thread, how many bytes of the body have been written.
     */
    private class CountingBody extends RequestBody {
        private final RequestBody mBody;
        private final ReqUploadCallBack<?> mProgress;

        CountingBody(RequestBody body, ReqUploadCallBack<?> progress) {
            mBody = body;
            mProgress = progress;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // OkHttp uses -1 for a body whose length is unknown, and that value is then passed on
            // as the total.
            final long total = contentLength();
            // A ForwardingSink counts bytes on their way to the real sink; buffering it lets the
            // wrapped body write in chunks of any size.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    // One post per written chunk, carrying a snapshot of the running count so
                    // later writes don't change what is reported, e.g. two 8192-byte writes report
                    // 8192 and then 16384.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgress.updateProgress(total, current);
                        }
                    });
                }
            });
            mBody.writeTo(counting);
            // Flushing pushes the last buffered bytes through the counter, so the final count also
            // reaches the callback.
            counting.flush();
        }
    }

    private void deliverFailure(final Call call, final ReqCallBack<?> callBack, final String message) {
        if (callBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Failures of a cancelled call are not reported, including the IOException that
                // OkHttp raises because of the cancel itself.
                if (!call.isCanceled()) {
                    callBack.onReqFailed(message);
                }
            }
        });
    }
}
