/*
 * Holds a result that wraps one level record: current and next performance names, a numeric level,
 * sex and upgradeProgress. All of these are private fields reached through plain getters and
 * setters. getWrapper returns null until a wrapper has been assigned.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReBeadStudy extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String nextPerformanceName;
        private int performanceLevel;
        private String performanceName;
        private int sex;
        /**
         * An int here, while ReLearnRecordIndex stores upgradeProgress as a double. Moving a value
         * from there to here needs an explicit narrowing cast that drops the fraction, e.g. 0.75
         * becomes 0.
         */
        private int upgradeProgress;

        public String getNextPerformanceName() {
            return nextPerformanceName;
        }

        public int getPerformanceLevel() {
            return performanceLevel;
        }

        public String getPerformanceName() {
            return performanceName;
        }

        public int getSex() {
            return sex;
        }

        public int getUpgradeProgress() {
            return upgradeProgress;
        }

        public void setNextPerformanceName(String nextPerformanceName) {
            this.nextPerformanceName = nextPerformanceName;
        }

        public void setPerformanceLevel(int performanceLevel) {
            this.performanceLevel = performanceLevel;
        }

        public void setPerformanceName(String performanceName) {
            this.performanceName = performanceName;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUpgradeProgress(int upgradeProgress) {
            this.upgradeProgress = upgradeProgress;
        }
    }
}
