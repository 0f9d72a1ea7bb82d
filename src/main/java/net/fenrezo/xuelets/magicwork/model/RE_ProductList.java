/*
 * Holds a product list result with side lists of subjects and grades and a text flag saying
 * whether a challenge exists. Each ProductListBean describes one product: identifiers, subject,
 * grade, edition, practice counts and times, purchase and trial flags, and a nested list of sync
 * class scores. Values are stored as given. The one derived value is getSubName, which joins the
 * prefix and edition names through their getters. Nothing here validates, copies or sorts; getters
 * hand back the stored references.
 */
package net.fenrezo.xuelets.magicwork.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.common.model.M_Subject;

/**
 * Product list result with subject and grade lists alongside the products. Each list stays null
 * until set, so check before iterating.
 */
public class RE_ProductList extends RE_Result {

    /**
     * Declared here and returned by the overrides below, so getErrorCode and setErrorCode on this
     * class work against this field rather than any storage in RE_Result.
     */
    private String errorCode;
    /**
     * May be null or empty; no ordering or uniqueness is kept here.
     */
    private List<M_Subject> subjectInfos;
    /**
     * Public, unlike its neighbours; direct access and the getter and setter share the same field.
     */
    public List<M_Grade> gradeInfos;
    /**
     * Null until setProductList is called; callers must check for null before iterating.
     */
    private List<ProductListBean> productList;
    /**
     * A string flag, not a boolean; compare its text.
     */
    private String isHaveChallenge;

    /**
     * Because this class holds its own errorCode field, a value placed in RE_Result's storage by
     * other means is not what this getter returns.
     */
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public List<M_Subject> getSubjectInfos() {
        return subjectInfos;
    }

