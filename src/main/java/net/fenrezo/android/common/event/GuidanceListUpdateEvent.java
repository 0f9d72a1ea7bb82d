/*
 * A data-less marker event telling listeners that the question list has changed.
 */
package net.fenrezo.android.common.event;

/**
 * 描述:班级圈问题列表更新通知
 */

public class GuidanceListUpdateEvent {
    public GuidanceListUpdateEvent() {
    }
}
