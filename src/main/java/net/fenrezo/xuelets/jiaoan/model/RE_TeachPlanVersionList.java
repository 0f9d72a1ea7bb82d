/*
 * Response model for one page of a lesson plan's history versions. Each row gives the version
 * number, its author, its creation time, a collect status and the collect details.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_TeachPlanVersionList extends RE_Result {

    public WrapperDto wrapper;

    public static class WrapperDto {

        public int page;
        public int pageSize;
        public int records;
        public int total;
        public List<RowsDto> rows;

        public static class RowsDto {

            public String id;
            public int version;
            public String userId;
            public String userName;
            public String userIcon;
            public long createTime;
            public int collectStatus;
            /**
             * Reuses the collect-info type from the lesson-plan list row.
             */
            public RE_LessonPlanList.WrapperBean.RowsBean.CollectInfoBean collectInfo;
        }
    }
}
