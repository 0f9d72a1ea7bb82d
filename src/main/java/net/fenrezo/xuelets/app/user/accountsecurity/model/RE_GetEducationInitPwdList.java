/*
 * Response of the education-level initial password list, one PasswordDTO per entry.
 */
package net.fenrezo.xuelets.app.user.accountsecurity.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetEducationInitPwdList extends RE_Result {
    public List<PasswordDTO> dtoList;
}
