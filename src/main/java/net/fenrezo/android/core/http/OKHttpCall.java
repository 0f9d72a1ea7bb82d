/*
 * Runs one API request described by an ApiMethod over the manager's OkHttpClient, either blocking
 * through execute or asynchronously through enqueue. Both paths build a fresh OkHttp Call from
 * rawRequest, turn non-2xx statuses into an IOException in checkResponse, and read the body into T
 * with convert, which also stores qualifying results in the cache store. Asynchronous outcomes are
 * posted through the manager's runOnUiThread. On the main thread mFinished is set, and the
 * callback runs only if cancel has not happened by then. The volatile flags are shared between the
 * caller's thread, OkHttp's thread and the main thread.
 */
package net.fenrezo.android.core.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.core.http.converter.ResponseConverter;

/**
 * An XLCall sent with the manager's OkHttpClient. The body is converted on OkHttp's thread; the
 * callback runs on the main thread and is skipped once the call is canceled. A failed HTTP
 * status counts as a failure (IOException).
 */
abstract class OKHttpCall<T> implements XLCall<T> {

    /**
     * Supplies buildRequest, the OkHttpClient and main-thread dispatch for this call.
     */
    final XLApiManager mApiManager;
    final ApiMethod mApiMethod;

    /**
     * Null until execute or enqueue builds it, which is why cancel checks for null; volatile so a
     * cancel from another thread sees it.
     */
    private volatile Call mRawCall;
    private volatile boolean mExecuted;
    /**
     * Checked on the main thread just before each callback, so a cancel that lands after OkHttp
     * has already answered still suppresses delivery.
     */
    private volatile boolean mCanceled;
    /**
     * In enqueue this is set on the main thread right before the callback, even when the callback
     * is then suppressed.
     */
    private volatile boolean mFinished;

    OKHttpCall(XLApiManager apiManager, ApiMethod method) {
        this.mApiManager = apiManager;
        this.mApiMethod = method;
    }

    @Override
    public boolean isExecuted() {
        return mExecuted;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public Request rawRequest() {
        // A new Request is built on every use, so the parameters go through signing again each
        // time.
        return mApiManager.buildRequest(mApiMethod);
    }

    /**
     * Reads the body of a successful response into T, and keeps a successful result under the
     * method's cache key when it has one.
     */
    T convert(Response response, XLApiCallback<T> callback) throws IOException {
        ResponseBody body = response.body();
        // ResponseBody.string() reads the whole body and closes it; a response without a body
        // hands null text to the converter.
        String text = body == null ? null : body.string();
        T result = new ResponseConverter<T>(mApiMethod.responseType).convert(text);
        // The result is cached only when there is a cache key and the result is non-null; an
        // RE_Result additionally needs isSuccess (state "1"), while any other type is kept
        // whenever it is non-null. For example, an RE_Result with state "-1" is returned but not
        // cached.
        if (mApiMethod.cacheKey != null && result != null
                && (!(result instanceof RE_Result) || ((RE_Result) result).isSuccess())) {
            XLDataManager.putObjectByJson(XLDataType.Cache, mApiMethod.cacheKey, result);
        }
        return result;
    }

    private Call newRawCall(XLApiCallback<T> callback) {
        Request request = rawRequest();
        RequestBody body = request.body();
        // Progress wrapping needs both a request body and an XLApiProgressCallback; execute passes
        // null, so it never reports progress.
        if (body != null && callback instanceof XLApiProgressCallback) {
            request = request.newBuilder()
                    .method(request.method(), new ProgressRequestBody(body, (XLApiProgressCallback) callback, mApiManager, this))
                    .build();
        }
        return mApiManager.okHttpClient.newCall(request);
    }

    private Response checkResponse(Response response) throws IOException {
        // The rejected response is closed here to release it before the IOException with code and
        // URL is thrown, and both execute and enqueue treat that exception as a failure.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        return response;
    }

    @Override
    public XLResponse<T> execute() {
        mExecuted = true;
        // Every exception, including HTTP status and conversion errors, is logged and becomes an
        // XLResponse with null body and null raw, so code() is -1 and isSuccessful() false; the
        // caller never receives the exception.
        try {
            mRawCall = newRawCall(null);
            Response response = checkResponse(mRawCall.execute());
            return new XLResponse<>(convert(response, null), response);
        } catch (Exception e) {
            XLHttpUtils.log(e);
            return new XLResponse<>(null, null);
        } finally {
            mFinished = true;
        }
    }

    @Override
    public void enqueue(final XLApiCallback<T> callback) {
        // The executed flag is set even when already canceled. A call canceled beforehand returns
        // here without building a request or calling the callback.
        mExecuted = true;
        if (mCanceled) {
            return;
        }
        // Building the request can throw, for example when HttpUrl.get rejects a malformed URL;
        // that goes through the same main-thread failure path as network errors.
        try {
            mRawCall = newRawCall(callback);
        } catch (final Exception e) {
            deliverFailure(callback, e);
            return;
        }
        mRawCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final T body;
                // Conversion runs on OkHttp's callback thread, so parsing and the cache write stay
                // off the main thread; only the finished XLResponse is posted.
                try {
                    body = convert(checkResponse(response), callback);
                } catch (Exception e) {
                    deliverFailure(callback, e);
                    return;
                }
                final XLResponse<T> xlResponse = new XLResponse<>(body, response);
                mApiManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFinished = true;
                        if (!mCanceled && callback != null) {
                            callback.onSuccess(OKHttpCall.this, xlResponse);
                        }
                    }
                });
            }
        });
    }

    private void deliverFailure(final XLApiCallback<T> callback, final Throwable t) {
        // The throwable may be OkHttp's IOException, the HTTP-status IOException, or a
        // request-building or conversion exception; all reach onFailure the same way.
        XLHttpUtils.log(t);
        mApiManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFinished = true;
                if (!mCanceled && callback != null) {
                    callback.onFailure(OKHttpCall.this, t);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The flag is set before the raw call is canceled, so a result already on its way to the
        // main thread is dropped by the mCanceled check there.
        mCanceled = true;
        Call rawCall = mRawCall;
        if (rawCall != null) {
            rawCall.cancel();
        }
    }
}
