/*
 * Streams a GET response into a file and reports the file through the OKHttpCall callback
 * machinery. rawRequest and convert both read the file's current state: the Range header comes
 * from its length, and convert appends only if the server answered 206, so a 200 reply rewrites
 * the file from the start. start can tie the call to a LifecycleOwner, the request and requestV2
 * adapters go through start, and destroy cancels and unbinds. Cancellation is checked for each
 * buffer while writing and again before each progress post runs.
 */
package net.fenrezo.android.core.http;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

/**
 * Downloads a URL into savePath; the body handed to the callback is that File. With autoResume an
 * existing partial file is continued (Range request, appended when the server answers 206);
 * otherwise the file is written anew. Progress reaches an XLApiProgressCallback on the main thread.
 */
public class DownloadCall extends OKHttpCall<File> {

    private final String mUrl;
    private final String mSavePath;
    private final boolean mAutoResume;
    private LifecycleOwner mOwner;

    DownloadCall(XLApiManager apiManager, String url, String savePath, boolean autoResume) {
        // Passes no ApiMethod; this class supplies its own request in rawRequest.
        super(apiManager, null);
        this.mUrl = url;
        this.mSavePath = savePath;
        this.mAutoResume = autoResume;
    }

    public String getSavePath() {
        return mSavePath;
    }

    @Override
    public Request rawRequest() {
        Request.Builder builder = new Request.Builder().url(mUrl).get();
        File file = new File(mSavePath);
        // Example: with 1000 bytes on disk the header is "bytes=1000-", asking only for the rest;
        // a missing or empty file sends no Range.
        if (mAutoResume && file.exists() && file.length() > 0) {
            builder.header("Range", "bytes=" + file.length() + "-");
        }
        return builder.build();
    }

    @Override
    File convert(Response response, final XLApiCallback<File> callback) throws IOException {
        File file = new File(mSavePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Append only on 206; a 200 carries the whole file, so the file is truncated and written
        // anew.
        boolean append = mAutoResume && response.code() == 206;
        long done = append ? file.length() : 0;
        ResponseBody body = response.body();
        // Example: 1000 bytes already kept and a 206 body of 4000 bytes give a total of 5000; an
        // unknown body length gives -1.
        final long total = body == null || body.contentLength() < 0 ? -1 : done + body.contentLength();
        if (body == null) {
            // Without a body the file is returned without being created or changed, though its
            // parent directory may now exist.
            return file;
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked once per buffer; the IOException closes both streams and leaves the
                // bytes written so far on disk for a later resumed download.
                if (isCanceled()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, read);
                done += read;
                // Posts once per buffer read, so there is at most one UI post per 8 KiB.
                notifyProgress(callback, done, total);
            }
        }
        return file;
    }

    private void notifyProgress(XLApiCallback<File> callback, final long done, final long total) {
        if (!(callback instanceof XLApiProgressCallback)) {
            return;
        }
        final XLApiProgressCallback<File> progressCallback = (XLApiProgressCallback<File>) callback;
        mApiManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because the call may be canceled after the post
                // was queued.
                if (!isCanceled()) {
                    // done equals total only after the last byte when the length is known; with a
                    // total of -1 the finished flag stays false.
                    progressCallback.onProgress(done, total, done == total);
                }
            }
        });
    }

    void start(LifecycleOwner owner, final XLApiCallback<File> callback) {
        // Without an owner the callback is enqueued as given, with no lifecycle binding.
        if (owner == null) {
            enqueue(callback);
            return;
        }
        // A destroyed owner gets no callback at all; the call is only canceled.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            cancel();
            return;
        }
        mOwner = owner;
        owner.getLifecycle().addObserver(this);
        // A progress callback is wrapped in a progress type so that convert still sees an
        // XLApiProgressCallback and posts progress; a plain wrapper would hide onProgress from it.
        enqueue(callback instanceof XLApiProgressCallback ? new XLApiProgressCallback<File>() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                ((XLApiProgressCallback<File>) callback).onProgress(progress, total, done);
            }

            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                unbindOwner();
                callback.onSuccess(call, response);
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                unbindOwner();
                callback.onFailure(call, t);
            }
        } : new XLApiCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                unbindOwner();
                if (callback != null) {
                    callback.onSuccess(call, response);
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                unbindOwner();
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    private void unbindOwner() {
        LifecycleOwner owner = mOwner;
        mOwner = null;
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
        }
    }

    @Deprecated
    @Override
    public XLCall<File> request(final ReqCallBack<File> back) {
        // Goes through requestV2 without an owner; the error code is dropped, and only the
        // message, which is always empty there, reaches the old callback.
        return requestV2(null, new ReqCallBackV2<File>() {
            @Override
            public void onReqSuccess(File result) {
                back.onReqSuccess(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                back.onReqFailed(errorMsg);
            }
        });
    }

    @Deprecated
    @Override
    public XLCall<File> requestV2(ReqCallBackV2<File> callBack) {
        return requestV2(null, callBack);
    }

    @Override
    public XLCall<File> requestV2(LifecycleOwner owner, final ReqCallBackV2<File> callback) {
        // Because start receives a plain XLApiCallback here, callers of requestV2 get no progress
        // updates.
        start(owner, new XLApiCallback<File>() {
            @Override
            public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                if (callback != null) {
                    callback.onReqSuccess(response.body());
                }
            }

            @Override
            public void onFailure(XLCall<File> call, Throwable t) {
                if (callback != null) {
                    // Any IOException reports CODE_NETWORK_ERROR and every other failure reports
                    // CODE_NON_NETWORK_ERROR, both with an empty message.
                    callback.onReqFailed("", t instanceof IOException
                            ? ReqCallBackV2.CODE_NETWORK_ERROR : ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                }
            }
        });
        return this;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Canceling first makes the copy loop and queued progress posts stop at their next check;
        // then the observer is dropped.
        cancel();
        unbindOwner();
    }
}
