/*
 * Holds a batch group-chat lookup result as a list of groups, each with an id, name, icon and
 * numeric type.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BatchQueryGroupChat extends RE_Result {

    public List<BatchChatGroupDTO> groupChatList;

    public static class BatchChatGroupDTO {
        /**
         * groupChatId : 36
         * groupChatName : 测试群3
         * groupChatIcon :
         * groupCahtType : 1
         */

        public String groupChatId;
        public String groupChatName;
        public String groupChatIcon;
        /**
         * Boxed, so it is null when absent rather than 0.
         */
        public Integer groupCahtType;
    }
}
