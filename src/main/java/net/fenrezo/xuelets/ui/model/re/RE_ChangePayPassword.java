/*
 * Holds one public isSetup string on top of RE_Result and nothing else.
 */
package net.fenrezo.xuelets.ui.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ChangePayPassword extends RE_Result {
    public String isSetup;
}
