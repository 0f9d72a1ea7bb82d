/*
 * A data-less marker event asking listeners to refresh the teacher's teaching permissions.
 */
package net.fenrezo.android.common.event;

/**
 * 描述:更新老师教学权限
 */

public class TeachAuthorityEvent {

    public TeachAuthorityEvent() {
    }
}
