// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage.
package com.xiaomi.mipush.sdk;

/**
 * Only the content is kept, of the fields Xiaomi's message carries.
 */
public class MiPushMessage implements java.io.Serializable {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
