/*
 * Result type holding two separate lists of AuthorityMemberDTO, wrapper and userInfoList; nothing
 * here relates or merges the two.
 */
package net.fenrezo.app.schoolmanage.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMemberList extends RE_Result {
    public ArrayList<AuthorityMemberDTO> wrapper;
    public ArrayList<AuthorityMemberDTO> userInfoList;
}
