/*
 * A result carrying a list of groups, each with an id and a name.
 */
package net.fenrezo.third.woshizaixian.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

//class相关
public class RE_Class extends RE_Result {
    public List<Class> wrapper;

    public class Class {
        public String groupId;
        public String groupName;
    }

}
