/*
 * Carries, over EventBus, whether the cloud-flower red dot should show.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

public class CloudFlowerTaskEvent {

    public boolean showRedPoint;

    public CloudFlowerTaskEvent(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
