/*
 * Holds the learning-record index result in one wrapper. The wrapper carries the performance level
 * and names, study duration, progress toward the next level, several question counts and the class
 * rank. It also has five lists: daily and weekly class distribution, lesson performance, function
 * usage and interaction persons. Every member is a private field whose getter and setter only
 * return or store it. Fields never assigned keep Java defaults: 0 or 0.0 for numbers and null for
 * strings and lists.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.ActionLearnDTO;
import net.fenrezo.app.learnrecord.model.dto.ActionPeopleDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankDTO;

public class ReLearnRecordIndex extends RE_Result {


    /**
     * wrapper : {"performanceName":"在校生","studyDuration":0,"newlyWrongQuestionCount":0,"performanceLevel":0,"upgradeProgress":0,"uncorrectedCount":0,"masteredCount":0,"classDistributionDayList":[],"nextPerformanceName":"小学生"}
     * code : 0
     * msg : success
     */

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The sample above shows classDistributionDayList as an empty array and leaves out classRank,
     * the counts beyond two and four of the lists. Code reading this wrapper therefore has to
     * handle both an empty list and one that was never set.
     */
    public static class WrapperBean {
        private String performanceName;
        private int studyDuration;
        private int newlyWrongQuestionCount;
        private int classRank;
        private int performanceLevel;
        /**
         * A double, unlike the int upgradeProgress in ReBeadStudy; the two need conversion to pass
         * between them, and this class fixes no range for the value.
         */
        private double upgradeProgress;
        private int uncorrectedCount;
        private int masteredCount;
        /**
         * masteredCount, notMasteredCount, practicedCount and uncorrectedCount are independent
         * ints, with no check that they add up to any total.
         */
        private int notMasteredCount;
        private int practicedCount;
        private String nextPerformanceName;
        /**
         * Separate from upgradeProgress; nothing here derives one from the other, so both must
         * come from the response.
         */
        private int upgradeScoreGap;
        private List<ClassDayRankDTO> classDistributionDayList;
        private List<ClassWeekRankDTO> classDistributionList;
        /**
         * ClassRoomPerformanceDTO has no import, so it resolves from this same model package,
         * unlike the other list element types, which come from the dto subpackage.
         */
        private List<ClassRoomPerformanceDTO> lessonPerformanceList;
        private List<ActionLearnDTO> functionUsageList;
        private List<ActionPeopleDTO> interactionPersonsList;

        /**
         * Returns the stored list reference, not a copy, so changes made through it alter this
         * wrapper.
         */
        public List<ClassDayRankDTO> getClassDistributionDayList() {
            return classDistributionDayList;
        }

        public List<ClassWeekRankDTO> getClassDistributionList() {
            return classDistributionList;
        }

        public int getClassRank() {
            return classRank;
        }

        public List<ActionLearnDTO> getFunctionUsageList() {
            return functionUsageList;
        }

        public List<ActionPeopleDTO> getInteractionPersonsList() {
            return interactionPersonsList;
        }

        public List<ClassRoomPerformanceDTO> getLessonPerformanceList() {
            return lessonPerformanceList;
        }

        public int getMasteredCount() {
            return masteredCount;
        }

        public int getNewlyWrongQuestionCount() {
            return newlyWrongQuestionCount;
        }

        public String getNextPerformanceName() {
            return nextPerformanceName;
        }

        public int getNotMasteredCount() {
            return notMasteredCount;
        }

        public int getPerformanceLevel() {
            return performanceLevel;
        }

        public String getPerformanceName() {
            return performanceName;
        }

        public int getPracticedCount() {
            return practicedCount;
        }

        public int getStudyDuration() {
            return studyDuration;
        }

        public int getUncorrectedCount() {
            return uncorrectedCount;
        }

        /**
         * Returns the raw double; to show a whole number a caller has to round or cast it, e.g.
         * 0.66 cast to int gives 0.
         */
        public double getUpgradeProgress() {
            return upgradeProgress;
        }

        public int getUpgradeScoreGap() {
            return upgradeScoreGap;
        }

        /**
         * Keeps the passed list itself; a caller that later changes that list also changes what
         * the getter returns.
         */
        public void setClassDistributionDayList(List<ClassDayRankDTO> classDistributionDayList) {
            this.classDistributionDayList = classDistributionDayList;
        }

        public void setClassDistributionList(List<ClassWeekRankDTO> classDistributionList) {
            this.classDistributionList = classDistributionList;
        }

        public void setClassRank(int classRank) {
            this.classRank = classRank;
        }

        public void setFunctionUsageList(List<ActionLearnDTO> functionUsageList) {
            this.functionUsageList = functionUsageList;
        }

        public void setInteractionPersonsList(List<ActionPeopleDTO> interactionPersonsList) {
            this.interactionPersonsList = interactionPersonsList;
        }

        public void setLessonPerformanceList(List<ClassRoomPerformanceDTO> lessonPerformanceList) {
            this.lessonPerformanceList = lessonPerformanceList;
        }

        public void setMasteredCount(int masteredCount) {
            this.masteredCount = masteredCount;
        }

        public void setNewlyWrongQuestionCount(int newlyWrongQuestionCount) {
            this.newlyWrongQuestionCount = newlyWrongQuestionCount;
        }

        public void setNextPerformanceName(String nextPerformanceName) {
            this.nextPerformanceName = nextPerformanceName;
        }

        public void setNotMasteredCount(int notMasteredCount) {
            this.notMasteredCount = notMasteredCount;
        }

        public void setPerformanceLevel(int performanceLevel) {
            this.performanceLevel = performanceLevel;
        }

        public void setPerformanceName(String performanceName) {
            this.performanceName = performanceName;
        }

        public void setPracticedCount(int practicedCount) {
            this.practicedCount = practicedCount;
        }

        public void setStudyDuration(int studyDuration) {
            this.studyDuration = studyDuration;
        }

        public void setUncorrectedCount(int uncorrectedCount) {
            this.uncorrectedCount = uncorrectedCount;
        }

        public void setUpgradeProgress(double upgradeProgress) {
            this.upgradeProgress = upgradeProgress;
        }

        public void setUpgradeScoreGap(int upgradeScoreGap) {
            this.upgradeScoreGap = upgradeScoreGap;
        }
    }
}
