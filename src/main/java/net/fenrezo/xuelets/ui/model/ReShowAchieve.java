/*
 * Adds to RE_Result one AchieveBean, which holds an id, a small icon and a summary, plus an
 * achievedCount kept as a String.
 */
package net.fenrezo.xuelets.ui.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReShowAchieve extends RE_Result{
    private AchieveBean achieve;

    public AchieveBean getAchieve() {
        return achieve;
    }

    public void setAchieve(AchieveBean achieve) {
        this.achieve = achieve;
    }

    /**
     * Kept as text, so any numeric use needs parsing. Unlike an int, it stays null if never set.
     */
    private String achievedCount;

    public String getAchievedCount() {
        return achievedCount;
    }

    public void setAchievedCount(String achievedCount) {
        this.achievedCount = achievedCount;
    }

    /**
     * Static nested and, unlike several sibling beans, not Serializable. It can be created without
     * a ReShowAchieve instance.
     */
    public static class AchieveBean {
        private String id;
        private String smallIcon;
        private String summary;

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }
}
