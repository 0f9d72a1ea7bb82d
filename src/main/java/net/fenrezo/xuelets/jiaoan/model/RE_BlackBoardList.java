/*
 * Response model for one page of blackboard images, where each row pairs a blackboard id with a
 * full-size and a smaller file URL.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_BlackBoardList extends RE_Result {

    public WrapperDto wrapper;

    public static class WrapperDto {

        public int pageSize;
        public List<RowsDto> rows;

        public static class RowsDto {
            public String blackboardId;
            public String fileUrl;
            public String fileSmallUrl;
        }
    }
}
