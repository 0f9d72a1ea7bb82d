/*
 * A request model for one subgroup: its id, its name and its members, each member being a user id
 * with a leader flag.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class RQ_GroupChild implements Serializable {
    private static final long serialVersionUID = -6898396342408617673L;

    public String groupChildId;
    public String groupChildName;
    public List<RQ_GroupMember> groupMembers;

    public static class RQ_GroupMember implements Serializable {
        private static final long serialVersionUID = 5742066232202092633L;

        public String userId;
        /**
         * Stays 0 unless setLeader is called; setLeader only ever sets 1, so clearing the flag
         * means writing the field directly.
         */
        public int isLeader=0;//1是组长,0不是

        public RQ_GroupMember(String userId) {
            this.userId = userId;
        }

        public void setLeader() {
            this.isLeader=1;
        }
    }

}
