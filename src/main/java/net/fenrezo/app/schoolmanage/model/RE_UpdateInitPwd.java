/*
 * Result type carrying a single PasswordDTO in its dto field.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpdateInitPwd extends RE_Result {
    public PasswordDTO dto;
}
