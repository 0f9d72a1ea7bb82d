/*
 * Exposes a shift as a KeyValuePair keyed by shiftId, with a display label as the value.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.app.oa.util.OASettingUtils;

public class CheckOnShiftDTO extends KeyValuePair {
    public String shiftId;
    public String checkInTime;
    public String checkOutTime;


    @Override
    public String getKey() {
        return shiftId;
    }

    @Override
    public String getValue() {
        // Built on each call from the prefix text and both times passed through filterTimeSecond,
        // joined by a tilde.
        return String.format("班次 %s~%s", OASettingUtils.filterTimeSecond(checkInTime), OASettingUtils.filterTimeSecond(checkOutTime));
    }
}
