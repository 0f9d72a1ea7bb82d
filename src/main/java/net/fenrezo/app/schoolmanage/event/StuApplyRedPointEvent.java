/*
 * Event carrying one int count in pointCount; the code sets no bound on its value.
 */
package net.fenrezo.app.schoolmanage.event;

public class StuApplyRedPointEvent {

    public int pointCount;

    public StuApplyRedPointEvent(int pointCount) {
        this.pointCount = pointCount;
    }
}
