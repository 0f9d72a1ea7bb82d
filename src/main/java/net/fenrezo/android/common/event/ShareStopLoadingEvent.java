/*
 * An event ending a share's loading state. It holds a success flag and optional title, content,
 * link and image URL strings.
 */
package net.fenrezo.android.common.event;

/**
 * 分享停止加载事件
 */

public class ShareStopLoadingEvent {
    public boolean success;
    public String title;
    public String content;
    public String url;
    public String imageUrl;

    /**
     * Leaves title, content, url and imageUrl null, so listeners must handle missing share
     * details.
     */
    public ShareStopLoadingEvent(boolean success) {
        this.success = success;
    }

    public ShareStopLoadingEvent(boolean success, String title, String content, String url, String imageUrl) {
        this.success = success;
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
