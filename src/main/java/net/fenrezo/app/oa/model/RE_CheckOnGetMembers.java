/*
 * Holds the member list of a group and defines the int constants NORMAL_ITEM, GROUP_ITEM and
 * GROUP_ITEM_ALL, with the values 0, 1 and 2.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CheckOnGetMembers extends RE_Result {
    public static final int NORMAL_ITEM = 0;
    public static final int GROUP_ITEM = 1;
    public static final int GROUP_ITEM_ALL = 2;

    public WrapperBean wrapper;

    public static class WrapperBean {

        public List<CheckOnMemberDTO> members;

    }

}
