package app.net.cache;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import k.d0;
import k.x;

import l.y;
import l.z;

public class ProgressRequestBody extends d0 {

    private final d0 body;
    private final ProgressListener listener;

    public ProgressRequestBody(d0 body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public x contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(l.d_2 sink) throws IOException {
        CountingSink progressSink = new CountingSink(sink);
        progressSink.totalLength = body.contentLength();
        body.writeTo(progressSink);
    }

    private class CountingSink implements l.d_2 {
        private l.d_2 delegate;
        long bytesWritten = 0;
        long totalLength = 0;


        private CountingSink(l.d_2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public l.c_2 l() {
            return this.delegate.l();
        }

        @Override
        public void write(l.c_2 source, long byteCount) throws IOException {
            this.delegate.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalLength);
        }

        @Override
        public l.d_2 a(y source, long byteCount) throws IOException {
            return delegate.a(source, byteCount);
        }

        @Override
        public l.d_2 write(byte[] source, int offset, int byteCount) throws IOException {
            return delegate.write(source, offset, byteCount);
        }

        @Override
        public l.d_2 c(String string) throws IOException {
            return delegate.c(string);
        }

        @Override
        public l.d_2 f(long i) throws IOException {
            return delegate.f(i);
        }

        @Override
        public long a(y source) throws IOException {
            return delegate.a(source);
        }

        @Override
        public z timeout() {
            return delegate.timeout();
        }

        @Override
        public l.d_2 d(int i) throws IOException {
            return delegate.d(i);
        }

        @Override
        public l.d_2 f(int i) throws IOException {
            return delegate.f(i);
        }

        @Override
        public l.d_2 writeShort(int s) throws IOException {
            return delegate.writeShort(s);
        }

        @Override
        public l.d_2 q() throws IOException {
            return delegate.q();
        }

        @Override
        public l.d_2 a(String str, Charset charset) throws IOException {
            return delegate.a(str, charset);
        }

        @Override
        public l.d_2 writeByte(int b) throws IOException {
            return delegate.writeByte(b);
        }

        @Override
        public l.d_2 b(String str, int i, int i1) throws IOException {
            return delegate.b(str, i, i1);
        }

        @Override
        public l.d_2 m(long i) throws IOException {
            return delegate.m(i);
        }

        @Override
        public l.d_2 a(String str, int i, int i1, Charset charset) throws IOException {
            return delegate.a(str, i, i1, charset);
        }

        @Override
        public l.d_2 e(int i) throws IOException {
            return delegate.e(i);
        }

        @Override
        public l.d_2 j(long i) throws IOException {
            return delegate.j(i);
        }

        @Override
        public l.d_2 c(l.f_2 byteString) throws IOException {
            return delegate.c(byteString);
        }

        @Override
        public l.d_2 writeInt(int i) throws IOException {
            return delegate.writeInt(i);
        }

        @Override
        public l.d_2 write(byte[] source) throws IOException {
            return delegate.write(source);
        }

        @Override
        public OutputStream L() {
            return delegate.L();
        }

        @Override
        public l.d_2 writeLong(long v) throws IOException {
            return delegate.writeLong(v);
        }

        @Override
        public void flush() throws IOException {
            delegate.flush();
        }

        @Override
        public void close() throws IOException {
            delegate.close();
        }

        @Override
        public l.d_2 n() throws IOException {
            return delegate.n();
        }
    }
}
