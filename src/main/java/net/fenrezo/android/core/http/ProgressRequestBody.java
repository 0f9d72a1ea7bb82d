package net.fenrezo.android.core.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final XLApiProgressCallback apiCallback;
    private final XLCall mXLCall;
    private final XLApiManager apiManager;

    ProgressRequestBody(RequestBody requestBody, final XLApiProgressCallback apiCallback, XLApiManager apiManager, XLCall xlCall) {
        this.requestBody = requestBody;
        this.apiCallback = apiCallback;
        this.apiManager = apiManager;
        this.mXLCall = xlCall;
    }

    //判断当前的应用层请求是否已被取消
    private boolean isCallCanceled() {
        return mXLCall != null && mXLCall.isCanceled();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                if (apiCallback != null && !isCallCanceled()) {
                    apiManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isCallCanceled()) {
                                    return;
                                }
                                apiCallback.onProgress(bytesWritten, requestBody.contentLength(),
                                        bytesWritten == requestBody.contentLength());
                            } catch (IOException e) {
                                XLHttpUtils.log(e);
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink(sink));

        try {
            requestBody.writeTo(bufferedSink);
            //必须调用flush，否则最后一部分数据可能不会被写入
            bufferedSink.flush();
        } catch (IllegalStateException e) {
            XLHttpUtils.log(e);
        }
    }
}
