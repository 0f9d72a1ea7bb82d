/*
 * An event carrying the new eye-protection time as a plain int; the value is not range-checked.
 */
package net.fenrezo.android.common.event;

/**
 * 描述: 护眼模式时间变化
 */

public class EyeProtectTimeChangeEvent {
    public int timeValue;

    public EyeProtectTimeChangeEvent(int timeValue) {
        this.timeValue = timeValue;
    }
}
