/*
 * Grade value made of a number and a name. toString returns only the name, and equality and
 * hashing use both fields null-safely.
 */
package net.fenrezo.xuelets.magicwork.model;

public class M_GradeList {
    private String gradeNum;
    private String gradeName;

    public String getGradeNum() {
        return gradeNum;
    }

    public void setGradeNum(String gradeNum) {
        this.gradeNum = gradeNum;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    @Override
    public String toString() {
        return gradeName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // M_GradeList.
        if (o == null || getClass() != o.getClass()) return false;

        M_GradeList that = (M_GradeList) o;

        if (gradeNum != null ? !gradeNum.equals(that.gradeNum) : that.gradeNum != null)
            return false;
        return gradeName != null ? gradeName.equals(that.gradeName) : that.gradeName == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: two grades whose fields are both null hash to 0, and equal field
        // pairs give equal hashes.
        int result = gradeNum != null ? gradeNum.hashCode() : 0;
        result = 31 * result + (gradeName != null ? gradeName.hashCode() : 0);
        return result;
    }
}
