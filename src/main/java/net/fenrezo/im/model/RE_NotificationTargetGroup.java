/*
 * Holds a result whose wrapper is directly a list of NotificationTargetGroupDTO entries.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_NotificationTargetGroup extends RE_Result {

    public List<NotificationTargetGroupDTO> wrapper;

}