    public List<M_Grade> getGradeInfos() {
        return gradeInfos;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public String getIsHaveChallenge() {
        return isHaveChallenge;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSubjectInfos(List<M_Subject> subjectInfos) {
        this.subjectInfos = subjectInfos;
    }

    public void setGradeInfos(List<M_Grade> gradeInfos) {
        this.gradeInfos = gradeInfos;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public void setIsHaveChallenge(String isHaveChallenge) {
        this.isHaveChallenge = isHaveChallenge;
    }

    /**
     * Static nested bean for one product. Every value is a string as received, including counts
     * and times such as prcNum, lessonCount and doneCount; parse before arithmetic and allow for
     * null or empty values.
     */
    public static class ProductListBean {

        private String subjectId;
        private String grade;
        private String editionName;
        private String semester;
        private String prcTime;
        /**
         * A value such as "12" must go through Integer.parseInt before arithmetic, and parseInt
         * throws NumberFormatException for null or empty text, so check with TextUtils.isEmpty
         * first.
         */
        private String prcNum;
        private String lessonCount;
        private String appId;
        /**
         * Also a count held as text; parse it the same way as prcNum before comparing or summing.
         */
        private String prcPeopleNum;
        private String productId;
        private String productName;
        private String subjectName;
        /**
         * Rank text; parse it before ordering, since "10" sorts before "9" as a string.
         */
        private String classRank;
        private String appIcon;
        /**
         * buyFlag, like isOnTry and isOutOfDate below, is a string flag; compare its text rather
         * than treating it as a boolean.
         */
        private String buyFlag;
        private String preName;
        private String appType;
        private String type;
        private String appName;

        private String bookId;
        private String lastPrcLessonName;
        /**
         * A text count like lessonCount; for a progress figure, parse both, for example "3" and
         * "12" give 3 of 12, and check that the parsed lessonCount is not 0 before dividing by it.
         */
        private String doneCount;
        /**
         * A time held as text whose format is not checked here; parse it before comparing with
         * other times.
         */
        private String outDateTime;
        private String lastPrcLessonTime;
        /**
         * Nested score list, null until set.
         */
        private List<M_SyncClassScoreDtosBean> syncClassScoreDtos;
        private String supportType;
        private String isOnTry;
        private String isOutOfDate;
        /**
         * Has a getter but no setter, so it stays null unless the field is written directly.
         */
        private String cover;
        /**
         * A primitive with no setter, so it reads false unless written directly.
         */
        private boolean noScoreRate;

        public String getCover() {
            return cover;
        }

        public boolean isNoScoreRate() {
            return noScoreRate;
        }


        // Prefix name followed by edition name, either left out when empty
        public String getSubName() {
            // TextUtils.isEmpty also catches null, which StringBuilder would otherwise append as
            // the text "null". Example: preName "A" with editionName null gives "A"; both empty
            // gives "".
            return new StringBuilder().append(TextUtils.isEmpty(getPreName()) ? "" : getPreName())
                    .append(TextUtils.isEmpty(getEditionName()) ? "" : getEditionName()).toString();
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getGrade() {
            return grade;
        }

        /**
         * getSubName reads the edition through this getter rather than the field, so a subclass
         * override also changes getSubName.
         */
        public String getEditionName() {
            return editionName;
        }

        public String getSemester() {
            return semester;
        }

        public String getPrcTime() {
            return prcTime;
        }

        public String getPrcNum() {
            return prcNum;
        }

        public String getLessonCount() {
            return lessonCount;
        }

        public String getAppId() {
            return appId;
        }

        public String getPrcPeopleNum() {
            return prcPeopleNum;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getClassRank() {
            return classRank;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getBuyFlag() {
            return buyFlag;
        }

        /**
         * getSubName reads the prefix through this getter, so overriding it in a subclass changes
         * the joined name too.
         */
        public String getPreName() {
            return preName;
        }

        public String getAppType() {
            return appType;
        }

        public String getType() {
            return type;
        }

        public String getAppName() {
            return appName;
        }

        public String getBookId() {
            return bookId;
        }

        public String getLastPrcLessonName() {
            return lastPrcLessonName;
        }

        public String getDoneCount() {
            return doneCount;
        }

        public String getOutDateTime() {
            return outDateTime;
        }

        public String getLastPrcLessonTime() {
            return lastPrcLessonTime;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are seen by every later
         * reader of this bean.
         */
        public List<M_SyncClassScoreDtosBean> getSyncClassScoreDtos() {
            return syncClassScoreDtos;
        }

        public String getSupportType() {
            return supportType;
        }

        public String getIsOnTry() {
            return isOnTry;
        }

        public String getIsOutOfDate() {
            return isOutOfDate;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        /**
         * getSubName computes its result on each call with nothing cached, so a new edition name
         * shows up in the next call.
         */
        public void setEditionName(String editionName) {
            this.editionName = editionName;
        }

        public void setSemester(String semester) {
            this.semester = semester;
        }

        public void setPrcTime(String prcTime) {
            this.prcTime = prcTime;
        }

        public void setPrcNum(String prcNum) {
            this.prcNum = prcNum;
        }

        public void setLessonCount(String lessonCount) {
            this.lessonCount = lessonCount;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPrcPeopleNum(String prcPeopleNum) {
            this.prcPeopleNum = prcPeopleNum;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setClassRank(String classRank) {
            this.classRank = classRank;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public void setBuyFlag(String buyFlag) {
            this.buyFlag = buyFlag;
        }

        /**
         * Takes effect in getSubName on its next call; an empty or null prefix is left out there.
         */
        public void setPreName(String preName) {
            this.preName = preName;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setLastPrcLessonName(String lastPrcLessonName) {
            this.lastPrcLessonName = lastPrcLessonName;
        }

        public void setDoneCount(String doneCount) {
            this.doneCount = doneCount;
        }

        public void setOutDateTime(String outDateTime) {
            this.outDateTime = outDateTime;
        }

        public void setLastPrcLessonTime(String lastPrcLessonTime) {
            this.lastPrcLessonTime = lastPrcLessonTime;
        }

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list are
         * visible through getSyncClassScoreDtos.
         */
        public void setSyncClassScoreDtos(List<M_SyncClassScoreDtosBean> syncClassScoreDtos) {
            this.syncClassScoreDtos = syncClassScoreDtos;
        }

        public void setSupportType(String supportType) {
            this.supportType = supportType;
        }

        public void setIsOnTry(String isOnTry) {
            this.isOnTry = isOnTry;
        }

        public void setIsOutOfDate(String isOutOfDate) {
            this.isOutOfDate = isOutOfDate;
        }
    }


}
