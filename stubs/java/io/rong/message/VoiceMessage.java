// Stand-in for RongCloud's io.rong.message.VoiceMessage: a voice clip body.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage m = new VoiceMessage();
        m.uri = uri;
        m.duration = duration;
        return m;
    }

    public Uri getUri() { return uri; }
    public int getDuration() { return duration; }

    @Override
    public byte[] encode() {
        // Encodes the uri text alone, not RongCloud's JSON body.
        return String.valueOf(uri).getBytes();
    }
}
