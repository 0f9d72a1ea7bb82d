/*
 * Student course-selection response. wrapper reports the current stage, the scheme id and the
 * selection cap. It also carries two lists: the courses already chosen and the courses still to be
 * chosen, each course with its candidate teachers.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.ui.adapters.SelectCourseStuAdapter;

public class RE_StuSelectMessage extends RE_Result {
    /**
     * wrapper.stage holds one of these four values.
     */
    public static final int STAGE_NONE = 0;  //无选课
    public static final int STAGE_SELECT = 1;//选课中
    public static final int STAGE_END = 2;   //选课结束
    public static final int STAGE_CONFIRM = 3;     //选课确认

    /**
     * schemeId: 选课ID,
     * isSelMax: 选课数量达到上限
     */

    public WrapperDTO wrapper;

    public static class WrapperDTO {
        public int stage;
        public String schemeId;
        public int maxSubNum;
        public boolean isSelMax;
        public List<SelectCourseItemDTO> selectList;
        public List<SelectCourseItemDTO> toBeSelectedList;

        public static class SelectCourseItemDTO {
            /**
             * The adapter's ItemType annotation restricts this field, so lint flags values outside
             * that set.
             */
            @SelectCourseStuAdapter.ItemType
            public int itemType;
            public boolean hasSelected;
            public String schemeId;
            public String classId;
            public String subjectId;
            public String subjectName;
            public String teacherName;
            public String icon;
            public List<CourseTeacherDTO> teacherList;

            public static class CourseTeacherDTO {
                public String teacherId;
                public String teacherName;
                public String icon;
                /**
                 * Comparing stuNum against stuMax tells how full this teacher's course is.
                 */
                public int stuNum;
                public int stuMax;
            }
        }
    }
}
