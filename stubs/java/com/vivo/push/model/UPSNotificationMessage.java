// Stand-in for vivo push's com.vivo.push.model.UPSNotificationMessage.
package com.vivo.push.model;

/**
 * Only the content is kept, of the fields vivo's message carries.
 */
public class UPSNotificationMessage {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
