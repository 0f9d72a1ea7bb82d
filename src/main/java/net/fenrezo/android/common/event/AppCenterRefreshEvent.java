/*
 * An event value carrying a subject id, set at construction.
 */
package net.fenrezo.android.common.event;

public class AppCenterRefreshEvent {
    public String subjectId;

    public AppCenterRefreshEvent(String subjectId) {
        this.subjectId = subjectId;
    }
}
