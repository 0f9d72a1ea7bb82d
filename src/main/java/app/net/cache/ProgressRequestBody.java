/*
 * Wraps a RequestBody so uploading it reports progress. writeTo hands the wrapped body a
 * CountingSink instead of the real sink, and the counting write methods add each chunk's size to a
 * running total and pass (written, total) to the ProgressListener. Content type and length come
 * straight from the wrapped body, and the listener runs synchronously on the writing thread.
 */
package app.net.cache;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;
import okio.Source;
import okio.Timeout;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh sink is made on each call, so the count restarts at zero if the body is written
        // more than once.
        CountingSink progressSink = new CountingSink(sink);
        // OkHttp reports -1 when the wrapped body doesn't know its size, and the listener then
        // receives -1 as total.
        progressSink.totalLength = body.contentLength();
        body.writeTo(progressSink);
    }

    /**
     * Only write(Buffer, long), write(Source, long), write(byte[], int, int) and writeAll, which
     * goes through the first, add to the count. Every other method forwards unchanged.
     */
    private class CountingSink implements BufferedSink {
        private BufferedSink delegate;
        long bytesWritten = 0;
        long totalLength = 0;


        private CountingSink(BufferedSink delegate) {
            this.delegate = delegate;
        }

        @Override
        public Buffer buffer() {
            return this.delegate.buffer();
        }

        /**
         * Example: with totalLength 10000, writes of 8192 and 1808 bytes report (8192, 10000) then
         * (10000, 10000). The delegate writes first, so a failing write throws before the count or
         * the listener changes.
         */
        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            this.delegate.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalLength);
        }

        @Override
        public BufferedSink write(Source source, long byteCount) throws IOException {
            delegate.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalLength);
            return this;
        }

        @Override
        public BufferedSink write(byte[] source, int offset, int byteCount) throws IOException {
            delegate.write(source, offset, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, totalLength);
            return this;
        }

        @Override
        public BufferedSink writeUtf8(String string) throws IOException {
            return delegate.writeUtf8(string);
        }

        @Override
        public BufferedSink writeLongLe(long i) throws IOException {
            return delegate.writeLongLe(i);
        }

        @Override
        public long writeAll(Source source) throws IOException {
            long totalBytesRead = 0;
            Buffer buffer = new Buffer();
            for (long readCount; (readCount = source.read(buffer, Long.MAX_VALUE)) != -1; ) {
                write(buffer, readCount);
                totalBytesRead += readCount;
            }
            return totalBytesRead;
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }

        @Override
        public BufferedSink writeShortLe(int i) throws IOException {
            return delegate.writeShortLe(i);
        }

        @Override
        public BufferedSink writeIntLe(int i) throws IOException {
            return delegate.writeIntLe(i);
        }

        @Override
        public BufferedSink writeShort(int s) throws IOException {
            return delegate.writeShort(s);
        }

        @Override
        public BufferedSink emitCompleteSegments() throws IOException {
            return delegate.emitCompleteSegments();
        }

        @Override
        public BufferedSink writeString(String str, Charset charset) throws IOException {
            return delegate.writeString(str, charset);
        }

        @Override
        public BufferedSink writeByte(int b) throws IOException {
            return delegate.writeByte(b);
        }

        @Override
        public BufferedSink writeUtf8(String str, int i, int i1) throws IOException {
            return delegate.writeUtf8(str, i, i1);
        }

        @Override
        public BufferedSink writeHexadecimalUnsignedLong(long i) throws IOException {
            return delegate.writeHexadecimalUnsignedLong(i);
        }

        @Override
        public BufferedSink writeString(String str, int i, int i1, Charset charset) throws IOException {
            return delegate.writeString(str, i, i1, charset);
        }

        @Override
        public BufferedSink writeUtf8CodePoint(int i) throws IOException {
            return delegate.writeUtf8CodePoint(i);
        }

        @Override
        public BufferedSink writeDecimalLong(long i) throws IOException {
            return delegate.writeDecimalLong(i);
        }

        @Override
        public BufferedSink write(ByteString byteString) throws IOException {
            return delegate.write(byteString);
        }

        @Override
        public BufferedSink writeInt(int i) throws IOException {
            return delegate.writeInt(i);
        }

        @Override
        public BufferedSink write(byte[] source) throws IOException {
            return delegate.write(source);
        }

        @Override
        public OutputStream outputStream() {
            return delegate.outputStream();
        }

        @Override
        public BufferedSink writeLong(long v) throws IOException {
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
        public BufferedSink emit() throws IOException {
            return delegate.emit();
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            return delegate.write(src);
        }

        @Override
        public boolean isOpen() {
            return delegate.isOpen();
        }
    }
}
