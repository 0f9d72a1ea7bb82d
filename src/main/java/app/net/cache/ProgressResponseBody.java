/*
 * Wraps a ResponseBody so reading it reports progress. source() buffers a ForwardingSource whose
 * read adds each chunk to a running byte count and passes (read so far, total) to the
 * ProgressListener.
 */
package app.net.cache;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody body;
    private ProgressListener listener;
    private BufferedSource bufferedSource;

    private long bytesRead = 0;
    private long totalLength = 0;

    public ProgressResponseBody(ResponseBody body, Headers type, ProgressListener listener) throws FileNotFoundException {
        this.body = body;
        this.listener = listener;
        // The length is fixed at construction. It is -1 when the response gave none, and the
        // listener then receives -1 as total.
        this.totalLength = body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return totalLength;
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every caller shares one counting stream and each byte is
        // counted once.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadNow = super.read(sink, byteCount);
                bytesRead += bytesReadNow;
                if (bytesReadNow >= 0) {
                    listener.onProgress(bytesRead, totalLength);
                }
                return bytesReadNow;
            }
        };
    }
}
