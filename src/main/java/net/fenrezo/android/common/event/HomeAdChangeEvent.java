/*
 * A data-less marker event signalling that the home-page ad has changed.
 */
package net.fenrezo.android.common.event;

/**
 * 描述:主页广告变化通知
 */

public class HomeAdChangeEvent {
    public HomeAdChangeEvent() {
    }
}
