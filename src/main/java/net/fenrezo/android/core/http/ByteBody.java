/*
 * OkHttp request body that sends a fixed in-memory byte array with the given media type.
 */
package net.fenrezo.android.core.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

class ByteBody extends RequestBody {
    private MediaType contentType;
    private byte[] content;

    ByteBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public long contentLength() {
        // The length is known in advance, so OkHttp can send a Content-Length header instead of
        // chunking.
        return content.length;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            // The array is wrapped in an Okio source and copied whole into the sink. The finally
            // block closes the source even if writing throws, and closeQuietly accepts the null
            // left when creation fails.
            source = Okio.source(new ByteArrayInputStream(content));
            sink.writeAll(source);

        } finally {
            Util.closeQuietly(source);
        }
    }
}
