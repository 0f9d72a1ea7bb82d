/*
 * Result type holding one AuthorityMemberDTO in each of two separate fields, wrapper and userInfo.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMemberDetail extends RE_Result {
    public AuthorityMemberDTO wrapper;
    public AuthorityMemberDTO userInfo;
}
