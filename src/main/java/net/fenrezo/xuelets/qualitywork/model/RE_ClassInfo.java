/*
 * Models a list of classes, each with an id, a name and three counters. Unlike the sibling models,
 * it exposes these through getters and setters over private fields rather than public fields.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassInfo extends RE_Result {

    /**
     * Reached only through getWrapper and setWrapper. The getter returns the stored list itself,
     * so callers share it and can change it.
     */
    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * The three counters are ints that stay zero unless set.
     */
    public static class WrapperDTO {

        private int addAbleNum;
        private String classId;
        private String className;
        private int residualNum;
        private int totalNum;

        public int getAddAbleNum() {
            return addAbleNum;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public int getResidualNum() {
            return residualNum;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setAddAbleNum(int addAbleNum) {
            this.addAbleNum = addAbleNum;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setResidualNum(int residualNum) {
            this.residualNum = residualNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
