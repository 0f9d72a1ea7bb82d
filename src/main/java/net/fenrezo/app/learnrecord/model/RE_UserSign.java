/*
 * Result type whose wrapper is a boolean, which reads false when never assigned.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UserSign extends RE_Result {
    /**
     * 判断签到状态
     */
    public boolean wrapper;
}
