/*
 * Response model for a lesson plan's summary: its creator, creation and last-update details, a
 * type, and the editor count together with the editor list.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_PlanBrief extends RE_Result {

    public WrapperDto wrapper;

    public static class WrapperDto {

        public String userId;
        /**
         * The empty default keeps the name non-null when it is never set.
         */
        public String userName = "";
        public long createTime;
        public int type;
        public String updateName;
        public long updateTime;
        public int editorCount;

        public List<EditorsDto> editors;

        public static class EditorsDto {
            public String editorId;
            public String editorName = "";
        }
    }
}
