/*
 * Holds one lesson plan's author, book, grade, comment counts and editors. It serves MapSet
 * through the overridden getId, getRedCount and getBlueCount. Comment counts arrive as strings and
 * are converted to int only when a count is asked for.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.MapSet;

public class LessonPlanDTO extends Thing implements Serializable, MapSet.MapSetModel {

    /**
     * lessonPlanId :
     * unitName : 第一单元
     * lessonPlanName : 我是教学设计方案名称
     * type : 1
     * userIconUrl :
     * userId :
     * userName :
     * schoolName :
     * editors : [{"editorIconUrl":"","editorId":"","editorName":"","schoolId":"","schoolName":""}]
     * subjectName : 语文
     * bookName : 教科甲版四年级上册
     * grade : 1
     * schoolManagerDesignCommentCount : 3
     * schoolManagerRethinkCommentCount : 3
     * organizationManagerDesignCommentCount : 3
     * organizationManagerRethinkCommentCount : 3
     * contentUpdateTime : 1500562503
     * designCommentState : true
     * rethinkCommentState : true
     */

    public String lessonPlanId;
    public String unitName;
    public String lessonPlanName;
    public int type;
    public String userIconUrl;
    public String userId;
    public String userName;
    public String schoolName;
    public String subjectName;
    public String bookName;
    public int grade;
    public String schoolManagerDesignCommentCount;
    public String schoolManagerRethinkCommentCount;
    public String organizationManagerDesignCommentCount;
    public String organizationManagerRethinkCommentCount;
    public long contentUpdateTime;
    public boolean designCommentState;
    public boolean rethinkCommentState;
    public long createTime;
    public List<EditorsBean> editors;

    @Override
    public String getId() {
        return lessonPlanId;
    }

    @Override
    public int getRedCount() {
        return ConvertUtil.toInt(type == 2 ? schoolManagerRethinkCommentCount : schoolManagerDesignCommentCount);
    }

    @Override
    public int getBlueCount() {
        return ConvertUtil.toInt(type == 2 ? organizationManagerRethinkCommentCount : organizationManagerDesignCommentCount);
    }

    /**
     * One co-editor of the plan, with id, name, avatar url and school.
     */
    public static class EditorsBean {
        /**
         * editorIconUrl :
         * editorId :
         * editorName :
         * schoolId :
         * schoolName :
         */

        public String editorIconUrl;
        public String editorId;
        public String editorName;
        public String schoolId;
        public String schoolName;
    }
}
