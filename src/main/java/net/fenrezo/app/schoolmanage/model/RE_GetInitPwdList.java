/*
 * Result type whose payload is a list of PasswordDTO entries held in dtoList.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetInitPwdList extends RE_Result {
    public List<PasswordDTO> dtoList;
}
