/*
 * One monitor warning entry. itemType holds ITEM_TYPE_TITLE or ITEM_TYPE_VIEW, so a single list
 * can tell title entries from view entries.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.core.http.RE_Result;

public class WallWarningDTO extends RE_Result {

    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_VIEW = 2;

    public String alarmDesc;
    public String facePath;
    public String deviceId;
    public String deviceName;
    /**
     * Boxed, so it may be null; unboxing a null value throws NullPointerException.
     */
    public Long alarmTime;
    public int itemType;
}
