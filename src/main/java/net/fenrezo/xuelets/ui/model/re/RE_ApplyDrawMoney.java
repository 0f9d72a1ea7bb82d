/*
 * Carries the id and result strings of a response in public fields, with no logic.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ApplyDrawMoney extends RE_Result {
    public String id;
    public String result;
}
