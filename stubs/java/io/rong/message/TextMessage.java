// Stand-in for RongCloud's io.rong.message.TextMessage: a plain text body.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    public byte[] encode() {
        try {
            // Leaves out the body's user info, which RongCloud's encode adds to the JSON.
            return new JSONObject().put("content", content).toString().getBytes();
        } catch (JSONException e) {
            return new byte[0];
        }
    }
}
