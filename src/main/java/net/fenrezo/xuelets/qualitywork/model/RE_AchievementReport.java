/*
 * Models the achievement report response, listing the final exam and midterm results per subject,
 * both kept as text rather than numbers.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_AchievementReport extends RE_Result {

    public List<AchievementReportOption> wrapper;

    public static class AchievementReportOption {
        public String subjectName;
        public String finalExam;
        public String midtermAchievement;
    }

}
