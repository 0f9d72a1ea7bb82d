/*
 * Response of a school-level initial password update, carrying the saved record.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_UpdateSchoolInitPwd extends RE_Result {

   public PasswordDTO dto;
}
