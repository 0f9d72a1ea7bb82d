package app.net.cache;

import java.io.FileNotFoundException;
import java.io.IOException;

import k.f0;
import k.u;
import k.x;

import l.y;

public class ProgressResponseBody extends f0 {

    private f0 body;
    private ProgressListener listener;
    private l.e_2 bufferedSource;

    private long bytesRead = 0;
    private long totalLength = 0;

    public ProgressResponseBody(f0 body, u type, ProgressListener listener) throws FileNotFoundException {
        this.body = body;
        this.listener = listener;
        this.totalLength = body.contentLength();
    }

    @Override
    public x contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return totalLength;
    }

    @Override
    public l.e_2 source() {
        if (bufferedSource == null) {
            bufferedSource = l.p.a(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    private y wrapSource(y source) {
        return new l.i_2(source) {
            @Override
            public long b(l.c_2 sink, long byteCount) throws IOException {
                long bytesReadNow = super.b(sink, byteCount);
                bytesRead += bytesReadNow;
                if (bytesReadNow >= 0) {
                    listener.onProgress(bytesRead, totalLength);
                }
                return bytesReadNow;
            }
        };
    }
}
