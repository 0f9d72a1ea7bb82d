/*
 * Response model for a paged lesson-plan list. The wrapper holds the paging counters and the rows,
 * and each row describes one plan: its owner, textbook position, timestamps, counters, editors and
 * optional collect origin. The row type and its collect-info type are reused by other response
 * models in this package, so changing their fields changes those responses too.
 */
package net.fenrezo.xuelets.jiaoan.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;

public class RE_LessonPlanList extends RE_Result {

    public WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        public int page;
        public int pageSize;
        public int records;
        public int total;
        public List<RowsBean> rows;

        /**
         * Serializable so a row can be passed where Java serialization is required; for that to
         * succeed, every field it holds must be serializable as well.
         */
        public static class RowsBean implements Serializable {

            public String lessonPlanId;
            /**
             * Starts as an empty string rather than null, so a row whose name is never assigned
             * yields "".
             */
            public String lessonPlanName = "";
            public String userId;
            public CollectInfoBean collectInfo;

            /**
             * Must stay Serializable because a serializable row holds it; otherwise serializing
             * the row would throw.
             */
            public static class CollectInfoBean implements Serializable {
                public String originId;
                public String originName;
                public String orginUserName;
                public String orginUserId;
                public String orginUserIcon;
            }

            public String userName;
            public String userIcon;
            public String remarks;
            public int remarkCount;
            public int buildStatus;
            public boolean commentState;
            public String areaName;
            public String areaCode;
            public int maxVersion;
            public int grade;
            public String bookName;
            public String unitName;
            public String unitId;
            public String bookId;
            public long updateTime;
            public long contentUpdateTime;
            public long createTime;
            public long commentUpdateTime;
            public String subjectId;
            public int editorCount;
            public int visitorCount;
            public List<RE_EditorList.WrapperBean> editors;

        }
    }
}
