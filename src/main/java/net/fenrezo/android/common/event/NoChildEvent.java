/*
 * A data-less marker event sent when there is no child.
 */
package net.fenrezo.android.common.event;

public class NoChildEvent {
    /**
     * desc: 无孩子事件
     */
    public NoChildEvent() {
    }

}
