/*
 * Response for the app-centre list: an H5 URL plus wrapper entries that extend M_Subject with app,
 * student and practice fields. AppCenterAdapter rewrites each entry's appType while binding, so
 * afterwards that field may hold the adapter's code instead of the response's.
 */
package net.fenrezo.xuelets.magicwork.v3.model;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetSubCenterList extends RE_Result {

    public String h5Url;
    public ArrayList<WrapperDTO> wrapper;

    public static class WrapperDTO extends M_Subject{

        public String appType;
        public String rootUrl;
        public String url;
        public String appName;
        public String productionName;
        public String studentName;
        public String studentHead;
        public int practiceNum;
        public int allCount;
        public int hasDoneCount;
        public long practiceAgo;
        public String score;
        public String monthScore;
        public int rank;
        public long lastPracticeDate;
        public int memberFlag;
        public String formatTimeAgo;
        public int joinStudentsNum;
        public int grade;

        /**
         * True when CommonUtil.isZero accepts memberFlag, which is 0 unless the response sets it.
         */
        public boolean isNeedOpenMemberFlag() {
            return CommonUtil.isZero(memberFlag);
        }

    }
}
