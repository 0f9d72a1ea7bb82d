package net.fenrezo.android.core.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import k.d0;
import k.k0.c_2;
import k.x;

import l.d_2;
import l.p;
import l.y;

/**
 * Keeps the given array by reference, so later changes to it show up when written.
 */
class ByteBody extends d0 {
    private x contentType;
    private byte[] content;

    ByteBody(x contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public long contentLength() {
        // Matches exactly the bytes writeTo sends.
        return content.length;
    }

    @Override
    public x contentType() {
        return contentType;
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        y source = null;
        try {
            source = p.a(new ByteArrayInputStream(content));
            sink.a(source);

        } finally {
            // In finally so the source is released even when writing fails.
            c_2.a(source);
        }
    }
}
