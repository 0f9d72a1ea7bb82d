/*
 * Returns a password string in pwd, which is null when absent.
 */
package net.fenrezo.app.schoolmanage.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ResetPassword extends RE_Result {

    public String pwd;
}
