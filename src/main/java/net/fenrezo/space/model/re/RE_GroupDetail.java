/*
 * Response for one group: its wrapper holds the group id and name, a useTime string and the child
 * entries.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.LearnGroupChildBean;

public class RE_GroupDetail extends RE_Result {


    public RE_GroupBean wrapper;

    /**
     * Serializable with a fixed id, so a group can be serialized on its own, apart from the outer
     * response.
     */
    public static class RE_GroupBean implements Serializable {

        private static final long serialVersionUID = -677154736430128106L;
        public String groupId;
        public String groupName;

        public String useTime;

        public List<LearnGroupChildBean> groupChilds;

    }

}
