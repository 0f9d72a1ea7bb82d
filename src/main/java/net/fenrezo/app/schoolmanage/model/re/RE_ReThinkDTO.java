/*
 * Holds one lesson-plan record under wrapper: ids, names, comment counts and state flags, plus
 * four lists of ReThinkDTO parts. Nothing here converts or checks a value.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.schoolmanage.model.ReThinkDTO;

public class RE_ReThinkDTO extends RE_Result {

    public WrapperBean wrapper;

    /**
     * Not static, so each instance needs an enclosing RE_ReThinkDTO; code outside creates it with
     * outer.new WrapperBean().
     */
    public class WrapperBean {

        /**
         * A long, like elpPublishTime, while createTime and hlpPublishTime are Strings, so time
         * fields here come in two forms.
         */
        public long updateTime;
        /**
         * Counts here are Strings, so they must be parsed before any arithmetic.
         */
        public String updateCount;
        public String schoolManagerDesignCommentCount;
        public String schoolManagerRethinkCommentCount;
        public String organizationManagerDesignCommentCount;
        public String organizationManagerRethinkCommentCount;
        public String createTime;
        public String userName;
        public String userId;
        public String areaName;
        public String schoolName;
        public String schoolId;
        public String lessonPlanId;
        public String subjectId;
        public String bookId;
        public String grade;
        public String unitId;
        public String designWords;
        public String rethinkWords;
        public String state;
        /**
         * Defaults to "" so display code gets empty text rather than null when the value is
         * absent; bookName has no such default.
         */
        public String subjectName = "";
        public String unitName = "";
        public String bookName;
        public String classHoursString = "";
        public String classHourCount;
        public String hlpPublishTime;
        public String visitorCount;
        public String totalCommentCount;
        public String areaCode;
        public String userIcon;
        public String from;
        public String remarks;
        /**
         * These booleans read false when absent.
         */
        public boolean rethinkCommentState;
        public boolean designCommentState;
        public boolean hasDesign;
        public boolean hasRethink;
        public long elpPublishTime;
        public boolean hasElectronicLessonPlan;
        public boolean hasHandwritingLessonPlan;
        public boolean commentState;
        public ArrayList<ReThinkDTO> blackBoards;
        public ArrayList<ReThinkDTO> handwritings;
        public ArrayList<ReThinkDTO> electronics;
        public ArrayList<ReThinkDTO> partList;
    }
}
