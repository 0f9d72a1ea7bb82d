/*
 * Models a response whose wrapper carries a single groupLeader int flag behind a getter and
 * setter.
 */
package net.fenrezo.xuelets.qualitywork.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GroupLeader extends RE_Result {

    public GroupLeaderDTO wrapper;

    public static class GroupLeaderDTO {
        /**
         * groupLeader : 1
         */

        private int groupLeader;

        /**
         * Returns the raw int, with no mapping to a boolean done here.
         */
        public int getGroupLeader() {
            return groupLeader;
        }

        public void setGroupLeader(int groupLeader) {
            this.groupLeader = groupLeader;
        }
    }
}
