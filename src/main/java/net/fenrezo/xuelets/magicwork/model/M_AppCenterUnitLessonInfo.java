/*
 * Public-field, Serializable record for one lesson within a unit, holding scores, counts and class
 * score lists, with isLimited turning the int isLimit into a boolean.
 */
package net.fenrezo.xuelets.magicwork.model;


import java.io.Serializable;
import java.util.List;

public class M_AppCenterUnitLessonInfo implements Serializable{


        public String desc;
        public int flag;
        public long iGroupId;
        /**
         * 是否已限制
         */
        public int isLimit;
        public boolean isUnitBack;

        public String islastPlay;
        public String lastScore;
        public String lastTime;
        public String lessonId;
        public String lessonName;

        public String pracStudentNum;

        public String totalNum;
        public String totalScore;
        public String unitId;
        public String unitName;

        public List<M_SyncClassScoreDtosBean> magic2WorkRateList;
        public List<M_SyncClassScoreDtosBean> syncClassScoreDtos;


        /**
         * True only when isLimit is exactly 1; 0 or any other value counts as not limited.
         */
        public boolean isLimited() {
            return 1 == isLimit;
        }

        public boolean isOnlyOne = false;
        public boolean isFirst = false;
        public boolean isLast = false;

        /**
         * Boxed Integer starting at 1, unlike the primitive fields.
         */
        public Integer chapterReview = 1;

}
